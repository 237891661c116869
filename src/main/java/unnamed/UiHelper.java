/*
 * Measures, wraps and draws text in lines, and holds static helpers for loading images, filling
 * the screen and drawing a tiled frame. The constructor publishes the newest instance through
 * getInstance. countItems, itemPosition, wrapText and drawText all read glyphHeight, spacing and
 * character widths from font, so font must be set before any of them runs. wrapText turns a string
 * into lines that fit a pixel width. drawText then draws such lines one below another, with
 * font.spacing between them, and returns their bounds. drawFrame reads frameTiles, which
 * initFrames fills.
 */
package unnamed;

import TextGame.Gamelet;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiHelper extends Random {

    public BitmapFont font = null;  //Font to be used
    public char softBreakChar = '`'; //Character used for soft breaks
    public char hyphenChar = '-'; //Character used for hyphens

    //Breaking settings
    public boolean leadingNewline = true; //Decides whether to add a new line as the first line

    public static int tileWidth = 10;
    public static int tileHeight = 10;
    public static int pad = 5;

    public static ClipImage[] frameTiles = new ClipImage[8];

    public static UiHelper instance;

    public UiHelper() {
        // A later construction replaces the shared instance, and getInstance returns null until
        // one has been made.
        instance = this;
    }

    public static UiHelper getInstance() {
        return instance;
    }

    /**
     * Counts the text lines that fit in availableHeight. Without border, a line counts when its
     * glyph ends below availableHeight, and spacing is added after the check; with border, spacing
     * is added before it. Example: glyphHeight 10, spacing 2, height 30: without border y goes 10,
     * 22, 34 and gives 2; with border 12, 24, 36 also gives 2.
     */
    public final int countItems(int availableHeight, boolean border) {
        int y = 0;
        int count = 0;
        while (y < availableHeight) {
            y += font.glyphHeight;
            if (border) {
                y += font.spacing;
            }
            if (y < availableHeight) {
                count++;
            }
            if (!border) {
                y += font.spacing;
            }
        }
        return count;
    }

    /**
     * Calculates y position for item at current index
     */
    public final int itemPosition(int index, boolean justDrawn) {
        // Height of index lines: justDrawn counts a spacing after each line, otherwise only the
        // gaps between them. Example: index 3, glyphHeight 10, spacing 2 gives 36, or 34 when
        // justDrawn is false.
        int y = 0;
        y += font.spacing * (index + (justDrawn ? 0 : -1));
        y += index * font.glyphHeight;
        return y;
    }

    //Word wrap algorithm
    public final String[] wrapText(String text, int w) {

        String finalString = "";

        // The prepended newline passes through the loop below like any other character of the
        // text.
        if (leadingNewline) {
            text = "\n" + text;
        }

        int checkLength = 0;
        int wi = 0; //Number of characters in the current line
        Vector lines = new Vector();
        // flen and fwi track how many characters of the line would still fit with a hyphen
        // appended, so a soft break is only taken where its added hyphen fits.
        int hyphlen = font.charWidth(hyphenChar);
        int fwi = 0;
        int flen = hyphlen;

        for (int i = 0; i < text.length(); i++) {

            //Character
            char n = text.charAt(i);

            //Width
            int cw = font.charWidth(n);

            //Add in font spacing
            if (wi > 0 && cw > 0) {
                // Spacing goes only before non-zero-width characters that are not first on the
                // line, as BitmapFont.measureWidth counts it.
                checkLength += font.charSpacing;
                flen += font.charSpacing;
            }

            //Check for max line length
            checkLength += cw;
            flen += cw;
            if (flen <= w) {
                fwi++;
            }

            // On overflow the line is closed, and i is moved so that the loop's increment resumes
            // at the first character of the next line.
            if (checkLength > w) {

                if (wi >= 1) {

                    //Allow a single break character at the end of a line
                    if (isBreakSpace(n)) {
                        // An overflowing space or tab is dropped at the line end; an overflowing
                        // newline is read again as the first character of the next line.
                        if (isNewline(n)) {
                            i--;
                        }
                    } else {

                        //Step back if the character is a breaking space or a hyphen
                        char lastChar = finalString.charAt(wi - 1);
                        if (isBreakSpace(lastChar)) {
                            i--;
                            if (isNewline(lastChar)) {
                                i--;
                            }
                        } else if (isHyphen(lastChar)) {
                            i--;
                        } else {

                            //Scan backwards to the last breaking space or hyphen
                            int spaceidx = finalString.lastIndexOf(' ');
                            int tabidx = finalString.lastIndexOf('\t');
                            int hyphidx = finalString.lastIndexOf(hyphenChar);
                            int segidx = -1;
                            // Soft breaks are searched only among the first fwi characters, where
                            // the line plus the added hyphen still fits.
                            if (fwi > 0) {
                                String f = finalString.substring(0, fwi);
                                segidx = f.lastIndexOf(softBreakChar);
                            }

                            //Calculate most backwards index
                            int hidx = Math.max(tabidx, spaceidx);
                            hidx = Math.max(segidx, hidx);
                            hidx = Math.max(hyphidx, hidx);

                            //Step back one character if no breaks or hyphens found
                            if (hidx == -1) {
                                i--;
                            } //Go back to character after break or hyphen
                            else {

                                //Check for soft break
                                boolean soft = finalString.charAt(hidx) == softBreakChar;
                                boolean hh = finalString.charAt(hidx) == hyphenChar;

                                //Truncate the line, cut out the soft break character
                                finalString = finalString.substring(0, (hh ? hidx + 1 : hidx));
                                // The overflowing character sits at line position wi, so this
                                // moves i to the break character's text index and the loop
                                // continues after it. Example: i 40, wi 12, hidx 7 gives 35, and
                                // character 36 starts the next line.
                                i = i - wi + hidx;

                                //Add an extra hyhen
                                if (soft) {
                                    finalString += hyphenChar;
                                }

                            }
                        }


                    }
                }

                //Add the line to the lines
                lines.addElement(finalString);

                //Reset values
                checkLength = 0;
                wi = 0;
                finalString = "";
                flen = hyphlen;
                fwi = 0;

            } //End the line before a newline
            else {
                // When the next character is a newline, this line ends with the current character,
                // and the newline itself starts the next line.
                if (i < text.length() - 1 && text.charAt(i + 1) == '\n') {
                    lines.addElement(finalString + n);

                    //Reset values
                    checkLength = 0;
                    wi = 0;
                    finalString = "";
                    flen = hyphlen;
                    fwi = 0;
                } else {

                    //Add the character to the line
                    wi++;
                    finalString += n;

                }
            }


        }

        // Adds the last unfinished line; a text that ends right on a line end adds nothing more.
        if (wi > 0) {
            lines.addElement(finalString);
        }

        return toStringArray(lines);
    }

    public final Rect drawText(Graphics g, String lines[], int x, int y, int w, int h, int align) {
        return drawText(g, lines, x, y, w, h, align, null);
    }

    public final Rect drawText(Graphics g, String lines[], int x, int y, int w, int h, int align, Rect clip) {

        // x and y start at 1000 so the smallest line origin replaces them; with null or empty
        // lines the rectangle comes back as 1000, 1000, 0, 0.
        Rect r = new Rect(1000, 1000, 0, 0);

        if (lines == null) {
            return r;
        }

        for (int j = 0; j < lines.length; j++) {
            // Null entries are replaced in the caller's array itself, so the null check in the
            // drawing loop never skips a line.
            if (lines[j] == null) {
                lines[j] = "";
            }
        }

        // The TOP bit is cleared before the flags reach the font's drawString, which centers only
        // when bit 2 is set.
        int alignMasked = align & ~Graphics.TOP;

        //Vertical offset of the current line
        int offset = 0;

        String drawline;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                drawline = lines[i];

                if (i > 0) {
                    offset += font.spacing;
                }

                //Limit drawString to remaining height
                int availableHeight = h - offset;
                availableHeight = (availableHeight < 0 ? 0 : availableHeight);
                availableHeight = (availableHeight > h ? h : availableHeight);
                int availableY = y + offset;
                availableY = (availableY < y ? y : availableY);

                Rect lineClip = clip;

                if (lineClip == null) {
                    lineClip = new Rect(x, availableY, w, availableHeight);
                }

                Rect r2 = font.drawString(g, x, y + offset, w, drawline, alignMasked, lineClip);

                if (r2.width > r.width) {
                    r.width = r2.width;
                }
                if (r2.x < r.x) {
                    r.x = r2.x;
                }
                if (r2.y < r.y) {
                    r.y = r2.y;
                }

                offset += font.glyphHeight;
            }
        }

        // The height is the glyph heights plus spacing between lines only. Example: 3 lines,
        // glyphHeight 10, spacing 2 give 34, the same as itemPosition(3, false).
        r.height = offset;

        return r;

    }

    private boolean isHyphen(char n) {
        return (n == hyphenChar);
    }

    private static boolean isBreakSpace(char n) {
        return (n == ' ' || n == '\t' || n == '\n');
    }

    private static boolean isNewline(char n) {
        return n == '\n';
    }

    
    public static Image loadImage(String relPath) {
        // The name is resolved through Gamelet.fullPath and ".png" is appended; on IOException
        // null is returned, and callers get no other sign of the failure.
        relPath = Gamelet.fullPath(relPath);
        Image image = null;
        try {
            image = Image.createImage(relPath + ".png");
        } catch (IOException e) {
        }
        return image;
    }
    
    public static void drawImageCentered(Graphics g, Image image) {

        int boundsW = BaseCanvas.getScreenWidth();
        int boundsH = BaseCanvas.getScreenHeight();

        g.drawImage(image, boundsW / 2, boundsH / 2, Graphics.HCENTER | Graphics.VCENTER);

    }

    public static void fillScreen(Graphics g, int color) {
        int w = BaseCanvas.getScreenWidth();
        int h = BaseCanvas.getScreenHeight();
        g.setClip(0, 0, w, h);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
    }

    /**
     * Makes Random.next public; the argument is a bit count, so next(4) gives a value from 0 to
     * 15.
     */
    public final int next(int range) {
        return super.next(range);
    }

    public final void drawFrame(Graphics g, Rect rect, int color) {

        // The background is filled inside rect, then the eight frameTiles go around the outside:
        // corners at the outer corners and edge tiles repeated every tileWidth or tileHeight, each
        // edge clipped to the rect's span so that the last tile is cut short.
        rect.updateBounds();

        //Draw background
        g.setColor(color);
        setClipRect(g, rect);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);

        //Set corner positions
        int lt = rect.x - tileWidth;
        int tp = rect.y - tileHeight;

        //Draw corners
        frameTiles[0].draw(g, lt, rect.y - tileHeight); //tl
        frameTiles[2].draw(g, rect.right, tp); //tr
        frameTiles[4].draw(g, rect.right, rect.bottom); //br
        frameTiles[6].draw(g, lt, rect.bottom); //bl

        //Draw top bar
        Rect r = new Rect(rect.x, tp, rect.width, tileHeight);
        for (int x = rect.x; x < rect.right; x += tileWidth) {
            frameTiles[1].drawWithin(g, x, tp, r);
        }

        //Draw bottom bar
        r.y = rect.bottom;
        r.updateBounds();
        for (int x = rect.x; x < rect.right; x += tileWidth) {
            frameTiles[5].drawWithin(g, x, rect.bottom, r);
        }

        //Draw left bar
        r = new Rect(lt, rect.y, tileWidth, rect.height);
        for (int y = rect.y; y < rect.bottom; y += tileHeight) {
            frameTiles[7].drawWithin(g, lt, y, r);
        }

        //Draw right bar
        r.x = rect.right;
        r.updateBounds();
        for (int y = rect.y; y < rect.bottom; y += tileHeight) {
            frameTiles[3].drawWithin(g, rect.right, y, r);
        }

    }

    /**
     * Initialize tiles of fun rectangle frame
     */
    public static void initFrames() {

        //Load main menu image
        Image img = UiHelper.loadImage("bg_menu");

        //Prepare clip images
        for (int i = 0; i < 8; i++) {
            // Tiles are read from one row of the image, indexed clockwise from the top-left corner
            // as drawFrame uses them: 0 corner, 1 top, 2 corner, 3 right, and so on.
            frameTiles[i] = new ClipImage(img, i * tileWidth, 0,
                    tileWidth, tileHeight);
        }

    }

    private static void setClipRect(Graphics g, Rect rect) {
        g.setClip(rect.x, rect.y, rect.width, rect.height);
    }

    public static String[] toStringArray(Vector v) {
        String[] s = new String[v.size()];
        for (int i = 0; i < s.length; i++) {
            // Each element is cast to String, so a Vector holding anything else throws
            // ClassCastException.
            s[i] = (String) v.elementAt(i);
        }
        return s;
    }

}
