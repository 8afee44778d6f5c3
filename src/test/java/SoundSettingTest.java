/*
 * Opens Settings, state 14, and checks that selecting its first row turns Sound-On into Sound-Off
 * and sets musicOff.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class SoundSettingTest extends PhoneUser {

	@Test
	public void soundOnBecomesSoundOffAndSetsMusicOff() {
		toMainMenu();
		open(3);
		assertEquals("Sound-On", items().get(0));
		press(ButtonName.SELECT);
		// A label is read only while the menu has rows.
		waitFor("Sound-Off", () -> "Sound-Off".equals(menu().itemCount > 0 ? items().get(0) : null));
		assertTrue(midlet.gameData.musicOff);
		assertEquals(14, midlet.state);
	}
}
