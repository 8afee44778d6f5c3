/*
 * Clears level 1 and crashes out on level 2. It checks that the name box refuses an empty name,
 * then that the typed name takes the top of the Normal table while the other entries move down
 * one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class HighScoreEntryTest extends PhoneUser {

	@Test
	public void aQualifyingScoreEntersTheTableUnderTheTypedName() {
		GameCanvas game = clearLevelOne();
		int score = midlet.gameData.score;
		// Holding A on level 2 crashes the car until the lives run out, which ends the game with
		// the level 1 score.
		hold(ButtonName.UP);
		waitFor("name box", () -> current() instanceof TextBox);
		release(ButtonName.UP);
		TextBox box = (TextBox) current();

		// This device puts the box's Ok on the right soft key.
		press(ButtonName.SOFT2);
		// handled waits until the event thread has taken the press, so if the same box is still
		// current, the empty name was refused.
		handled();
		assertSame("an empty name is refused", box, current());
		type('Z');
		type('o');
		type('e');
		press(ButtonName.SOFT2);
		waitFor("High Scores", () -> midlet.state == 130);
		String shown = drawnText(textScreen());
		assertTrue(shown, shown.contains("Normal Mode\nZoe\n" + score + "\nAlex\n50\n"));

		String[] names = midlet.gameData.playerNames;
		int[] scores = midlet.gameData.playerScores;
		assertEquals("Zoe", names[0]);
		assertEquals(score, scores[0]);
		assertEquals("Alex", names[1]);
		// Emery's 10 at place 4 has dropped off and Drew's 20 has moved into that place. The Hard
		// table from place 5 is unchanged.
		assertEquals("Drew", names[4]);
		assertEquals(20, scores[4]);
		assertEquals("Finley", names[5]);
	}
}
