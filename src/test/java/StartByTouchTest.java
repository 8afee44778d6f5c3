/*
 * Confirms the sound choice by tapping the splash, then checks that the prompt appears on the same
 * screen, then leaves the prompt with a tap as soon as its colour frame reaches 1, expecting the
 * main menu.
 */
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class StartByTouchTest extends PhoneUser {

	@Test
	public void theSelectTapConfirmsTheSoundAndATapAnywhereLeavesThePrompt() {
		waitFor("splash", () -> current() instanceof MenuCanvas);
		Displayable splash = current();
		waitFor("sound choice", () -> (Boolean) field(splash, "finished"));
		// The tap at (20, 380) is the select tap named in the test.
		tap(20, 380);
		handled();
		assertTrue("the prompt is shown", (Boolean) field(splash, "exiting"));
		assertSame(splash, current());

		// Any phase of the prompt's colour cycle takes the tap, the first one included.
		waitFor("the prompt's first colours", () -> (Integer) field(splash, "menuFrame") == 1);
		tap(120, 300);
		waitFor("main menu", () -> midlet.state == 1 && current() instanceof DriftMenuCanvas);
	}
}
