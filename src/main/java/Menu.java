/*
 * Drives a multi-level game menu on a MIDP device. load reads one label per line from a UTF-8 text
 * resource and, from a byte resource, a type and a parent index for each entry, then builds the
 * phone-keypad letter groups used for name entry. Entries that share a parent form one screen, and
 * the parent's type picks how handleKey treats keys and which paint routine lays the screen out.
 * selectItem sets the selection and recomputes height, and y when the menu is centred, so it must
 * run after load and before paint. handleKey changes the selection, the save-list scroll window,
 * the multi-tap pending character and settings held in static fields of Midlet, and it calls into
 * Midlet to start games, save settings or records and switch screens.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;

/**
 * Entries live in parallel arrays indexed from 1. Slot 0 keeps its default type 0 and parent 0, so
 * entries whose parent is 0 form the top level. Because itemTypes[0] equals TYPE_GROUP, that top
 * level is laid out as a plain button group.
 */
public abstract class Menu {

    /**
     * Read only by the TYPE_START branch of handleKey, together with Midlet.initialized, to choose
     * which screen id to schedule; nothing in this class assigns it.
     */
    public boolean isAdvanced;

    /**
     * Type codes as stored in the byte resource. A code either says what a leaf entry does or,
     * when the entry is someone's parent, picks the layout and key handling of its children's
     * screen.
     */
    public static byte TYPE_GROUP = 0; // sekcja menu (wskaźnik na początki wpisów)

    /*
     * Wszystkie uruchamiają akcję w zależności od ekranu.
     */
    public static byte TYPE_ACTION = 1; // akcja z menu
    public static byte TYPE_QUIT = 2; // wyjście z gry
    public static byte TYPE_START = 3; // przejdźmy od razu do gry
    public static byte TYPE_INFO = 4; // informacje
    public static byte TYPE_ITEM = 5; // nawigacja skokowa (menu zapisu)
    public static byte TYPE_OPTIONS = 6; // ekran opcji
    public static byte TYPE_SCORES = 7; // tabela wyników
    public static byte TYPE_INPUT = 8; // wpisywanie tekstu
    public static byte TYPE_PANEL = 9; // ekran z nagłówkiem
    public static byte TYPE_TOGGLE = 11; // ustawienie dźwięku
    public static byte TYPE_DIFFICULTY = 12; // wybór poziomu trudności
    public static byte TYPE_BUY = 13; // płatność
    public static byte TYPE_BACK = 10; // powrót do menu nadrzędnego
    public static byte TYPE_EDIT = 14; // edytor tekstu
    public static byte TYPE_SUBMIT = 15; // zatwierdzenie wpisu
    public static byte TYPE_ROUNDS = 16; // ilość rund (ustawienie)
    public static byte TYPE_EXIT = 17; // powrót do menu głównego
    public static byte TYPE_SELECT = 18; // wybór gry z poziomu obsługi zapisu
    public static byte TYPE_CHOICE = 19; // propozycja
    public static byte TYPE_ENABLE = 20; // włącz
    public static byte TYPE_DISABLE = 21; // wyłącz
    public static byte TYPE_LINK = 22; // strona www

    /**
     * Index into the item arrays; the parent itemGroups[selectedIndex] decides which screen is
     * shown and how keys behave on it.
     */
    public int selectedIndex; //indeks aktualnie wybranej opcji
    public int itemCount; //ilość opcji w menu (wpisów)
    public int x;
    public int y;
    /**
     * paintGroup compares it with the visible count to pick spacing, the fixed-layout painters
     * place their buttons from y + height, and centerVertically derives y from it.
     */
    public int height; //przechowuje wysokość menu (ustawiana w selectItem)
    public boolean centered; //czy menu jest wyśrodkowane w pionie?

    /**
     * Colours as 0xRRGGBB ints for Graphics.setColor: the focus pair draws the inner and outer
     * selection outlines, and the border pair plus fill are used by paintBox.
     */
    public int focusColor;
    public int focusBorderColor;
    public int borderColor;
    public int borderInnerColor;
    public int fillColor;

    /**
     * Save-list state, used only when the current screen's parent is TYPE_ITEM. scrollPos is the
     * highlighted save, 0-based and independent of selectedIndex; scrollTop is the first save
     * drawn, and handleKey moves it by one whenever scrollPos steps outside the visibleRows
     * window.
     */
    private int scrollPos = 0; //pozycja w przewijanej liście (np. zapisy)
    /**
     * Five rows, which matches the five-row height that selectItem gives TYPE_ITEM screens.
     */
    private byte visibleRows = 5; //ilość elementów widocznych jednocześnie
    private int scrollTop = 0; //pierwszy widoczny element listy

    /**
     * Set by load. Every method that reads menu texts, saves, records or the entered name goes
     * through it, so load must be called first.
     */
    private Midlet midlet;

    //prawidłowy typ zdefiniowanego w tablicy wpisu
    public byte[] itemTypes;

    //budujemy listy grupowe wpisów
    public byte[] itemGroups;

    //oraz lista wpisów (z przypisaną grupą oraz typem)
    public String[] itemLabels;

    /**
     * Multi-tap state. keyGroup is the inputGroups index of the key whose character is pending,
     * with 0 meaning none is pending, and charIndex is that character's position within the
     * group's chars.
     */
    private int charIndex;
    private int keyGroup; // grupa klawisza

    /**
     * A digit pressed more than this long after the previous key first commits the pending
     * character. The same key then starts a new character instead of cycling.
     */
    private int keyTimeout = 400; //w milisekundach
    /**
     * Fixed positions in midlet.menuItems of the texts drawn by the input, options, save-list,
     * choice and link screens.
     */
    private static int keyHintIndex = 5;
    private static int labelOnIndex = 6; //wpis "włączony"
    private static int labelOffIndex = 7; //przeciwieństwo
    private static int labelEmptyIndex = 8; //żaden zapis
    private static int labelTitleIndex = 9; //opisowy nagłówek
    private static int labelLinkIndex = 10; //strona www

    /**
     * enteredName is kept to this length: commits are skipped at the limit, cycling stops
     * advancing, and the pending preview is hidden.
     */
    private static int maxInputLength = 8; //maksymalna długość wpisu
    private long lastKeyTime;

    /**
     * Indexed 1 to 10 by keyCode - 47, so key '0' maps to group 1 and '9' to group 10. Slot 0
     * stays null because keyGroup 0 means no key is pending.
     */
    private CharGroup inputGroups[];

    /**
     * count limits cycling to the first count strings of chars; the tail of chars beyond count
     * holds empty strings.
     */
    private static class CharGroup {
        public int count;
        public String chars[];
    }

    // wczytanie menu
    public final void load(Midlet midlet, int y, String menuPath, String typesPath, boolean centered) {
        //referencja do obiektu nadrzędnego
        this.midlet = midlet;

        //środek ekranu
        this.x = (midlet.screenWidth - Midlet.buttonWidth) / 2;

        // x centres a button-wide column on the screen. y is taken from the argument only for
        // non-centred menus; centred ones get y from centerVertically once selectItem has computed
        // height.
        this.centered = centered;
        if (!centered) {
            this.y = y;
        }

        // The two resources must list entries in the same order and number: one text line per
        // entry, and two bytes per entry, type first and then parent index.
        ResourceReader menuReader = new ResourceReader(menuPath);
        ResourceReader byteReader = new ResourceReader(typesPath);

        try {
            String menuLines;

            menuLines = menuReader.readTextUtf8();
            // The line count fixes itemCount and therefore how many byte pairs are read.
            itemCount = StringUtil.countLines(menuLines);

            // itemCount + 1 slots let entries use indices 1..itemCount, while slot 0 keeps its
            // zero defaults as the root.
            itemLabels = new String[itemCount + 1];
            itemTypes = new byte[itemCount + 1];
            itemGroups = new byte[itemCount + 1];

            // indeksowanie od 1
            for (int i = 1; i <= itemCount; i++) {
                itemLabels[i] = StringUtil.getLine(menuLines, i);
                itemTypes[i] = byteReader.readByte();
                itemGroups[i] = byteReader.readByte();
            }

            // Any exception while reading is swallowed. Entries not reached by then keep type 0
            // and parent 0.
            menuReader.close();
            byteReader.close();
        } catch (Exception ex) {
        }

        // Eleven slots, so keyCode - 47, which runs from 1 to 10, indexes the array directly.
        inputGroups = new CharGroup[11];

        // Key '0' gives group 1, which holds the digit first and punctuation after it.
        inputGroups[1] = new CharGroup() {
            {
                count = 5;
                chars = new String[5];
                chars[0] = "0";
                chars[1] = ".";
                chars[2] = ",";
                chars[3] = "-";
                chars[4] = "!";
            }
        };

        // Key '1' cycles only between a space and 1 because count is 2. The empty strings past
        // count are never reached, since handleKey wraps charIndex back to 0 at count.
        inputGroups[2] = new CharGroup() {
            {
                count = 2;
                chars = new String[5];
                chars[0] = " ";
                chars[1] = "1";
                chars[2] = "";
                chars[3] = "";
                chars[4] = "";
            }
        };

        // Letter groups list their letters and then the digit. For example, key '2' (keyCode 50)
        // gives group 3, which cycles A, B, C, 2 and then back to A.
        inputGroups[3] = new CharGroup() {
            {
                count = 4;
                chars = new String[5];
                chars[0] = "A";
                chars[1] = "B";
                chars[2] = "C";
                chars[3] = "2";
                chars[4] = "";
            }
        };

        inputGroups[4] = new CharGroup() {
            {
                count = 4;
                chars = new String[5];
                chars[0] = "D";
                chars[1] = "E";
                chars[2] = "F";
                chars[3] = "3";
                chars[4] = "";
            }
        };

        inputGroups[5] = new CharGroup() {
            {
                count = 4;
                chars = new String[5];
                chars[0] = "G";
                chars[1] = "H";
                chars[2] = "I";
                chars[3] = "4";
                chars[4] = "";
            }
        };

        inputGroups[6] = new CharGroup() {
            {
                count = 4;
                chars = new String[5];
                chars[0] = "J";
                chars[1] = "K";
                chars[2] = "L";
                chars[3] = "5";
                chars[4] = "";
            }
        };

        inputGroups[7] = new CharGroup() {
            {
                count = 4;
                chars = new String[5];
                chars[0] = "M";
                chars[1] = "N";
                chars[2] = "O";
                chars[3] = "6";
                chars[4] = "";
            }
        };

        // Groups 8 and 10 fill all five slots with four letters plus the digit.
        inputGroups[8] = new CharGroup() {
            {
                count = 5;
                chars = new String[5];
                chars[0] = "P";
                chars[1] = "Q";
                chars[2] = "R";
                chars[3] = "S";
                chars[4] = "7";
            }
        };

        inputGroups[9] = new CharGroup() {
            {
                count = 4;
                chars = new String[5];
                chars[0] = "T";
                chars[1] = "U";
                chars[2] = "V";
                chars[3] = "8";
                chars[4] = "";
            }
        };

        inputGroups[10] = new CharGroup() {
            {
                count = 5;
                chars = new String[5];
                chars[0] = "W";
                chars[1] = "X";
                chars[2] = "Y";
                chars[3] = "Z";
                chars[4] = "9";
            }
        };

        // No key is pending after loading.
        keyGroup = 0;
    }

    /**
     * Handles one key press. keyAction is the mapped action compared with InputMapper constants;
     * keyCode is the raw code and is used only for digit entry. Digits on an input or editor
     * screen are consumed before any action handling. Other keys act on the selected entry or on
     * its parent's screen, and branches that match nothing fall through to the end without effect.
     */
    public final void handleKey(int keyAction, int keyCode) {
        int i;

        // Digit entry applies whenever the selected entry's parent is an input or editor screen,
        // whichever button on that screen is selected.
        if (itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT || itemTypes[itemGroups[selectedIndex]] == TYPE_EDIT) {
            // kody klawiszy 48..57 wybierają grupę znaków (1..10)
            if (keyCode > 47 && keyCode < 58) {
                // If the pending character has waited longer than keyTimeout, this commits it and
                // clears keyGroup. A repeat of the same key after such a pause therefore starts a
                // new character.
                commitPendingChar();

                // Same key again within the timeout steps to the next character of the group. With
                // key '2' this gives A, B, C, 2; the next step makes charIndex 4, and since 4 + 1
                // exceeds count 4 it wraps to A.
                if (keyGroup + 47 == keyCode) {
                    if (midlet.enteredName.length() < maxInputLength) {
                        //zmieniamy kolejny znak
                        charIndex++;
                    }

                    if (charIndex + 1 > inputGroups[keyGroup].count) {
                        //wracamy do pierwszego elementu
                        charIndex = 0;
                    }
                } else {
                    // A different key commits the previous key's pending character before its own
                    // group starts at its first character.
                    if (keyGroup != 0) {
                        commitChar();
                    }

                    keyGroup = keyCode - 47;

                    //wracamy do pierwszego
                    charIndex = 0;
                }

                // Every digit restarts the timeout that commitPendingChar measures.
                resetKeyTimer();

                return;
            }
        }

        // DOWN moves to the next visible entry with the same parent, wrapping from itemCount back
        // to 1. If no other sibling is visible, the loop comes back to the current entry.
        if (keyAction == InputMapper.DOWN) {
            //zwiększ indeks zaznaczonej pozycji
            //jeśli dojdziemy do końca listy
            //wracamy na początek (pierwszy element)
            i = selectedIndex;

            do {
                //modyfikujemy tymczasowo indeks do sprawdzenia
                //sensownej pozycji
                i++;

                if (i > itemCount) {
                    i = 1;
                }

                //szukamy kolejnej opcji z tej samej grupy!

                //dla tej samej grupy
            } while (itemGroups[i] != itemGroups[selectedIndex]
                    //oraz gdy ta pozycja NIE jest ukryta
                    || isHidden(i));

            selectedIndex = i;

            // On a save-list screen scrollPos also moves by one save, independently of which
            // button is selected. Example with saveCount 7: from scrollPos 4 and scrollTop 0, DOWN
            // gives scrollPos 5 and scrollTop 1; from scrollPos 6 it gives 7, which wraps both to
            // 0.
            if (itemTypes[itemGroups[selectedIndex]] == TYPE_ITEM) {
                scrollPos++;

                if (scrollPos - scrollTop >= visibleRows) {
                    scrollTop++;
                }

                if (scrollPos >= midlet.saveCount) {
                    scrollPos = 0;
                    scrollTop = 0;
                }
            }
        } else if (keyAction == InputMapper.UP) {
            //zmniejsz indeks zaznaczonej pozycji
            //jeśli dojdziemy do początku
            //ustawiamy listę na końcu (ostatni element)
            i = selectedIndex;

            // UP mirrors DOWN, wrapping from 1 to itemCount and skipping hidden siblings.
            do {
                //sprawdzamy w pętli tylko opcje z tej samej grupy
                i--;

                if (i < 1) {
                    //przechodzimy na koniec listy
                    i = itemCount;
                }
            } while (itemGroups[i] != itemGroups[selectedIndex]
                    // pomijamy ukryte pozycje
                    || isHidden(i));

            selectedIndex = i;

            // Example with saveCount 7: from scrollPos 0 and scrollTop 0, UP makes both -1, then
            // wraps to the last save with scrollPos 6 and scrollTop 7 - 5 = 2, so that save sits
            // on the bottom row. With saveCount 3, scrollTop would be -2 and is clamped to 0.
            if (itemTypes[itemGroups[selectedIndex]] == TYPE_ITEM) {
                scrollPos--;

                if (scrollPos < scrollTop) {
                    scrollTop--;
                }

                if (scrollPos < 0) {
                    // With one save or none, UP stays on the first save.
                    if (midlet.saveCount <= 1) {
                        scrollPos = 0;
                        scrollTop = 0;

                        return;
                    }

                    scrollPos = midlet.saveCount - 1;

                    scrollTop = midlet.saveCount - visibleRows;

                    if (scrollTop < 0) {
                        scrollTop = 0;
                    }
                }
            }
        } else if (keyAction == InputMapper.FIRE) {
            //z menu przechodzimy do podmenu
            if (itemTypes[selectedIndex] == TYPE_GROUP
                    || itemTypes[selectedIndex] == TYPE_PANEL
                    || itemTypes[selectedIndex] == TYPE_SCORES
                    || itemTypes[selectedIndex] == TYPE_OPTIONS
                    || itemTypes[selectedIndex] == TYPE_INPUT
                    || itemTypes[selectedIndex] == TYPE_EDIT
                    || itemTypes[selectedIndex] == TYPE_ITEM) {
                // Container entries open their children: the loop selects the first entry whose
                // parent is the selected index, and selectItem then sizes the new screen. Opening
                // a save list first resets scrollPos and reloads the saves through the midlet.
                if (itemTypes[selectedIndex] == TYPE_ITEM) {
                    //resetujemy pozycję listy zapisów
                    scrollPos = 0;

                    midlet.loadSaves();
                }

                // If the container has no children, nothing changes and the method returns.
                for (i = 0; i <= itemCount; i++) {
                    //przechodzimy do pierwszej pozycji podgrupy
                    if (itemGroups[i] == selectedIndex) {
                        selectItem(i);

                        return;
                    }
                }

                return;
            } else if (itemTypes[selectedIndex] == TYPE_ACTION) {
                // On a name-entry screen the action button commits the pending character and
                // starts the game only once a name exists. With an empty name the branch falls
                // through and nothing happens.
                if (itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT) {
                    //zatwierdzamy wpisany tekst
                    commitChar();

                    if (midlet.enteredName.length() > 0) {
                        midlet.scheduleGame();
                        return;
                    }
                } else {
                    //startujemy poziom
                    midlet.scheduleGame();

                    return;
                }
            } else if (itemTypes[selectedIndex] == TYPE_QUIT) {
                midlet.exitApp();

                return;
            } else if (itemTypes[selectedIndex] == TYPE_START) {
                // Chooses between two screen ids passed to scheduleScreen. The advanced one is
                // used only when both Midlet.initialized and isAdvanced are true.
                if (Midlet.initialized && isAdvanced) {
                    //poziomy
                    midlet.scheduleScreen((byte) 50);
                } else {
                    //rozpoczynamy grę
                    midlet.scheduleScreen((byte) 1);
                }

                return;
            } else if (itemTypes[selectedIndex] == TYPE_INFO) {
                //pokaż informacje
                String info = "";
                // info.txt is read again on every press. If reading fails, the alert shows an
                // empty string.
                ResourceReader r = new ResourceReader("info.txt");

                try {
                    info = r.readTextUtf8();
                    r.close();
                } catch (Exception ex) {
                }

                Alert infoAlert = new Alert("Info", info, null,
                        AlertType.INFO);
                // Alert.FOREVER keeps the alert up until the user dismisses it.
                infoAlert.setTimeout(Alert.FOREVER);
                midlet.display.setCurrent(infoAlert);

                return;
            } else if (itemTypes[selectedIndex] == TYPE_BUY) {
                //wyświetl potwierdzenie zakupu
                midlet.showPayment();

                return;
            } else if (itemTypes[selectedIndex] == TYPE_SUBMIT) {
                //zapisujemy wpis
                commitChar();
                // The pending character is committed before the name and the current score are
                // passed to addRecord.
                midlet.addRecord(midlet.enteredName, midlet.gameState.score);

                return;
            } else if (itemTypes[selectedIndex] == TYPE_EXIT) {
                //powróć z menu zapisu do ekranu głównego
                midlet.refreshSaveMenu();

                return;
            } else if (itemTypes[selectedIndex] == TYPE_SELECT) {
                // Starts the highlighted save, passing scrollPos as a 0-based index. With no
                // saves, the press does nothing.
                if (midlet.saveCount > 0) {
                    //przejdź bezpośrednio do poziomu
                    midlet.startLevel(scrollPos);

                    return;
                }
            } else if (itemTypes[selectedIndex] == TYPE_TOGGLE) {
                Midlet.soundEnabled = !Midlet.soundEnabled;

                return;
            } else if (itemTypes[selectedIndex] == TYPE_BACK) {
                // Leaving an options screen saves the settings, and leaving a name-entry screen
                // discards the typed name and any pending character. Selecting the parent entry
                // then shows the screen that the parent itself belongs to.
                if (itemTypes[itemGroups[selectedIndex]] == TYPE_OPTIONS) {
                    Midlet.saveSettings();
                } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT) {
                    midlet.enteredName = "";
                    charIndex = 0;
                    keyGroup = 0;
                }

                //po zastosowaniu, wracamy do nadrzędnego menu
                selectItem(itemGroups[selectedIndex]);

                return;
            } else if (itemTypes[selectedIndex] == TYPE_CHOICE) {
                //zaznaczamy aktualne ustawienie (radio)
                for (i = 0; i <= itemCount; i++) {
                    // Opens the choice screen with the radio entry that matches the current sound
                    // setting: ENABLE when sound is on, DISABLE when it is off. If no child
                    // matches, nothing is selected and the method ends.
                    if (itemGroups[i] == selectedIndex) {
                        if ((Midlet.soundEnabled && itemTypes[i] == TYPE_ENABLE) || (!Midlet.soundEnabled && itemTypes[i] == TYPE_DISABLE)) {
                            //przechodzimy we wskazaną pozycję
                            //która jest zaznaczona (radio)
                            selectItem(i);

                            return;
                        }
                    }
                }
            } else if (itemTypes[selectedIndex] == TYPE_ENABLE) {
                //zapisujemy wybrane ustawienie
                Midlet.soundEnabled = true;
                // The change is saved at once, and the menu returns to entry 1, the first entry in
                // the resources.
                Midlet.saveSettings();

                //przechodzimy do MENU GŁÓWNEGO
                selectItem(1);

                return;
            } else if (itemTypes[selectedIndex] == TYPE_DISABLE) {
                Midlet.soundEnabled = false;
                Midlet.saveSettings();
                selectItem(1);

                return;
            } else if (itemTypes[selectedIndex] == TYPE_LINK) {
                try {
                    // platformRequest asks the device to open the site address. If it throws, the
                    // link entry's first child is selected, which brings up the link screen
                    // showing the address.
                    midlet.platformRequest(Midlet.siteUrl);
                } catch (Exception ex) {
                    for (i = 0; i <= itemCount; i++) {
                        if (itemGroups[i] == selectedIndex) {
                            selectItem(i);

                            return;
                        }
                    }
                }

                return;
            } else {
                //zdarzenie wybrania zdefiniowanej w grze pozycji
                onAction();
            }
        } else if (keyAction == InputMapper.LEFT) {
            // Left and right both flip a toggle; difficulty and rounds move one step and are
            // clamped to their ranges.
            if (itemTypes[selectedIndex] == TYPE_TOGGLE) {
                //ustawienie
                Midlet.soundEnabled = !Midlet.soundEnabled;

                return;
            } else if (itemTypes[selectedIndex] == TYPE_DIFFICULTY) {
                //poziom trudności
                if (--Midlet.difficulty < 0) {
                    Midlet.difficulty = 0;
                }

                // Recomputed even when the clamp left difficulty unchanged, so speedLevels needs
                // an entry for every value from 0 to maxDifficulty.
                Midlet.tickDelay = Midlet.speedLevels[Midlet.difficulty];

                return;
            } else if (itemTypes[selectedIndex] == TYPE_ROUNDS) {
                //zmniejszamy ilość rund
                if (--Midlet.rounds < 1) {
                    Midlet.rounds = 1;

                    return;
                }
            }
        } else if (keyAction == InputMapper.RIGHT) {
            if (itemTypes[selectedIndex] == TYPE_TOGGLE) {
                Midlet.soundEnabled = !Midlet.soundEnabled;

                return;
            } else if (itemTypes[selectedIndex] == TYPE_DIFFICULTY) {
                if (++Midlet.difficulty > Midlet.maxDifficulty) {
                    Midlet.difficulty = Midlet.maxDifficulty;
                }

                Midlet.tickDelay = Midlet.speedLevels[Midlet.difficulty];

                return;
            } else if (itemTypes[selectedIndex] == TYPE_ROUNDS) {
                // Rounds are clamped to maxRounds the same way. Both round branches return early
                // only when clamping; otherwise they fall to the end of the method with the same
                // result.
                if (++Midlet.rounds > Midlet.maxRounds) {
                    Midlet.rounds = Midlet.maxRounds;

                    return;
                }
            }
        } else if (keyAction == InputMapper.CLEAR) {
            // The pending character is committed before deleting, so the key removes whatever was
            // shown last. Example: enteredName "AB" with pending "C" becomes "ABC" and then "AB".
            if (itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT || itemTypes[itemGroups[selectedIndex]] == TYPE_EDIT) {
                //kasowanie ostatniego wpisanego znaku
                commitChar();

                if (midlet.enteredName.length() == 1) {
                    midlet.enteredName = "";

                    return;
                } else if (midlet.enteredName.length() > 1) {
                    midlet.enteredName = midlet.enteredName.substring(0, midlet.enteredName.length() - 1);

                    return;
                }
            }

            return;
        } else if (keyAction == InputMapper.ACCEPT) {
            // On the save list, ACCEPT returns to the parent entry, as a TYPE_BACK entry would,
            // but without saving or clearing anything.
            if (itemTypes[itemGroups[selectedIndex]] == TYPE_ITEM) {
                //z listy zapisów wychodzimy na poziom grupy nadrzędnej
                selectItem(itemGroups[selectedIndex]);
            }
        }
    }

    /**
     * Counts entries whose parent is group and which isHidden does not hide; selectItem and the
     * group and panel painters use the count to size and place buttons.
     */
    private int countVisible(int group) {
        int visible = 0;

        for (int i = 1; i <= itemCount; i++) {
            // dla tej samej grupy
            if (itemGroups[i] == group
                    // oraz gdy pozycja nie jest ukryta
                    && !isHidden(i)) {
                visible++;
            }
        }

        return visible;
    }

    /**
     * Draws the current screen, framed first when drawBox is set. isHidden reads payment state,
     * Midlet.initialized and siteUrl on every call, so a selection that has become hidden is first
     * moved on.
     */
    public final void paint(Graphics g, boolean drawBox) {
        if (drawBox) {
            //rysujemy ramkę menu (wypełnienie, kształt)
            paintFrame(g);
        }

        // The search mirrors DOWN in handleKey, and the new index is stored in selectedIndex, so
        // it persists after painting.
        if (isHidden(selectedIndex)) {
            int i = selectedIndex;

            do {
                //modyfikujemy tymczasowo indeks do sprawdzenia
                //sensownej pozycji
                i++;

                if (i > itemCount) {
                    i = 1;
                }

                //szukamy kolejnej opcji z tej samej grupy!

                //dla tej samej grupy
            } while (itemGroups[i] != itemGroups[selectedIndex]
                    //oraz gdy ta pozycja NIE jest ukryta
                    || isHidden(i));

            selectedIndex = i;
        }

        // The parent's type picks the layout; parents of any other type are drawn by the
        // subclass's paintBody.
        if (itemTypes[itemGroups[selectedIndex]] == TYPE_GROUP) {
            paintGroup(g);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_SCORES) {
            paintScores(g);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_PANEL) {
            paintHeaderList(g);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_OPTIONS) {
            paintOptions(g);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT) {
            paintInput(g);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_EDIT) {
            paintEditor(g);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_ITEM) {
            paintTextLines(g);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_CHOICE) {
            paintTitled(g);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_LINK) {
            paintLink(g);
        } else {
            paintBody(g);
        }
    }

    /**
     * Stacks the visible siblings downward from y, one button per step of buttonHeight + voffset.
     */
    public final void paintGroup(Graphics g) {
        int ty = y;
        int voffset;
        int visibleCount;

        //ilość widocznych pozycji w grupie
        visibleCount = countVisible(itemGroups[selectedIndex]);

        //jeśli pozycje wypełniają całą wysokość menu
        if (visibleCount == height / (Midlet.buttonHeight + Midlet.offset)) {
            // selectItem sets height to (buttonHeight + offset) times the visible count, so
            // normally the two match and the plain offset is used.
            voffset = Midlet.offset;
        } else {
            //dzielimy pustą przestrzeń pomiędzy przyciskami
            //oraz dodajemy ją jako margines
            voffset =
                    ((height / (Midlet.buttonHeight + Midlet.offset) - visibleCount) / visibleCount)
                    + 1;

            // Otherwise voffset is the integer share of spare slots per button plus one, and the
            // stack starts one voffset down. Example: buttonHeight 20, offset 4 and height 240
            // give 10 slots; with 4 visible, (10 - 4) / 4 + 1 = 2.
            ty += voffset;
        }

        for (int i = 1; i <= itemCount; i++) {
            // pozycja z tej samej grupy
            if (itemGroups[i] == itemGroups[selectedIndex]
                    //oraz nie jest ukryta
                    && !isHidden(i)) {
                paintItem(g, x, ty, i);

                //i kolejny wpis
                ty += voffset + Midlet.buttonHeight;
            }
        }
    }

    /**
     * Rysuje pole (przycisk)
     */
    public final void paintItem(Graphics g, int x, int y, int index) {
        // Anchor 0 places the image by its top-left corner. In this class the text alignment
        // argument pairs with the chosen x: 1 with the button centre, 0 with the left edge plus 4,
        // and 2 with the right edge minus a margin. drawRect spans width + 1 pixels, so for the
        // selected index the two outlines sit one and two pixels outside the button.
        g.drawImage(Midlet.buttonImage, x, y, 0);

        //rysuj tekst na środku sprite'a
        Midlet.fontRenderer.drawText(g, itemLabels[index], x + Midlet.buttonWidth / 2, y
                + (Midlet.buttonHeight - Midlet.fontRenderer.glyphHeight) / 2, 1, false);

        //rysujemy obramowanie (zaznaczenia)
        if (selectedIndex == index) {
            //ustawiamy kolor rysowania
            g.setColor(focusColor);

            //oraz rysujemy domyślne obramowanie (rect)
            g.drawRect(x - 1, y - 1, Midlet.buttonWidth + 1, Midlet.buttonHeight + 1);

            //ustawiamy kolor rysowania obramowania
            g.setColor(focusBorderColor);

            //oraz rysujemy ozdobne obramowanie
            g.drawRect(x - 2, y - 2, Midlet.buttonWidth + 3, Midlet.buttonHeight + 3);
        }
    }

    /**
     * Rysujemy ramkę menu (okno)
     */
    public final void paintFrame(Graphics g) {
        // Frames the menu column with a 4-pixel margin on every side, using the height set by
        // selectItem.
        paintBox(g, x - 4, y - 4, Midlet.buttonWidth + 8, height + 8);
    }

    /**
     * Draws three nested one-pixel outlines, the outer and third in borderColor and the middle one
     * in borderInnerColor, then fills the inside. Since drawRect spans width + 1 pixels, passing
     * width - 1 makes the outer outline exactly width wide, and the fill starts 3 pixels in, just
     * inside the third outline.
     */
    public final void paintBox(Graphics g, int x, int y, int width, int height) {
        g.setColor(borderColor);
        g.drawRect(x, y, width - 1, height - 1);
        g.drawRect(x + 2, y + 2, width - 5, height - 5);

        g.setColor(borderInnerColor);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);

        g.setColor(fillColor);
        g.fillRect(x + 3, y + 3, width - 6, height - 6);
    }

    /**
     * Called for FIRE on an entry whose type matches none of handleKey's branches, for example a
     * TYPE_DIFFICULTY or TYPE_ROUNDS entry.
     */
    public abstract void onAction();

    /**
     * Draws screens whose parent type paint does not handle itself.
     */
    public abstract void paintBody(Graphics g);

    /**
     * Draws five record rows from y, one per buttonHeight, with the uppercased name at the left
     * and the score at the right. The selected entry is drawn as a single button at the bottom of
     * the frame. A null name leaves the left side of its row empty, and midlet's record arrays
     * must hold at least five items.
     */
    private void paintScores(Graphics g) {
        for (int i = 0; i < 5; i++) {
            String text;

            if (midlet.recordNames[i] != null) {
                Midlet.fontRenderer.drawText(g, midlet.recordNames[i].toUpperCase(),
                        x + 4, y
                        + Midlet.buttonHeight * i
                        + Midlet.buttonHeight / 2, 0, false);
            }

            if ((text = Long.toString(midlet.recordScores[i])) != null) {
                Midlet.fontRenderer.drawText(g, text, x + Midlet.buttonWidth - 2, y
                        + Midlet.buttonHeight * i
                        + Midlet.buttonHeight / 2, 2, false);
            }
        }

        paintItem(g, x, y + height - Midlet.buttonHeight - Midlet.offset, selectedIndex);
    }

    /**
     * Boxes the whole screen and ignores x, y and height. The title prepared by buildMenuTitle is
     * drawn centred and wrapped to screenWidth - 16 pixels.
     */
    private void paintHeaderList(Graphics g) {
        int oy;

        midlet.buildMenuTitle();

        paintBox(g, 0, 0, midlet.screenWidth, midlet.screenHeight);

        //obliczamy pionowe położenie listy
        oy =
                midlet.screenHeight
                - (Midlet.buttonHeight + Midlet.buttonHeight / 2)
                * countVisible(itemGroups[selectedIndex]);

        // Buttons are stacked up from the bottom, 1.5 button heights apart. Example: buttonHeight
        // 20, 3 visible and screenHeight 320 give oy = 320 - 30 * 3 = 230, so buttons sit at 230,
        // 260 and 290, the last ending 10 pixels above the bottom.
        int voffset = Midlet.buttonHeight;
        int ty = Midlet.buttonHeight / 2;

        Midlet.fontRenderer.drawWrappedText(g, midlet.menuTitle,
                midlet.screenWidth / 2, ty, midlet.screenWidth - 16, 1, false);

        for (int i = 1; i <= itemCount; i++) {
            // pozycja z tej samej grupy
            if (itemGroups[i] == itemGroups[selectedIndex]
                    //oraz nie jest ukryta
                    && !isHidden(i)) {
                paintItem(g, (midlet.screenWidth - Midlet.buttonWidth) / 2, oy, i);

                //następny wpis
                oy += voffset + Midlet.buttonHeight / 2;
            }
        }
    }

    /**
     * Spaces buttons like paintGroup's matching case, starting one offset down, but draws each
     * button itself. Labels sit on the left and values on the right: the on or off text for a
     * toggle, difficulty shown from 1, and the round count. A TYPE_BACK entry keeps a centred
     * label.
     */
    private void paintOptions(Graphics g) {
        int ty = y;
        int voffset = Midlet.offset;

        ty += voffset;

        for (int i = 1; i <= itemCount; i++) {
            // pozycja z tej samej grupy
            if (itemGroups[i] == itemGroups[selectedIndex]
                    //oraz nie jest ukryta
                    && !isHidden(i)) {

                g.drawImage(Midlet.buttonImage, x, ty, 0);

                //rysuj tekst wyrównany do lewej
                if (itemTypes[i] != TYPE_BACK) {
                    Midlet.fontRenderer.drawText(g, itemLabels[i], x + 4, ty
                            + (Midlet.buttonHeight - Midlet.fontRenderer.glyphHeight)
                            / 2, 0, false);
                } else {
                    //przycisk TYPE_BACK (wyrównany do środka)
                    Midlet.fontRenderer.drawText(g, itemLabels[i],
                            x + Midlet.buttonWidth / 2,
                            ty
                            + (Midlet.buttonHeight - Midlet.fontRenderer.glyphHeight)
                            / 2, 1, false);
                }

                //rysujemy obramowanie
                if (selectedIndex == i) {
                    //ustawiamy kolor rysowania
                    g.setColor(focusColor);

                    //oraz rysujemy domyślne obramowanie (rect)
                    g.drawRect(x - 1, ty - 1, Midlet.buttonWidth + 1,
                            Midlet.buttonHeight + 1);

                    //ustawiamy kolor rysowania obramowania
                    g.setColor(focusBorderColor);

                    //oraz rysujemy ozdobne obramowanie
                    g.drawRect(x - 2, ty - 2, Midlet.buttonWidth + 3,
                            Midlet.buttonHeight + 3);
                }

                //czy to przycisk wyboru?
                if (itemTypes[i] == TYPE_TOGGLE) {
                    // The texts come from labelOnIndex and labelOffIndex of menuItems; >> 1 halves
                    // the spare height, like the / 2 used elsewhere.
                    if (Midlet.soundEnabled) {
                        Midlet.fontRenderer.drawText(g, midlet.menuItems[labelOnIndex],
                                x + Midlet.buttonWidth - 4, ty + ((Midlet.buttonHeight
                                - Midlet.fontRenderer.glyphHeight)
                                >> 1), 2, false);
                    } else {
                        Midlet.fontRenderer.drawText(g, midlet.menuItems[
                                labelOffIndex], x + Midlet.buttonWidth - 4, ty + ((Midlet.buttonHeight
                                - Midlet.fontRenderer.glyphHeight)
                                >> 1), 2, false);
                    }
                }

                //ustawienie poziomu trudności gry
                if (itemTypes[i] == TYPE_DIFFICULTY) {
                    // difficulty is stored from 0, so 0 is shown as 1.
                    Midlet.fontRenderer.drawText(g,
                            String.valueOf(Midlet.difficulty + 1), x + Midlet.buttonWidth - 4, ty + ((Midlet.buttonHeight
                            - Midlet.fontRenderer.glyphHeight)
                            >> 1), 2, false);
                }

                //ustawiamy ilosc rund
                if (itemTypes[i] == TYPE_ROUNDS) {
                    Midlet.fontRenderer.drawText(g, String.valueOf(Midlet.rounds), x
                            + Midlet.buttonWidth - 4, ty + ((Midlet.buttonHeight
                            - Midlet.fontRenderer.glyphHeight)
                            >> 1), 2, false);
                }

                //następny wpis
                ty += voffset + Midlet.buttonHeight;
            }
        }
    }

    /**
     * Draws the key hint at the top and the entered name two button heights lower. The buttons
     * start two slots above the frame's bottom and are spaced 2 * offset apart.
     */
    private void paintInput(Graphics g) {
        int ty = y + height - (Midlet.buttonHeight << 1) - (Midlet.offset << 1);
        int voffset = Midlet.offset << 1;

        Midlet.fontRenderer.drawText(g, midlet.menuItems[keyHintIndex],
                x + Midlet.buttonWidth / 2, y + Midlet.buttonHeight / 2,
                1, false);


        // The pending character is shown appended to the name as a preview. It becomes part of
        // enteredName only when committed, and it is not shown once the name has reached
        // maxInputLength.
        if (keyGroup != 0 && midlet.enteredName.length() < maxInputLength) {
            Midlet.fontRenderer.drawText(g, midlet.enteredName + inputGroups[keyGroup].chars[charIndex],
                    x + Midlet.buttonWidth / 2, y + Midlet.buttonHeight / 2
                    + Midlet.buttonHeight * 2,
                    1, false);
        } else {
            Midlet.fontRenderer.drawText(g, midlet.enteredName,
                    x + Midlet.buttonWidth / 2, y + Midlet.buttonHeight / 2
                    + Midlet.buttonHeight * 2,
                    1, false);
        }

        for (int i = 1; i <= itemCount; i++) {
            // pozycja z tej samej grupy
            if (itemGroups[i] == itemGroups[selectedIndex]
                    //oraz nie jest ukryta
                    && !isHidden(i)) {
                paintItem(g, x, ty, i);

                //i kolejny wpis
                ty += voffset + Midlet.buttonHeight;
            }
        }
    }

    /**
     * Records the time of the last key so commitPendingChar can measure the pause.
     */
    private void resetKeyTimer() {
        lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Commits only after a pause longer than keyTimeout. Within the timeout it leaves keyGroup and
     * charIndex alone so the key can keep cycling. After a pause it always clears keyGroup,
     * dropping the character if the name is full.
     */
    private void commitPendingChar() {
        //jeśli istnieje oczekujący znak oraz minął czas oczekiwania na literę,
        //wpisujemy literę
        if ((System.currentTimeMillis() - lastKeyTime) > keyTimeout) {
            if (keyGroup != 0) {
                if (midlet.enteredName.length() < maxInputLength) {
                    midlet.enteredName += inputGroups[keyGroup].chars[charIndex];
                }
            }

            //oraz kasujemy literę oczekującą
            keyGroup = 0;

            resetKeyTimer();
        }
    }

    /**
     * Unconditional commit, used before submitting, starting, deleting or switching keys; a full
     * name drops the pending character.
     */
    private void commitChar() {
        //jeśli istnieje oczekujący znak
        if (keyGroup != 0) {
            if (midlet.enteredName.length() < maxInputLength) {
                midlet.enteredName += inputGroups[keyGroup].chars[charIndex];
            }
        }

        //oraz ostateczne usunięcie litery tymczasowej
        keyGroup = 0;

        resetKeyTimer();
    }

    /**
     * Example: screenHeight 320 and height 120 give y = 100. Menus loaded with centered false keep
     * the y passed to load.
     */
    public final void centerVertically() {
        if (centered) {
            y = (midlet.screenHeight - height) / 2;
        }
    }

    /**
     * Makes itemToSelect current, sizes the frame for its parent's screen, and then re-centres.
     * Each fixed height matches its painter; for example, TYPE_ITEM gets five rows of buttonHeight
     * + offset, one per visible save row.
     */
    public final void selectItem(int itemToSelect) {
        //selekcjonujemy opcję (z jakiekolwiek grupy)
        //aż do wybrania podgrupy

        selectedIndex = itemToSelect;

        // A hidden buy entry is passed over by moving to the next index in the arrays.
        if (itemTypes[itemToSelect] == TYPE_BUY && isHidden(itemToSelect)) {
            //przesuwamy zaznaczenie dalej
            selectedIndex++;
        }

        // Index 0 is the root slot; height and y are left as they were.
        if (selectedIndex == 0) {
            return;
        }

        // Group and options screens grow with the number of visible entries; for example, 3
        // visible with buttonHeight 20 and offset 4 gives 72.
        if (itemTypes[itemGroups[selectedIndex]] == TYPE_GROUP) {
            height =
                    Midlet.buttonHeight * countVisible(itemGroups[selectedIndex])
                    //oraz margines pomiędzy zaznaczeniami
                    + Midlet.offset * countVisible(itemGroups[selectedIndex]);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_PANEL) {
            height = (Midlet.buttonHeight * 6) + (6 * Midlet.offset) + Midlet.offset;
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_SCORES) {
            height = (Midlet.buttonHeight * 6) + (6 * Midlet.offset) + Midlet.offset;
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_OPTIONS) {
            height =
                    Midlet.buttonHeight * countVisible(itemGroups[selectedIndex])
                    //oraz margines pomiędzy zaznaczeniami
                    + Midlet.offset * countVisible(itemGroups[selectedIndex]);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_INPUT) {
            //6 elementów
            //7 marginesów
            height = (Midlet.buttonHeight * 6) + (Midlet.offset * 7);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_EDIT) {
            height = (Midlet.buttonHeight * 5) + (Midlet.offset * 6);
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_ITEM) {
            height = (Midlet.buttonHeight + Midlet.offset) * 5;
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_CHOICE) {
            height = (Midlet.buttonHeight + Midlet.offset) * 5;
        } else if (itemTypes[itemGroups[selectedIndex]] == TYPE_LINK) {
            height = (Midlet.buttonHeight + Midlet.offset) * 7;
        } else {
            // Other parent types leave height unchanged and let the subclass react.
            onUnknownItem();
        }

        centerVertically();
    }

    /**
     * Called from selectItem before centerVertically, so a height set here by a subclass is still
     * centred.
     */
    public abstract void onUnknownItem();

    /**
     * Same as paintInput, except the buttons start one slot above the frame's bottom.
     */
    private void paintEditor(Graphics g) {
        int ty = y + height - Midlet.buttonHeight - Midlet.offset;
        int voffset = Midlet.offset << 1;

        Midlet.fontRenderer.drawText(g, midlet.menuItems[keyHintIndex],
                x + Midlet.buttonWidth / 2, y + Midlet.buttonHeight / 2,
                1, false);


        if (keyGroup != 0 && midlet.enteredName.length() < maxInputLength) {
            Midlet.fontRenderer.drawText(g, midlet.enteredName + inputGroups[keyGroup].chars[charIndex],
                    x + Midlet.buttonWidth / 2, y + Midlet.buttonHeight / 2
                    + Midlet.buttonHeight * 2,
                    1, false);
        } else {
            Midlet.fontRenderer.drawText(g, midlet.enteredName,
                    x + Midlet.buttonWidth / 2, y + Midlet.buttonHeight / 2
                    + Midlet.buttonHeight * 2,
                    1, false);
        }

        for (int i = 1; i <= itemCount; i++) {
            // pozycja z tej samej grupy
            if (itemGroups[i] == itemGroups[selectedIndex]
                    //oraz nie jest ukryta
                    && !isHidden(i)) {
                paintItem(g, x, ty, i);

                //i kolejny wpis
                ty += voffset + Midlet.buttonHeight;
            }
        }
    }

    /**
     * Draws at most visibleRows saves starting at scrollTop, numbered from 1, each row
     * buttonHeight + offset below the previous one. Example: scrollTop 2 shows saves 3 to 7, with
     * save index 2 on the first row; the outlines surround the row of scrollPos.
     */
    public final void paintTextLines(Graphics g) {
        // With no saves, a wrapped message is drawn instead and the loop draws nothing.
        if (midlet.saveCount == 0) {
            /*
             * Trzeba obsłużyć przypadek kiedy nie ma żadnej nazwy zapisu
             */
            Midlet.fontRenderer.drawWrappedText(g, midlet.menuItems[labelEmptyIndex],
                    x + Midlet.buttonWidth / 2, y
                    + (Midlet.buttonHeight - Midlet.fontRenderer.glyphHeight) / 2,
                    Midlet.buttonWidth, 1, false);
        }

        //dla każdego wpisu menu
        for (int i = scrollTop; i < (scrollTop + visibleRows); i++) {
            // Stops at the last save when fewer than visibleRows remain.
            if (i >= midlet.saveCount) {
                break;
            }

//rysujemy numer i nazwę zapisu
            Midlet.fontRenderer.drawText(g, (i + 1) + " " + midlet.saveNames[i],
                    x + 4, y
                    + (Midlet.buttonHeight - Midlet.fontRenderer.glyphHeight) / 2
                    + (i - scrollTop) * (Midlet.buttonHeight + Midlet.offset),
                    0, false);

//rysujemy zaznaczenie
            if (i == (scrollPos)) {
//ustawiamy kolor rysowania
                g.setColor(focusColor);

//oraz rysujemy domyślne obramowanie (rect)
                g.drawRect(x - 1, y - 1 + (i - scrollTop) * (Midlet.buttonHeight + Midlet.offset), Midlet.buttonWidth + 1, Midlet.buttonHeight + 1);

//ustawiamy kolor rysowania obramowania
                g.setColor(focusBorderColor);

//oraz rysujemy ozdobne obramowanie
                g.drawRect(x - 2, y - 2 + (i - scrollTop) * (Midlet.buttonHeight + Midlet.offset), Midlet.buttonWidth + 3, Midlet.buttonHeight + 3);
            }
        }
    }

    /**
     * Choice screen: a wrapped title from menuItems at the top, then the visible siblings as
     * buttons from two slots above the frame's bottom, 2 * offset apart.
     */
    public final void paintTitled(Graphics g) {
        int ty = y + height - (Midlet.buttonHeight << 1) - (Midlet.offset << 1);
        int voffset = Midlet.offset << 1;

        //tytuł ekranu wyboru
        Midlet.fontRenderer.drawWrappedText(g, midlet.menuItems[labelTitleIndex],
                x + Midlet.buttonWidth / 2, y + Midlet.buttonHeight / 2,
                Midlet.buttonWidth - 8, 1, false);

        for (int i = 1; i <= itemCount; i++) {
            // pozycja z tej samej grupy
            if (itemGroups[i] == itemGroups[selectedIndex]
                    //oraz nie jest ukryta
                    && !isHidden(i)) {
                paintItem(g, x, ty, i);

                //i kolejny wpis
                ty += voffset + Midlet.buttonHeight;
            }
        }
    }

    /**
     * Draws the link text joined with "~" to the uppercased site address, wrapped to buttonWidth -
     * 10, and the selected entry as one button at the bottom.
     */
    public final void paintLink(Graphics g) {
        Midlet.fontRenderer.drawWrappedText(g,
                midlet.menuItems[labelLinkIndex]
                + "~"
                + Midlet.siteUrl.toUpperCase(), x + Midlet.buttonWidth / 2,
                y + Midlet.buttonHeight / 2, Midlet.buttonWidth - 10, 1, false);
        paintItem(g, x, y + height - Midlet.buttonHeight - Midlet.offset, selectedIndex);
    }

    /**
     * Hidden entries are skipped by navigation, counting and painting.
     */
    public final boolean isHidden(int itemIndex) {
        // A buy entry is shown only when payments are enabled and the payment object reports that
        // payment is required; isRequired is not called when payments are off.
        if (itemTypes[itemIndex] == TYPE_BUY) {
            if (!midlet.paymentEnabled) {
                return true;
            } else {
                if (!midlet.payment.isRequired()) {
                    return true;
                }
            }
        }

        //ekran z nagłówkiem tylko po inicjalizacji
        if (itemTypes[itemIndex] == TYPE_PANEL && !Midlet.initialized) {
            return true;
        }

        if (itemTypes[itemIndex] == TYPE_LINK && Midlet.siteUrl == null) {
            return true;
        }

        return false;
    }
}
