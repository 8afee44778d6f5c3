/*
 * Turns sound off and switches to Hard, then exits from the main menu with the right soft key. It
 * starts a new MIDlet in the same emulator and checks that the settings and high scores come back,
 * with no game to resume.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.device.impl.ButtonName;

public class SaveAndRestartTest extends PhoneUser {

	@Test
	public void exitSavesAndTheNextStartReadsItBack() {
		toMainMenu();
		open(3);
		// SELECT on the first Settings row turns the sound off.
		press(ButtonName.SELECT);
		waitFor("Sound-Off", () -> midlet.gameData.musicOff);
		open(1);
		open(1);
		press(ButtonName.SOFT2);
		waitFor("main menu", () -> midlet.state == 1);
		DriftNPark first = midlet;
		press(ButtonName.SOFT2);
		waitFor("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != first);

		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		midlet = (DriftNPark) MIDletBridge.getCurrentMIDlet();
		assertNotSame(first, midlet);
		assertTrue(midlet.gameData.musicOff);
		assertFalse(midlet.gameData.normalMode);
		// This is still 1 because no level was cleared.
		assertEquals(1, midlet.gameData.normalUnlocked);
		assertEquals("Alex", midlet.gameData.playerNames[0]);
		toMainMenu();
		assertEquals("New Game", items().get(0));
	}
}
