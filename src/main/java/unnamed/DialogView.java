package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogView {

    /**
     * Read once at construction, so a UiHelper must exist before any DialogView is built.
     */
    public final UiHelper ui = UiHelper.getInstance();
    public BitmapFont font;
    public BitmapFont numberFont;
    public Image img;
    public Image overlay;
    public ClipImage left;
    public ClipImage right;
    public String[] lines;
    public int bodyIndex = 0;
    public int visibleLineCount = 0;
    public int textHeight;
    public String[] visibleLines;
    public int availableLines;
    public int breakThreshold;
    public String[] detailLines;
    public ListMenu menu;
    public ListMenu fallbackMenu;
    public boolean drawingOptions = false;
    public boolean drawingBody = true;
    public boolean drawingDetail = false;
    public int detailIndex;
    public String[] visibleDetail;
    public int detailLineCount;
    public int width;
    public int height;
    public int textWidth;
    public boolean canPageBack = true;
    public boolean canPageForward = false;
    public long blinkTime = 0L;
    public boolean blinkOn = true;
    public String path;
    private Image instrBG = UiHelper.loadImage("instr_bg");
    private Image instrText = UiHelper.loadImage("instr_text");
    public BaseCanvas screen = BaseCanvas.getInstance();
    public int counter;
    public boolean counterVisible = false;
    private int bounceOffset;
    public int headerHeight = 51;

    public DialogView(BitmapFont font, int windowWidth, int windowHeight) {
        this.font = font;

        this.width = windowWidth;
        this.height = windowHeight;

        // Digit font for the counter: glyphs '0' to '9', each 4 pixels wide, in one row of 4 by 6
        // cells.
        int[] w = new int[10];
        char[] c = new char[10];
        for (int i = 0; i < 10; i++) {
            c[i] = (char) ('0' + i);
            w[i] = 4;
        }
        numberFont = new BitmapFont(UiHelper.loadImage("instr_number"), 1, 10, w, c, 1, 0, 4, 6);
        // overlay is still null here, so only textWidth is set; recalculateLayout must run again
        // once overlay is assigned.
        recalculateLayout();
    }

    public final void setPath(String path) {
        
        //Return if images haven't changed
        if (path == this.path) {
            return;
        }

        // Paths are compared by reference above, so an equal path held in a different object still
        // clears img. paint reloads img when it is null.
        this.path = path;
        img = null;

    }

    public final void setArrow(Image img) {
        // The arrow image is a 32 by 8 strip, with the left arrow in its left half and the right
        // arrow in its right half.
        left = new ClipImage(img, 0, 0, 16, 8);
        right = new ClipImage(img, 16, 0, 16, 8);
    }

    private void resetPageIndex() {
        // Needs lines and menu already set: prepareBody reads lines and checkLayout reads menu.
        bodyIndex = 0;
        drawingBody = true;
        prepareBody();
        checkLayout();
    }

    //Wraps the segments and pads them into pages
    public final void setMainLines(String[] text) {
        // Wrapped segments are laid out in pages of availableLines lines. A segment that does not
        // fit in the rest of a page moves to the next page, padded with blank lines, but only if
        // that page is already at least breakThreshold lines full. Otherwise it runs across the
        // page break. Example: with availableLines 9, breakThreshold 6, 7 lines used and a 4-line
        // segment, 2 blanks are added first.
        Vector lines = new Vector();

        //Get lines of each segment
        int y = 0;
        String[][] breaks = new String[text.length][];
        for (int j = 0; j < text.length; j++) {
            breaks[j] = ui.wrapText(text[j], textWidth);
        }

        //Break into arrays of pages
        for (int i = 0; i < text.length; i++) {

            //Get current segment
            String[] segment = breaks[i];

            //Handle page break
            if (y > 0) {

                //Find page start
                if (y > availableLines) {
                    // availableLines must be positive here, or this divides by zero.
                    y %= availableLines;
                }

                //Add some spaces to finish page if too large
                int remain = availableLines - y;
                if (segment.length > remain && y >= breakThreshold) {
                    for (int t = 0; t < remain; t++) {
                        lines.addElement("");
                    }
                    y = 0;
                }

            }

            //Add data to page
            for (int j = 0; j < segment.length; j++) {
                lines.addElement(segment[j]);
            }

            y += segment.length;

        }

        //Set lines
        this.lines = UiHelper.toStringArray(lines);

        resetPageIndex();
    }

    public final void setDetailText(String text) {
        detailLineCount = 0;

        //Don't break null strings
        if (text == null) {
            detailLines = null;
            return;
        }

        detailLines = ui.wrapText(text, textWidth);
    }

    public final void setOptions(String[] options) {
        menu = new ListMenu(options, font, 1, options.length > 1);
        if (options.length > 1) {
            menu.alignFlags = 65;
        }
    }

    public final void setFallbackOptions(String[] options) {
        fallbackMenu = new ListMenu(options, font, 1, false);
        fallbackMenu.showRightArrow = false;
    }

    public final void recalculateLayout() {
        textWidth = width - 2;
        if (overlay != null) {
            // The text area excludes the header, the overlay line, and one line of GameScreen.font
            // plus 2 pixels.
            textHeight = height - headerHeight - getLineHeight();
            textHeight -= GameScreen.font.glyphHeight + 2;
            availableLines = ui.countItems(textHeight, false);
            // Any change of layout returns to the first page.
            bodyIndex = 0;
            //Two thirds of a page, used as the page break threshold
            int extra = availableLines % 3;
            // Example: 9 lines give 6, and 10 lines give 7.
            breakThreshold = ((availableLines - extra) / 3) * 2 + extra;
        }
    }

    public final void reset() {
        drawingOptions = false;
        drawingDetail = false;
        resetPageIndex();
    }

    /**
     * Return height remaining below the header
     */
    private int remainingHeight() {
        return height - (headerHeight + overlay.getHeight() + 1);
    }

    /**
     * Return remaining height after body
     */
    private int remainingAfterBody() {
        return remainingHeight() - ui.itemPosition(visibleLines.length, true);
    }

    /**
     * Update which page arrows are shown
     */
    private void updateButtons() {
        // With the options showing there is no forward arrow, and back is hidden only on the first
        // body page when there is no detail text and menu.framed is false. Otherwise back is
        // hidden only on the first body page.
        if (drawingOptions) {
            if (detailLines == null && !menu.framed && drawingBody) {
                canPageBack = bodyIndex > 0;
            } else {
                canPageBack = true;
            }
            canPageForward = false;
            return;
        }
        if (drawingBody && bodyIndex == 0) {
            canPageBack = false;
        } else {
            canPageBack = true;
        }
        canPageForward = true;
    }

    /**
     * Return what to add to height if detail bit shows
     */
    private int detailHeight() {
        // While the detail is being paged, only its visible part counts; otherwise all of its
        // lines count.
        return ((detailLines != null) ? ui.itemPosition((drawingDetail ? detailLineCount : detailLines.length), true) : 0);
    }

    /**
     * Check if we can still draw the options
     */
    private void checkShowOptions() {
        // Switches to the options once the detail leaves room for a menu row.
        if (menu.framed) {
            return;
        }
        if (!drawingDetail) {
            return;
        }
        int r = remainingHeight() - detailHeight();
        if (r >= menu.computeRowHeight()) {
            drawingOptions = true;
        }
    }

    /**
     * Check if layout for clipping still works
     */
    private void checkLayout() {

        //Check if we scroll to page forward
        if (bodyIndex + availableLines < lines.length) {
            //Still can page forward
            drawingBody = true;
        } else {

            //No longer can page forward, try enabling detail
            if (detailLines == null) {

                //Set detail drawing
                if (remainingAfterBody() >= menu.getContentHeight()) {
                    //Show detail
                    drawingDetail = true;
                    // drawingDetail marks being past the body even with no detail text. The
                    // options then show at once unless menu.framed is set.
                    if (!menu.framed) {
                        drawingOptions = true;
                    }
                }

            }

        }

        //If we can still show body and detail, show options
        checkShowOptions();

    }

    private void prepareBody() {
        // readMain can drive bodyIndex below zero, so it is clamped before copying.
        bodyIndex = (bodyIndex < 0 ? 0 : bodyIndex);
        visibleLineCount = lines.length - bodyIndex;
        // A page holds at most availableLines lines; the last page may be shorter.
        visibleLineCount = (visibleLineCount < availableLines ? visibleLineCount : availableLines);
        visibleLines = new String[visibleLineCount];
        for (int i = 0; i < visibleLineCount; i++) {
            visibleLines[i] = lines[bodyIndex + i];
        }
    }

    private void prepareDetail() {
        if (detailLines == null) {
            return;
        }
        detailIndex = (detailIndex < 0 ? 0 : detailIndex);
        detailLineCount = detailLines.length - detailIndex;
        // Detail pages use the body's page size.
        detailLineCount = (detailLineCount > availableLines ? availableLines : detailLineCount);
        visibleDetail = new String[detailLineCount];
        for (int i = 0; i < detailLineCount; i++) {
            visibleDetail[i] = detailLines[detailIndex + i];
        }
    }

    private void readMain() {
        drawingOptions = false;
        drawingDetail = false;
        // Steps back a page only when the body was showing; from the detail it returns to the
        // current body page.
        if (drawingBody) {
            bodyIndex -= availableLines;
            prepareBody();
        }
        drawingBody = true;
    }

    private void pageBack() {

        //Leave the options first if the menu is framed
        if (menu.framed && drawingOptions) {
            // With menu.framed set, back first leaves the options and keeps the rest of the
            // state.
            drawingOptions = false;
            return;
        }

        //Checking for detail state
        if (drawingDetail) {

            //Check for detail part
            if (detailLines != null) {

                //Continue paging detail
                if (detailIndex > 0) {

                    //Move up
                    drawingOptions = false;
                    // detailIndex can go negative here; prepareDetail clamps it.
                    detailIndex -= availableLines;
                    prepareDetail();

                } //No detail left, go back to the body
                else {

                    //Nothing left
                    drawingDetail = false;
                    drawingOptions = false;
                    drawingBody = true;

                }

            } else {

                //Check for page index
                if (bodyIndex > 0) {
                    readMain();
                }
            }

            return;

        } else {

            //Check for detail
            if (detailLines != null && drawingOptions) {

                //Move detail back
                drawingDetail = true;
                // Back from the options returns to the detail page last shown.
                drawingOptions = false;

            } else {

                //Move back
                readMain();
                checkLayout();
            }

        }

    }

    /**
     * For clipping, page forward either the page of body or the page of detail
     * or show the options
     */
    private void pageForward() {

        if (drawingOptions) {
            return;
        }

        if (drawingDetail) {

            //We're scrolling detail now
            boolean front = ((detailLines == null) || detailIndex + availableLines >= detailLines.length);

            //Check for detail part
            if (detailLines == null) {

                //No detail, show the options
                drawingOptions = true;

            } else {

                //Continue paging detail, move down
                if (!front) {
                    detailIndex += availableLines;
                    prepareDetail();
                    checkShowOptions();
                } else {
                    // Past the last detail page the options show; the detail stays visible only
                    // when menu.framed is set.
                    drawingOptions = true;
                    if (!menu.framed) {
                        drawingDetail = false;
                    }
                }

            }

        } else {

            //Check for page index
            boolean front = bodyIndex + availableLines >= lines.length;

            if (!front) {
                // On the last body page bodyIndex stays put, so the body view is rebuilt unchanged
                // before switching to the detail.
                bodyIndex += availableLines;
            }
            prepareBody();
            if (front) {
                drawingBody = false;
                drawingDetail = true;
                detailIndex = 0;
                prepareDetail();
            }

            //Keep the body if it is short and there is room for detail and options
            if ((drawingDetail && visibleLineCount < breakThreshold)) {

                //Check for available room
                int h = remainingAfterBody() - detailHeight();
                // The last body page stays visible alongside the detail when it is shorter than
                // breakThreshold and detail plus options still fit below it.
                if (h >= menu.getContentHeight()) {

                    //Show body too
                    drawingBody = true;

                }

            }

            checkLayout();

        }

    }

    private int getLineHeight() {
        return overlay.getHeight() + 1;
    }

    public final void paint(Graphics g, int x) {

        //Set current time
        long t = System.currentTimeMillis();

        int textY = headerHeight;
        textY += getLineHeight();

        int textX = x + 1;
        int menuX = x + 2;

        if (img == null && path != null) {
            img = UiHelper.loadImage(path);
        }
        g.drawImage(img, x, 0, Graphics.TOP | Graphics.LEFT);


        //Draw fragment
        g.drawImage(overlay, x, headerHeight, Graphics.TOP | Graphics.LEFT);

        if (counterVisible) {
            if (bounceOffset < 0) {
                // bounceOffset climbs by one per frame toward 0, moving the counter back into
                // place.
                bounceOffset++;
            } else {
                bounceOffset = 0;
            }
            Rect r1 = new Rect(0, 51, screen.getWidth(), instrBG.getHeight());
            r1.clip(g);
            g.drawImage(instrBG, x + 21, 51 + bounceOffset, Graphics.TOP | Graphics.LEFT);
            String counterStr = String.valueOf(counter);
            int w1 = 31;
            int w2 = 95;
            // Numbers of two or more digits shift the label and the digits 3 pixels left.
            if (counterStr.length() > 1) {
                w1 -= 3;
                w2 -= 3;
            }
            g.drawImage(instrText, x + w1, 53 + bounceOffset, Graphics.TOP | Graphics.LEFT);
            numberFont.drawString(g, x + w2, 53 + bounceOffset, counterStr, r1);
        }

        if (!GameScreen.menuActive) {
            //Check if we should toggle the blinking
            if (blinkTime == 0L) {
                // The first frame only records the time; after that, blinkOn flips every 500 ms.
                // Blinking pauses while GameScreen.menuActive is set.
                blinkTime = t;
            } else if (t >= blinkTime + 500L) {
                blinkOn = !blinkOn;
                blinkTime = t;
            }
        }

        updateButtons();

        //Draw left arrow
        if (canPageBack) {
            left.draw(g, x + 2, 52);
        }

        //Draw right arrow
        if (blinkOn && canPageForward) {
            // Only the forward arrow blinks.
            right.draw(g, x + 110, 52);
        }

        Rect r1 = new Rect();

        //Draw body
        if (drawingBody) {
            r1 = ui.drawText(g, visibleLines, textX, textY, textWidth, textHeight, Graphics.TOP | Graphics.HCENTER);
        }

        //Draw detail
        if (drawingDetail && detailLines != null) {
            // The detail is placed directly below the body's drawn height.
            Rect r2 = ui.drawText(g, visibleDetail, textX, textY + r1.height, textWidth, textHeight, Graphics.TOP | Graphics.HCENTER);
            r1.height += r2.height;
        }

        //Move below the text for the menu
        textY += r1.height + 2; //Add padding

        //Set clip for menu and align menu left
        int h = (height - textY) - 1;
        // The menu fills the space below the text, less 1 pixel.
        Rect r3 = new Rect(0, textY, textWidth, h);

        //Paint the options, or else the fallback menu
        if (drawingOptions) {
            menu.blinkPaused = GameScreen.menuActive;
            if (!menu.framed) {
                menu.setViewport(r3);
                menu.viewX = menuX;
            } else {
                // With menu.framed set, the menu gets a 128-pixel-wide view of the whole
                // height.
                menu.setViewport(new Rect(x, 0, 128, height));
            }
            if (menu.framed && menu.blinkPaused) {
                // Such a menu is not painted while GameScreen.menuActive is set.
                return;
            }
            menu.paintItems(g);
        } else if (fallbackMenu != null) {
            fallbackMenu.blinkPaused = GameScreen.menuActive;
            fallbackMenu.setViewport(r3);
            fallbackMenu.viewX = menuX;
            fallbackMenu.paintItems(g);
        }

    }

    public final int handleKey(int key) {

        //Check if we should detract a page
        if ((key == Canvas.LEFT) || (key == Canvas.UP && !drawingOptions)) {

            //Detract a page
            pageBack();

            //Always return -1, no options
            return -1;
        }

        //Hand the key to the options
        if (drawingOptions) {
            // LEFT always pages back; UP pages back only while the options are hidden. With
            // the options showing, every other key goes to the menu and its result is returned.
            return menu.handleAction(key);
        }

        //Check if we should add a page
        if (key == Canvas.FIRE
                || key == Canvas.RIGHT
                || key == Canvas.DOWN) {

            //Skip to forward a page
            pageForward();
            // FIRE, RIGHT and DOWN page forward; other keys are ignored outside the options.
            return -1;
        }

        return -1;
    }

    public final void showCounter(int number) {
        counter = number;
        counterVisible = true;
    }
}
