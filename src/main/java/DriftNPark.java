/*
 * Runs the game's MIDlet: it owns the display and moves between a splash canvas, one shared
 * list-style menu canvas, one shared text screen and the game canvas. Each screen has a numeric id
 * that spells its menu path in decimal digits. For example, main menu 1, then Info 13, then Help
 * 131, then Theme 1310. commandAction turns a selection into the next id by appending a digit to
 * state, and turns Back or Ok into the parent id by dropping the last digit. showScreen builds and
 * shows the screen for an id and records the id in state. Settings and progress live in a record
 * store: the constructor loads them, Settings and exit save them, and MIDI players play music
 * unless musicOff is set.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class DriftNPark extends MIDlet implements CommandListener {
    public Display display;
    private GameCanvas gameCanvas;
    private MenuCanvas splashScreen;
    SaveData gameData;
    /**
     * Id of the screen now shown; commandAction reads it to build the next id, so each showScreen
     * case must leave a value whose digits match the menu path.
     */
    int state;
    /**
     * Copy of gameData.resumable taken the last time the main menu was built; it decides whether
     * main-menu indices are shifted by one in commandAction.
     */
    private boolean resumeAvailable = false;
    /**
     * One canvas reused for every list menu; buildMenu clears and refills it for each id.
     */
    private DriftMenuCanvas mainMenu;
    /**
     * Shared by every text screen; it is added before a text screen is shown and removed again
     * when pressed.
     */
    Command okCommand = new Command("Ok", Command.OK, 2);
    private Command backCommand = new Command("Back", Command.CANCEL, 1);
    private Command exitCommand = new Command("Exit", Command.CANCEL, 2);
    private Command selectCommand = new Command("Select", Command.OK, 1);
    private Command proceedCommand = new Command("Proceed", Command.OK, 1);
    private String[] soundFileNames = {"welcome.mid", "background.mid", "congratulations.mid", "stage_clear.mid", "game_over.mid"};
    /**
     * Parallel to soundFileNames: playSound's 1-based track n uses index n-1.
     */
    private Player[] players = new Player[soundFileNames.length];
    private TextScreen textScreen = null;
    private boolean dataLoaded = false;

    public final void showMainMenu() {
        // Resume is listed only while resumable is set. destroyApp clears that flag before
        // saving, so a fresh launch never offers Resume.
        this.showScreen(1);
    }

    /**
     * Each case empties the shared menu, fills in its rows, and swaps Exit for Back on submenus.
     * The shared tail then adds Select and resets the menu's car animation.
     */
    private void buildMenu(int menuId) {
        int count;
        switch(menuId) {
        case 1:
            // The count is read once before the loop, so the loop removes exactly the rows present
            // when it starts, always at index 0.
            count = this.mainMenu.itemCount;
            for(int i = 0; i < count; ++i) {
                this.mainMenu.removeItem(0);
            }

            this.mainMenu.setTitle("Drift N Park");
            // The Resume row is read afresh each time the main menu is built, since a game can
            // also end on the High Scores screen, away from showMainMenu().
            this.resumeAvailable = this.gameData.resumable;

            try {
                if (this.resumeAvailable) {
                    this.mainMenu.addItem("Resume");
                }

                this.mainMenu.addItem("New Game");
                this.mainMenu.addItem("Levels");
                this.mainMenu.addItem("Info");
                this.mainMenu.addItem("Settings");
            } catch (Exception ignored) {
            }

            // Only the top menu carries Exit; every submenu gets Back, which commandAction maps to
            // the parent id.
            this.mainMenu.removeCommand(this.backCommand);
            this.mainMenu.addCommand(this.exitCommand);
            break;
        case 12:
            count = this.mainMenu.itemCount;
            for(int i = 0; i < count; ++i) {
                this.mainMenu.removeItem(0);
            }

            this.mainMenu.setTitle("Levels");

            try {
                // Twenty rows with indices 0 to 19; commandAction maps these to ids 120 to 129 and
                // 1210 to 1219.
                for(int level = 1; level <= 20; ++level) {
                    this.mainMenu.addItem("Level " + level);
                }
            } catch (Exception ignored) {
            }

            this.mainMenu.removeCommand(this.exitCommand);
            this.mainMenu.addCommand(this.backCommand);
            break;
        case 13:
            count = this.mainMenu.itemCount;
            for(int i = 0; i < count; ++i) {
                this.mainMenu.removeItem(0);
            }

            this.mainMenu.setTitle("Info");

            try {
                this.mainMenu.addItem("High Scores");
                this.mainMenu.addItem("Help");
                this.mainMenu.addItem("About Us");
                this.mainMenu.addItem("Disclaimer");
            } catch (Exception ignored) {
            }

            this.mainMenu.removeCommand(this.exitCommand);
            this.mainMenu.addCommand(this.backCommand);
            break;
        case 14:
            count = this.mainMenu.itemCount;
            for(int i = 0; i < count; ++i) {
                this.mainMenu.removeItem(0);
            }

            this.mainMenu.setTitle("Settings");

            try {
                // The row label shows the current sound setting, so the toggle in case 140 only
                // has to rebuild this menu.
                if (!this.gameData.musicOff) {
                    this.mainMenu.addItem("Sound-On");
                } else {
                    this.mainMenu.addItem("Sound-Off");
                }

                this.mainMenu.addItem("Modes");
            } catch (Exception ignored) {
            }

            this.mainMenu.removeCommand(this.exitCommand);
            this.mainMenu.addCommand(this.backCommand);
            break;
        case 15:
            count = this.mainMenu.itemCount;
            for(int i = 0; i < count; ++i) {
                this.mainMenu.removeItem(0);
            }

            this.mainMenu.setTitle("Help");

            try {
                this.mainMenu.addItem("Theme");
                this.mainMenu.addItem("Strategy");
                this.mainMenu.addItem("Keys");
                this.mainMenu.addItem("Scoring");
            } catch (Exception ignored) {
            }

            this.mainMenu.removeCommand(this.exitCommand);
            this.mainMenu.addCommand(this.backCommand);
            break;
        case 140:
            // Acts as an action, not a page: it flips the flag, then rebuilds Settings so the
            // label shows the new value.
            this.gameData.musicOff = !this.gameData.musicOff;

            this.buildMenu(14);
            break;
        case 141:
            count = this.mainMenu.itemCount;
            for(int i = 0; i < count; ++i) {
                this.mainMenu.removeItem(0);
            }

            this.mainMenu.setTitle("Modes");

            try {
                this.mainMenu.addItem("Normal");
                this.mainMenu.addItem("Hard");
            } catch (Exception ignored) {
            }

            // When normalMode is false, Hard is preselected and the method returns here. That
            // skips the shared command setup and car reset at the end of this method, so the car
            // stays at the stage-1 position set just above.
            if (!this.gameData.normalMode) {
                this.mainMenu.selectedIndex = 1;
                this.mainMenu.stage = 1;
                this.mainMenu.carX = 170;
                this.mainMenu.carY = 105;
                this.mainMenu.carFrame = 7;
                this.mainMenu.transitioning = false;
                return;
            }

            this.mainMenu.selectedIndex = 0;
            this.mainMenu.removeCommand(this.exitCommand);
            this.mainMenu.addCommand(this.backCommand);
            break;
        case 142:
            this.buildMenu(142);
            break;
        }

        // Shared tail for every case that breaks: the car starts again at stage 0 at (170, 60),
        // frame 7.
        this.mainMenu.addCommand(this.selectCommand);
        this.mainMenu.transitioning = false;
        this.mainMenu.carX = 170;
        this.mainMenu.carY = 60;
        this.mainMenu.stage = 0;
        this.mainMenu.carFrame = 7;
    }

    /**
     * Shows the screen for a menu-path id and usually stores that id in state. Where a different
     * state is stored, the next selection and Back follow that stored value instead.
     */
    public final void showScreen(int screen) {
        switch(screen) {
        case 0:
            this.display.setCurrent(this.splashScreen);
            this.state = 0;
            return;
        case 1:
        case 12:
        case 13:
        case 14:
        case 140:
        case 141:
            this.buildMenu(screen);
            // Ids 1, 12 and 14 reset the cursor to the first row. For 13, 140 and 141 the cursor
            // keeps its current index, which for 141 is the mode preselected by buildMenu.
            if (screen == 1) {
                this.display.setCurrent(this.mainMenu);
                this.mainMenu.selectedIndex = 0;
            } else if (screen != 13 && screen / 100 == 0) {
                this.display.setCurrent(this.mainMenu);
                this.mainMenu.selectedIndex = 0;
            } else {
                this.display.setCurrent(this.mainMenu);
            }

            this.state = screen;
            // 140 is the sound toggle inside Settings, so state goes back to 14 and the next
            // selection or Back works as on the Settings page.
            if (this.state == 140) {
                this.state = 14;
                return;
            }
            break;
        case 10:
            // Every path that opens a game turns the backlight on first.
            enableBacklight();
            this.gameCanvas.data.outOfGame = false;
            // The game thread is created on the first resume and reused on later calls.
            if (this.gameCanvas.thread == null) {
                this.gameCanvas.thread = new Thread(this.gameCanvas);
                this.gameCanvas.thread.start();
            }

            this.gameCanvas.reset();
            this.display.setCurrent(this.gameCanvas);
            this.state = 10;
            return;
        case 11:
            enableBacklight();
            // New Game starts at level 1; state 11 makes Back return to the main menu, since 11 /
            // 10 = 1.
            this.gameCanvas.setLevel(1);
            this.display.setCurrent(this.gameCanvas);
            this.state = 11;
            return;
        case 110:
            enableBacklight();
            this.gameCanvas.setLevel(1);
            this.display.setCurrent(this.gameCanvas);
            this.state = 11;
            return;
        case 120:
        case 121:
        case 122:
        case 123:
        case 124:
        case 125:
        case 126:
        case 127:
        case 128:
        case 129:
        case 1210:
        case 1211:
        case 1212:
        case 1213:
        case 1214:
        case 1215:
        case 1216:
        case 1217:
        case 1218:
        case 1219:
            // Worked example: id 125 gives 125 % 120 = 5, which is level 6. Id 1213 gives 1213 %
            // 120 = 13, which is level 14. State is fixed at 120, so Back returns to Levels (120 /
            // 10 = 12).
            int level = screen % 120 + 1;
            this.gameCanvas.setLevel(level);
            this.display.setCurrent(this.gameCanvas);
            this.state = 120;
            return;
        case 130:
            // Only the title and Ok are set here; this case leaves the text body as it was.
            this.textScreen.setTitle("High Scores");
            this.textScreen.addCommand(this.okCommand);
            this.display.setCurrent(this.textScreen);
            this.state = 130;
            return;
        case 131:
            this.buildMenu(15);
            this.display.setCurrent(this.mainMenu);
            this.mainMenu.selectedIndex = 0;
            this.state = 131;
            return;
        case 132:
            this.textScreen.setTitle("About Us");
            this.textScreen.setText("Copyright 2013. Example Studio, Sample City.\nDivision of Example Training, Sample City\n For more details please contact us at contact@studio.example\n DriftNPark Version : 1.0.0.");
            this.textScreen.addCommand(this.okCommand);
            this.display.setCurrent(this.textScreen);
            this.state = 132;
            return;
        case 133:
            this.textScreen.setTitle("Disclaimer");
            this.textScreen.setText("By running this application, you do acknowledge that you have read and accepted this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive and creative endeavors of ours. Any resemblance with our applications should be considered as merely coincidental and unintentional.\n Privacy Policy : what information do we collect? We collect information from you when you complete your game we take your name for displaying score by your name.What do we use information for? We use information only for saving the score of user by his name.How do we protect your information? Even though we only take user’s name then too we take variety of measures to protect the information of user. Do we use cookies? No, we do not use cookies Do we disclose information to outside parties? No we don’t sell, trade or otherwise transfer to outside parties your personally identifiable information.This does not include trusted third parties who assist us in operating our website,conducting our business, or serving you so long as those parties agree to keep this information confidential.We may also release your information when we believe such a release is appropriate to comply with the law, enforce our company policies, and protect ours or others rights, property or safety.However non personally identifiable visit or information may be provided to other parties for marketing,advertising or other uses.Third Party LinksOccasionally, at our discretion,we may include, advertise or offer third party products\n or services in our apps/ games.These parties have separate and independent privacy policies. We therefore have no responsibility or liability for the content and activities of these parties. Nonetheless, we seek to protect integrity of our site and welcome any feedback about these parties.Online (game/ app) privacy policy onlyThis privacy policy applies only to information collected through our games/apps and not to information collected offline or through any other source.Terms and Conditions.Please also visit our terms and conditions section establishing the use, disclaimers and limitations of liability governing the use of our website at www.studio.example Your consent By downloading our app/ game on your handset you consent to our Privacy Policy.Changes to our privacy policy.If we decide to change our privacy policy, we will post those changes on these pages.These policies were last modified on 8/03/13 Contacting Us If there are any questions regarding privacy policies you may contact us using the information below.Example Studio 1st floor 1 Sample Street Sample City.Cont: +00-000-0000000 Email: info@studio.example Web: www.studio.example");
            this.textScreen.addCommand(this.okCommand);
            this.display.setCurrent(this.textScreen);
            this.state = 132;
            break;
        case 1310:
            this.textScreen.setTitle("Theme");
            this.textScreen.setText("Drift N Park your car! Show your agility! Enjoy the fun and thrill while moving your car strategically. But, beware smashing into the other cars and barriers that block your way. Park your car moving through different genre of puzzles within the given time to prove yourself. Show others how to Drift N Park!");
            // Proceed is removed so a text page opened from Help offers only Ok, which returns to
            // the parent id.
            this.textScreen.removeCommand(this.proceedCommand);
            this.textScreen.addCommand(this.okCommand);
            this.display.setCurrent(this.textScreen);
            this.state = 1310;
            return;
        case 1311:
            this.textScreen.setTitle("Strategy");
            this.textScreen.setText("Two Modes: Normal and \nHard Time Limit: 60 Sec in\n each level (Normal Mode) Time Limit:\n 45 Sec in each level (Hard Mode)\n Life lines: There would be 5 lives\n given in the game(In each Mode).\n Smashing on to the hurdles\n for each time reduces one life.\nGame Over: Game gets over when \nlives are exhausted or when time lapses.");
            this.textScreen.removeCommand(this.proceedCommand);
            this.textScreen.addCommand(this.okCommand);
            this.display.setCurrent(this.textScreen);
            this.state = 1311;
            return;
        case 1312:
            this.textScreen.setTitle("Keys");
            this.textScreen.setText("To move the car: \nTo accelarate  press on A \nTo reverse Press on Rv. \nTo move left press on L.\nTo move right press on R.");
            this.textScreen.removeCommand(this.proceedCommand);
            this.textScreen.addCommand(this.okCommand);
            this.display.setCurrent(this.textScreen);
            this.state = 1313;
            return;
        case 1313:
            this.textScreen.setTitle("Scoring");
            this.textScreen.setText("Remaining time multiplied by10 (Normal Mode)\nRemaining time multiplied by20 (Hard Mode)");
            this.textScreen.removeCommand(this.proceedCommand);
            this.textScreen.addCommand(this.okCommand);
            this.display.setCurrent(this.textScreen);
            this.state = 1312;
            return;
        // In Modes, normalMode records the choice: true when index 0 (Normal) is picked, false
        // for Hard. resumable, and with it Resume, is cleared only when the choice actually
        // changes.
        case 1410:
        case 1411:
            this.state = 14;
            if (this.mainMenu.selectedIndex == 0) {
                if (!this.gameData.normalMode) {
                    this.gameData.resumable = false;
                }

                this.gameData.normalMode = true;
            } else {
                if (this.gameData.normalMode) {
                    this.gameData.resumable = false;
                }

                this.gameData.normalMode = false;
            }

            // State is set to 14 before the rebuild, so Settings is shown again and Back from it
            // goes to the main menu.
            this.buildMenu(this.state);
            this.display.setCurrent(this.mainMenu);
            this.mainMenu.selectedIndex = 0;
        }

    }

    protected final void startApp() {
    }

    protected final void pauseApp() {
        // The game is paused only while a game is in progress; showScreen(10) clears outOfGame
        // when play resumes.
        if (!this.gameData.outOfGame) {
            this.gameCanvas.pause();
        }

    }

    /**
     * resumable is cleared before saving, so Resume is not offered on the next run.
     */
    protected final void destroyApp(boolean unconditional) {
        this.gameData.resumable = false;

        try {
            Thread.sleep(50L);
        } catch (Exception ignored) {
        }

        // The save happens before notifyDestroyed, and commandAction's Exit reaches this method
        // directly as well.
        this.gameData.save(true);
        this.notifyDestroyed();
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Ok is removed on every press; each text-screen case in showScreen adds it again before
        // showing.
        if (command == this.okCommand) {
            this.textScreen.removeCommand(this.okCommand);
        }

        if (command == List.SELECT_COMMAND || command == this.selectCommand || command == this.proceedCommand) {
            int selection;
            // A state below 10 means the main menu. Without a Resume row, indices are shifted up
            // by one. For example, New Game at index 0 becomes 1, giving id 11. With Resume, index
            // 0 stays 0 and gives id 10, which is the resume path.
            if (this.state / 10 == 0) {
                if (!this.resumeAvailable) {
                    selection = this.mainMenu.selectedIndex + 1;
                } else {
                    selection = this.mainMenu.selectedIndex;
                }

                // After the shift, 4 is always Settings, so the data is saved on entering it.
                if (selection == 4) {
                    this.gameData.save(false);
                }
            } else {
                selection = this.mainMenu.selectedIndex;
            }

            // Screen ids encode the menu path: each selection appends the chosen index as a digit.
            if (selection >= 10) {
                this.showScreen((this.state * 10 + 1) * 10 + selection % 10);
                return;
            }

            this.showScreen(this.state * 10 + selection);
        } else if (command == this.backCommand || command == this.okCommand) {
            // Back and Ok both go to the parent by dropping the last digit; for example, 1310 goes
            // to 131, and 131 goes to 13.
            this.showScreen(this.state / 10);
            return;
        }

        // Exit is only attached to the top menu, so this branch only fires from there.
        if (command == this.exitCommand) {
            this.destroyApp(true);
        }

    }

    /**
     * Uses the Nokia DeviceControl API for display light 0 at level 90. Any exception from the
     * call is ignored, so opening a game screen never fails because of it.
     */
    public static void enableBacklight() {
        try {
            DeviceControl.setLights(0, 90);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each track gets a player from its resource under /sound/. An exception ends the loop, so the
     * players after the failing one stay null.
     */
    private void loadSounds() {
        try {
            for(int i = 0; i < this.players.length; ++i) {
                this.players[i] = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/" + this.soundFileNames[i])), "audio/midi");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * track is 1-based: 2 plays background.mid. Nothing plays while musicOff is set, and every
     * other existing player is released and stopped first.
     */
    public final void playSound(int track) {
        if (!this.gameData.musicOff) {
            try {
                for(int i = 0; i < this.players.length; ++i) {
                    if (track - 1 != i && this.players[i] != null) {
                        this.players[i].deallocate();
                        this.players[i].stop();
                    }
                }

                // A track that is already playing is left alone. Otherwise
                // its player is closed and recreated from the resource, then started from the
                // beginning.
                if (this.players[track - 1].getState() != Player.STARTED) {
                    this.players[track - 1].close();
                    this.players[track - 1] = Manager.createPlayer(new DataInputStream(this.getClass().getResourceAsStream("/sound/" + this.soundFileNames[track - 1])), "audio/midi");
                    this.players[track - 1].realize();
                    this.players[track - 1].start();
                    return;
                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Loads or initialises the saved data, then builds the screens; it shows the splash before the
     * other screens exist.
     */
    public DriftNPark() {
        this.display = Display.getDisplay(this);
        this.gameData = new SaveData();
        SaveData data = this.gameData;

        try {
            // The store is created if missing. Fewer than two records is treated as a first run
            // and gets defaults.
            RecordStore store = RecordStore.openRecordStore("driftnpark", true);
            if (store.getNumRecords() < 2) {
                store.closeRecordStore();
                data.outOfGame = true;
                data.resumable = false;
                data.score = 0;
                data.lives = 0;
                data.normalUnlocked = 1;
                data.hardUnlocked = 1;
                data.musicOff = false;
                // Fresh per-level arrays of five entries start at zero.
                data.levelStars = new byte[5];
                data.levelLocks = new byte[5];
                // Ten default high-score rows: names plus two descending runs of scores from 50 to
                // 10.
                data.playerNames = new String[10];
                data.playerScores = new int[10];
                data.playerNames[0] = "Alex";
                data.playerNames[1] = "Blake";
                data.playerNames[2] = "Casey";
                data.playerNames[3] = "Drew";
                data.playerNames[4] = "Emery";
                data.playerNames[5] = "Finley";
                data.playerNames[6] = "Gray";
                data.playerNames[7] = "Harper";
                data.playerNames[8] = "Jordan";
                data.playerNames[9] = "Kelly";
                data.playerScores[0] = 50;
                data.playerScores[1] = 40;
                data.playerScores[2] = 30;
                data.playerScores[3] = 20;
                data.playerScores[4] = 10;
                data.playerScores[5] = 50;
                data.playerScores[6] = 40;
                data.playerScores[7] = 30;
                data.playerScores[8] = 20;
                data.playerScores[9] = 10;
                data.normalMode = true;
                data.helpShown = true;
                // The defaults are written with save(true) before any screen is built.
                data.save(true);
            } else {
                try {
                    byte[] record = store.getRecord(1);
                    // The first byte of record 1 holds the sound setting: 1 means music on, any
                    // other value means off.
                    if (record[0] == 1) {
                        data.musicOff = false;
                    } else {
                        data.musicOff = true;
                    }

                    // Record 2 holds the rest of the saved state; the finally block closes the
                    // store even if reading fails.
                    data.deserialize(store.getRecord(2));
                } finally {
                    store.closeRecordStore();
                }
            }
        } catch (Exception ignored) {
        }

        // The splash is created before showScreen(0) because that case shows it. Case 0 touches
        // none of the canvases created afterwards.
        this.splashScreen = new MenuCanvas(this);
        this.loadSounds();
        this.showScreen(0);
        this.gameCanvas = new GameCanvas(this, this.gameData);
        // The menu and text screen send their commands here. The game canvas gets the shared
        // gameData, so changes it makes are what destroyApp saves.
        this.mainMenu = new DriftMenuCanvas(this, "Menu");
        this.mainMenu.setCommandListener(this);
        this.textScreen = new TextScreen(this, "High scores");
        this.textScreen.setCommandListener(this);
    }
}
