package unnamed;

import static org.junit.Assert.assertTrue;

import TextGame.Gamelet;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's Headless runner and plays it with the keys a player presses.
 * Surefire runs each test class in a JVM of its own, so every class starts at the main menu.
 */
public abstract class Player {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

    static Gamelet midlet;
    static MainMenu menu;
    static BaseCanvas canvas;

    @BeforeClass
    public static void startGame() {
        Headless.main(new String[] {"--appclassloader", "system", "TextGame.Gamelet"});
        waitFor("the MIDlet", () -> Gamelet.getInstance() != null
                && ((Gamelet) Gamelet.getInstance()).mainMenu != null);
        midlet = (Gamelet) Gamelet.getInstance();
        menu = midlet.mainMenu;
        canvas = BaseCanvas.getInstance();
        waitFor("the main menu", () -> screen() == menu.session);
    }

    /** The screen that BaseCanvas paints and hands the keys to. */
    static Object screen() {
        try {
            Field active = BaseCanvas.class.getDeclaredField("activeScreen");
            active.setAccessible(true);
            return active.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** True once the game thread has done the menu action asked for, or waits on a prompt. */
    static boolean settled() {
        try {
            Field pending = MainMenu.class.getDeclaredField("pendingAction");
            pending.setAccessible(true);
            return pending.getInt(null) == 0 || screen() == menu.prompt;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    /** Polls until the game thread has done what a key asked for. */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves down the main menu to the item and presses FIRE on it. */
    static void chooseInMenu(String label) {
        for (int i = 0; !menu.getString(menu.getSelectedIndex()).equals(label); i++) {
            assertTrue("no menu item " + label, i < menu.size());
            press(DOWN);
        }
        press(FIRE);
    }

    /** "Новая игра": waits for the game screen on page 1. */
    static GameScreen newGame() {
        chooseInMenu("Новая игра");
        return waitForGame();
    }

    static GameScreen waitForGame() {
        waitFor("the game screen", () -> screen() instanceof GameScreen && settled());
        return (GameScreen) screen();
    }

    /** Right soft key, "Нет": waits for the menu that offers "Продолжить". */
    static void saveAndQuit() {
        String before = menu.savedState;
        press(RIGHT_SOFT);
        press(DOWN);
        press(FIRE);
        waitFor("the saved game in the menu", () -> menu.savedState != before && menu.size() == 5 && settled());
    }

    /** Pages forward until the page's options show, then picks the one at index. */
    static void answer(GameScreen game, int index) {
        for (int i = 0; !game.textBox.drawingOptions; i++) {
            assertTrue("no options on page " + game.currentId, i < 20);
            press(FIRE);
        }
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Plays through the pages in order, closing each note's notice on the way. */
    static void playTo(GameScreen game, int... pages) {
        for (int page : pages) {
            int[] targets = game.targets[game.currentId];
            int option = 0;
            while (targets[option] != page) {
                option++;
            }
            answer(game, option);
            if (page != 28 && screen() == menu.prompt) {
                closeNotice();
            }
            assertTrue("on page " + page, game.currentId == page);
        }
    }

    /** The words of a wrapped header, as one line. */
    static String header(ListMenu prompt) {
        StringBuilder text = new StringBuilder();
        for (String line : prompt.headerLines) {
            text.append(text.length() > 0 ? " " : "").append(line.trim());
        }
        return text.toString();
    }

    /** FIRE on a note's notice; the game thread then shows the page again. */
    static void closeNotice() {
        press(FIRE);
        waitForGame();
    }
}
