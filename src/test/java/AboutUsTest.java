/*
 * Checks on the emulated phone that Info, then About Us, opens text screen state 132 with the
 * About Us text, and that this screen goes back to the Info menu by itself.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AboutUsTest extends PhoneUser {

	@Test
	public void aboutUsShowsItsTextAndReturnsToInfoOnceScrolledPast() {
		toMainMenu();
		open(2);
		open(2);
		assertEquals(132, midlet.state);
		String shown = drawnText(textScreen());
		assertTrue(shown, shown.startsWith("About Us\nCopyright 2013. "));

		// No key is pressed before this wait, so the return happens once the text has scrolled
		// past.
		waitFor("Info menu", () -> midlet.state == 13 && current() instanceof DriftMenuCanvas);
		assertEquals(Arrays.asList("High Scores", "Help", "About Us", "Disclaimer"), items());
	}
}
