/*
 * Saves on page 2, continues, and plays on to page 28, whose notice has header Dialogs.lines[54]
 * and the intro text. FIRE on it brings back a four-item menu starting with "Новая игра" and no
 * saved state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class EndTest extends Player {

    @Test
    public void theLastNoticeReturnsToTheMenuWithNothingToContinue() {
        playTo(newGame(), 2);
        saveAndQuit();
        chooseInMenu("Продолжить");

        // Page 28's notice stays open here because playTo does not close it for that page.
        playTo(waitForGame(), 3, 4, 10, 12, 13, 14, 15, 16, 19, 22, 24, 26, 28);
        assertSame(menu.prompt, screen());
        assertEquals(Dialogs.lines[54], header(menu.prompt));
        assertArrayEquals(new String[] {Dialogs.introText}, menu.prompt.wrappedItems[0]);

        press(FIRE);
        waitFor("the menu without a saved game", () -> menu.size() == 4);
        assertSame(menu.session, screen());
        assertNull(menu.savedState);
        assertEquals("Новая игра", menu.getString(0));
    }
}
