package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The game's font has 5-pixel glyphs 1 pixel apart. */
public class BitmapFontTest extends Player {
    /**
     * Read when the test instance is built, after Player.startGame has run StyleSet.createMenu,
     * which fills this field through defaultFont().
     */
    private final BitmapFont font = StyleSet.defaultFont;

    @Test
    public void lowerCaseMeasuresAsUpperCaseAndSpacesTakeFour() {
        assertEquals(11, font.measureWidth("ДА"));
        assertEquals(11, font.measureWidth("да"));
        assertEquals(5 + 1 + 4 + 1 + 5, font.measureWidth("Д 5"));
    }

    @Test
    public void unmappedCharactersTakeNoRoomAndThoseBeyondTheMapTakeFour() {
        assertEquals(11, font.measureWidth("Д~А"));
        assertEquals(4, font.charWidth('\u20ac'));
        assertEquals(font.newlineWidth, font.charWidth('\n'));
    }
}
