/*
 * Shows the main menu list and drives the game through a small state machine: menu choices,
 * prompts and GameScreen calls store an action code in the static pendingAction, and run carries
 * it out when called. Codes 2, 4 and 7 wait on a ListMenu prompt and act once hasPendingSelection
 * reports a choice, while 1, 3 and 5 act on the next run. The one GameScreen lives in a static
 * field and is null while no game is open; savedState, filled from GameScreen.saveState, adds the
 * Continue item on the next refresh.
 */
package unnamed;

import TextGame.Gamelet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
 * Главное меню 
 */ 
public final class MainMenu extends List implements Runnable {

    /** Пункт меню: код действия и надпись */
     static class MenuItem {
        /**
         * Matched against the cases in onCommand.
         */
        public int code;
        public String label;
    }
    
    public MenuItem[] items;
    /**
     * Number of entries currently in the list, used by rebuildItems to delete them.
     */
    private int itemCount = 0;
    /**
     * selectedIndex is reset to this after a game is saved.
     */
    public int startIndex = 0;
    public int selectedIndex = 0;
    private List list = this;
    /**
     * Null whenever no game is open.
     */
    private static GameScreen gameScreen;
    private Gamelet midlet;
    
    /** Экран сессии. */ 
    public ListMenu session = null;
    /**
     * Action code read by run: 1 new game, 2 exit prompt, 3 save and return, 4 continue prompt, 5
     * resume saved game, 7 notice, 0 nothing.
     */
    private static int pendingAction = 0;
    public ListMenu prompt;
    private boolean promptClosed = false;
    public BaseCanvas canvas = BaseCanvas.getInstance();
    public BitmapFont font = UiHelper.getInstance().font;

    /**
     * Index 0 is yes; run compares pendingIndex with 0.
     */
    public String[] yesNoOptions = {"Да", "Нет"};
    /** Для реализации функции "Продолжить" */
    public String savedState = null;
    
    /** Создать новое меню.
     *
     * @param midlet мидлет игры
     */
    public MainMenu(Gamelet midlet) {
        super("", Choice.IMPLICIT);
        this.midlet = midlet;
    }

    private void rebuildItems() {
        // Deleting from the end keeps the remaining indices valid while old entries are removed.
        for (int i = itemCount - 1; i >= 0; i--) {
            list.delete(i);
        }

        int index = 0;
        // 20 slots are allocated but only four or five are filled, and itemCount is then cut to
        // that number; e.g. with a saved game Continue takes index 0 and itemCount ends as 5.
        itemCount = 20;
        items = new MenuItem[itemCount];
        if (savedState != null) {
            items[index++] = new MenuItem() {{
                code = 19; label = "Продолжить";
            }};
        }
        items[index++] = new MenuItem() {{
            code = 0; label = "Новая игра";
        }};
        items[index++] = new MenuItem() {{
            code = 22; label = "Помощь";
        }};
        items[index++] = new MenuItem() {{
            code = 2; label = "Авторы";
        }};
        items[index++] = new MenuItem() {{
            code = 3; label = "Выход";
        }};

        itemCount = index;
    }
    
    /** 
     * Заполнить меню
     */
    public final void refresh() {
        rebuildItems();
        for (int i = 0; i < itemCount; i++) {
            list.append(items[i].label, null);
        }
        
        // The old selection is kept only if it still exists; e.g. index 4 after Continue
        // disappears is skipped, as only four items remain.
        if (selectedIndex < itemCount && selectedIndex >= 0) {
            list.setSelectedIndex(selectedIndex, true);
        }
    }
    
    /** 
     * Отобразить текущую сессию.
     */
    public final void showSession() {
        refresh();
        if (session != null) {
            // A mode 2 session without a background gets its style applied again, as after
            // createGame clears the background.
            if (session.mode == 2 && session.backgroundImage == null) {
                StyleSet.applyStyle(session);
            }
            canvas.setActiveScreen(session);
        }
    }
    
    /**
     * Обработка выбора пункта главного меню.
     *
     * @param c Команда нажатия
     */
    public final void onCommand(Command c) {
        if (c == List.SELECT_COMMAND) {
            selectedIndex = list.getSelectedIndex();
            
            switch (items[selectedIndex].code) {
                    // Начало новой игры
                case 0:
                    requestNewGame();
                    break;
                    
                    // Информация об авторах
                case 2:
                    showAuthors();
                    break;
                    
                    // Выход из игры
                case 3:
                    confirmExit();
                    break;
                    
                    // Продолжение игры
                case 19:
                    requestContinue();
                    break;
                    
                    // Помощь
                case 22:
                    showHelp();
                    break;
            }
            
            refresh();
        }
    }

    // ---------------------------- события --------------------------------

    private void showPrompt(String text, String[] options) {
        // Null options means a yes/no question.
        if (options == null) {
            options = yesNoOptions;
        }

        // Each call builds a fresh prompt, replacing any previous one, and clears its pending
        // choice so run does not act on an old selection.
        prompt = new ListMenu(options, font, 1, true);
        prompt.task = this;
        prompt.clearPending();
        prompt.setHeader(text);
    }

    private void layoutPrompt(boolean inGame) {
        // session must be set here, since it is used before either branch.
        session.getViewport();
        int mode;
        Rect layout;
        // In game the prompt is drawn over the game screen across the full height; otherwise it
        // sits 22 pixels below the top of the backdrop with the session's background.
        if (gameScreen != null && inGame) {
            mode = 4;
            prompt.overlay = gameScreen;
            layout = new Rect(BaseCanvas.offsetX, 0, 128, BaseCanvas.getScreenHeight());
        } else {
            mode = 2;
            layout = new Rect(BaseCanvas.offsetX, BaseCanvas.offsetY + 22, 128, StyleSet.backdrop.getHeight() - 22);
            if (session != null) {
                prompt.backgroundImage = session.backgroundImage;
            }
        }
        prompt.mode = mode;
        prompt.setViewport(layout);
        prompt.setAlign(66);
    }

    private void openPrompt(int action) {
        // The prompt is shown before the action is set, and run polls it from then on.
        promptClosed = false;
        canvas.setActiveScreen(prompt);
        requestAction(action);
    }

    private void confirmContinue() {
        showPrompt("Продолжить игру?", null);
        layoutPrompt(true);
        openPrompt(4);
    }

    private void confirmExit() {
        showPrompt("Выйти из игры?", null);
        layoutPrompt(false);
        // Index 1, No, starts selected.
        prompt.setSelected(1);
        openPrompt(2);
    }

    public final void showNotice(String title, String message) {
        // dialogShown lets leavePage reopen the notice, and menuActive marks the game as covered.
        gameScreen.dialogShown = true;
        GameScreen.menuActive = true;
        showPrompt(title, new String[]{message});
        layoutPrompt(true);

        prompt.alignHint = 1;
        // Action 7 makes showCurrentScreen show this prompt rather than the game.
        openPrompt(7);
    }

    private void exitGame() {
        // Canvas updates stop first, then the platform is told the app is gone, and destroyApp
        // drops Gamelet's reference to this menu.
        BaseCanvas.setStopped(true);
        midlet.notifyDestroyed();
        midlet.destroyApp(false);
    }
    
    /**
     * Фоновый процесс для обработки событий меню
     */ 
    public final void run() {
        switch (pendingAction) {
            case 0:
                break;
            // Новая игра
            case 1:
                openGameScreen();
                pendingAction = 0;
                break;
            // Диалог подтверждения выхода
            case 2:
                if (prompt == null) {
                    break;
                }
                // Until an option is picked the action stays 2 and run checks again next time.
                promptClosed = prompt.hasPendingSelection();
                if (!promptClosed) {
                    break;
                }

                pendingAction = 0;
                if (prompt.pendingIndex == 0) { // Да
                    exitGame();
                } else {
                    showSession();
                }
                prompt = null;
                break;
            // Сохранить состояние и вернуться в меню
            case 3: 
                // Pages 0 and 1 are not saved, so savedState becomes null and Continue disappears;
                // e.g. leaving from page 14 keeps a string that Continue restores.
                if (gameScreen.currentId != 1 && gameScreen.currentId != 0) {
                    savedState = gameScreen.saveState();
                } else {
                    savedState = null;
                }

                // The game is dropped after its state is taken, and session goes back to plain
                // menu mode without the game overlay.
                clearGameScreen();
                session.overlay = null;
                session.mode = 2;
                selectedIndex = startIndex;
                showSession();
                pendingAction = 0;
                break;
            // Диалог подтверждения продолжения игры
            case 4:
                if (prompt == null) {
                    break;
                }
                promptClosed = prompt.hasPendingSelection();
                if (!promptClosed) {
                    break;
                }

                pendingAction = 0;
                // Yes resumes the game; No leads to the save step, since showSaveScreen sets
                // action 3 after it was cleared here.
                if (prompt.pendingIndex == 0) { // Да
                    prompt = null;
                    resumeGame();
                } else {
                    showSaveScreen();
                }
                break;
            // Продолжение игры
            case 5: 
                launchGame();
                // launchGame can set a new action through restoreState or leavePage (3 for the
                // save step, 7 for a notice), and that one is kept.
                if (pendingAction == 5) {
                    pendingAction = 0;
                }
                break;
            case 6:
                break;
            // Показать уведомление
            case 7:
                if (prompt == null) {
                    break;
                }

                // While the notice is open the game stays marked as covered.
                GameScreen.menuActive = true;
                promptClosed = prompt.hasPendingSelection();
                if (!promptClosed) {
                    break;
                }

                pendingAction = 0;
                prompt = null;
                gameScreen.dialogShown = false;
                // Closing the page 28 notice ends the story through the save step; other notices
                // return to the page.
                if (gameScreen.currentId == 28) {
                    gameScreen.gotoPage(0);
                } else {
                    resumeGame();
                }
                break;
        }
    }
    
    /**
     * Создание нового GameScreen
     */ 
    private void createGame() {
        // Canvas updates are paused while loading.
        BaseCanvas.updating = false;

        // 48 steps: one here, 16 from GameScreen's own calls and one per page for 24 pages make
        // 41, then two, one and two more give 46, and finish adds the last two.
        ProgressBar bar = new ProgressBar(48, 10, 118, false);
        canvas.setActiveScreen(bar);
        StyleSet.backdrop = null;
        session.backgroundImage = null;

        bar.stepOne();
        // Must come before GameScreen, whose field values and pages read Dialogs.
        Dialogs.load();

        gameScreen = new GameScreen(midlet, bar);

        bar.stepTwo();
        // Set before any gotoPage, which needs menu.
        gameScreen.menu = this;
        bar.stepOne();
        bar.stepTwo();
        GameScreen.clearMenuActive();
        bar.finish();

        BaseCanvas.updating = true;
        // After loading, getCurrent returns null, so setPage must not be called again.
        ProgressBar.current = null; 
    }

    private void openGameScreen() {
        if (gameScreen != null) {
            // An open game not on page 1 is discarded and rebuilt; one still on page 1 is reloaded
            // through resumeGame.
            if (gameScreen.currentId != 1) {
                clearGameScreen();
            } else {
                resumeGame();
            }
        }

        if (gameScreen == null) {
            createGame();
            gameScreen.gotoPage(1);
        }

        canvas.setActiveScreen(gameScreen);
    }

    private void requestNewGame() {
        requestAction(1);
    }

    /** 
     * Вызов диалога подтверждения
     */
    public final void onPause() {
        // Без игры продолжать нечего, и подтверждение не показывается.
        if (gameScreen != null) {
            // menuActive is set before the prompt opens.
            GameScreen.markMenuActive();
            confirmContinue();
        }
    }

    private void resumeGame() {
        // leavePage may open a notice and set action 7, which showCurrentScreen checks next.
        gameScreen.leavePage();
        showCurrentScreen();
    }

    /** 
     * Отображение экрана сохранения игры
     */
    public final void showSaveScreen() {
        canvas.setActiveScreen(session);
        requestAction(3);
    }

    private void requestAction(int action) {
        pendingAction = action;
    }

    private void requestContinue() {
        requestAction(5);
    }

    /** 
     * Продолжение сохранённой игры 
     */
    private void launchGame() {
        if (gameScreen == null) {
            createGame();
            // restoreState can call back into this menu, which createGame has already set as menu.
            gameScreen.restoreState(savedState);
        } else {
            resumeGame();
        }

        showCurrentScreen();
    }

    private void showCurrentScreen() {
        // An open notice is shown instead of the game.
        if (pendingAction == 7) {
            canvas.setActiveScreen(prompt);
        } else {
            canvas.setActiveScreen(gameScreen);
        }
    }

    private void showHelp() {
        ScrollTextScreen help = new ScrollTextScreen(this, StyleSet.backdrop, 1);
        canvas.setActiveScreen(help);
    }

    private void showAuthors() {
        ScrollTextScreen help = new ScrollTextScreen(this, StyleSet.backdrop, 0);
        canvas.setActiveScreen(help);
    }

    private static void clearGameScreen() {
        gameScreen = null;
    }
}
