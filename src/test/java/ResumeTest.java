/*
 * Clears level 1, loses a life on level 2, taps Back and picks Resume from the main menu. It
 * checks that the level, lives, score and start position carry over. It then ends the game through
 * the name box and checks that Resume is no longer offered.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class ResumeTest extends PhoneUser {

	@Test
	public void backThenResumeContinuesTheSameLevelLivesAndScoreUntilTheGameEnds() {
		GameCanvas game = clearLevelOne();
		int score = midlet.gameData.score;
		hold(ButtonName.UP);
		waitFor("a crash", () -> midlet.gameData.lives == 4);
		release(ButtonName.UP);

		// Taps the Back label; a tap with x above 190 and y above 365 counts as the right soft
		// key.
		tap(220, 385);
		waitFor("main menu", () -> midlet.state == 1 && current() instanceof DriftMenuCanvas);
		assertEquals("Resume", items().get(0));
		open(0);
		// State 10 is the resumed game, and the same GameCanvas object comes back.
		assertEquals(10, midlet.state);
		waitFor("game", () -> current() == game);
		assertEquals(2, game.level);
		assertEquals(4, midlet.gameData.lives);
		assertEquals(score, midlet.gameData.score);
		// The crash put the car back at START_Y, which is 295.
		assertEquals(295, (int) game.carY);

		hold(ButtonName.UP);
		waitFor("name box", () -> current() instanceof TextBox);
		release(ButtonName.UP);
		type('Z');
		press(ButtonName.SOFT2);
		waitFor("High Scores", () -> midlet.state == 130 && current() instanceof TextScreen);
		// handled makes sure the earlier keys are processed before SOFT1 leaves High Scores.
		handled();
		press(ButtonName.SOFT1);
		waitFor("Info menu", () -> midlet.state == 13 && current() instanceof DriftMenuCanvas);
		press(ButtonName.SOFT2);
		waitFor("main menu", () -> midlet.state == 1);
		assertEquals("a finished game is not offered", "New Game", items().get(0));
	}
}
