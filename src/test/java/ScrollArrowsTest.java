/*
 * Opens the Disclaimer text and holds a tap on the down arrow, then one on the up arrow. It checks
 * that the scroll speed reaches 3 forward and -8 back.
 */
import org.junit.Test;

public class ScrollArrowsTest extends PhoneUser {

	@Test
	public void theDownArrowSpeedsTheTextOnAndTheUpArrowTakesItBack() {
		toMainMenu();
		open(2);
		open(3);
		TextScreen disclaimer = textScreen();

		// Press and release are sent apart, so the arrow stays held while six lines scroll by.
		inputMethod().pointerPressed(195, 280);
		waitFor("full speed on", () -> (Byte) field(disclaimer, "scrollSpeed") == 3);
		waitFor("six lines gone", () -> (Byte) field(disclaimer, "firstLine") >= 6);
		inputMethod().pointerReleased(195, 280);

		inputMethod().pointerPressed(195, 57);
		waitFor("full speed back", () -> (Byte) field(disclaimer, "scrollSpeed") == -8);
		inputMethod().pointerReleased(195, 57);
	}
}
