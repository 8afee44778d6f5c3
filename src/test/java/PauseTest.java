import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

public class PauseTest extends PhoneUser {

	@Test
	public void aPausedGameStandsStillUntilAKey() throws Exception {
		toMainMenu();
		open(0);
		GameCanvas game = game();
		MIDletBridge.getMIDletAccess().pauseApp();
		// A tick under way when the pause came may still count; the next one, after the wait, sees it.
		waitFor("the game thread waits", () -> game.thread.getState() == Thread.State.TIMED_WAITING);
		int clock = game.timeTicks;
		sleep(500);
		assertEquals(clock, game.timeTicks);

		press(ButtonName.SELECT);
		waitFor("clock runs", () -> game.timeTicks < clock);
		assertTrue(game.timeTicks > clock - 20);
	}
}
