/*
 * Draws a full-screen scrolling menu with a car sprite that glides between rows, and turns key and
 * touch input into selection changes and soft-key commands. keyPressed moves selectedIndex, sets
 * stage, moving and busy, and then scrolls the list window. run, on its own thread, steps carY and
 * carFrame every 50 ms until the car settles on its row, and then clears busy so keys are accepted
 * again. Commands from addCommand are kept as leftCommand and rightCommand: the right one goes to
 * the stored listener at once, and the left one goes after a few frames once transitioning is set.
 * showNotify loads the images, starts the thread and wakes it, while hideNotify drops the images
 * and parks the thread.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DriftMenuCanvas extends FullCanvas implements Runnable {
	private int canvasWidth = getWidth();
	private int canvasHeight = getHeight();
	private int maxItems = 25;
	private int listTop = 100;
	private int rowSpacing = 40;
	private Thread animThread;
	private CommandListener commandListener;
	private DriftNPark game;
	private String title;
	int itemCount = 0;
	int selectedIndex = 0;
	private int anchor = 20;
	private int firstVisible = 0;
	private int lastVisible = 0;
	/**
	 * Holds at most maxItems (25) entries; a 26th addItem throws ArrayIndexOutOfBoundsException.
	 */
	private String[] items = new String[maxItems];
	private Command leftCommand;
	private Command rightCommand;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private int lineHeight = font.getHeight();
	/**
	 * Number of rows that fit below listTop; with a 400-pixel canvas and a 15-pixel font, (400 -
	 * 100) / (15 + 40) = 5.
	 */
	private int visibleRows = (canvasHeight - listTop) / (lineHeight + rowSpacing);
	private boolean running;
	private boolean paused = false;
	private long lastKeyTime;
	private long lastFrameTime;
	private Image greenPointImg;
	private Image redPointImg;
	private Image greenBlockImg;
	private Image redBlockImg;
	private Image menuBgImg;
	private Image carSelectImg;
	private Image titleImg;
	private Image levelImg;
	private Image helpImg;
	private Image infoImg;
	private Image lockImg;
	private Image modesImg;
	private Image settingsImg;
	private Image upArrowImg;
	private Image downArrowImg;
	private Image carImg;
	private Image[] markerImgs;
	public boolean transitioning = false;
	private boolean repaintPending = false;
	private boolean moving = false;
	private boolean movingDown = false;
	private boolean wrapped = false;
	private boolean landing = false;
	private boolean busy = false;
	private boolean pendingExit = false;
	private int commandTicks = 1;
	public int carX = 170;
	public int carY = 60;
	/**
	 * Column of the car strip in carSelectImg, each 49 pixels wide; 7 is the resting frame the car
	 * returns to after every move.
	 */
	public int carFrame = 7;
	/**
	 * carY target per stage when moving down: the car stops advancing once carY reaches
	 * yStops[stage]. When it rises, it stops once carY falls to thresholdY[stage] or below.
	 */
	private int[] yStops = new int[] { 100, 115, 167, 227, 277 };
	private int[] thresholdY = new int[] { 70, 115, 187, 230, 240 };
	private int cursorRow = 0;
	private int carState = 0;
	private int maxGear = 8;
	private byte gear = 0;
	private int horizonY = 150;
	private int carSize = 25;
	private int colorR = 255;
	private int colorG = 255;
	private int colorB = 165;
	private int speedStep = 1;
	private boolean spinning = false;
	private boolean drifting = false;
	private Random random = new Random();
	/**
	 * Visible slot (0 to 4) where the car sits and the marker is drawn; -1 and 5 are short-lived
	 * values that run folds back into 0 and 4.
	 */
	int stage = 0;
	private boolean resetPending = false;
	private int pendingCommand;
	private int lastSelected;

	/**
	 * Maps touches to key codes: bottom-left to -6 (plus -5 past the fifth item), bottom-right to
	 * -7, and the drawn down and up arrow areas to -2 and -1.
	 */
	protected final void pointerPressed(int x, int y) {
		if (x > 0 && x < 80 && y > 365 && y < 400) {
			keyPressed(-6);
			if (selectedIndex > 4) {
				keyPressed(-5);
			}
		} else if (x > 190 && x < 240 && y > 365 && y < 400) {
			keyPressed(-7);
		}

		if (!landing && x > 180 && x < 220 && y > 330 && y < 370) {
			keyPressed(-2);
		}

		// The up-arrow zone is skipped only while wrapped is set and selectedIndex is above
		// lastSelected.
		if (!wrapped || selectedIndex - lastSelected <= 0) {
			if (x > 180 && x < 220 && y > 60 && y < 100) {
				keyPressed(-1);
			}
		}
	}

	/**
	 * Keeps selectedIndex inside firstVisible..lastVisible, a window of visibleRows rows. With 5
	 * rows and window 0..4, selecting 5 gives window 1..5, and wrapping from 9 back to 0 gives
	 * 0..4.
	 */
	private void updateScroll() {
		if (selectedIndex < firstVisible) {
			firstVisible = selectedIndex;
			lastVisible = firstVisible + visibleRows - 1;
		} else if (selectedIndex > lastVisible) {
			lastVisible = selectedIndex;
			firstVisible = lastVisible - visibleRows + 1;
		} else if (lastVisible - firstVisible < visibleRows - 1) {
			firstVisible--;
		}

		if (lastVisible >= itemCount) {
			lastVisible = itemCount - 1;
		}

		if (firstVisible < 0) {
			firstVisible = 0;
		}
	}

	public final void keyPressed(int key) {
		lastKeyTime = System.currentTimeMillis();

		if (!busy) {
			switch (getGameAction(key)) {
				case UP:
					if (itemCount > 0 && !transitioning) {
						lastSelected = selectedIndex;
						// Adding itemCount keeps the result non-negative: with 6 items, from 0 it
						// gives (-1 % 6 + 6) % 6 = 5.
						selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
						repaintPending = false;

						if (stage == 5) {
							stage = 4;
						}

						if (stage >= 0) {
							stage--;
						}

						// The index grew only when UP wrapped from the first row to the last. The
						// car is then driven down to slot 4, or to selectedIndex's own slot with
						// four or fewer items; any other UP makes run lift the car.
						if (selectedIndex - lastSelected > 0) {
							movingDown = true;
							if (itemCount > 4) {
								stage = 4;
							} else {
								stage = selectedIndex;
							}
							wrapped = false;
						} else {
							wrapped = true;
							movingDown = false;
						}

						resetPending = false;
						updateScroll();
						game.playSound(4);
						// busy blocks every key until run clears it when the car settles, so with
						// one item keys are never blocked.
						if (itemCount > 1) {
							busy = true;
						}
						moving = true;
					}
					break;

				case DOWN:
					if (itemCount > 0 && !transitioning) {
						selectedIndex = (selectedIndex + 1) % itemCount;
						// With one item there is nothing to animate, so the method returns before
						// the move starts.
						if (itemCount == 1) {
							return;
						}

						movingDown = true;
						repaintPending = false;

						if (stage == -1) {
							stage = 0;
						}

						if (stage < 5) {
							stage++;
						}

						wrapped = false;
						// DOWN from the last row wraps to 0, and the car is lifted back to slot 0
						// like an upward move.
						if (selectedIndex == 0) {
							wrapped = true;
							movingDown = false;
							stage = 0;
						}

						resetPending = false;
						updateScroll();
						game.playSound(4);
						if (itemCount > 1) {
							busy = true;
						}
						moving = true;
					}
					break;

				case FIRE:
					// title is compared by reference, so it must be the same string literal used
					// here. On Levels a row can be chosen only when unlocked: below normalUnlocked
					// when normalMode is set, below hardUnlocked otherwise. This matches the lock
					// icons drawn in paint.
					if (title != "Levels" || title == "Levels" && selectedIndex < game.gameData.normalUnlocked && game.gameData.normalMode) {
						transitioning = true;
						pendingCommand = -6;
						commandTicks = 1;
					}

					if (title == "Levels" && (title != "Levels" || selectedIndex >= game.gameData.hardUnlocked || game.gameData.normalMode)) {
						break;
					}
					transitioning = true;
					pendingCommand = -6;
					commandTicks = 1;
					break;
			}

			switch (key) {
				// The right soft key puts the car back at its start (170, 60, frame 7) and stage
				// 0, then hands rightCommand to the listener immediately.
				case -7:
					stage = 0;
					carX = 170;
					carY = 60;
					carFrame = 7;
					if (rightCommand != null && commandListener != null) {
						commandListener.commandAction(rightCommand, this);
					}
					break;

				// The left soft key uses the same unlock test as FIRE and defers leftCommand to
				// run.
				case -6:
					if (title != "Levels" || title == "Levels" && selectedIndex < game.gameData.normalUnlocked && game.gameData.normalMode) {
						transitioning = true;
						pendingCommand = -6;
						commandTicks = 1;
					}

					if (title == "Levels" && (title != "Levels" || selectedIndex >= game.gameData.hardUnlocked || game.gameData.normalMode)) {
						break;
					}
					transitioning = true;
					pendingCommand = -6;
					commandTicks = 1;
					break;
			}
		}
	}

	public DriftMenuCanvas(DriftNPark game, String title) {
		this.title = title;
		this.game = game;
	}

	/**
	 * Loops while animThread still refers to this thread, either animating (running) or waiting
	 * for showNotify.
	 */
	public final void run() {
		Thread current = Thread.currentThread();

		while (current == animThread) {
			if (running) {
				animation:
				if (moving) {
					try {
						// Upward phase: the car rises 5 pixels a frame while carFrame counts down,
						// and switches to landing when the frame reaches 1.
						if (wrapped) {
							if (stage >= 0) {
								carY -= 5;
							}

							carFrame--;
							if (carFrame == 1) {
								wrapped = false;
								landing = true;
							}
						}

						// Landing keeps the car rising until carY drops to thresholdY[stage]. It
						// then steps the frame down to 0, snaps back to 7 and ends the move.
						if (landing || stage == -1) {
							if (stage >= 0) {
								carY -= 5;
							}

							// stage -1 (UP from slot 0) is handled as slot 0 for this frame;
							// resetPending restores -1 at the end of the pass.
							if (stage == -1) {
								resetPending = true;
								stage = 0;
								carFrame = 0;
							}

							if (carY <= thresholdY[stage]) {
								if (carFrame == 1) {
									carFrame = 0;
								} else if (carFrame == 0) {
									carFrame = 7;
									landing = false;
									moving = false;
									repaintPending = true;
									busy = false;
									break animation;
								} else {
									carFrame--;
									if (carFrame == 5) {
										landing = false;
									}
								}
							}
						} else if (stage < 5) {
							carY += 5;
						}

						// At the start of a downward move, the car frame steps from 7 down to 5.
						if (carFrame > 5 && movingDown) {
							carFrame--;
							if (carFrame == 5) {
								movingDown = false;
							}
						}

						// DOWN from slot 4 leaves stage at 5. The car stays at slot 4 while
						// updateScroll shifts the window, and busy is released at once.
						if (stage == 5) {
							stage = 4;
							busy = false;
						}

						if (stage != -1) {
							// Once carY reaches the stop, the frame climbs back to 7 and the move
							// ends. For example, moving from stage 0 to 1 takes carY from 100 to
							// 115 in three 5-pixel steps.
							if (carY >= yStops[stage]) {
								if (carFrame < 7 && !wrapped && !landing) {
									carFrame++;
									if (carFrame == 7) {
										moving = false;
										repaintPending = true;
										busy = false;
									}
								}
							}
						}

						if (resetPending && stage == 0) {
							stage = -1;
							resetPending = false;
						}
					} catch (Exception e) {
						// ignore animation errors
					}
				}

				// commandTicks starts at 1, so leftCommand fires on the pass after four
				// increments, and only once, because pendingCommand is then cleared.
				if (transitioning && commandTicks <= 4) {
					commandTicks++;
				} else if (pendingCommand == -6 && leftCommand != null && commandListener != null) {
					commandListener.commandAction(leftCommand, this);
					pendingCommand = 0;
				}

				lastFrameTime = System.currentTimeMillis();

				try {
					synchronized (this) {
						// The 50 ms wait sets the frame pace, and notify from showNotify can end
						// it early.
						this.wait(50L);
					}
				} catch (Exception ex) {
				}

				repaint();
			} else {
				try {
					synchronized (this) {
						// Parked here until showNotify sets running and calls notify; a show that
						// came before this check is not waited for.
						if (!running) {
							this.wait();
						}
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * If any image fails to load, the catch skips the loads after it. The thread is created only
	 * once, and running is set before notify so the parked loop resumes.
	 */
	public final void showNotify() {
		try {
			greenPointImg = Image.createImage("/green_point.png");
			redPointImg = Image.createImage("/red_point.png");
			greenBlockImg = Image.createImage("/green_block.png");
			redBlockImg = Image.createImage("/red_block.png");
			menuBgImg = Image.createImage("/menu.jpg");
			carSelectImg = Image.createImage("/selection_cars.png");
			titleImg = Image.createImage("/driftnpark.png");
			levelImg = Image.createImage("/level.png");
			helpImg = Image.createImage("/help.png");
			infoImg = Image.createImage("/info.png");
			lockImg = Image.createImage("/lock.png");
			upArrowImg = Image.createImage("/up-b.png");
			downArrowImg = Image.createImage("/down-b.png");
			modesImg = Image.createImage("/modes.png");
			settingsImg = Image.createImage("/settings.png");
			carImg = Image.createImage("/car.png");

			markerImgs = new Image[7];
			for (int i = 0; i < 7; i++) {
				markerImgs[i] = Image.createImage("/m4masti" + i + ".png");
			}
		} catch (Exception ex) {
		}

		repaintPending = true;

		try {
			if (animThread == null) {
				animThread = new Thread(this);
				animThread.start();
			}
		} catch (Exception ex) {
		}

		running = true;
		lastKeyTime = System.currentTimeMillis();

		try {
			synchronized (this) {
				this.notify();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Without the images, paint falls back to the plain background fill, and clearing running
	 * parks run on its next pass.
	 */
	public final void hideNotify() {
		// Each submenu sets this same canvas current again. MicroEmulator then calls hideNotify
		// after showNotify although the menu stays shown; that call must not drop the images and
		// park the thread.
		if (isShown()) {
			return;
		}

		try {
			greenPointImg = null;
			redPointImg = null;
			greenBlockImg = null;
			redBlockImg = null;
			menuBgImg = null;
			carSelectImg = null;
			titleImg = null;
			levelImg = null;
			helpImg = null;
			infoImg = null;
			lockImg = null;
			upArrowImg = null;
			downArrowImg = null;
			modesImg = null;
			settingsImg = null;
		} catch (Exception ex) {
		}

		System.gc();
		running = false;
	}

	public final void paint(Graphics g) {
		DriftNPark.enableBacklight();
		g.setFont(font);

		// Anchor 20 is TOP|LEFT; 3 below is HCENTER|VCENTER.
		if (menuBgImg != null) {
			g.drawImage(menuBgImg, 0, 0, anchor);
		} else {
			g.setColor(198, 237, 231);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
		}

		g.setColor(114, 129, 155);

		if (title != null) {
			g.drawImage(upArrowImg, 177, 60, 0);
			g.drawImage(downArrowImg, 177, 340, 0);

			if (title == "Drift N Park") {
				g.drawImage(titleImg, 120, 39, 3);
			} else if (title == "Levels") {
				g.drawImage(levelImg, 120, 32, 3);
			} else if (title == "Info") {
				g.drawImage(infoImg, 120, 32, 3);
			} else if (title == "Help") {
				g.drawImage(helpImg, 120, 32, 3);
			} else if (title == "Modes") {
				g.drawImage(modesImg, 120, 32, 3);
			} else if (title == "Settings") {
				g.drawImage(settingsImg, 120, 32, 3);
			}
		}

		if (itemCount > 0) {
			int row = 0;
			int visibleIndex = 0;

			// visibleIndex counts slots from firstVisible and is compared with stage. The red
			// marker shows once the car has settled on the slot, and the green one while a command
			// is pending; marker blocks sit at y = 95 + 57 × slot.
			for (int i = firstVisible; i <= lastVisible; i++) {
				if (selectedIndex == i) {
					g.setColor(191, 211, 246);
				}

				if (stage == visibleIndex && !transitioning && repaintPending) {
					g.drawImage(redPointImg, 24, 2, 20);
					g.drawImage(redBlockImg, 19, 95 + visibleIndex * 57, 20);
				} else if (stage == visibleIndex && transitioning) {
					g.drawImage(greenPointImg, 42, 2, 20);
					g.drawImage(greenBlockImg, 19, 95 + visibleIndex * 57, 20);
				} else if (selectedIndex != i || !repaintPending) {
					g.setColor(114, 129, 155);
				}

				// Row y is listTop + row × (lineHeight + rowSpacing); with a 15-pixel font, row 2
				// is at 100 + 2 × 55 = 210.
				g.drawString(items[i], canvasWidth / 3, listTop + row * (lineHeight + rowSpacing), 17);

				// The lock icons follow the same unlock rule that FIRE and -6 test.
				if (title == "Levels" && i >= game.gameData.normalUnlocked && game.gameData.normalMode) {
					g.drawImage(lockImg, 35, listTop + 2 + row * (lineHeight + rowSpacing), 17);
					g.drawImage(lockImg, 135, listTop + 2 + row * (lineHeight + rowSpacing), 17);
				} else if (title == "Levels" && i >= game.gameData.hardUnlocked && !game.gameData.normalMode) {
					g.drawImage(lockImg, 35, listTop + 2 + row * (lineHeight + rowSpacing), 17);
					g.drawImage(lockImg, 135, listTop + 2 + row * (lineHeight + rowSpacing), 17);
				}

				row++;
				visibleIndex++;
			}

			// The clip is a 49 × 43 window, and the strip is shifted left by carFrame × 49 so only
			// one frame shows; frame 7 draws the strip at carX - 343. The full clip is then
			// restored.
			g.setClip(carX, carY + 28, 49, 41 + 2);
			g.drawImage(carSelectImg, carX - carFrame * 49, carY + 28, 0);
			g.setClip(0, 0, getWidth(), getHeight());
		} else {
			g.drawString("No Data", (canvasWidth - font.stringWidth("No Data")) / 2 + 1, listTop, anchor);
		}

		g.setColor(112, 212, 212);

		if (leftCommand != null) {
			g.drawString(leftCommand.getLabel(), 10, canvasHeight - 10, 36);
		}

		if (rightCommand != null) {
			g.drawString(rightCommand.getLabel(), canvasWidth - 10, canvasHeight - 10, 40);
		}
	}

	/**
	 * Clears whichever soft key holds this exact Command object.
	 */
	public final void removeCommand(Command cmd) {
		try {
			super.removeCommand(cmd);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (cmd == leftCommand) {
			leftCommand = null;
		} else if (cmd == rightCommand) {
			rightCommand = null;
		}
	}

	public final void addCommand(Command cmd) {
		int commandType;

		// FullCanvas throws on addCommand, so the catch is where the command is kept for painting
		// and dispatch. BACK, CANCEL and EXIT go to the right soft key; any other
		// type goes to the left.
		try {
			super.addCommand(cmd);
		} catch (Exception ex) {
			commandType = cmd.getCommandType();

			if (commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT) {
				rightCommand = cmd;
			} else {
				leftCommand = cmd;
			}
		}
	}

	public final void setCommandListener(CommandListener cl) {
		try {
			super.setCommandListener(cl);
		} catch (Exception ex) {
			commandListener = cl;
		}
	}

	/**
	 * Grows the visible window by one row until it holds visibleRows rows.
	 */
	public final void addItem(String item) {
		items[itemCount] = item;
		itemCount++;

		if (lastVisible - firstVisible < visibleRows - 1 && lastVisible < itemCount - 1) {
			lastVisible++;
		}
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * index is expected in 0..itemCount-1.
	 */
	public final void removeItem(int index) {
		if (itemCount <= 0) {
			return;
		}

		if (itemCount > 0) {
			// Every entry after index moves down one slot, dropping the one at index.
			for (int i = index; i < itemCount - 1; i++) {
				items[i] = items[i + 1];
			}

			itemCount--;
			items[itemCount] = null;

			// When the selected last row is removed and it was the window's bottom row, the
			// selection steps back one.
			if (selectedIndex >= itemCount && selectedIndex != 0 && lastVisible == selectedIndex) {
				selectedIndex--;
			}

			updateScroll();
			repaint();
		}
	}
}
