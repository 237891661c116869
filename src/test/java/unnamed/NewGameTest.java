/*
 * Starts a new game and checks that the loading bar reaches its maximum before page 1 shows with
 * pic01 and its text. It also paints a bar with no steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

public class NewGameTest extends Player {

    @Test
    public void theLoadingBarFillsThenPageOneShows() {
        GameScreen game = newGame();
        assertEquals(game.progressBar.max, game.progressBar.value);
        assertEquals(1, game.currentId);
        assertEquals(1, game.pageIndex);
        assertEquals("pic01", game.textBox.path);
        assertTrue(game.textBox.visibleLines[0].trim().startsWith("Страница 1."));
    }

    @Test
    public void aBarWithNoStepsPaintsEmpty() {
        // Painting onto an off-screen image the canvas's size must finish and leave value at 0.
        ProgressBar bar = new ProgressBar(0, 10, 118, false);
        bar.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
        assertEquals(0, bar.value);
    }
}
