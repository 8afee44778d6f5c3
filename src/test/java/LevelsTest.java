/*
 * Opens the Levels menu with its 20 rows. It checks that selecting locked level 2 does nothing and
 * that level 1 starts a game in state 120.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class LevelsTest extends PhoneUser {

	@Test
	public void aLockedLevelCannotBeChosenAndAnUnlockedOneIsPlayed() {
		toMainMenu();
		open(1);
		assertEquals(20, menu().itemCount);
		move(ButtonName.DOWN);
		press(ButtonName.SELECT);
		handled();
		// handled lets the event thread take SELECT first. No transition, the same state and the
		// same screen together show the choice was refused.
		assertFalse("a locked level is refused", menu().transitioning);
		assertEquals(12, midlet.state);
		assertEquals(DriftMenuCanvas.class, current().getClass());

		move(ButtonName.UP);
		press(ButtonName.SELECT);
		waitFor("game", () -> midlet.state == 120 && current() instanceof GameCanvas);
		assertEquals(1, game().level);
	}
}
