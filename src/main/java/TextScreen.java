/*
 * Full-screen canvas that shows either auto-scrolling wrapped text or, when the title is the "High
 * Scores" literal, a static score table. setText wraps a string into the lines array; showNotify
 * loads the images and, for text, resets the scroll and wakes the worker thread started in the
 * constructor. That thread repaints every 20 ms, reads visibleLast as paint leaves it, and moves
 * scrollOffset and firstLine so lines rise and drop off the top, with held keys speeding, pausing
 * or reversing the motion. Once every line has passed it hands off through game.showScreen;
 * hideNotify stops the animation and drops the images, and soft keys go to the registered
 * CommandListener.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextScreen extends FullCanvas implements Runnable {

    private String title;
    /**
     * Wrapped lines from setText; only the first lineCount entries are current.
     */
    private String[] lines;
    private byte lineCount;
    /**
     * Index of the topmost drawn line; run advances it past lineCount after the text has scrolled
     * away.
     */
    private byte firstLine;
    /**
     * lineCount as setText left it, used by run's exit test.
     */
    private byte lastLine;
    /**
     * One past the last line drawn, written by paint and read by run.
     */
    private byte visibleLast;
    private byte padding;
    /**
     * Vertical step between lines, font height plus padding minus 3, e.g. 15 for a 12-pixel font.
     */
    private byte lineSpacing;
    private int canvasWidth;
    private int canvasHeight;
    private Font font;
    private Command leftCommand;
    private Command rightCommand;
    private CommandListener commandListener;
    private DriftNPark game;
    private Thread thread;
    /**
     * Pixels scrolled; the first drawn line sits at y = 237 - scrollOffset.
     */
    private int scrollOffset;
    private boolean running;
    private boolean animating;
    private boolean ready;
    private boolean hidden;
    private Image upArrowImage;
    private Image downArrowImage;
    private Image background;
    private Image okImage;
    /**
     * Added to the base 2-pixel step each tick; it ranges from -8 to 3, so the step runs from -6
     * to 5.
     */
    private byte scrollSpeed;
    /**
     * Set once a line has left the top; lets the -1 key build up reverse speed.
     */
    private boolean atBottom;
    private boolean upHeld;
    private boolean downHeld;
    /**
     * These flags keep the speed easing back toward 0 after the matching key is released, one step
     * per tick.
     */
    private boolean fadingUp;
    private boolean fadingDown;

    public TextScreen(DriftNPark game, String title) {
        // Starts with five slots; growLines adds five more each time setText fills them.
        lines = new String[5];
        padding = 6;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        thread = null;
        scrollOffset = 0;
        animating = false;
        ready = false;
        background = null;
        atBottom = false;
        this.title = title;
        this.game = game;
        lineSpacing = (byte) ((font.getHeight() + padding) - 3);
        // The thread starts at once but finds animating false and parks in run's idle wait until
        // showNotify.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void paint(Graphics graphics) {
        DriftNPark.enableBacklight();

        try {
            int index = 0;
            if (background != null) {
                graphics.drawImage(background, 0, 0, 20);
            }
            if (title != null) {

                graphics.setColor(255, 255, 255);
                graphics.drawString(title, canvasWidth / 2, 29, 17);
            }
            graphics.setColor(235, 205, 205);
            graphics.setFont(font);
            // == compares references, so the table is chosen only when title is the same interned
            // "High Scores" literal, not an equal string built at run time.
            if (title == "High Scores") {
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
                graphics.setFont(font);
                graphics.drawString("NAME", canvasWidth / 5, 100, 20);
                graphics.drawString("SCORE", canvasWidth * 2 / 3 - 20, 100, 20);
                graphics.setColor(217, 232, 254);
                int boardRow = 0;
                // Six 23-pixel boxes from y 97, a NAME/SCORE header row plus five entry rows;
                // boardRow ends at 6, so the divider runs down to y 235.
                for (; boardRow < 6; boardRow++) {
                    graphics.drawRect(40, 97 + boardRow * 23, canvasWidth - 80, 23);
                }

                graphics.drawLine(canvasWidth / 2, 97, canvasWidth / 2, 97 + boardRow * 23);
                // normalMode picks the block: entries 0-4 under Normal Mode, 5-9 under Hard Mode,
                // so both arrays need at least ten entries.
                if (game.gameData.normalMode) {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                    graphics.setFont(font);
                    graphics.drawString("Normal Mode", canvasWidth / 2, 65, 17);
                    // Puts the plain small font back into the field, since setText and the text
                    // branch measure and draw with it.
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    graphics.setFont(font);
                    graphics.setColor(235, 205, 205);
                    for (int row = 0; row < 5; row++) {
                        graphics.drawString(game.gameData.playerNames[row], canvasWidth / 5, 120 + row * 24, 20);
                        graphics.drawString(String.valueOf(game.gameData.playerScores[row]), canvasWidth * 2 / 3 - 20, 120 + row * 24, 20);
                    }

                } else {
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                    graphics.setFont(font);
                    graphics.drawString("Hard Mode", canvasWidth / 2, 65, 17);
                    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    graphics.setFont(font);
                    graphics.setColor(235, 205, 205);
                    for (int row = 5; row < 10; row++) {
                        graphics.drawString(game.gameData.playerNames[row], canvasWidth / 5, 120 + (row - 5) * 24, 20);
                        graphics.drawString(String.valueOf(game.gameData.playerScores[row]), canvasWidth * 2 / 3 - 20, 120 + (row - 5) * 24, 20);
                    }

                }


            } else {
                // Text is clipped to the band from y 55 to 290, between the arrows.
                graphics.setClip(0, 55, canvasWidth, 235);
                if (lineCount != 1) {
                    // Lines are left-aligned at x 45 from the scroll position down, stopping once
                    // the next step would come within 10 pixels of the bottom.
                    int textY = 237 - scrollOffset;
                    int textRow = firstLine;
                    for (; textRow < lineCount && textY + lineSpacing < canvasHeight - 10; textRow++) {
                        graphics.drawString(lines[textRow], 45, textY, 20);
                        textY += lineSpacing;
                    }

                    // If firstLine has passed lineCount the loop runs zero times and visibleLast
                    // equals firstLine.
                    visibleLast = (byte) textRow;
                } else {
                    // A single line is centered; subtracting firstLine*lineSpacing undoes the
                    // lineSpacing that run removes from scrollOffset at each shift, so it keeps
                    // rising smoothly.
                    graphics.drawString(lines[0], canvasWidth / 2, 237 - scrollOffset - firstLine * lineSpacing, 17);
                    visibleLast = (byte) (firstLine + 1);
                }
                graphics.setClip(0, 0, canvasWidth, canvasHeight);
                // Down arrow while lines remain below the last drawn one; up arrow once
                // visibleLast exceeds 11 or the last line is drawn.
                if (visibleLast != lineCount) {
                    graphics.drawImage(downArrowImage, getWidth() - 45, 280, 20);
                }
                if (visibleLast > 11 || visibleLast == lineCount) {
                    graphics.drawImage(upArrowImage, getWidth() - 45, 57, 20);
                }
            }
            graphics.setColor(255, 255, 255);
            // The OK image appears only while a left command is registered; the right command has
            // no image.
            if (leftCommand == null) {
                return;
            }
            graphics.drawImage(okImage, 0, canvasHeight - 2, 36);

        } catch (Exception e) {
            return;
        }
    }

    public final void run() {
        try {
            Thread currentThread = Thread.currentThread();
            // Loops as long as the thread field still names this thread.
            while (currentThread == thread) {
                if (animating) {
                    synchronized (this) {
                        wait(20L);
                    }

                    // serviceRepaints makes the paint finish first, so the visibleLast read below
                    // matches the frame just drawn.
                    repaint();
                    serviceRepaints();
                    // hideNotify clears running, freezing the scroll state until the next show.
                    if (running) {
                        // Holding -2 builds speed up to 3, 5 pixels a tick; after release it eases
                        // back to 0 while fadingUp holds.
                        if (upHeld) {
                            if (scrollSpeed < 3) {
                                scrollSpeed++;
                            }
                        } else if (scrollSpeed > 0 && fadingUp) {
                            scrollSpeed--;
                        } else {
                            fadingUp = false;
                        }
                        // After a line has left the top, holding -1 drives speed down to -8,
                        // moving the text back down 6 pixels a tick.
                        if (downHeld && atBottom && firstLine != 0) {
                            if (scrollSpeed > -8) {
                                scrollSpeed--;
                            }
                        } else {
                            // Before that, holding -1 with at most 11 lines reached sets speed -2,
                            // a step of 0, so the text stops; fadingDown must first be cleared by
                            // the else below, which takes one tick.
                            if (!fadingDown && visibleLast <= 11 && downHeld) {
                                scrollSpeed = -2;
                            } else {
                                // With no key held the speed snaps back to 0 under the same
                                // conditions.
                                if (!fadingDown && visibleLast <= 11 && !upHeld && !downHeld) {
                                    scrollSpeed = 0;
                                }
                            }
                            // A negative speed left after releasing -1 climbs back one step per
                            // tick, then fadingDown clears.
                            if (scrollSpeed < 0 && fadingDown) {
                                scrollSpeed++;
                            } else {
                                fadingDown = false;
                            }
                        }
                        scrollOffset += 2 + scrollSpeed;
                        // While -1 is held and the offset falls to lineSpacing + 150, the previous
                        // line comes back and the offset grows by lineSpacing so nothing jumps.
                        if (scrollOffset <= lineSpacing + 150 && firstLine > 0) {
                            if (downHeld) {
                                firstLine--;
                                scrollOffset += lineSpacing;
                            }
                        } else if (scrollOffset >= lineSpacing + 175) {
                            atBottom = true;
                            firstLine++;
                            scrollOffset -= lineSpacing;
                        }
                        // All lines have scrolled past: leave this screen
                        if (lastLine <= visibleLast - 1) {

                            animating = false;
                            // This fires when firstLine reaches lastLine + 1; game.state / 10 is
                            // integer division, so a state of 23 passes 2.
                            game.showScreen(game.state / 10);
                        }
                    }
                } else {
                    synchronized (this) {
                        // Arrow images are dropped while idle; showNotify reloads them before
                        // waking this thread. It holds the lock throughout, so a show that came
                        // before this check is not waited for.
                        if (!animating) {
                            upArrowImage = null;
                            downArrowImage = null;
                            this.wait();
                        }
                    }
                }
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }

    public final void removeCommand(Command command) {
        // Clears whichever side holds this exact command; a command that is not registered changes
        // nothing.
        if (command == leftCommand) {
            leftCommand = null;
        } else if (command == rightCommand) {
            rightCommand = null;
        }
    }

    /**
     * BACK, CANCEL and EXIT go to the right soft key, all others to the left; a later
     * command replaces the earlier one on that side.
     */
    public final void addCommand(Command command) {
        int commandType = command.getCommandType();
        if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT) {
            rightCommand = command;
        } else {
            leftCommand = command;
        }
    }

    public final void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    /**
     * Wraps text by pixel width: a word moves whole to the next line once word plus line exceed
     * width - 30, a word too long for its line is cut where it overflows, and each \r or \n ends a
     * line, so \r\n leaves an empty one. On a 240-pixel canvas with an 8-pixel M, lines break past
     * 182 pixels.
     */
    public final void setText(String text) {
        int start = 0;
        int wordWidth = 0;
        int lineWidth = 0;
        boolean word = false;
        int width = canvasWidth - font.stringWidth("M") - 20;
        // Resets scrolling to the first line; stale entries past lineCount stay in the array.
        firstLine = 0;
        lineCount = 0;
        lines[lineCount] = "";

        // The appended space flushes the final word through the space branch; empty text becomes
        // one line holding a single space.
        text = text + " ";
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            wordWidth += font.charWidth(chars[i]);
            if (chars[i] == '\r' || chars[i] == '\n') {
                lines[lineCount] = lines[lineCount] + new String(chars, start, i - start);
                lineCount++;
                growLines(lineCount);
                lines[lineCount] = "";
                lineWidth = 0;
                wordWidth = 0;
                start = i + 1;
            } else if (chars[i] == ' ') {
                lines[lineCount] = lines[lineCount] + new String(chars, start, i - start) + " ";
                wordWidth = 0;
                // lineWidth is remeasured from the whole line, trailing space included.
                lineWidth = font.stringWidth(lines[lineCount]);
                start = i + 1;
                word = true;
            } else {
                if (wordWidth + lineWidth <= width - 30)
                    continue;
                // word means a space was seen on this line, so the partial word from start moves
                // to a new line and char i stays pending.
                if (word) {
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = new String(chars, start, i - start);
                    word = false;
                } else {
                    lines[lineCount] = lines[lineCount] + new String(chars, start, i - start);
                    lineCount++;
                    growLines(lineCount);
                    lines[lineCount] = "";
                }
                wordWidth = font.charWidth(chars[i]);
                lineWidth = font.stringWidth(lines[lineCount]);
                // start = i keeps the overflowing character in the next slice.
                start = i;
            }
        }
        // Counts the last open line, so lineCount is the number of lines, at least 1.
        lineCount++;
        growLines(lineCount);
        // lastLine keeps this count for run's exit check.
        lastLine = lineCount;
    }

    private void growLines(int size) {
        // Called after each lineCount increment; grows by five exactly when that index reaches the
        // length, so lines[lineCount] is always writable.
        if (size == lines.length) {
            String grown[] = new String[lines.length + 5];
            System.arraycopy(lines, 0, grown, 0, lines.length);
            lines = grown;
            System.gc();
        }
    }

    public final void keyReleased(int keyCode) {
        // Any release clears both held flags; the fading flags then ease the speed back.
        upHeld = false;
        downHeld = false;
    }

    public final void keyPressed(int keyCode) {
        // -2 and -1 only set flags here; run turns them into speed changes.
        if (keyCode == -2) {
            upHeld = true;
            fadingUp = true;
        }
        if (keyCode == -1) {
            downHeld = true;
            fadingDown = true;
        }
        // Soft keys act only while shown, except on the score table; each plays sound 5, calls the
        // listener and stops the scroll.
        if (!hidden || title == "High Scores") {
            if (keyCode == -6) {
                if (leftCommand != null && commandListener != null) {
                    game.playSound(5);
                    commandListener.commandAction(leftCommand, this);
                    animating = false;
                }
            } else if (keyCode == -7 && rightCommand != null && commandListener != null) {
                game.playSound(5);
                commandListener.commandAction(rightCommand, this);
                animating = false;
            }
        }
        repaint();
    }

    public final synchronized void showNotify() {
        try {
            // Images are reloaded on every show since hideNotify drops them; failures are ignored.
            background = Image.createImage("/dataform.jpg");
            okImage = Image.createImage("/ok.png");
            upArrowImage = Image.createImage("/up.png");
            downArrowImage = Image.createImage("/down.png");
        } catch (Exception exception) {
        }
        upHeld = false;
        downHeld = false;
        if (title != "High Scores") {
            // Starting at -50 puts the first line at y 287, near the bottom of the text band, and
            // the text rises from there.
            scrollOffset = -50;
            animating = true;

            synchronized (this) {
                notify();
            }

        } else {
            // The score table is static: the thread is not woken, so nothing scrolls.
            scrollOffset = 78;
            firstLine = 0;
            lastLine = 2;
            visibleLast = 2;
            atBottom = false;
        }
        running = true;
        hidden = false;
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        // The bottom-left OK area acts as the left soft key.
        if (x > 0 && x < 70 && y > 350 && y < 400) {
            keyPressed(-6);
        }
        // The area by the top arrow presses -1 and the area by the bottom arrow -2.
        if (x > 180 && x < 210 && y > 42 && y < 65) {
            keyPressed(-1);
            downHeld = true;
            fadingDown = true;
        }
        if (x > 180 && x < 210 && y > 265 && y < 290) {
            keyPressed(-2);
            upHeld = true;
            fadingUp = true;
        }
    }

    protected final void pointerReleased(int x, int y) {

        // keyReleased ignores its code and clears both flags, so either release stops both.
        if (x > 180 && x < 210 && y > 42 && y < 65) {
            keyReleased(-2);
        }
        if (x > 180 && x < 210 && y > 265 && y < 290) {
            keyReleased(-1);
        }
    }

    public final void hideNotify() {
        // Stops scrolling and drops the images; the thread parks on its next loop, and atBottom is
        // cleared so reverse speed-up waits for another shift.
        hidden = true;
        animating = false;
        running = false;
        upArrowImage = null;
        downArrowImage = null;
        background = null;
        okImage = null;
        atBottom = false;
        System.gc();
    }
}
