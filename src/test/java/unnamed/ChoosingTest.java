/*
 * Takes the first option from page 1 to page 4, which offers two options, then checks that the
 * second leads to page 10 with picture pic04 and the title from Dialogs.lines[14].
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChoosingTest extends Player {

    @Test
    public void nextLeadsOnAndAChoiceLeadsToItsTarget() {
        GameScreen game = newGame();
        answer(game, 0);
        assertEquals(2, game.currentId);
        answer(game, 0);
        answer(game, 0);
        assertEquals(4, game.currentId);
        assertEquals(2, game.textBox.menu.list.size());

        answer(game, 1);
        assertEquals(10, game.currentId);
        assertEquals(10, game.pageIndex);
        assertEquals("pic04", game.textBox.path);
        assertEquals(game.titles[10], Dialogs.lines[14]);
    }
}
