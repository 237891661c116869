package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font
 */
public final class BitmapFont {

    /**
     * The spacing this font was built with, which resetSpacing gives back.
     */
    private int defaultSpacing;
    public int[] glyphIndex;
    public ClipImage[] glyphs;
    public int glyphCount;
    public int glyphHeight;
    public char maxGlyphChar = (char) 0;
    public int newlineWidth = 4;
    public int tabWidth = 4;
    public int charSpacing;
    public int spacing;
    public String lowerAlphabet = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    public String upperAlphabet = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
    public char[] caseMap;
    public char maxCharCode = (char) 0;
    public boolean hasNewlineWidth;
    public char minUpperChar = Character.MAX_VALUE;
    public char maxUpperChar = (char) 0;
    public char minLowerChar = Character.MAX_VALUE;
    public char maxLowerChar = (char) 0;

    /**
     * Create a new bitmap font from a grid of glyphs in an image
     */
    public BitmapFont(Image img, int rows, int columns, int[] widths, char[] mapping, int charSpacing, int spacing, int cellWidth, int cellHeight) {

        this.charSpacing = charSpacing;
        this.defaultSpacing = spacing;
        this.spacing = spacing;

        initGlyphs(img, rows, columns, widths, mapping, cellWidth, cellHeight);

    }

    /**
     * Initialize glyphs
     */
    private void initGlyphs(Image img, int rows, int columns,
            int[] widths, char[] mapping,
            int cellWidth, int cellHeight) {

        hasNewlineWidth = true;

        glyphHeight = cellHeight;

        // The glyph grid is read row by row, so mapping and widths need at least rows * columns
        // entries; mapping[i] names glyph i.
        glyphCount = mapping.length + 1; // Plus one for error character

        //Create glyphs and srcs arrays
        glyphs = new ClipImage[glyphCount];

        //Prepare metadata for glyphs
        for (int gy = 0; gy < rows; gy++) {
            for (int gx = 0; gx < columns; gx++) {
                int idx = gy * columns + gx;
                ClipImage glyph = new ClipImage(img,
                        gx * cellWidth,
                        gy * cellHeight,
                        widths[idx],
                        cellHeight);
                glyphs[idx] = glyph;
            }
        }

        //Create error glyph
        glyphs[glyphCount - 1] = new ClipImage(null, 0, 0, 0, cellHeight);

        //Find maximum character
        for (int i = 0; i < glyphCount - 1; i++) {
            maxGlyphChar = mapping[i] > maxGlyphChar ? mapping[i] : maxGlyphChar;
        }

        //Create translation arrays, default to error glyph if not defined
        glyphIndex = new int[maxGlyphChar + 1];
        for (int i = 0; i < maxGlyphChar + 1; i++) {
            glyphIndex[i] = glyphCount - 1;
        }

        //Calculate translation for all mapped characters
        for (int i = 0; i < glyphCount - 1; i++) {
            // If a char appears twice in mapping, the later glyph wins.
            glyphIndex[mapping[i]] = i;
        }

        //Set case maps
        for (int i = 0; i < lowerAlphabet.length(); i++) {
            char c = lowerAlphabet.charAt(i);
            maxCharCode = c > maxCharCode ? c : maxCharCode;
            maxLowerChar = c > maxLowerChar ? c : maxLowerChar;
            minLowerChar = c < minLowerChar ? c : minLowerChar;
        }
        for (int i = 0; i < upperAlphabet.length(); i++) {
            char c = upperAlphabet.charAt(i);
            maxCharCode = c > maxCharCode ? c : maxCharCode;
            maxUpperChar = c > maxUpperChar ? c : maxUpperChar;
            minUpperChar = c < minUpperChar ? c : minUpperChar;
        }

        //Set case maps
        caseMap = new char[maxCharCode + 1];
        // lowerAlphabet and upperAlphabet must have equal length and pair up by position. A char
        // between minLowerChar and maxLowerChar that is absent from lowerAlphabet maps to char 0,
        // since caseMap entries start at 0.
        for (int i = 0; i < lowerAlphabet.length(); i++) {
            char c = lowerAlphabet.charAt(i);
            caseMap[c] = upperAlphabet.charAt(i);
        }
        for (int i = 0; i < upperAlphabet.length(); i++) {
            caseMap[upperAlphabet.charAt(i)] = lowerAlphabet.charAt(i);
        }

    }

    public final int measureWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int glyphWidth = charWidth(c);
            // Zero-width chars add neither width nor spacing; spacing goes before every counted
            // char except the first, as drawString draws them. Example: two 4-pixel digits with
            // charSpacing 1 measure 9.
            if (glyphWidth > 0) {
                if (width > 0) {
                    width += charSpacing;
                }
                width += glyphWidth;
            }
        }
        return width;
    }

    /**
     * Draw a character
     */
    private int drawGlyph(Graphics g, final int px, final int py, char c, Rect clip) {

        //Return if out of range
        c = mapChar(c);
        // Chars beyond the map draw nothing, though charWidth still advances them by 4.
        if (c > maxGlyphChar) {
            return 0;
        }

        //Find index of character in glyphs
        int idx = glyphIndex[c];

        return glyphs[idx].drawWithin(g, px, py, clip);
    }

    /**
     * Draw a string of text, centered horizontally if the alignment flag is set
     */
    public final Rect drawString(Graphics g, int x, int y, int width, String text, int align, Rect clip)
            throws IllegalArgumentException {

        //Horizontal alignment
        int ox = 0;

        //Calculate centering offset
        if ((align & 2) != 0) {
            // Centering applies when bit value 2 of align is set, and trimming keeps outer spaces
            // from shifting the text. Integer division drops an odd pixel, and text wider than
            // width gets a negative offset.
            text = text.trim();
            ox = (width - measureWidth(text)) / 2;
        }

        return drawString(g, x + ox, y, text, clip);

    }

    /**
     * Render a string
     */
    public final Rect drawString(Graphics g, int x, int y, String text, Rect clip) {

        //Dimensions of rectangle, used for operations
        Rect bounds = new Rect(x, y, 0, 0);

        //Draw characters
        int width = 0;

        int xo = 0;

        int l = text.length();
        for (int i = 0; i < l; i++) {
            char c = text.charAt(i);
            width = charWidth(c);
            if (width > 0) {
                //Add charSpacing
                xo += (xo > 0 && width > 0 ? charSpacing : 0);

                // The height ends up as the value returned for the last drawn glyph.
                bounds.height = drawGlyph(g, x + xo, y, c, clip);
                xo += width;
            }
        }
        bounds.width = xo;

        return bounds;

    }

    public final int charWidth(char c) {
        c = mapChar(c);
        if (c > maxGlyphChar) {
            // Order matters: chars beyond the map, and spaces, always take 4 pixels before any
            // glyph width is looked up.
            return 4;
        }
        if (c == ' ') {
            return 4;
        }
        if (c == '\n' || c == '\r') {
            // initGlyphs sets hasNewlineWidth, so newlines take newlineWidth.
            return hasNewlineWidth ? newlineWidth : 0;
        }
        if (c == '\t') {
            return tabWidth;
        }
        return glyphs[glyphIndex[c]].width;
    }

    /**
     * Map a lowercase character to its uppercase counterpart
     */
    private char mapChar(char c) {
        if (c > maxCharCode) {
            return c;
        }
        // Only lower case is mapped, to upper case, so a glyph mapped for an upper-case letter
        // also serves its lower-case pair.
        if (c >= minLowerChar && c <= maxLowerChar) {
            return caseMap[c];
        }
        return c;
    }

    public final void resetSpacing() {
        spacing = defaultSpacing;
    }

}
