/*
 * Moves the main menu selection down, down and up, then down again onto Info. It opens Info and
 * goes back with the right soft key.
 */
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class MenuTest extends PhoneUser {

	@Test
	public void upAndDownMoveTheSelectionSelectOpensAndBackReturns() {
		toMainMenu();
		move(ButtonName.DOWN);
		move(ButtonName.DOWN);
		move(ButtonName.UP);
		// move already checks that each press shifts the selection; here UP must undo exactly one
		// DOWN, leaving row 1.
		assertEquals(1, menu().selectedIndex);
		move(ButtonName.DOWN);

		press(ButtonName.SELECT);
		waitFor("Info menu", () -> midlet.state == 13);
		assertEquals(Arrays.asList("High Scores", "Help", "About Us", "Disclaimer"), items());

		press(ButtonName.SOFT2);
		waitFor("main menu", () -> midlet.state == 1);
		assertEquals(Arrays.asList("New Game", "Levels", "Info", "Settings"), items());
	}
}
