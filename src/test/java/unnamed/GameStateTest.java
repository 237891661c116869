package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameScreen.saveState and restoreState: id, note flag, note value, then the picture's name. */
public class GameStateTest extends Player {
    private static GameScreen game;
    private static int continuedPage;
    private static String continuedPicture;

    /** Saves on page 9, which has no picture of its own and shows page 7's, then continues. */
    @BeforeClass
    public static void saveOnPageNineAndContinue() {
        playTo(newGame(), 2, 3, 4, 5, 7, 9);
        saveAndQuit();
        chooseInMenu("Продолжить");
        game = waitForGame();
        continuedPage = game.pageIndex;
        continuedPicture = game.textBox.path;
    }

    @Test
    public void aPageWithoutAPictureGetsTheSavedOne() {
        assertEquals("\u0009\u0000\u0000pic05", menu.savedState);
        assertEquals(9, continuedPage);
        assertEquals("pic05", continuedPicture);
    }

    @Test
    public void anIdOutOfRangeFallsBackToPageOneAndAShortStateIsIgnored() {
        game.restoreState(new String(new byte[] {40, 0, 0}));
        assertEquals(1, game.currentId);
        assertEquals(1, game.pageIndex);
        assertSame(game, screen());

        game.restoreState(new String(new byte[] {5}));
        assertEquals(1, game.pageIndex);
        assertSame(game, screen());
    }
}
