/*
 * Wraps text at 40 pixels with the game font and checks where lines break: at the last space that
 * fits, after a hyphen, at a soft break mark shown as a hyphen, or with a word cut when nothing
 * else fits. A newline starts a new line.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Test;

/** UiHelper.wrapText with the game's font: 5-pixel letters 1 pixel apart, so 40 pixels hold six. */
public class WrapTextTest extends Player {
    /**
     * One shared UiHelper, so each test's change to leadingNewline is put back after it.
     */
    private final UiHelper ui = UiHelper.getInstance();

    @After
    public void restoreLeadingNewline() {
        ui.leadingNewline = true;
    }

    private String[] wrap(String text) {
        ui.leadingNewline = false;
        return ui.wrapText(text, 40);
    }

    @Test
    public void breaksAtTheLastSpaceOrAfterTheLastHyphenThatFits() {
        // "один два" needs 23 + 1 + 4 + 1 + 15 = 44 pixels, so the break is at the space; "два
        // три" needs 36 and fits.
        assertArrayEquals(new String[] {"один", "два три"}, wrap("один два три"));
        // "абв-где" is 7 glyphs, 41 pixels, so it breaks after the hyphen.
        assertArrayEquals(new String[] {"абв-", "где жзи"}, wrap("абв-где жзи"));
    }

    @Test
    public void aSoftBreakBecomesAHyphenAndAWordWithNoBreakIsCut() {
        assertArrayEquals(new String[] {"абвг-", "деж"}, wrap("абвг`деж"));
        // Six letters take 6 × 5 + 5 = 35 pixels and a seventh would take 41, so the word is cut
        // after six.
        assertArrayEquals(new String[] {"абвгде", "ж"}, wrap("абвгдеж"));
    }

    @Test
    public void aNewlineStartsTheNextLine() {
        // The newline stays at the start of the line it begins.
        assertArrayEquals(new String[] {"аб", "\nвг"}, wrap("аб\nвг"));
        ui.leadingNewline = true;
        assertArrayEquals(new String[] {"\nаб вг"}, ui.wrapText("аб вг", 40));
    }
}
