/*
 * Opens Info, then Help (state 131), then its third row. It checks that the Keys text is drawn as
 * its heading followed by the wrapped key lines, and that the left soft key returns to Help.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class HelpTextTest extends PhoneUser {

	@Test
	public void keysTextIsWrappedIntoLinesShownAndOkReturnsToHelp() {
		toMainMenu();
		open(2);
		open(1);
		assertEquals(131, midlet.state);
		open(2);
		TextScreen keys = textScreen();

		String shown = drawnText(keys);
		// drawnText records each string in draw order on its own line, so the trailing spaces show
		// where the text was split.
		assertTrue(shown, shown.startsWith("Keys\nTo move the car: \nTo accelarate  press on A \n"));
		assertTrue(shown, shown.contains("\nTo move right press on R. \n"));
		assertEquals(5, ((Byte) field(keys, "lineCount")).intValue());

		press(ButtonName.SOFT1);
		waitFor("Help menu", () -> midlet.state == 131 && current() instanceof DriftMenuCanvas);
	}
}
