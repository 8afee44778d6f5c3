import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The game screen on a Nokia FullCanvas: one level at a time, driven by its own thread every 50
 * ms. The car has to stop inside the parking bay before the clock runs out; each crash into an
 * obstacle or the edge costs a life.
 */
public final class GameCanvas extends FullCanvas implements Runnable, CommandListener {
	/**
	 * The play area lies between the status lines and the four control buttons.
	 */
	private static final int TOP = 40;
	private static final int BOTTOM = 320;
	private static final int BAY_WIDTH = 44;
	private static final int BAY_HEIGHT = 60;
	/**
	 * Half the side of the square that collides; the sprite frame around it is 39 x 41.
	 */
	private static final int CAR_HALF = 10;
	private static final int START_Y = 295;
	/**
	 * Each tap button, 60 pixels wide from the left, sends the key of an arrow: A is UP, Rv is
	 * DOWN, L is LEFT and R is RIGHT.
	 */
	private static final String[] BUTTON_LABELS = { "A", "Rv", "L", "R" };
	private static final int[] BUTTON_KEYS = { -1, -2, -3, -4 };

	SaveData data;
	Thread thread;
	private DriftNPark game;
	private BoundedRandom random = new BoundedRandom();
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Image carImage;
	private TextBox nameBox;
	private boolean running;
	private boolean paused;
	int level;
	private int bayX;
	int bayY;
	private int obstacleCount;
	private int[] obstacleX = new int[22];
	private int[] obstacleY = new int[22];
	private int[] obstacleWidth = new int[22];
	private int[] obstacleHeight = new int[22];
	private double carX;
	double carY;
	private double speed;
	/**
	 * One of 32 headings, which is also the car.png frame: 0 faces left, 8 up, 16 right, 24 down.
	 */
	private int heading;
	/**
	 * The clock in 50 ms ticks; secondsLeft rounds it up for the display and the score.
	 */
	int timeTicks;
	private boolean accelerating;
	private boolean reversing;
	private boolean turningLeft;
	private boolean turningRight;
	/**
	 * While a message shows, the game stands still; then nextLevel starts, or with 0 the game ends.
	 */
	String message;
	private int messageTicks;
	private int nextLevel;

	public GameCanvas(DriftNPark game, SaveData data) {
		this.game = game;
		this.data = data;
	}

	/**
	 * Starts a new game at the given level, 1 to 20, with five lives and no score.
	 */
	public final void setLevel(int level) {
		data.lives = 5;
		data.score = 0;
		data.outOfGame = false;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}

		startLevel(level);
	}

	/**
	 * Lays the level out. The level number seeds the random numbers, so a level is the same each
	 * time. The start lies straight below the bay, and no obstacle stands in the lane between them.
	 */
	private synchronized void startLevel(int level) {
		this.level = level;
		random.setSeed(level);
		bayX = 10 + random.nextInRange(0, 127) * (getWidth() - 20 - BAY_WIDTH) / 127;
		bayY = TOP + 10 + random.nextInRange(0, 127) * 60 / 127;
		obstacleCount = 0;
		for (int tries = 0; obstacleCount < level + 2 && tries < 200; tries++) {
			// A parked car stands upright; a barrier lies across.
			int width = random.nextInRange(0, 1) == 0 ? 20 : 44;
			int height = width == 20 ? 36 : 10;
			int x = random.nextInRange(0, 127) * (getWidth() - width) / 127;
			int y = TOP + random.nextInRange(0, 127) * (BOTTOM - TOP - height) / 127;
			if (x + width > bayX - 4 && x < bayX + BAY_WIDTH + 4 && y + height > bayY - 4) {
				continue;
			}

			obstacleX[obstacleCount] = x;
			obstacleY[obstacleCount] = y;
			obstacleWidth[obstacleCount] = width;
			obstacleHeight[obstacleCount] = height;
			obstacleCount++;
		}

		reset();
	}

	/**
	 * Puts the car back at the level's start with a full clock, no key held and not paused; the
	 * level, lives and score stay.
	 */
	public final synchronized void reset() {
		placeCar();
		timeTicks = (data.normalMode ? 60 : 45) * 20;
		accelerating = false;
		reversing = false;
		turningLeft = false;
		turningRight = false;
		paused = false;
		message = null;
		game.playSound(2);
	}

	private void placeCar() {
		carX = bayX + BAY_WIDTH / 2;
		carY = START_Y;
		heading = 8;
		speed = 0;
	}

	/**
	 * Called from pauseApp during a game: the clock and the car stop until a key is pressed.
	 */
	public final void pause() {
		paused = true;
		repaint();
	}

	public final void run() {
		while (thread == Thread.currentThread()) {
			// running is set while the screen is shown.
			if (running && !data.outOfGame && !paused) {
				tick();
				repaint();
			}

			try {
				synchronized (this) {
					this.wait(50L);
				}
			} catch (Exception ex) {
			}
		}
	}

	private synchronized void tick() {
		if (message != null) {
			if (--messageTicks == 0) {
				message = null;
				if (nextLevel > 0) {
					startLevel(nextLevel);
				} else {
					finishGame();
				}
			}
			return;
		}

		// A and Rv speed up forward and backward; with neither held the car rolls to a stop.
		if (accelerating) {
			speed = Math.min(speed + 0.5, 4);
		} else if (reversing) {
			speed = Math.max(speed - 0.5, -2);
		} else if (speed > 0) {
			speed = Math.max(speed - 0.25, 0);
		} else {
			speed = Math.min(speed + 0.25, 0);
		}

		// The car turns only while it moves.
		if (speed != 0) {
			if (turningLeft) {
				heading = (heading + 31) % 32;
			}
			if (turningRight) {
				heading = (heading + 1) % 32;
			}
		}

		double angle = heading * Math.PI / 16;
		carX -= Math.cos(angle) * speed;
		carY -= Math.sin(angle) * speed;
		if (--timeTicks == 0) {
			showMessage("Game Over", 5, 0);
		} else if (crashed()) {
			data.lives--;
			if (data.lives == 0) {
				showMessage("Game Over", 5, 0);
			} else {
				placeCar();
			}
		} else if (speed == 0 && carX - CAR_HALF >= bayX && carX + CAR_HALF <= bayX + BAY_WIDTH
				&& carY - CAR_HALF >= bayY && carY + CAR_HALF <= bayY + BAY_HEIGHT) {
			parked();
		}
	}

	private int secondsLeft() {
		return (timeTicks + 19) / 20;
	}

	private boolean crashed() {
		if (carX - CAR_HALF < 0 || carX + CAR_HALF > getWidth() || carY - CAR_HALF < TOP || carY + CAR_HALF > BOTTOM) {
			return true;
		}

		for (int i = 0; i < obstacleCount; i++) {
			if (carX + CAR_HALF > obstacleX[i] && carX - CAR_HALF < obstacleX[i] + obstacleWidth[i]
					&& carY + CAR_HALF > obstacleY[i] && carY - CAR_HALF < obstacleY[i] + obstacleHeight[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scores the seconds left, unlocks the next level for the Levels menu of the current mode and
	 * saves; clearing level 20 wins the game.
	 */
	private void parked() {
		data.score += secondsLeft() * (data.normalMode ? 10 : 20);
		byte unlocked = (byte) Math.min(level + 1, 20);
		if (data.normalMode && data.normalUnlocked < unlocked) {
			data.normalUnlocked = unlocked;
		} else if (!data.normalMode && data.hardUnlocked < unlocked) {
			data.hardUnlocked = unlocked;
		}

		data.save(true);
		if (level == 20) {
			showMessage("You Win", 3, 0);
		} else {
			showMessage("Level Clear", 4, level + 1);
		}
	}

	private void showMessage(String text, int sound, int next) {
		message = text;
		messageTicks = 30;
		nextLevel = next;
		game.playSound(sound);
	}

	/**
	 * The game is over. A score above the lowest of the mode's five high scores asks for the
	 * player's name; any other goes back to the main menu.
	 */
	private void finishGame() {
		data.resumable = false;
		data.outOfGame = true;
		if (data.score > data.playerScores[data.normalMode ? 4 : 9]) {
			nameBox = new TextBox("Your name", "", 12, TextField.ANY);
			nameBox.addCommand(game.okCommand);
			nameBox.setCommandListener(this);
			game.display.setCurrent(nameBox);
			game.playSound(3);
		} else {
			game.showMainMenu();
		}
	}

	/**
	 * Ok on the name box enters the score at its place in the mode's five; lower entries move down
	 * one and the last drops off. An empty name is refused and the box stays.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		String name = nameBox.getString().trim();
		if (name.length() == 0) {
			return;
		}

		int last = data.normalMode ? 4 : 9;
		int place = last;
		while (place > last - 4 && data.score > data.playerScores[place - 1]) {
			data.playerNames[place] = data.playerNames[place - 1];
			data.playerScores[place] = data.playerScores[place - 1];
			place--;
		}

		data.playerNames[place] = name;
		data.playerScores[place] = data.score;
		data.save(true);
		game.showScreen(130);
	}

	public final void keyPressed(int key) {
		// A paused game waits for any key, which only resumes it.
		if (paused) {
			paused = false;
			return;
		}

		if (message != null) {
			return;
		}

		// The right soft key leaves the game; the main menu then offers Resume.
		if (key == -7) {
			data.resumable = true;
			data.outOfGame = true;
			game.showMainMenu();
			return;
		}

		hold(getGameAction(key), true);
	}

	public final void keyReleased(int key) {
		hold(getGameAction(key), false);
	}

	private void hold(int action, boolean held) {
		switch (action) {
			case UP:
				accelerating = held;
				break;
			case DOWN:
				reversing = held;
				break;
			case LEFT:
				turningLeft = held;
				break;
			case RIGHT:
				turningRight = held;
				break;
		}
	}

	/**
	 * Taps on the four buttons hold their keys until released; a tap on the Back label is the
	 * right soft key, as on the menus.
	 */
	protected final void pointerPressed(int x, int y) {
		if (x > 190 && y > 365) {
			keyPressed(-7);
		} else if (y > 325 && y < 360) {
			keyPressed(BUTTON_KEYS[x / 60]);
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (y > 325 && y < 360) {
			keyReleased(BUTTON_KEYS[x / 60]);
		}
	}

	public final void showNotify() {
		try {
			carImage = Image.createImage("/car.png");
		} catch (Exception ex) {
		}

		running = true;
	}

	public final void hideNotify() {
		running = false;
	}

	public final void paint(Graphics g) {
		DriftNPark.enableBacklight();
		int width = getWidth();
		int height = getHeight();
		g.setFont(font);
		g.setColor(60, 60, 60);
		g.fillRect(0, 0, width, height);
		g.setColor(255, 255, 255);
		g.drawString("Level " + level + "   Lives " + data.lives, 5, 3, 20);
		g.drawString("Score " + data.score + "   Time " + secondsLeft(), 5, 20, 20);
		g.drawRect(0, TOP, width - 1, BOTTOM - TOP);
		g.setColor(255, 255, 0);
		g.drawRect(bayX, bayY, BAY_WIDTH, BAY_HEIGHT);
		g.drawString("P", bayX + BAY_WIDTH / 2, bayY + 2, 17);
		for (int i = 0; i < obstacleCount; i++) {
			if (obstacleWidth[i] == 20) {
				g.setColor(40, 110, 200);
			} else {
				g.setColor(230, 120, 30);
			}
			g.fillRect(obstacleX[i], obstacleY[i], obstacleWidth[i], obstacleHeight[i]);
		}

		// Clips to one 39 x 41 frame of the strip around the car's centre, as MenuCanvas does.
		g.setClip((int) carX - 19, (int) carY - 20, 39, 41);
		g.drawImage(carImage, (int) carX - 19 - heading * 39, (int) carY - 20, 20);
		g.setClip(0, 0, width, height);
		g.setColor(112, 212, 212);
		for (int i = 0; i < 4; i++) {
			g.drawRect(i * 60 + 5, 325, 50, 35);
			g.drawString(BUTTON_LABELS[i], i * 60 + 30, 333, 17);
		}
		g.drawString("Back", width - 10, height - 10, 40);
		if (message != null || paused) {
			g.setColor(255, 255, 255);
			g.drawString(paused ? "Paused" : message, width / 2, (TOP + BOTTOM) / 2, 33);
		}
	}
}
