/*
 * Starts a New Game and leaves it alone until the clock runs out; running out costs no life and
 * leads back to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClockTest extends PhoneUser {

	@Test
	public void theClockRunningOutEndsTheGame() {
		toMainMenu();
		open(0);
		GameCanvas game = game();
		// A Normal clock starts at 1200 ticks, and a few ticks may pass before this read.
		assertTrue(game.timeTicks > 58 * 20 && game.timeTicks <= 60 * 20);
		// 70 s covers the 60-second clock and the message after it.
		waitFor("game over", 70000, () -> "Game Over".equals(game.message));
		assertEquals(0, game.timeTicks);
		assertEquals(5, midlet.gameData.lives);
		waitFor("main menu", () -> midlet.state == 1 && current() instanceof DriftMenuCanvas);
	}
}
