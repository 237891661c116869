package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen about (mode 0) or help text. While up or down is held, it scrolls one line step at a
 * time; fire hands control back to the listener.
 */
public final class ScrollTextScreen extends BaseCanvas {
    private int lineStep;                // font.glyphHeight + 2
    public BaseCanvas canvas;           // Canvas instance
    public GameScreen overlay;             // Optional background overlay
    public MainMenu listener;              // Command handler
    public Image background;            // Background image
    public Image footerImage;           // Footer image (mode 0)
    public int titleHeight;            // Title height
    public int mode;                    // 0 = about, else = help
    public int topY;                    // Text area top (screen coords)
    public int bottomY;                 // Text area bottom (screen coords)
    public int scrollOffset = 0;                 // Scroll position in pixels
    public int scrollRemaining = 0;                 // Pixels left in the current scroll step
    public int scrollDirection;               // Direction of scroll: 1 = Down, -1 = Up
    private int viewHeight;                // Visible height for the text
    public int contentHeight;              // Total height of wrapped lines
    private int maxLineWidth = 0;                 // Max text line width (px)
    public int visibleLines;               // Number of visible line slots
    public long lastScrollTime;
    public Rect viewport;                  // Viewport rect
    public Rect textArea;                  // Computed text area rect
    public int textY;                     // Text area top including canvas offset
    public boolean upHeld = false;            // Scroll hold flag for Up
    public boolean downHeld = false;            // Scroll hold flag for Down
    private boolean scrollable;              // Whether text is scrollable
    public String[] lines;
    public ClipImage topArrow;
    public ClipImage bottomArrow;
    private UiHelper textRenderer = UiHelper.getInstance();
    public BitmapFont font = StyleSet.defaultFont;

    // Modes: 0 = About screen; otherwise Help screen
    public ScrollTextScreen(MainMenu listener, Image background, int mode) {
        canvas = BaseCanvas.getInstance();
        visibleLines = 12;
        titleHeight = 12;
        // One text line plus 2px spacing; this is also the distance of one scroll step.
        this.lineStep = font.glyphHeight + 2;
        this.mode = mode;
        this.listener = listener;
        this.background = background;

        // Wrap text
        String src;
        switch (mode) {
            case 0:
                src = Dialogs.aboutText;
                break;
            default:
                src = Dialogs.helpText;
                break;
        }
        // The wrap width leaves one tile width of margin in total.
        lines = textRenderer.wrapText(src, BaseCanvas.getScreenWidth() - UiHelper.tileWidth);

        // Compute text area boundaries
        if (mode == 0) {
            // About: bottom trimmed by whole line steps to fit the screen
            footerImage = UiHelper.loadImage("c_vm");
            topY = 44 + titleHeight / 2 + UiHelper.tileHeight;
            int maxBottom = 128 - titleHeight / 2 - UiHelper.tileHeight;
            // Example with glyphHeight 8: 12*8 + 11*2 + 12 = 130px below topY. The bottom is then
            // pulled up in whole line steps until it fits under maxBottom.
            int desiredBottom = topY + (visibleLines * font.glyphHeight) + ((visibleLines - 1) * 2) + 12;
            bottomY = desiredBottom;
            while (bottomY > maxBottom) {
                bottomY -= lineStep;
            }
        } else {
            // Help: simple margins
            topY = 22 + (UiHelper.tileHeight / 2) * 3;
            bottomY = 128 - (UiHelper.tileHeight / 2) * 3;
        }

        // Compute widest line
        for (int i = 0; i < lines.length; i++) {
            int w = font.measureWidth(lines[i]);
            if (w > maxLineWidth) {
                maxLineWidth = w;
            }
        }
        // Account for footer image width in about mode
        if (mode == 0 && footerImage.getWidth() > maxLineWidth) {
            maxLineWidth = footerImage.getWidth();
        }

        // Lines plus 2px gaps between them, e.g. 5 lines at glyphHeight 8 give 40 + 8 = 48.
        viewHeight = lines.length * font.glyphHeight + (lines.length - 1) * 2; // with spacing

        if (mode == 0) {
            // The footer image sits 2px under the last line and scrolls with the text.
            viewHeight += 2 + footerImage.getHeight();
        }
        contentHeight = this.viewHeight;

        // Check if scrolling is needed
        int desiredTopY = topY;
        int viewHeight = this.viewHeight;

        // On overflow, 6px is taken from each end for the arrows. The text area shrinks to what is
        // left, while the local viewHeight keeps the extra 12px for the frame.
        if (topY + this.viewHeight > bottomY) {
            topY += 6;
            bottomY -= 6;
            this.viewHeight = bottomY - topY;
            viewHeight = this.viewHeight + 12;
            scrollable = true;
        }

        // Center the content vertically when it fits
        if (contentHeight == this.viewHeight) {
            int contentY = (bottomY - topY - this.viewHeight) / 2;
            topY += contentY;
            desiredTopY += contentY;
        }
        // Adjust viewport/text area to include canvas offsets
        textY = offsetY + topY;

        // The frame is centred on the widest line, or on the footer if that is wider.
        int startX = (getWidth() - maxLineWidth) / 2;
        viewport = new Rect(
                startX,
                offsetY + desiredTopY,
                maxLineWidth,
                viewHeight
        );

        textArea = new Rect(
                viewport.x,
                textY,
                maxLineWidth,
                this.viewHeight
        );

        // Arrows when scrollable
        if (scrollable) {
            Image img = UiHelper.loadImage("scroll");
            // The "scroll" image holds two 9x5 arrows side by side: top at x 0, bottom at x 9.
            topArrow = new ClipImage(img, 0, 0, 9, 5);
            bottomArrow = new ClipImage(img, 9, 0, 9, 5);
        }
    }

    // ---------------------
    // Core Rendering
    // ---------------------
    public final void paint(Graphics g) {
        UiHelper.fillScreen(g, 0x724);

        if (overlay != null) {
            overlay.paintGame(g);
        } else if (background != null) {
            UiHelper.drawImageCentered(g, background);
        }

        UiHelper helper = UiHelper.getInstance();
        // The 2px spacing matches the height math above and is reset after drawing the text.
        helper.font.spacing = 2;

        // Frame the viewport
        textRenderer.drawFrame(g, viewport, 0x724);

        // Draw scroll arrows using relative offsets
        if (scrollable) {
            int arrowX = viewport.x + (viewport.width - topArrow.width) / 2;
            if (hasMoreAbove()) {
                // Each arrow is shown only while content remains hidden in that direction.
                topArrow.draw(g, arrowX, viewport.y - UiHelper.pad + 2);
            }
            if (hasMoreBelow()) {
                bottomArrow.draw(g, arrowX, viewport.y + viewport.height - 2);
            }
        }

        // Scrolling draws the text scrollOffset pixels higher, and textArea clips it to the
        // window.
        textRenderer.drawText(g, lines, 0, textY - scrollOffset, getWidth(), viewHeight, 18, textArea);

        helper.font.resetSpacing();

        // About: footer image pinned to bottom of content
        if (mode == 0) {
            // The image's bottom lines up with the end of the content.
            int imgY = textY - scrollOffset + contentHeight - footerImage.getHeight();
            g.setClip(textArea.x, textArea.y, textArea.width, textArea.height);
            g.drawImage(footerImage, canvas.getWidth() / 2, imgY, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void run() {
        updateScroll();
    }

    // ---------------------
    // Input
    // ---------------------
    public final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // Game action 8 (FIRE) leaves the screen. 6 (DOWN) and 1 (UP) only set hold flags, which
        // keyReleased clears; the actual movement happens in run.
        if (action == FIRE) {
            listener.showSession();
        }
        if(action == DOWN){
            downHeld = true;
        }
        if(action == UP){
            upHeld = true;
        }
    }

    public final void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == DOWN) downHeld = false;
        if (action == UP) upHeld = false;
    }

    // ---------------------
    // Scrolling
    // ---------------------

    private void updateScroll() {
        if (downHeld) {
            startScrollDown();
        } else if (upHeld) {
            startScrollUp();
        }

        // Speed is two glyph heights per second, e.g. glyphHeight 8 gives 16px/s, or about 1px per
        // 100ms frame.
        long time = System.currentTimeMillis();
        if (scrollRemaining != 0) {
            // At either edge, the rest of the step is dropped.
            if (scrollDirection > 0 && !hasMoreBelow()) {
                scrollRemaining = 0;
                return;
            }
            if (scrollDirection < 0 && !hasMoreAbove()) {
                scrollRemaining = 0;
                return;
            }

            int speed = (font.glyphHeight << 1);
            if (lastScrollTime == 0) {
                lastScrollTime = time;
            }
            int elapsedTime = (int) (time - lastScrollTime);
            int pixels = (speed * elapsedTime) / 1000;
            // The timestamp advances only after at least one whole pixel has moved, so short
            // frames accumulate instead of being lost.
            if (pixels != 0) {
                lastScrollTime = time;
            }

            // Never move past the end of the current step.
            pixels = pixels > scrollRemaining ? scrollRemaining : pixels;
            scrollOffset += (scrollDirection > 0) ? pixels : -pixels;
            scrollRemaining -= pixels;
        } else {
            // While idle the timestamp keeps up, so a new step does not jump by the idle time.
            lastScrollTime = time;
        }
    }

    private boolean hasMoreBelow() {
        // viewHeight here is the shrunken text area height when scrolling is on.
        return contentHeight - scrollOffset > viewHeight;
    }

    private boolean hasMoreAbove() {
        return scrollOffset > 0;
    }

    private void startScrollDown() {
        // A step already running in the same direction is left alone. Reversing mid-step sets the
        // remainder to the distance already moved, e.g. step 10 with 4 left goes back 6, returning
        // to the starting line.
        if (contentHeight > viewHeight && scrollRemaining > 0 && scrollDirection > 0) {
            return;
        }
        scrollRemaining = font.glyphHeight + 2 - scrollRemaining;
        scrollDirection = 1;
    }

    private void startScrollUp() {
        if (contentHeight > viewHeight && scrollRemaining > 0 && scrollDirection < 0) {
            return;
        }
        scrollRemaining = font.glyphHeight + 2 - scrollRemaining;
        scrollDirection = -1;
    }
}
