import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class HardModeTest extends PhoneUser {

	@Test
	public void hardModeHasA45SecondClockAndScoresTwentyASecond() {
		toMainMenu();
		open(3);
		open(1);
		open(1);
		press(ButtonName.SOFT2);
		waitFor("main menu", () -> midlet.state == 1);
		open(0);
		GameCanvas game = game();
		assertTrue(game.timeTicks > 43 * 20 && game.timeTicks <= 45 * 20);

		parkInBay(game);
		assertEquals((game.timeTicks + 19) / 20 * 20, midlet.gameData.score);
		assertEquals(2, midlet.gameData.modeIndex);
		assertEquals(1, midlet.gameData.trackIndex);
	}
}
