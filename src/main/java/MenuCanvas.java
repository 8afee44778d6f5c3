/*
 * Runs a splash intro, then a two-option sound menu, then a blinking continue prompt, all on one
 * canvas driven by a background thread. run steps through three loops in order, each ticking about
 * every 200 ms: the splash until finished is set, the menu until exiting is set, then the prompt
 * until running is cleared. keyPressed and pointerPressed move between the phases by setting these
 * flags, and paint picks what to draw from the same flags. The sound choice is copied from
 * game.gameData.musicOff on each show and written back only when the player confirms.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuCanvas extends FullCanvas implements Runnable {

    private DriftNPark game;
    private Thread thread;
    private Image carImage;
    private Image logoImage;
    /**
     * Working copy of the sound choice; loaded in showNotify and stored back to gameData only on
     * confirm.
     */
    private boolean soundOff;
    /**
     * True once the choice is confirmed; switches run to its third loop and paint to the prompt.
     */
    private boolean exiting;
    /**
     * Set when the splash ends; enables the menu keys in keyPressed and the menu branch of paint.
     */
    private boolean finished;
    private boolean splashVisible;
    private boolean pendingStop;
    private boolean pressed;
    private boolean running;
    private boolean retracting;
    /**
     * Counts up to 6 and back down to 0 after the logo appears, only to hold the logo on screen.
     */
    private byte bobFrame;
    private Image scoreboardImage;
    private Image lineImage;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Advances 30 per tick; it is both the x of the rightward car and the splash clock.
     */
    private int introProgress;
    /**
     * x of the leftward car, starting at the canvas width and dropping 30 per tick.
     */
    private int carX;
    /**
     * Blink and color phase: cycles 1 to 3 during the prompt; on the menu it only grows and paint
     * resets it past 1000.
     */
    private int menuFrame;
    private Font menuFont;

    protected final void pointerPressed(int x, int y) {
        // The bottom-left area, where paint draws Select, acts as the left soft key -6.
        if (x > 0 && x < 90 && y > 360 && y < 400) {
            keyPressed(-6);
            return;
        }
        // A tap around the ON label (baseline 170) sends key code -1.
        if (x > 50 && x < 150 && y > 146 && y < 166) {
            keyPressed(-1);
            return;
        }
        // A tap around the OFF label (baseline 195) sends key code -2.
        if (x > 50 && x < 150 && y > 180 && y < 200) {
            keyPressed(-2);
            return;
        }
        // During the prompt a tap anywhere leaves; the Select tap that starts the prompt returns
        // above, so it does not also leave.
        if (exiting && x > 0 && x < 240 && y > 0 && y < 400) {
            keyPressed(-6);
            return;
        }
    }

    public MenuCanvas(DriftNPark game) {
        thread = new Thread(this);
        exiting = false;
        finished = false;
        splashVisible = true;
        pendingStop = false;
        pressed = false;
        running = false;
        retracting = false;
        menuFrame = 0;
        menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        this.game = game;
        menuFrame = 1;
        // Load failures are swallowed, leaving the image null.
        try {
            carImage = Image.createImage("/car.png");
            logoImage = Image.createImage("/logo.jpg");
        } catch (Exception _ex) {
        }
        bobFrame = 0;
        introProgress = 0;
        // Starts the leftward car at the right edge.
        carX = getWidth();
    }

    public final void showNotify() {
        // Rereads the stored setting on every show, discarding any toggle that was never
        // confirmed.
        soundOff = game.gameData.musicOff;
        try {
            // The menu images load once and are kept; car.png is reloaded on every show.
            if (scoreboardImage == null) {
                scoreboardImage = Image.createImage("/scoreboard.png");
            }
            if (lineImage == null) {
                lineImage = Image.createImage("/line.png");
            }
            carImage = Image.createImage("/car.png");
        } catch (Exception _ex) {
        }
        try {
            // Keeps the thread from being started while it is still alive or running.
            if (running || thread.isAlive()) {
                return;
            }
            thread.start();
        } catch (Exception exception) {
            System.out.println("Exception here");
            exception.printStackTrace();
        }
    }

    public final void run() {
        running = true;
        while (running && !finished) {
            // Each tick moves the two cars 30 pixels across; once introProgress reaches 240, after
            // eight ticks, paint switches to the logo.
            introProgress += 30;
            carX -= 30;
            // Past 240 the logo is held: bobFrame rises 1 to 6 over six ticks, falls back to 0
            // over six more with retracting set, and on the next tick finished ends the splash,
            // about thirteen ticks of logo in all.
            if (introProgress > 240) {
                if (bobFrame < 6 && !retracting) {
                    bobFrame++;
                } else if (bobFrame > 0 && !exiting) {
                    bobFrame--;
                    retracting = true;
                } else if (retracting) {
                    finished = true;
                    splashVisible = false;
                }
            }
            repaint();
            try {
                // The timed wait serves as the 200 ms frame delay.
                synchronized (this) {
                    wait(200L);
                }
            } catch (Exception _ex) {
            }
        }
        // Menu loop: only advances menuFrame so the selected option blinks, until keyPressed sets
        // exiting.
        while (running && finished && !exiting) {
            menuFrame++;
            repaint();
            try {
                synchronized (this) {
                    wait(200L);
                }
            } catch (Exception _ex) {
            }
        }
        // Prompt loop: keeps menuFrame in 1..3 for paint's color rotation and plays sound 1 every
        // tick until keyPressed clears running.
        while (running && exiting) {
            menuFrame++;
            if (menuFrame == 4) {
                menuFrame = 1;
            }
            repaint();
            game.playSound(1);
            try {
                synchronized (this) {
                    wait(200L);
                }
            } catch (Exception _ex) {
            }
            

        }

    }

    public final void keyPressed(int keyCode) {
        if (finished) {
            // UP and DOWN toggle the choice; FIRE or the left soft key (-6) confirms it.
            switch (getGameAction(keyCode)) {
                case UP:
                case DOWN:
                    if (soundOff) {
                        soundOff = false;
                    } else {
                        soundOff = true;
                    }
                    menuFrame = 1;
                    break;
                case FIRE:
                    if (!exiting) {
                        exiting = true;
                        // Confirming writes the choice back and returns, so the same press does
                        // not also fall through to the exit below.
                        game.gameData.musicOff = soundOff;
                        menuFrame = 1;
                        return;
                    }
                    break;
            }
            // -6 is also checked by raw code, so the left soft key confirms even when
            // getGameAction does not report FIRE for it.
            switch (keyCode) {
                case -6:
                    if (!exiting) {
                        exiting = true;
                        game.gameData.musicOff = soundOff;
                        menuFrame = 1;
                        return;
                    }
                    break;
            }
        }
        // Once the prompt is showing, any key reaches here: it opens the main menu, clears running
        // to end run's last loop and resets the phase flags.
        if (exiting) {
            splashVisible = false;
            game.showMainMenu();
            running = false;
            finished = false;
            exiting = false;
        }
    }

    public final void paint(Graphics graphics) {
        DriftNPark.enableBacklight();
        try {
            // The prompt line is drawn three times through three clip bands, each band in a
            // different blue that rotates with menuFrame, so the text shimmers; e.g. menuFrame 2
            // gives (0,139,248) on top, (0,255,255) in the middle and (0,172,255) at the bottom.
            if (exiting) {
                if (menuFrame == 4) {
                    menuFrame = 1;
                }
                graphics.setFont(menuFont);
                // front.jpg is decoded on every repaint; an IOException ends the paint through the
                // catch below.
                graphics.drawImage(Image.createImage("/front.jpg"), 0, 0, 20);
                graphics.setColor(0, 200, 255);
                graphics.drawRect(1, canvasHeight - 22, canvasWidth - 3, 20);
                if (menuFrame == 1) {
                    graphics.setColor(0, 255, 255);
                } else if (menuFrame == 2) {
                    graphics.setColor(0, 139, 248);
                } else if (menuFrame == 3) {
                    graphics.setColor(0, 172, 255);
                }
                // Each later band starts lower and draws over the earlier ones, so the colors stay
                // visible from canvasHeight-20 to -15, -15 to -12, and -12 down.
                graphics.setClip(2, canvasHeight - 20, canvasWidth - 10, canvasHeight - 15);
                graphics.drawString("Touch on screen to continue", getWidth() / 2, getHeight() - 5, 33);
                if (menuFrame == 1) {
                    graphics.setColor(0, 172, 255);
                } else if (menuFrame == 2) {
                    graphics.setColor(0, 255, 255);
                } else if (menuFrame == 3) {
                    graphics.setColor(0, 139, 248);
                }
                graphics.setClip(2, canvasHeight - 15, canvasWidth - 10, canvasHeight - 12);
                graphics.drawString("Touch on screen to continue", getWidth() / 2, getHeight() - 5, 33);
                if (menuFrame == 1) {
                    graphics.setColor(0, 139, 248);
                } else if (menuFrame == 2) {
                    graphics.setColor(0, 172, 255);
                } else if (menuFrame == 3) {
                    graphics.setColor(0, 255, 255);
                }
                graphics.setClip(2, canvasHeight - 12, canvasWidth - 10, canvasHeight);
                graphics.drawString("Touch on screen to continue", getWidth() / 2, getHeight() - 5, 33);
                return;
            }
            if (finished) {
                // Caps the ever-growing counter; only its parity, which drives the blink, matters
                // here.
                if (menuFrame > 1000) {
                    menuFrame = 1;
                }
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.drawImage(scoreboardImage, canvasWidth/2, canvasHeight/2, 3);
                graphics.drawImage(lineImage, canvasWidth/2, canvasHeight/2 - 45, 3);
                graphics.drawImage(lineImage, canvasWidth/2, canvasHeight/2 - 22, 3);
                graphics.setColor(255, 255, 0);
                graphics.drawString("SOUND", canvasWidth/2, 135, 33);
                // The selected option blinks on even menuFrame values and gets the car frame 16
                // marker at x 60 beside it; the other option stays steady in grey.
                if (!soundOff) {

                    graphics.setColor(191, 211, 246);
                    drawSprite(graphics, carImage, 39, 39, 60, 144, 16);
                    if (menuFrame % 2 == 0) {
                        graphics.drawString("ON", canvasWidth/2, 170, 33);
                    }
                    graphics.setColor(114, 129, 155);
                    graphics.drawString("OFF", canvasWidth/2, 195, 33);

                } else {
                    graphics.setColor(114, 129, 155);
                    drawSprite(graphics, carImage, 39, 39, 60, 168, 16);
                    graphics.drawString("ON", canvasWidth/2, 170, 33);
                    graphics.setColor(191, 211, 246);
                    if (menuFrame % 2 == 0) {
                        graphics.drawString("OFF", canvasWidth/2, 195, 33);
                    }
                }

                graphics.setColor(191, 211, 246);
                // Anchor 36 is BOTTOM|LEFT, so the label sits in the corner that pointerPressed
                // maps to -6.
                graphics.drawString("Select", 0, canvasHeight, 36);
                return;
            }
            // After leaving, finished and splashVisible are both false, so nothing is drawn.
            if (!splashVisible) {
                return;
            }
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, canvasWidth, canvasHeight);
            // Before introProgress reaches 240 the cars cross: frame 16 rides right at y 151 and
            // frame 0 rides left at y 130; afterwards the logo is drawn.
            if (introProgress < 240) {
                drawSprite(graphics, carImage, 39, 39, introProgress, 151, 16);
                drawSprite(graphics, carImage, 39, 39, carX, 130, 0);
                return;
            }
            graphics.drawImage(logoImage, 0, 0, 0);
        } catch (IOException _ex) {
            return;
        }
    }

    // Draws one 39-pixel-wide frame of a horizontal sprite strip
    private void drawSprite(Graphics graphics, Image image, int frameWidth, int frameHeight, int x, int y, int frame) {
        // The 39x41 clip at (x, y) exposes only the frame shifted there by frame*39 pixels; frame
        // 16 shows strip columns 624 to 662.
        graphics.setClip(x, y, 39, 41);
        graphics.drawImage(image, x - frame * 39, y, 0);
        // Restores the full clip so later drawing is not cut to the sprite box.
        graphics.setClip(0, 0, getWidth(), getHeight());
    }
}
