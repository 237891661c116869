/*
 * Builds option ListMenus with the game font and checks the pixel heights from getContentHeight
 * and computeRowHeight, with and without a header and when one item wraps to three lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Heights of option menus with the game's font: 8-pixel lines, 2 pixels between wrapped lines. */
public class ListMenuTest extends Player {

    @Test
    public void contentHeightAddsLinesGapsAndTheHeader() {
        ListMenu options = new ListMenu(new String[] {"Да", "Нет"}, StyleSet.defaultFont, 1, true);
        // Two one-line items give 16 pixels; the one-line header adds 8 + 2, giving 26.
        assertEquals(8 + 2 + 8 - 2, options.getContentHeight());
        options.setHeader("Выйти из игры?");
        assertEquals(8 + 2 + 8 + 2 + 8 - 2, options.getContentHeight());
    }

    @Test
    public void aWrappedItemAddsItsLinesToBothHeights() {
        ListMenu options = new ListMenu(new String[] {"один два три четыре пять шесть", "Нет"},
                StyleSet.defaultFont, 1, true);
        assertEquals(3, options.wrappedItems[0].length);
        // The long item wraps to three lines: 3 × 8 plus 2 gaps of 2 is 28, and the content height
        // adds 2 + 8 - 2 for "Нет", giving 36.
        assertEquals(3 * 8 + 2 * 2 + 2 + 8 - 2, options.getContentHeight());
        assertEquals(3 * 8 + 2 * 2, options.computeRowHeight());
    }

    @Test
    public void aRowIsTwoLinesHighWhenThereIsMoreThanOneItem() {
        BitmapFont font = StyleSet.defaultFont;
        // One item gives a row of 8; two one-line items give 18.
        assertEquals(8, new ListMenu(new String[] {"Далее"}, font, 1, false).computeRowHeight());
        assertEquals(8 + 2 + 8, new ListMenu(new String[] {"Да", "Нет"}, font, 1, true).computeRowHeight());
    }
}
