/*
 * Fills page 1's DialogView with made-up segments of single-letter lines and checks how
 * setMainLines spreads them over pages of availableLines lines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Paging in the game's text box: 220 - 51 - 3 - 10 = 156 pixels of text, a line every 10. */
public class DialogViewTest extends Player {
    /**
     * Shared by both tests; each test sets its own lines with setMainLines before it checks
     * anything.
     */
    private static DialogView box;

    @BeforeClass
    public static void openPageOne() {
        box = newGame().textBox;
    }

    /** A segment that wraps into the given number of lines. */
    private static String segment(int lines) {
        StringBuilder text = new StringBuilder("А");
        for (int i = 1; i < lines; i++) {
            text.append("\nА");
        }
        return text.toString();
    }

    @Test
    public void aPageHoldsTheLinesThatFitAndTheLastPageTheRest() {
        assertEquals(15, box.availableLines);
        assertEquals(10, box.breakThreshold);
        // Twenty lines: the first page shows 15, and after RIGHT turns the page the last page
        // shows the remaining 5.
        box.setMainLines(new String[] {segment(20)});
        assertEquals(15, box.visibleLines.length);
        press(RIGHT);
        assertEquals(5, box.visibleLines.length);
    }

    @Test
    public void aSegmentMovesToTheNextPageOnlyOnceTwoThirdsAreFull() {
        box.setMainLines(new String[] {segment(11), segment(6)});
        // The 11-line segment reaches the threshold of 10, so 4 empty lines (indexes 11 to 14)
        // fill out the page and the 6-line segment starts the next page at index 15, its first
        // line beginning with a newline.
        assertEquals(11 + 4 + 6, box.lines.length);
        assertEquals("", box.lines[14]);
        assertEquals("\nА", box.lines[15]);

        // 9 lines stay under the threshold, so the 7-line segment follows with no padding, even
        // though 16 lines run past one page.
        box.setMainLines(new String[] {segment(9), segment(7)});
        assertEquals(9 + 7, box.lines.length);
    }
}
