/*
 * Runs the story screen: buildScreen fills parallel arrays indexed by page id (0 to 28) from
 * Dialogs.lines while stepping the loading bar, and the DialogView textBox draws the page held in
 * pageIndex. A key that picks an option is mapped through targets to a page id for gotoPage, which
 * either hands id 0 to the menu's save step, asks MainMenu to show a notice, or loads the page
 * through showPage. Dialogs.load must have run before construction, and menu must be set before
 * any navigation. saveState and restoreState pack the current page into a short string.
 */
package unnamed;

import TextGame.Gamelet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Основной игровой экран
 *
 */
public final class GameScreen extends BaseCanvas {
    public UiHelper skin = UiHelper.getInstance();
    public BaseCanvas canvas = BaseCanvas.getInstance();

    public MainMenu menu;

    public Image arrowImage;
    /**
     * Static, so it is created when the class is first loaded, before any instance exists.
     */
    public static BitmapFont font = StyleSet.defaultFont();

    /** Открыто ли меню или диалог поверх игры */
    public static boolean menuActive = false;
    /**
     * Overwritten with 1828 in initScreen, the same fill ProgressBar uses.
     */
    public int backgroundColor = 0;

    public ProgressBar progressBar;

    /** Ширина экрана */
    public int width = canvas.getWidth();
    /** Высота экрана */
    public int height = canvas.getHeight();
    /** Показать кнопку со стрелочкой? */
    private boolean showArrow = true;
    
    /**
     * Id of the page whose content is loaded into textBox; currentId can run ahead of it while a
     * notice is shown, and id 0 is shown as page 28.
     */
    public int pageIndex;
    /**
     * When true, run sends the game back to the save step.
     */
    public boolean autoAdvance = false;

    public BitmapFont textFont;
    public DialogView textBox;

    /* Номер текущей страницы */
    public int currentId;
    /**
     * Page ids run from 0 to 28, and every per-page array in buildScreen is sized by this.
     */
    public int pageCount = 29;
    /**
     * Set by MainMenu.showNotice and cleared when the notice closes; while it is true, leavePage
     * reopens the instruction notice.
     */
    public boolean dialogShown;

    /** Вариант ответа по умолчанию */
    public String[] defaultOption = {Dialogs.dialogText};
    
    public String[] titles;
    /**
     * Entries are set to null when a page is left or loaded.
     */
    public String[][] cache;

    public String[] imagePaths;
    public String[] captions;
    public String[][] options;
    /**
     * targets[page][choice] is the next page id for the chosen option; a 0 entry is resolved in
     * handleAction.
     */
    public int[][] targets;
    public boolean[] hasNote;
    /**
     * Counter value for pages where hasNote is set; saveState stores its absolute value in one
     * byte.
     */
    public int[] noteValue;

    public boolean[] enabled;
    /**
     * Copied into showArrow when a page loads; setPage sets it, and page 28 turns it off.
     */
    public boolean[] ready;

    /**
     * Создаём игровой экран для новой игры.
     *
     * @param midlet   MIDlet 
     * @param progress Индикатор загрузки
     */
    public GameScreen(Gamelet midlet, ProgressBar progress) {
        super();
        progressBar = progress;
        // With initScreen's six calls, the constructor moves the bar 16 steps; setPage adds one
        // per page.
        progress.stepTwo();
        initScreen();
        progress.stepTwo();
    }

    private void initScreen() {
        backgroundColor = 1828;
        arrowImage = UiHelper.loadImage("arrow_soft");

        progressBar.stepTwo();
        progressBar.stepTwo();
        // The text box is 128 pixels wide whatever the screen width.
        buildScreen(128, height);
        progressBar.stepTwo();
        progressBar.stepTwo();
        progressBar.stepTwo();
        progressBar.stepTwo();
    }
    
    /**
     * Рисуем GameScreen
     *
     * @param g Графический контекст
     */
    public final void paint(Graphics g) {
        paintGame(g);
    }
    
    public final void paintGame(Graphics g) {
        UiHelper.fillScreen(g, backgroundColor);

        textBox.paint(g, offsetX);

        if (showArrow) {
            // The clip is widened to the whole screen so any clip set earlier on g does not cut
            // the arrow off.
            g.setClip(0, 0, getScreenWidth(), getScreenHeight());
            // The arrow sits in the bottom-right corner, 2 pixels from the right edge; e.g. on a
            // 128x160 screen a 10x8 arrow is drawn at (116, 152).
            g.drawImage(arrowImage,
                    width - arrowImage.getWidth() - 2,
                    height - arrowImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Фоновый процесс для обработки событий на странице
     */
    public final void run() {
        // Вернуться в меню для выбора действий
        if (autoAdvance) {
            // menu is assigned by MainMenu after construction, so it may still be null here.
            if (menu != null) {
                menu.showSaveScreen();
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // The key is first handled as a game action, and soft key -7 then also opens the continue
        // dialog when the arrow is shown.
        handleAction(getGameAction(keyCode));
        // Софт-клавиша (-7) вызывает диалог паузы
        if (showArrow && (keyCode == -7)) {
            menu.onPause();
        }
    }
    
    /** Обработка нажатий клавиш */
    private void handleAction(int key) {
        if (textBox != null) {

            int choice = textBox.handleKey(key);
            // A negative value means the key did not pick an option, so the page stays.
            if (choice < 0) {
                return;
            }

            int target = targets[pageIndex][choice];
            // A target of 0 is replaced: on a two-option page by skin.next(1), otherwise by the
            // first target; page 28, whose only target is 0, still gets 0 and so goes to the save
            // step.
            if (target == 0) {
                if (targets[pageIndex].length == 2) {
                    target = skin.next(1);
                } else {
                    target = targets[pageIndex][0];
                }
            }
            
            gotoPage(target);
        }
    }

    public static void markMenuActive() {
        menuActive = true;
    }

    public final void leavePage() {
        // A notice that was open is shown again on return, except on page 28.
        if (currentId != 28 && dialogShown) {
            showNote();
        }
        // showPage returns at once when the page is already loaded.
        showPage();
        menuActive = false;
    }

    public static void clearMenuActive() {
        menuActive = false;
    }

    public final void gotoPage(int newId) {
        cache[currentId] = null;
        currentId = newId;
        
        // Id 0 only hands over to the menu's save step; currentId stays 0, which MainMenu treats
        // as a page not to save.
        if (newId == 0) { // вернуться к меню для сохранения
            menu.showSaveScreen();
            return;
        }
        
        // Reaching page 28 from a shown page displays its title and first option as a notice
        // instead of loading it; closing that notice makes MainMenu call gotoPage(0).
        if (newId == 28 && pageIndex != 0) {
            menu.showNotice(titles[newId], options[newId][0]);
        }

        // A page with a counter shows the instruction notice first unless the text box already
        // shows that value; e.g. entering page 7 with the counter hidden shows the notice for 0,
        // and the page loads through leavePage when it closes.
        if (hasNote[newId] && (!textBox.counterVisible || noteValue[newId] != textBox.counter)) {
            showNote();
        } else if (newId != 28 || pageIndex == 0){
            showPage();
        }
    }

    public final String saveState() {  
        // Layout: byte 0 page id, byte 1 note flag, byte 2 absolute note value, then the bytes of
        // the shown image path; e.g. page 14 with path pic08 gives 14, 1, 1 and five path bytes.
        byte[] imagePath = textBox.path.getBytes();
        byte[] data = new byte[3 + imagePath.length];
        data[0] = (byte) currentId;
        data[1] = (byte) (hasNote[currentId] ? 1 : 0);
        data[2] = (byte) Math.abs(noteValue[currentId]);
        for (int i = 0; i < imagePath.length; i++) {
            data[i + 3] = imagePath[i];
        }
        // The bytes become text with the platform's default encoding; restoreState reads them back
        // with getBytes and substring(3).
        return new String(data);
    }
    public final void hideNotify() {
        // Hiding the canvas opens the continue dialog through the menu.
        menu.onPause();
    }

    private void showPage() {
        if (pageIndex == currentId) {
            return;
        }

        // Id 0 has no page data, so page 28 is shown in its place.
        if (currentId == 0) {
            pageIndex = 28;
        } else {
            pageIndex = currentId;
        }

        textBox.setOptions(options[pageIndex]);
        textBox.recalculateLayout();

        String[] title = {titles[pageIndex]};
        textBox.setMainLines(title);

        cache[pageIndex] = null;
        textBox.setDetailText(captions[pageIndex]);
        // For pages without an image setPath is not called, so textBox keeps its previous path,
        // which saveState then stores.
        if (imagePaths[pageIndex] != null) {
            textBox.setPath(imagePaths[pageIndex]);
        }

        if (hasNote[pageIndex]) {
            textBox.showCounter(noteValue[pageIndex]);
        }

        showArrow = ready[pageIndex];

        if (currentId != 28) {
            textBox.reset();
        }
    }

    public final void restoreState(String state) {
        try {
            byte[] data = state.getBytes();
            // data[0] is a signed byte; ids at or above pageCount fall back to page 1, while a
            // negative one makes the array writes below throw an IndexOutOfBoundsException that is
            // swallowed.
            int page = data[0];
            if (page >= pageCount) {
                page = 1;
            }

            currentId = page;
            hasNote[currentId] = data[1] == 1;
            // The note value comes back as saved, that is, as its absolute value.
            noteValue[currentId] = data[2];
            
            // The saved image path is used only for a page that has none of its own.
            if (imagePaths[currentId] == null) {
                imagePaths[currentId] = state.substring(3);
            }
            // gotoPage handles notices and id 0 as in normal play; showPage afterwards loads the
            // page when gotoPage did not, and returns at once otherwise.
            gotoPage(page); 
            showPage();

        } catch (IndexOutOfBoundsException ignored) {
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void showNote() {
        // A single digit is padded with a space, so both fill the same width: value 3 gives
        // "Инструкция: 3" and value 12 gives "Инструкция:12".
        menu.showNotice(Dialogs.footerText, "Инструкция:" + (String.valueOf(noteValue[currentId]).length() < 2 ? " " : "") + String.valueOf(noteValue[currentId]));
    }

    public int textIndex = 36;
    
    private void setPage(int id, String title, String path, String[] labels, int[] nextPages, boolean enabled) {
        titles[id] = title;
        imagePaths[id] = path;
        options[id] = labels;
        targets[id] = nextPages;
        this.enabled[id] = enabled;
        
        // Each stored page moves the loading bar one step, so this works only while createGame's
        // bar is still current.
        ProgressBar.getCurrent().stepOne();
        ready[id] = true;
    }
    
    private void setNote(int id, int value) {
        hasNote[id] = true;
        noteValue[id] = value;
    }

    /**
     * Pages 0, 6, 11, 17 and 23 are never filled, so their entries stay null or false.
     */
    private void buildScreen(int width, int height) {
        this.textFont = skin.font;
        textBox = new DialogView(textFont, width, height);

        titles = new String[pageCount];
        
        cache = new String[pageCount][]; 

        captions = new String[pageCount];
        imagePaths = new String[pageCount];
        options = new String[pageCount][];
        targets = new int[pageCount][];
        hasNote = new boolean[pageCount];
        noteValue = new int[pageCount];
        enabled = new boolean[pageCount];
        ready = new boolean[pageCount];

        // These local arrays are what the pages share; the field defaultOption, with the same
        // text, becomes the fallback.
        String[] defaultOption = {Dialogs.dialogText};
        String[] introOption = {Dialogs.introText};

        textBox.overlay = UiHelper.loadImage("hline");
        textBox.setArrow(UiHelper.loadImage("arrow_page"));
        textBox.setFallbackOptions(this.defaultOption);

        // If dialogs.txt has too few lines, filling stops at the first missing index and later
        // pages stay empty, but the layout is still recalculated.
        try {
            setPage(1, Dialogs.lines[4], "pic01", defaultOption, singleTarget(2), true);
            setPage(2, Dialogs.lines[5], "pic01", defaultOption, singleTarget(3), true);
            setPage(3, Dialogs.lines[6], "pic02", defaultOption, singleTarget(4), true);
            // Two-option pages take their labels from nextOptions and a caption from the next
            // line, and have enabled set to false.
            setPage(4, Dialogs.lines[7], "pic02", nextOptions(), intPair(5, 10), false);
            captions[4] = Dialogs.lines[8];
            setPage(5, Dialogs.lines[9], "pic03", defaultOption, singleTarget(7), true);

            setPage(7, Dialogs.lines[10], "pic05", nextOptions(), intPair(8, 9), false);
            captions[7] = Dialogs.lines[11];
            setNote(7, 0);
            setPage(8, Dialogs.lines[12], null, defaultOption, singleTarget(10), true);
            setPage(9, Dialogs.lines[13], null, defaultOption, singleTarget(15), true);
            setPage(10, Dialogs.lines[14], "pic04", defaultOption, singleTarget(12), true);
            setPage(12, Dialogs.lines[15], "pic06", nextOptions(), intPair(5, 13), false);
            captions[12] = Dialogs.lines[16];
            setNote(12, 0);
            setPage(13, Dialogs.lines[17], "pic07", defaultOption, singleTarget(14), true);
            setPage(14, Dialogs.lines[18], "pic08", nextOptions(), intPair(15, 18), false);
            captions[14] = Dialogs.lines[19];
            setNote(14, 1);
            setPage(15, Dialogs.lines[20], "pic09", nextOptions(), intPair(14, 16), false);
            captions[15] = Dialogs.lines[21];
            setNote(15, 1);
            setPage(16, Dialogs.lines[22], "pic10", defaultOption, singleTarget(19), true);
            setPage(18, Dialogs.lines[23], "pic11", defaultOption, singleTarget(20), true);
            setPage(19, Dialogs.lines[24], "pic12", nextOptions(), intPair(20, 22), false);
            captions[19] = Dialogs.lines[25];
            setNote(19, 2);
            setPage(20, Dialogs.lines[26], "pic13", nextOptions(), intPair(19, 21), false);
            captions[20] = Dialogs.lines[27];
            setNote(20, 2);
            setPage(21, Dialogs.lines[28], "pic14", defaultOption, singleTarget(25), true);
            setPage(22, Dialogs.lines[29], "pic14", defaultOption, singleTarget(24), true);
            setPage(24, Dialogs.lines[30], "pic15", defaultOption, singleTarget(26), true);
            setNote(24, 3);
            setPage(25, Dialogs.lines[31], "pic15", defaultOption, singleTarget(27), true);
            setNote(25, 3);
            setPage(26, Dialogs.lines[32], "pic16", nextOptions(), intPair(28, 27), false);
            captions[26] = Dialogs.lines[33];
            setPage(27, Dialogs.lines[34], "pic16", nextOptions(), intPair(26, 28), false);
            captions[27] = Dialogs.lines[35];

            // Page 28's only target is 0, which leads to the save step; its ready flag is cleared
            // so no arrow shows.
            setPage(28, Dialogs.lines[textIndex++], null, introOption, singleTarget(0), true);
            ready[28] = false;

        } catch (IndexOutOfBoundsException exception) {
        }

        textBox.recalculateLayout();
    }

    private String[] nextOptions() {
        return new String[]{Dialogs.lines[textIndex++], Dialogs.lines[textIndex++]};
    }

    private static int[] intPair(int a, int b) {
        return new int[]{a, b};
    }

    private static int[] singleTarget(int target) {
        return new int[]{target};
    }
}
