/*
 * Checks the pause prompt "Продолжить игру?". The right soft key and the phone hiding the canvas
 * both open it; "Да" resumes the same page, and "Нет" saves and returns to a menu that offers
 * "Продолжить". With no game running, a pause keeps the main menu. The last test checks that a
 * quick hide and show leaves a single update loop running.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;

public class PauseTest extends Player {

    @Test
    public void yesResumesThePageAndNoSavesAndReturnsToTheMenu() {
        GameScreen game = newGame();
        playTo(game, 2, 3);
        // The right soft key opens the pause prompt over the game.
        press(RIGHT_SOFT);
        ListMenu prompt = menu.prompt;
        assertSame(prompt, screen());
        assertEquals("Продолжить игру?", header(prompt));
        assertArrayEquals(new String[][] {{"Да"}, {"Нет"}}, prompt.wrappedItems);

        // FIRE on the first option, "Да", brings the same GameScreen back on page 3.
        press(FIRE);
        waitFor("the game", () -> screen() == game);
        assertEquals(3, game.pageIndex);

        // saveAndQuit picks "Нет" with DOWN and FIRE; the menu then has "Продолжить" first.
        saveAndQuit();
        assertSame(menu.session, screen());
        assertEquals("Продолжить", menu.getString(0));
        // The saved state begins with the page id as a char, here 3.
        assertEquals(3, menu.savedState.charAt(0));
    }

    @Test
    public void thePhoneHidingTheGamePromptsAndYesResumesThePage() {
        GameScreen game = newGame();
        playTo(game, 2);
        // Does what the phone does when it hides the canvas, which opens the same prompt.
        canvas.hideNotify();
        assertSame(menu.prompt, screen());
        assertEquals("Продолжить игру?", header(menu.prompt));

        press(FIRE);
        waitFor("the game", () -> screen() == game);
        assertEquals(2, game.pageIndex);
        saveAndQuit();
    }

    @Test
    public void aPauseInTheMainMenuWithNoGameKeepsTheMenu() {
        // With no game, onPause leaves the session list on screen.
        menu.onPause();
        assertSame(menu.session, screen());
    }

    @Test
    public void hidingAndShowingWithinOneFrameLeavesOneUpdateLoop() throws InterruptedException {
        Set<Thread> loops = ConcurrentHashMap.newKeySet();
        GameCanvas other = GameCanvas.getInstance();
        // A screen whose run only records the thread calling it, so the set shows which update
        // loops are running.
        other.setScreen(new GameCanvas() {
            public void run() {
                loops.add(Thread.currentThread());
            }
        });
        GameCanvas.startThread();
        waitFor("the update loop", () -> !loops.isEmpty());
        // Hide and show come straight after each other, within one frame.
        other.hideNotify();
        other.showNotify();
        Thread.sleep(300);
        // Cleared after the first wait, so only threads that call run during the second wait are
        // counted; one thread means one loop.
        loops.clear();
        Thread.sleep(300);
        other.hideNotify();
        assertEquals(1, loops.size());
    }
}
