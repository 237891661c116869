/*
 * Checks the main menu as the game starts: BaseCanvas is current and shows the session list built
 * by StyleSet.createMenu, with the backdrop from applyStyle and four items when no game is saved.
 * It also checks selection movement with the arrow keys and the wrapping of a footer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import TextGame.Gamelet;
import org.junit.Test;

public class MainMenuTest extends Player {

    @Test
    public void startShowsTheMainMenuOnTheCanvas() {
        assertSame(canvas, Gamelet.getDisplay().getCurrent());
        assertSame(menu.session, screen());
        // Mode 2 is the value StyleSet.createMenu passes when it builds the session list.
        assertEquals(2, menu.session.mode);
        assertNotNull(StyleSet.backdrop);
        assertSame(StyleSet.backdrop, menu.session.backgroundImage);
        String[] items = new String[menu.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = menu.getString(i);
        }
        assertArrayEquals(new String[] {"Новая игра", "Помощь", "Авторы", "Выход"}, items);
    }

    @Test
    public void upAndDownWrapAroundLeftAndRightJumpToTheEnds() {
        // Relies on the selection starting at index 0: LEFT stays at 0, UP wraps to 3, DOWN wraps
        // back to 0, DOWN moves to 1, RIGHT jumps to 3 and LEFT to 0.
        press(LEFT);
        assertEquals(0, menu.getSelectedIndex());
        press(UP);
        assertEquals(3, menu.getSelectedIndex());
        press(DOWN);
        assertEquals(0, menu.getSelectedIndex());
        press(DOWN);
        assertEquals(1, menu.getSelectedIndex());
        press(RIGHT);
        assertEquals(3, menu.getSelectedIndex());
        press(LEFT);
        assertEquals(0, menu.getSelectedIndex());
    }

    @Test
    public void aFooterOnTheMenuCanvasWrapsToTheDesignWidth() {
        MenuCanvas other = new MenuCanvas(menu, StyleSet.defaultFont, 2);
        other.setFooter("Выйти из игры?");
        // The footer fits on one line, which gets a leading newline.
        assertArrayEquals(new String[] {"\nВыйти из игры?"}, other.footerLines);
    }
}
