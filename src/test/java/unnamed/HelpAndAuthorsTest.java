/*
 * Opens Help and Authors from the main menu and checks their ScrollTextScreen: every wrapped line
 * fits the viewport and the lines join back into the source text. Help fits without a scroll
 * arrow, while Authors is taller than its text area and scrolls with DOWN and UP; FIRE returns to
 * the main menu each time. One test checks that painting Help after a game leaves the font's
 * spacing unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAndAuthorsTest extends Player {

    @Test
    public void helpFitsItsFrameAndFireReturnsToTheMenu() {
        chooseInMenu("Помощь");
        ScrollTextScreen help = (ScrollTextScreen) screen();
        assertEquals(1, help.mode);
        assertWrappedIntoTheFrame(help, Dialogs.helpText);
        assertNull("help is shorter than its frame", help.topArrow);

        press(FIRE);
        assertSame(menu.session, screen());
    }

    @Test
    public void helpAfterAGameLeavesTheGameFontsLineSpacing() {
        playTo(newGame(), 2);
        saveAndQuit();
        // Taken before Help is painted; StyleSet.defaultFont is one shared object, so a change to
        // its spacing made while painting would still show after FIRE.
        int spacing = StyleSet.defaultFont.spacing;
        chooseInMenu("Помощь");
        // serviceRepaints waits for the requested repaint, so Help's paint code has run before
        // FIRE leaves it.
        canvas.repaint();
        canvas.serviceRepaints();

        press(FIRE);
        assertEquals(spacing, StyleSet.defaultFont.spacing);
    }

    @Test
    public void authorsScrollDownAndUpAndFireReturnsToTheMenu() {
        chooseInMenu("Авторы");
        ScrollTextScreen authors = (ScrollTextScreen) screen();
        assertEquals(0, authors.mode);
        assertWrappedIntoTheFrame(authors, Dialogs.aboutText);
        assertNotNull("the authors are taller than their frame", authors.topArrow);
        assertTrue(authors.contentHeight > authors.textArea.height);

        canvas.keyPressed(DOWN);
        // With the 8-pixel font, glyphHeight + 2 is 10 pixels, one line step; the key stays
        // pressed until the offset gets there.
        waitFor("a line scrolled down", () -> authors.scrollOffset >= authors.font.glyphHeight + 2);
        canvas.keyReleased(DOWN);
        canvas.keyPressed(UP);
        // Counts as the top only once the offset and the pending scrollRemaining are both 0.
        waitFor("the top again", () -> authors.scrollOffset == 0 && authors.scrollRemaining == 0);
        canvas.keyReleased(UP);

        press(FIRE);
        assertSame(menu.session, screen());
    }

    /** Every line lies within the frame, the frame on the screen, and no text is lost. */
    private static void assertWrappedIntoTheFrame(ScrollTextScreen screen, String text) {
        StringBuilder joined = new StringBuilder();
        for (String line : screen.lines) {
            assertTrue(line, screen.font.measureWidth(line) <= screen.viewport.width);
            joined.append(line);
        }
        // Joined with nothing between them, the lines must give back the text plus one leading
        // newline.
        assertEquals("\n" + text, joined.toString());
        // The viewport keeps at least tileWidth free on both sides within the canvas width.
        assertTrue(screen.viewport.x >= UiHelper.tileWidth);
        assertTrue(screen.viewport.x + screen.viewport.width + UiHelper.tileWidth <= canvas.getWidth());
    }
}
