/*
 * Reads the High Scores screen in Normal mode, which shows only the five Normal entries. It then
 * switches to Hard through Settings and checks that the same screen now shows only the Hard five.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class HighScoresTest extends PhoneUser {

	@Test
	public void showsTheNormalTableThenTheHardOneAfterModesHard() {
		toMainMenu();
		open(2);
		open(0);
		String normal = drawnText(textScreen());
		assertTrue(normal, normal.contains("Normal Mode\nAlex\n50\nBlake\n40\nCasey\n30\nDrew\n20\nEmery\n10\n"));
		// Finley heads the Hard table, so its absence shows that the two tables are shown apart.
		assertFalse(normal, normal.contains("Finley"));
		// The left soft key returns from the text screen to Info, and the right one from there to
		// the main menu.
		press(ButtonName.SOFT1);
		waitFor("Info menu", () -> midlet.state == 13 && current() instanceof DriftMenuCanvas);

		press(ButtonName.SOFT2);
		waitFor("main menu", () -> midlet.state == 1);
		open(3);
		open(1);
		open(1);
		// State 14 and normalMode being false confirm that the Hard choice took effect before
		// leaving.
		assertEquals(14, midlet.state);
		assertFalse(midlet.gameData.normalMode);
		press(ButtonName.SOFT2);
		waitFor("main menu", () -> midlet.state == 1);
		open(2);
		open(0);
		String hard = drawnText(textScreen());
		assertTrue(hard, hard.contains("Hard Mode\nFinley\n50\nGray\n40\nHarper\n30\nJordan\n20\nKelly\n10\n"));
		assertFalse(hard, hard.contains("Alex"));
	}
}
