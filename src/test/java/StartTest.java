/*
 * Uses keys to pass through the splash, the sound choice and the prompt, ending on the main menu
 * in state 1 with its four items in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class StartTest extends PhoneUser {

	@Test
	public void splashSoundChoiceAndPromptLeadToTheMainMenu() {
		waitFor("splash", () -> current() instanceof MenuCanvas);
		Displayable splash = current();
		assertTrue(splash instanceof MenuCanvas);
		waitFor("sound choice", () -> (Boolean) field(splash, "finished"));
		// DOWN must come before SELECT so that OFF is the confirmed choice; the musicOff assertion
		// depends on this order.
		press(ButtonName.DOWN);
		press(ButtonName.SELECT);
		waitFor("prompt", () -> (Boolean) field(splash, "exiting"));
		assertTrue("OFF was chosen", midlet.gameData.musicOff);
		assertSame(splash, current());

		press(ButtonName.SELECT);
		waitFor("main menu", () -> current() instanceof DriftMenuCanvas);
		assertEquals(1, midlet.state);
		assertEquals(Arrays.asList("New Game", "Levels", "Info", "Settings"), items());
	}
}
