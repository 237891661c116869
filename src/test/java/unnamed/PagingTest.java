/*
 * Turns page 1's text, which spans three pages, forward and back with RIGHT and LEFT. The options
 * show only on the last text page.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagingTest extends Player {

    @Test
    public void aLongPageTurnsForwardAndBackThenShowsItsOptions() {
        DialogView box = newGame().textBox;
        int pageSize = box.availableLines;
        // More than two full pages, so a third, shorter one exists.
        assertTrue("page 1 needs three text pages", box.lines.length > 2 * pageSize);
        assertEquals(pageSize, box.visibleLines.length);

        press(RIGHT);
        assertEquals(pageSize, box.bodyIndex);
        assertEquals(box.lines[pageSize], box.visibleLines[0]);
        // Options stay hidden on a page that is not the last one.
        assertFalse(box.drawingOptions);
        press(LEFT);
        assertEquals(0, box.bodyIndex);
        assertEquals(box.lines[0], box.visibleLines[0]);

        press(RIGHT);
        press(RIGHT);
        assertEquals(2 * pageSize, box.bodyIndex);
        // The last page shows only the lines that are left, with the options menu below them.
        assertEquals(box.lines.length - 2 * pageSize, box.visibleLines.length);
        assertTrue(box.drawingOptions);
        assertArrayEquals(new String[] {Dialogs.dialogText}, box.menu.wrappedItems[0]);

        // Going back from the last page hides the options again.
        press(LEFT);
        assertEquals(pageSize, box.bodyIndex);
        assertFalse(box.drawingOptions);
    }
}
