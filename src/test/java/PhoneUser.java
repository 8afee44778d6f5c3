import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, one emulator per test class, and works
 * it as a user does: keys through the device's input method, taps on the touch screen, and eyes on
 * the current screen.
 */
public abstract class PhoneUser {
	static DriftNPark midlet;

	@BeforeClass
	public static void startMidlet() {
		Headless.main(new String[] { "--resizableDevice", "240", "400", "--usesystemclassloader", "DriftNPark" });
		midlet = (DriftNPark) MIDletBridge.getCurrentMIDlet();
	}

	/** Waits out the splash, keeps the sound choice, and leaves the prompt for the main menu. */
	static void toMainMenu() {
		waitFor("splash", () -> current() instanceof MenuCanvas);
		Displayable splash = current();
		waitFor("sound choice", () -> (Boolean) field(splash, "finished"));
		press(ButtonName.SELECT);
		waitFor("prompt", () -> (Boolean) field(splash, "exiting"));
		press(ButtonName.SELECT);
		waitFor("main menu", () -> midlet.state == 1 && current() instanceof DriftMenuCanvas);
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static DriftMenuCanvas menu() {
		return (DriftMenuCanvas) current();
	}

	static TextScreen textScreen() {
		waitFor("text screen", () -> current() instanceof TextScreen);
		return (TextScreen) current();
	}

	static GameCanvas game() {
		waitFor("game screen", () -> current() instanceof GameCanvas);
		return (GameCanvas) current();
	}

	static List<String> items() {
		return Arrays.asList((String[]) field(menu(), "items")).subList(0, menu().itemCount);
	}

	static J2SEButton button(ButtonName name) {
		for (Enumeration<?> e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
			J2SEButton button = (J2SEButton) e.nextElement();
			if (button.getFunctionalName() == name) {
				return button;
			}
		}
		throw new AssertionError("no button " + name);
	}

	static J2SEInputMethod inputMethod() {
		return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
	}

	static void hold(ButtonName name) {
		inputMethod().buttonPressed(button(name), '\0');
	}

	static void release(ButtonName name) {
		inputMethod().buttonReleased(button(name), '\0');
	}

	static void press(ButtonName name) {
		hold(name);
		release(name);
	}

	/** Types one character on the keyboard, as into a text box. */
	static void type(char c) {
		inputMethod().buttonPressed(button(ButtonName.KEY_NUM1), c);
		inputMethod().buttonReleased(button(ButtonName.KEY_NUM1), c);
	}

	static void tap(int x, int y) {
		inputMethod().pointerPressed(x, y);
		inputMethod().pointerReleased(x, y);
	}

	/** Moves the menu's selection one row and waits for the car marker to settle. */
	static void move(ButtonName direction) {
		DriftMenuCanvas menu = menu();
		int before = menu.selectedIndex;
		press(direction);
		handled();
		assertNotEquals("the selection moves", before, menu.selectedIndex);
		waitFor("car settles", () -> !(Boolean) field(menu, "busy"));
	}

	/** Waits until the event thread has handled every key and tap sent so far. */
	static void handled() {
		AtomicBoolean done = new AtomicBoolean();
		Display.getDisplay(midlet).callSerially(() -> done.set(true));
		waitFor("the keys sent so far", done::get);
	}

	/** Selects a row of the current menu and waits for the screen it leads to. */
	static void open(int index) {
		while (menu().selectedIndex != index) {
			move(ButtonName.DOWN);
		}
		int state = midlet.state;
		press(ButtonName.SELECT);
		waitFor("screen after " + state, () -> midlet.state != state);
	}

	/**
	 * Drives straight up into the bay and rolls to a stop inside it: let go of A about 30 pixels,
	 * the distance the car rolls from full speed, below the middle of the bay.
	 */
	static void parkInBay(GameCanvas game) {
		hold(ButtonName.UP);
		waitFor("car reaches the bay", () -> game.carY <= game.bayY + 66);
		release(ButtonName.UP);
		waitFor("level clear", () -> "Level Clear".equals(game.message) || "You Win".equals(game.message));
	}

	/** Starts a New Game from the splash, clears level 1 and waits until level 2 is in play. */
	static GameCanvas clearLevelOne() {
		toMainMenu();
		open(0);
		GameCanvas game = game();
		parkInBay(game);
		waitFor("level 2", () -> game.level == 2 && game.message == null);
		return game;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 30000, condition);
	}

	static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Paints a screen and returns the strings it draws, one a line. */
	static String drawnText(TextScreen screen) {
		StringBuilder text = new StringBuilder();
		Graphics recorder = new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s).append('\n');
			}

			public void drawImage(Image image, int x, int y, int anchor) {
			}

			public void drawRect(int x, int y, int width, int height) {
			}

			public void drawLine(int x1, int y1, int x2, int y2) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void setColor(int red, int green, int blue) {
			}

			public void setFont(Font font) {
			}

			public void setClip(int x, int y, int width, int height) {
			}
		};
		screen.paint(recorder);
		return text.toString();
	}
}
