/*
 * Draws a rectangular region of a larger image by clipping to that region's size and shifting the
 * whole image, so one image can hold several sprites. draw clips to the region alone, and
 * drawWithin also limits it to a containing Rect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClipImage {
    // Persistent image reference
    public Image image;
    // Base offset and dimensions
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    // Clipping window and scratch dimensions
    public int clipX;
    /**
     * The clip fields are overwritten by every drawWithin call.
     */
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public int clipRight;
    public int clipBottom;

    public ClipImage(Image img, int x, int y, int w, int h) {
        offsetX = x;
        offsetY = y;
        width = w;
        height = h;
        image = img;
    }

    public final void draw(Graphics g, int x, int y) {
        g.setClip(x, y, width, height);
        // Shifting the image up and left by the offset puts the
        // region's corner at (x, y).
        g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns the visible height. For example, y=10, height 8 and rect.bottom 14 give 4; this is
     * zero or negative when the region lies outside rect, and nothing is then drawn.
     */
    public final int drawWithin(Graphics g, int x, int y, Rect rect) {
        if (image == null) {
            return 0;
        }

        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
        clipRight = clipX + clipWidth;
        clipBottom = clipY + clipHeight;

        // clamp to container rect
        clipX = rect.x > clipX ? rect.x : clipX;
        clipY = rect.y > clipY ? rect.y : clipY;
        clipRight = rect.right < clipRight ? rect.right : clipRight;
        clipBottom = rect.bottom < clipBottom ? rect.bottom : clipBottom;

        clipWidth = clipRight - clipX;
        clipHeight = clipBottom - clipY;

        // The clip is set even when the region ends up empty.
        g.setClip(clipX, clipY, clipWidth, clipHeight);

        if (clipWidth > 0 && clipHeight > 0) {
            g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
        }

        return clipHeight;
    }
}
