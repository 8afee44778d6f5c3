/*
 * Switches to Hard through two Settings rows and starts a New Game. It checks the shorter clock,
 * 20 points per second left when level 1 is cleared, and that only the Hard unlock count rises. It
 * also checks that crashing out lets the typed name head that table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class HardModeTest extends PhoneUser {

	@Test
	public void hardModeHasA45SecondClockAndScoresTwentyASecond() {
		toMainMenu();
		open(3);
		open(1);
		open(1);
		// The right soft key backs out of Settings to the main menu.
		press(ButtonName.SOFT2);
		waitFor("main menu", () -> midlet.state == 1);
		open(0);
		GameCanvas game = game();
		assertTrue(game.timeTicks > 43 * 20 && game.timeTicks <= 45 * 20);

		parkInBay(game);
		// The score is the seconds left, rounded up, times 20. For example, 701 ticks give (701 +
		// 19) / 20 = 36 seconds, which is 720 points.
		assertEquals((game.timeTicks + 19) / 20 * 20, midlet.gameData.score);
		assertEquals(2, midlet.gameData.hardUnlocked);
		assertEquals(1, midlet.gameData.normalUnlocked);

		// The game ends on level 2; its score enters the Hard table, entries 5 to 9.
		int score = midlet.gameData.score;
		waitFor("level 2", () -> game.level == 2 && game.message == null);
		// With A held, level 2 crashes repeat until the lives run out, and that opens the name
		// box.
		hold(ButtonName.UP);
		waitFor("name box", () -> current() instanceof TextBox);
		release(ButtonName.UP);
		type('H');
		press(ButtonName.SOFT2);
		waitFor("High Scores", () -> midlet.state == 130);
		// H goes in at place 5, the top of the Hard five, and Finley moves down to 6. The Normal
		// table is left as it was.
		assertEquals("H", midlet.gameData.playerNames[5]);
		assertEquals(score, midlet.gameData.playerScores[5]);
		assertEquals("Finley", midlet.gameData.playerNames[6]);
		assertEquals("Alex", midlet.gameData.playerNames[0]);
	}
}
