/*
 * Holds A so the car drives straight ahead into something. It checks that one crash costs one life
 * and puts the car back at the start. It then crashes until the lives are gone, the game returns
 * to the main menu, and the high scores stay as they were.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class CrashTest extends PhoneUser {

	@Test
	public void aCrashCostsALifeAndTheLastLifeEndsTheGame() {
		toMainMenu();
		int[] scores = midlet.gameData.playerScores.clone();
		open(0);
		GameCanvas game = game();
		hold(ButtonName.UP);
		waitFor("a crash", () -> midlet.gameData.lives == 4);
		// START_Y is 295, so a car below 270 has been put back by the crash.
		assertTrue("back at the start", game.carY > 270);
		release(ButtonName.UP);
		// The host sends a key's release 50 ms after the button comes up.
		waitFor("A let go", () -> !(Boolean) field(game, "accelerating"));

		// A crash does not clear the held key, so the car repeats the crash from the start until
		// the four lives left are used up.
		hold(ButtonName.UP);
		waitFor("game over", () -> "Game Over".equals(game.message));
		release(ButtonName.UP);
		assertEquals(0, midlet.gameData.lives);
		waitFor("main menu", () -> midlet.state == 1 && current() instanceof DriftMenuCanvas);
		assertEquals(Arrays.asList("New Game", "Levels", "Info", "Settings"), items());
		assertArrayEquals("a score of 0 enters no table", scores, midlet.gameData.playerScores);
	}
}
