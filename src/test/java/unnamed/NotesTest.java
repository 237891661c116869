/*
 * The first option on page 10 leads to page 12, whose note shows a prompt with header
 * Dialogs.footerText and "Инструкция: 0". Closing it returns to the same GameScreen on page 12
 * with the counter shown at 0.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NotesTest extends Player {

    @Test
    public void aNoteShowsItsNoticeThenThePageWithItsCounter() {
        GameScreen game = newGame();
        playTo(game, 2, 3, 4, 10);
        answer(game, 0);

        // currentId is already 12 while the notice is on screen, before the page itself shows
        // again.
        assertEquals(12, game.currentId);
        assertSame(menu.prompt, screen());
        assertEquals(Dialogs.footerText, header(menu.prompt));
        assertArrayEquals(new String[] {"Инструкция: 0"}, menu.prompt.wrappedItems[0]);

        closeNotice();
        assertSame(game, screen());
        assertEquals(12, game.pageIndex);
        assertTrue(game.textBox.counterVisible);
        assertEquals(0, game.textBox.counter);
    }
}
