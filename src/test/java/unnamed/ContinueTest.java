/*
 * Saves on page 14 after a route through pages 10 to 13, then continues from the menu. The note's
 * notice shows first with value 1, and closing it shows a GameScreen on page 14 with pic08 and the
 * counter shown at 1.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest extends Player {

    @Test
    public void continueRestoresTheSavedPageAndItsNote() {
        GameScreen saved = newGame();
        playTo(saved, 2, 3, 4, 10, 12, 13, 14);
        saveAndQuit();

        chooseInMenu("Продолжить");
        waitFor("the note's notice", () -> menu.prompt != null && screen() == menu.prompt);
        assertArrayEquals(new String[] {"Инструкция: 1"}, menu.prompt.wrappedItems[0]);

        closeNotice();
        GameScreen game = (GameScreen) screen();
        // Continuing builds a new GameScreen from the saved state rather than reusing the one that
        // was left.
        assertNotSame(saved, game);
        assertEquals(14, game.currentId);
        assertEquals(14, game.pageIndex);
        assertEquals("pic08", game.textBox.path);
        assertTrue(game.textBox.counterVisible);
        assertEquals(1, game.textBox.counter);
    }
}
