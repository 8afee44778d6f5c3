/*
 * Parks in the bay on level 1 of a New Game. It checks the 10 points per second left, the unlock
 * of level 2, and that all lives carry into level 2. It also checks that choosing level 2 from
 * Levels later starts a fresh game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class ParkingTest extends PhoneUser {

	@Test
	public void newGameParkedInTheBayClearsLevelOneAndUnlocksLevelTwo() {
		toMainMenu();
		open(0);
		assertEquals(11, midlet.state);
		GameCanvas game = game();
		assertEquals(1, game.level);
		assertEquals(5, midlet.gameData.lives);

		parkInBay(game);
		assertEquals((game.timeTicks + 19) / 20 * 10, midlet.gameData.score);
		assertTrue(midlet.gameData.score > 0);
		assertEquals(2, midlet.gameData.normalUnlocked);
		waitFor("level 2", () -> game.level == 2 && game.message == null);
		assertEquals(5, midlet.gameData.lives);

		// The right soft key leaves the game for the main menu.
		press(ButtonName.SOFT2);
		waitFor("main menu", () -> midlet.state == 1 && current() instanceof DriftMenuCanvas);
		// With a game to resume, Resume heads the main menu, so Levels is row 2 here; DOWN then
		// picks level 2, which is now unlocked.
		open(2);
		move(ButtonName.DOWN);
		press(ButtonName.SELECT);
		waitFor("level chosen", () -> midlet.state == 120 && current() instanceof GameCanvas);
		assertEquals(2, game.level);
		// Choosing a level starts a new game, which clears the score.
		assertEquals(0, midlet.gameData.score);
	}
}
