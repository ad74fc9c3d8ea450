/*
 * Runs the game's front end on a fixed 176×208 logical screen: a splash phase, the menus, the
 * high-score table, help pages and key translation during play. The constructor sets up soft keys,
 * the viewport, images and two record stores, then starts this Runnable. Its run loop waits out
 * the splash, creates the GameThread, opens a menu and finally starts that thread. While running
 * is true every key press is ignored. paint draws into backBuffer through drawScreen, which picks
 * what to show from Bablo.loading, screenState and menuActive, then copies the result to the
 * centred viewport.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends Canvas implements Runnable {
    public static Image splashImage;
    public static Image loadingImage;
    public static Image[] arrowImages;
    public static GameThread gameScreen;
    /**
     * Selects the screen: 0 splash, 1 main menu, 2 menu with a resume entry, 3 high scores, 4
     * instructions, 5 controls help; drawScreen and keyPressed both dispatch on it.
     */
    public static int screenState;
    public static Image backBuffer;
    private static String[] menuItems;
    private static int selectedIndex;
    /**
     * True while run's splash loop is active; keyPressed and keyReleased ignore keys until run
     * clears it.
     */
    public static boolean running;
    /**
     * Instructions page: 1 draws Bablo.Info with an arrow, 2 draws Bablo.Info1; entering the
     * instructions screen sets it to 1.
     */
    public static int infoMode;
    /**
     * Set by showResumeMenu and cleared by showMainMenu. It decides whether the sound label sits
     * at index 3 or 2, and which menu the records and help screens return to.
     */
    public static boolean canResume;
    private static Thread loadingThread;
    /**
     * Top-left of the 176×208 area on the real display, computed in the constructor; on a 240×320
     * display they come out as 32 and 56.
     */
    public static int offsetX;
    public static int offsetY;
    public static int screenWidth;
    public static int screenHeight;
    public static RecordStore saveStore;
    public static RecordStore recordStore;
    /**
     * Six-slot high-score table that addRecord keeps in descending order; a zero score marks an
     * empty slot and ends the listing in drawRecords.
     */
    public static int[] scores = new int[]{0, 0, 0, 0, 0, 0};
    public static String[] names = new String[]{"", "", "", "", "", ""};
    public static boolean soundOn = true;
    public static boolean hintsEnabled = true;
    public static int softKeyLeft;
    public static int softKeyRight;
    public static boolean menuActive;
    /**
     * Code of the last game key: 1 up, 2 down, 4 left, 8 right, 16 digit (value in digitKey), 512
     * star, 1024 pound, 2048 fire, 4096 left soft key. Each press replaces it, and a release
     * during play resets it to 0.
     */
    public static int keyState;
    public static int previousKeyStates;
    public static int itemColor = 16711935;
    public static int selectedColor = 16776960;
    public static short menuTop = 64;
    public static short lineHeight = 14;
    public static short menuItemWidth = 80;
    public static boolean needsClear;
    public static boolean splashDrawn;
    public static int selectedRecord;
    public static int digitKey;
    public static boolean continueAllowed;
    public Image upImage;
    public Image downImage;
    public Image leftImage;
    public Image rightImage;
    public Image fireImage;

    // Probes vendor classes and key names to find the soft key codes.
    public final void detectSoftKeys() {
        // Both start at 0, so a device that none of the checks below assigns keeps 0 for each soft
        // key.
        softKeyLeft = 0;
        softKeyRight = 0;
        try {
            // If this vendor class is present, the codes are fixed at -1 and -4 and no key names
            // are read.
            Class.forName("com.siemens.mp.game.Light");
            softKeyLeft = -1;
            softKeyRight = -4;
        } catch (ClassNotFoundException noSiemens) {
            try {
                Class.forName("com.motorola.phonebook.PhoneBookRecord");
                // With the second vendor class present, the name of code -21 decides between the
                // negative and the positive pair.
                if (super.getKeyName(-21).toUpperCase().indexOf("SOFT") >= 0) {
                    softKeyLeft = -21;
                    softKeyRight = -22;
                } else {
                    softKeyLeft = 21;
                    softKeyRight = 22;
                }
            } catch (ClassNotFoundException noMotorola) {
                try {
                    // On other devices names are tested at 21 and then at -6, so when both mention
                    // SOFT the -6/-7 pair wins.
                    if (super.getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
                        softKeyLeft = 21;
                        softKeyRight = 22;
                    }

                    if (super.getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
                        softKeyLeft = -6;
                        softKeyRight = -7;
                    }
                } catch (Exception ignored) {
                }

                // Scans codes -127 to 126: a SOFT name containing 1 gives the left key and one
                // containing 2 gives the right, and later matches override earlier ones.
                // getKeyName throws IllegalArgumentException for codes the device lacks, and each
                // such throw resets the pair to -6/-7 before the scan continues.
                for(int i = -127; i < 127; ++i) {
                    try {
                        if (super.getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
                            if (super.getKeyName(i).indexOf("1") >= 0) {
                                softKeyLeft = i;
                            }

                            if (super.getKeyName(i).indexOf("2") >= 0) {
                                softKeyRight = i;
                            }
                        }
                    } catch (Exception e) {
                        softKeyLeft = -6;
                        softKeyRight = -7;
                    }
                }
            }
        }

    }

    public MainCanvas() {
        keyState = 0;
        int[] bounceOffsets = new int[]{0, 2, 5, 7, 9, 9, 9, 8, 6, 4, 1, 0, -1, -3, -5, -7, -8, -9, -9, -9, -9, -9, -8, -6, -5, -3, -1};
        // Full-screen mode is set first so that the sizes read next describe the full-screen area.
        super.setFullScreenMode(true);
        screenState = 0;
        this.detectSoftKeys();
        screenWidth = super.getWidth();
        screenHeight = super.getHeight();
        // Centres the 176×208 logical screen. Widths below 172 or heights below 204 pin that
        // offset to 0 instead. For example, 240×320 gives 120-88=32 and 160-104=56.
        offsetX = screenWidth / 2 - 88;
        offsetY = screenHeight / 2 - 104;
        if (screenWidth + 4 < 176) {
            offsetX = 0;
        }

        if (screenHeight + 4 < 208) {
            offsetY = 0;
        }

        int recordCount = 0;
        arrowImages = new Image[4];
        boolean[] arrowLoaded = new boolean[4];

        try {
            splashImage = Image.createImage("/176/l");
            loadingImage = Image.createImage("/176/s");

            // All flags are set to true before Bablo.loadImageRes fills arrowImages; any failure
            // in this block leaves the images null without stopping construction.
            for(int i = 0; i < arrowLoaded.length; ++i) {
                arrowLoaded[i] = true;
            }

            Bablo.loadImageRes(arrowImages, arrowLoaded, "/176/arrow", false);
        } catch (Exception e) {
        }

        try {
            recordStore = RecordStore.openRecordStore("Drug", true);
            saveStore = RecordStore.openRecordStore("DrugSave", true);
            recordCount = recordStore.getNumRecords();
        } catch (Exception e) {
        }

        // Exactly one record in the score store means saved data. Any other count resets the table
        // and writes a fresh record; this includes 0 on first run or after a failed open.
        if (recordCount != 1) {
            clearRecords();
        } else {
            loadRecords();
        }

        menuActive = true;
        // menuItems is not set yet, so the sound label is written straight into both menu arrays.
        // It is string 17 when sound is on and 27 when off, at index 2 of the main menu and index
        // 3 of the resume menu.
        if (soundOn) {
            Bablo.MenuMain[2] = Bablo.Localization.getString(17);
            Bablo.MenuMainResume[3] = Bablo.Localization.getString(17);
        } else {
            Bablo.MenuMainResume[3] = Bablo.Localization.getString(27);
            Bablo.MenuMain[2] = Bablo.Localization.getString(27);
        }

        // The splash loop in run starts here, and keys stay ignored until it sets running to
        // false.
        loadingThread = new Thread(this);
        loadingThread.start();
        Bablo.PlayMusic();
    }

    public final void drawLoadingBar(Graphics g) {
        g.setColor(6529133);
        g.fillRect(44, 188, 88, 10);
        g.setColor(16711680);
        // Scales progress to the 84-pixel inner bar, so 30 of 60 gives 42 pixels; GameThread.total
        // must not be 0.
        int barWidth = GameThread.loadProgress * 84 / GameThread.total;
        g.fillRect(46, 190, barWidth, 6);
    }

    public final void addRecord(String name, int score) {
        int slot;
        // Finds the first slot whose score is below the new one; equal scores stay ahead, so a new entry
        // ties in after older ones. If all six are greater or equal, slot ends at names.length and
        // nothing is inserted.
        for(slot = 0; slot < names.length && scores[slot] >= score; ++slot) {
        }

        // Moves the entries from slot onward down by one and drops the last. For example, scores
        // 50,40,30,0,0,0 with 35 give slot 2 and 50,40,35,30,0,0. The table is saved even when
        // nothing was inserted.
        if (slot < names.length) {
            for(int i = names.length - 1; i > slot; --i) {
                names[i] = names[i - 1];
                scores[i] = scores[i - 1];
            }

            names[slot] = name;
            scores[slot] = score;
        }

        saveRecords();
    }

    public final void paint(Graphics g) {
        // Blacks out the physical display once after needsClear is set, which covers the area
        // outside the viewport.
        if (needsClear) {
            g.setColor(0);
            g.fillRect(0, 0, 320, 480);
            needsClear = false;
        }

        // The back buffer is created once at the fixed logical size, and every screen draws into
        // it in logical coordinates.
        if (backBuffer == null) {
            backBuffer = Image.createImage(176, 208);
        }

        Graphics g2 = backBuffer.getGraphics();
        this.drawScreen(g2);
        // Clip and translate place the buffer at offsetX, offsetY; anchor 20 is TOP|LEFT.
        this.applyViewport(g);
        g.drawImage(backBuffer, 0, 0, 20);
    }

    public final void drawScreen(Graphics g) {
        // Checks run in priority order: loading bar, splash, game, then the menu screens. The menu
        // branch draws gameScreen's background first, so gameScreen must exist once screenState
        // leaves 0.
        if (Bablo.loading) {
            this.drawLoadingBar(g);
        } else if (screenState == 0) {
            this.drawSplash(g);
        } else if (gameScreen != null && !menuActive) {
            gameScreen.paint(g);
        } else if (menuActive) {
            gameScreen.drawBackground(g);
            switch(screenState) {
                case 1:
                case 2:
                    this.drawMenu(g);
                    break;
                case 3:
                    this.drawRecords(g);
                    break;
                case 4:
                    this.drawInstructions(g);
                    break;
                case 5:
                    this.drawControlsHelp(g);
            }
        }

    }

    private void applyViewport(Graphics g) {
        g.setClip(offsetX, offsetY, 176, 208);
        g.translate(offsetX, offsetY);
    }

    public final void run() {
        try {
            // The first paint shows the splash image, because screenState is still 0.
            this.flushScreen();
            Thread.yield();
            long startTime = System.currentTimeMillis();
            running = true;
            needsClear = true;

            while(running) {
                // After 2.5 s the splash image is freed and one more paint shows loadingImage. The
                // GameThread is then built, and loadingImage stays for at least 1.25 s, counted
                // from just before that construction.
                if (screenState == 0 && System.currentTimeMillis() - startTime > 2500L) {
                    needsClear = true;
                    splashImage = null;
                    System.gc();
                    splashDrawn = false;
                    this.flushScreen();
                    Thread.yield();
                    startTime = System.currentTimeMillis();
                    gameScreen = new GameThread();

                    while(System.currentTimeMillis() - startTime < 1250L) {
                        Thread.yield();
                    }

                    // A saved game in saveStore selects the menu with the resume entry. Either
                    // call moves screenState away from 0, so this block runs only once.
                    if (this.hasSavedGame()) {
                        this.showResumeMenu();
                    } else {
                        this.showMainMenu();
                    }

                    this.flushScreen();
                    Thread.yield();
                    // Ends the loop and lets key handling begin.
                    running = false;
                }

                Thread.yield();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // gameScreen.start runs on this thread after the loop exits, whether the loop ended
        // normally or through an exception.
        gameScreen.start();
    }

    /**
     * Only scores, selectedRecord and soundOn are reset. names keep their strings, but a zero
     * score hides that slot in drawRecords.
     */
    public static final void clearRecords() {
        try {
            for(int i = 0; i < scores.length; ++i) {
                scores[i] = 0;
            }

            selectedRecord = -1;
            soundOn = true;
            saveRecords();
        } catch (Exception e) {
        }

    }

    public static final void loadRecords() {
        try {
            // Reads record 1 in the order saveRecords writes it: six name/score pairs, then
            // soundOn and selectedRecord. Any read failure, such as a short or missing record,
            // falls back to clearRecords.
            if (recordStore.getRecordSize(1) > 0) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(recordStore.getRecord(1));
                DataInputStream input = new DataInputStream(byteStream);

                for(int i = 0; i < scores.length; ++i) {
                    names[i] = input.readUTF();
                    scores[i] = input.readInt();
                }

                soundOn = input.readBoolean();
                selectedRecord = input.readInt();
                input.close();
                byteStream.close();
            }
        } catch (Exception e) {
            clearRecords();
        }

    }

    public final void showMainMenu() {
        canResume = false;
        screenState = 1;
        selectedIndex = 0;
        this.setMenu(Bablo.MenuMain);
    }

    public static final void saveRecords() {
        try {
            // The store is deleted and reopened rather than updated, so the rewritten record is
            // added to a fresh store. That matches the constructor's one-record check and this
            // class's read of record 1.
            if (recordStore.getNumRecords() > 0) {
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore("Drug");
                recordStore = RecordStore.openRecordStore("Drug", true);
            }

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(byteStream);

            for(int i = 0; i < scores.length; ++i) {
                output.writeUTF(names[i]);
                output.writeInt(scores[i]);
            }

            output.writeBoolean(soundOn);
            output.writeInt(selectedRecord);
            output.flush();
            byte[] b = byteStream.toByteArray();
            recordStore.addRecord(b, 0, b.length);
            output.close();
            byteStream.close();
        } catch (Exception e) {
        }

    }

    /**
     * Callers must set canResume before this call, because updateMenuLabels uses it to choose the
     * sound entry's index.
     */
    private void setMenu(String[] items) {
        menuItems = items;
        selectedIndex = 0;
        // The other menu may hold an old sound label: the one shown is brought in line.
        this.updateMenuLabels();
    }

    private void drawInstructions(Graphics g) {
        if (infoMode == 1) {
            for(int i = 0; i < Bablo.Info.length; ++i) {
                Bablo.drawStringImage(g, Bablo.Info[i], 88, 10 + (104 - Bablo.Info.length / 2 * 8) + (i - 2) * 11, 3);
            }

            g.drawImage(arrowImages[0], 88, 203, 3);
        } else {
            for(int i = 0; i < Bablo.Info1.length; ++i) {
                Bablo.drawStringImage(g, Bablo.Info1[i], 88, 10 + (104 - Bablo.Info1.length / 2 * 8) + (i - 2) * 11, 3);
            }

            Bablo.drawStringImage(g, "Нажмите 5 для выхода", 88, 206 - TextRenderer.measure(101) / 2, 3);
        }

    }

    private void drawMenu(Graphics g) {
        // Each item's y is menuTop + i * lineHeight, which is 64 + 14i with the defaults. The
        // selected item gets selectedColor and arrows at x 38 and 138, 50 pixels either side of
        // centre.
        for(int i = 0; i < menuItems.length; ++i) {
            if (i == selectedIndex) {
                g.setColor(selectedColor);
            } else {
                g.setColor(itemColor);
            }

            if (i == selectedIndex) {
                g.drawImage(arrowImages[2], 88 - menuItemWidth / 2 - 10, menuTop + i * lineHeight, 3);
                g.drawImage(arrowImages[3], 88 + menuItemWidth / 2 + 10, menuTop + i * lineHeight, 3);
            }

            Bablo.drawStringImage(g, menuItems[i], 88, menuTop + i * lineHeight, 3);
        }

        // Anchor 24 (TOP|RIGHT) right-aligns the exit hint at x 173.
        Bablo.drawStringImage(g, "ВЫХОД:#", 173, 206 - TextRenderer.measure(101), 24);
    }

    private void drawSplash(Graphics g) {
        // Once run nulls splashImage, loadingImage is drawn a single time. Later paints draw
        // nothing here, and the back buffer keeps showing the loading image.
        if (splashImage == null) {
            if (!splashDrawn) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(loadingImage, 88, 104, 3);
            }

            splashDrawn = true;
        } else {
            g.setColor(16777215);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(splashImage, 88, 104, 3);
        }

    }

    private void drawRecords(Graphics g) {
        Bablo.drawStringImage(g, "Рекорды", 88, 10, 3);
        int count = 0;

        int i;
        // The listing stops at the first zero score, with rows 20 pixels apart starting at y 30.
        for(i = 0; i < names.length && scores[i] != 0; ++i) {
            count++;
            Bablo.drawStringImage(g, names[i] + "  " + scores[i], 88, 10 + 20 * (i + 1), 3);
        }

        if (count == 0) {
            Bablo.drawStringImage(g, "Таблица пуста", 88, 104, 3);
        }

    }

    public final void flushScreen() {
        super.repaint();
        super.serviceRepaints();
    }

    public final void keyPressed(int keyCode) {
        // Keys are dropped while the splash loop runs. In menus, the list and instruction screens
        // go to handleMenuKey, while the records and controls screens return to a menu on any key.
        if (!running) {
            if (menuActive) {
                switch(screenState) {
                    case 1:
                    case 2:
                    case 4:
                        this.handleMenuKey(keyCode);
                        break;
                    case 3:
                    case 5:
                        if (canResume) {
                            this.showResumeMenu();
                        } else {
                            this.showMainMenu();
                        }

                        this.flushScreen();
                }

            } else {
                int gameAction = 0;
                // The right soft key pauses through Bablo.Instance.pauseApp, and the left soft key
                // sets 4096. Any other key is mapped first by game action and then by key code,
                // and a matching key code overrides the game action.
                if (keyCode != softKeyLeft && keyCode != softKeyRight) {
                    gameAction = super.getGameAction(keyCode);
                    switch(gameAction) {
                        case UP:
                            keyState = 1;
                            break;
                        case LEFT:
                            keyState = 4;
                            break;
                        case RIGHT:
                            keyState = 8;
                            break;
                        case DOWN:
                            keyState = 2;
                            break;
                        case FIRE:
                            keyState = 2048;
                    }

                    // Digits 2, 4, 5, 6 and 8 act as directions or fire. When GameThread.inputMode
                    // is on and gameScreen.cursorOnBlank is true, they become digit input like the
                    // other digits. Keys that match neither switch leave keyState unchanged.
                    switch(keyCode) {
                        case KEY_POUND:
                            keyState = 1024;
                            break;
                        case KEY_STAR:
                            keyState = 512;
                            break;
                        case KEY_NUM0:
                            keyState = 16;
                            digitKey = 0;
                            break;
                        case KEY_NUM1:
                            keyState = 16;
                            digitKey = 1;
                            break;
                        case KEY_NUM2:
                            keyState = 1;
                            if (GameThread.inputMode && gameScreen.cursorOnBlank) {
                                keyState = 16;
                                digitKey = 2;
                            }
                            break;
                        case KEY_NUM3:
                            keyState = 16;
                            digitKey = 3;
                            break;
                        case KEY_NUM4:
                            keyState = 4;
                            if (GameThread.inputMode && gameScreen.cursorOnBlank) {
                                keyState = 16;
                                digitKey = 4;
                            }
                            break;
                        case KEY_NUM5:
                            keyState = 2048;
                            if (GameThread.inputMode && gameScreen.cursorOnBlank) {
                                keyState = 16;
                                digitKey = 5;
                            }
                            break;
                        case KEY_NUM6:
                            keyState = 8;
                            if (GameThread.inputMode && gameScreen.cursorOnBlank) {
                                keyState = 16;
                                digitKey = 6;
                            }
                            break;
                        case KEY_NUM7:
                            keyState = 16;
                            digitKey = 7;
                            break;
                        case KEY_NUM8:
                            keyState = 2;
                            if (GameThread.inputMode && gameScreen.cursorOnBlank) {
                                keyState = 16;
                                digitKey = 8;
                            }
                            break;
                        case KEY_NUM9:
                            keyState = 16;
                            digitKey = 9;
                    }

                } else if (keyCode == softKeyRight) {
                    Bablo.Instance.pauseApp();
                } else {
                    keyState = 4096;
                }
            }
        }
    }

    public final void keyReleased(int keyCode) {
        // keyState is cleared only during play, so it holds one key at a time rather than a set of
        // held keys.
        if (!menuActive && !running) {
            keyState = 0;
        }
    }

    private void handleMenuKey(int keyCode) {
        int action;
        // Keys 5, 8 and 2 and the left soft key are forced to fire, down, up and fire, overriding
        // whatever game action the device reports.
        if (keyCode != KEY_NUM5) {
            action = super.getGameAction(keyCode);
        } else {
            action = FIRE;
        }

        if (keyCode == KEY_NUM8) {
            action = DOWN;
        }

        if (keyCode == KEY_NUM2) {
            action = UP;
        }

        if (keyCode == softKeyLeft) {
            action = FIRE;
        }

        // Pound or the right soft key skips the switch and shuts the MIDlet down: music stops,
        // then destroyApp and notifyDestroyed are called.
        if (keyCode != KEY_POUND && keyCode != softKeyRight) {
            switch(action) {
                case UP:
                    // Adding the length before the modulo keeps the index non-negative; with 4
                    // items, up from 0 gives 3.
                    selectedIndex = (selectedIndex + menuItems.length - 1) % menuItems.length;
                    this.flushScreen();
                    break;
                case DOWN:
                    // On the instructions screen, down only turns to page 2 and leaves the
                    // selection alone.
                    if (screenState == 4) {
                        infoMode = 2;
                        this.flushScreen();
                        return;
                    }

                    selectedIndex = (selectedIndex + 1) % menuItems.length;
                    this.flushScreen();
                    break;
                case FIRE:
                    // Fire on instructions page 1 turns to page 2. On page 2 it returns to the
                    // resume menu when a save exists, otherwise to the main menu.
                    if (screenState == 4 && infoMode == 1) {
                        infoMode = 2;
                        this.flushScreen();
                        return;
                    }

                    if (screenState == 4) {
                        if (this.hasSavedGame()) {
                            this.showResumeMenu();
                        } else {
                            this.showMainMenu();
                        }

                        selectedIndex = 0;
                        this.flushScreen();
                        return;
                    }

                    // Items are matched by reference with ==. Each entry must therefore be the
                    // same String object as Bablo.MenuMain[0], the Localization.getString result
                    // or the literal it is compared with.
                    if (menuItems[selectedIndex] == Bablo.MenuMain[0]) {
                        this.startGame();
                    } else if (menuItems[selectedIndex] == Bablo.Localization.getString(17)) {
                        this.disableMusic();
                        this.updateMenuLabels();
                        this.flushScreen();
                    } else if (menuItems[selectedIndex] == Bablo.Localization.getString(27)) {
                        this.enableMusic();
                        this.updateMenuLabels();
                        this.flushScreen();
                    } else if (menuItems[selectedIndex] == Bablo.Localization.getString(14)) {
                        screenState = 4;
                        infoMode = 1;
                        this.flushScreen();
                    } else if (menuItems[selectedIndex] == "РЕКОРДЫ") {
                        screenState = 3;
                        this.flushScreen();
                    } else if (menuItems[selectedIndex] == "ПРОДОЛЖИТЬ") {
                        // Without continueAllowed, the saved state is loaded through
                        // GameThread.loadSave before the menu is left.
                        if (continueAllowed) {
                            this.resumeGame();
                        } else {
                            GameThread.loadSave();
                            this.resumeGame();
                        }
                    }
                    break;
                default:
                    break;
            }

            return;
        }

        Bablo.StopMusic();
        Bablo.Instance.destroyApp(false);
        Bablo.Instance.notifyDestroyed();
    }

    /**
     * startGame and resumeGame both set GameThread.rendering and leave menu mode, so keys go to
     * the game branch; only startGame also calls startNewGame.
     */
    public final void startGame() {
        System.gc();
        GameThread.rendering = true;
        menuActive = false;
        gameScreen.startNewGame();
    }

    public final void resumeGame() {
        GameThread.rendering = true;
        menuActive = false;
        System.gc();
    }

    public final void showResumeMenu() {
        canResume = true;
        screenState = 2;
        this.setMenu(Bablo.MenuMainResume);
    }

    /**
     * Sound changes are written at once through saveRecords, which rewrites the whole score record
     * with the new soundOn.
     */
    public final void enableMusic() {
        soundOn = true;
        Bablo.ReplayMusic();
        saveRecords();
        this.updateMenuLabels();
    }

    public final void disableMusic() {
        Bablo.StopMusic();
        soundOn = false;
        saveRecords();
        this.updateMenuLabels();
    }

    public final void updateMenuLabels() {
        // The sound entry is index 2 of the main menu and 3 of the resume menu, chosen by
        // canResume; menuItems must already be set.
        int soundIndex = 2;
        if (canResume) {
            soundIndex = 3;
        }

        if (soundOn) {
            menuItems[soundIndex] = Bablo.Localization.getString(17);
        } else {
            menuItems[soundIndex] = Bablo.Localization.getString(27);
        }

    }

    public final void drawControlsHelp(Graphics g) {
        g.setColor(13215584);
        g.fillRect(0, 0, 240, 320);
        // Images are loaded on the first draw and kept in instance fields. Exceptions are
        // swallowed, so any image that fails to load stays null.
        if (this.upImage == null) {
            try {
                this.upImage = Image.createImage("/176/up.png");
                this.leftImage = Image.createImage("/176/left.png");
                this.rightImage = Image.createImage("/176/right.png");
                this.downImage = Image.createImage("/176/down.png");
                this.fireImage = Image.createImage("/176/fire.png");
            } catch (Exception e) {
            }
        }

        g.setColor(13215584);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(this.rightImage, 48, 40, 3);
        Bablo.drawStringImage(g, "вправо", 48, 50, 3);
        g.drawImage(this.leftImage, 128, 40, 3);
        Bablo.drawStringImage(g, "влево", 128, 50, 3);
        g.drawImage(this.upImage, 88, 10, 3);
        Bablo.drawStringImage(g, "дальше", 88, 20, 3);
        g.drawImage(this.downImage, 88, 70, 3);
        Bablo.drawStringImage(g, "ближе", 88, 80, 3);
        g.drawImage(this.fireImage, 88, 40, 3);
        Bablo.drawStringImage(g, "действие", 88, 50, 3);
        TextRenderer.drawWrapped(g, "Вы играете за Няню, ваша  задача, выполнять задания которые Вам поручают. ", 10, 95, 156, 20, 101);
        TextRenderer.drawWrapped(g, "4,6 ходить вправо, влево", 10, 140, 156, 20, 101);
        TextRenderer.drawWrapped(g, "2,8 дальше, ближе на лестничных площадках", 10, 160, 156, 20, 101);
        TextRenderer.drawWrapped(g, "5 взаимодействие с предметом", 10, 180, 156, 20, 101);
    }

    public final boolean hasSavedGame() {
        try {
            // A non-empty record 1 in saveStore counts as a saved game; any exception, such as a
            // missing record or an unopened store, gives false.
            if (saveStore.getRecordSize(1) <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
