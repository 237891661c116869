package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Menu drawn on the canvas over a javax List. It either adopts a MainMenu as its List, listener
 * and task, or builds an implicit List of blank strings whose text lives in wrappedItems.
 */
public final class ListMenu extends BaseCanvas {
    private int itemCount;

    public ListMenu(MainMenu owner, BitmapFont font, int mode) {
        list = owner;
        listener = owner;
        this.canvas = BaseCanvas.getInstance();
        this.viewX = canvas.offsetX;
        this.viewY = canvas.offsetY;
        this.viewWidth = 128;
        this.viewHeight = 128;
        this.alignFlags = 0;
        this.alignHint = 0;
        this.indent = 8;
        // With indent 8 this is (2+8)*2 = 20px, room for an arrow and gap on each side. It is
        // added to every measured row width.
        this.itemPadding = (2 + indent) * 2;
        this.pendingIndex = -1;
        this.wrapText = true;
        this.blinkPhase = 0;
        this.blinkStep = 1;
        this.font = font;
        this.mode = mode;
        // Snapshot at construction; painting uses list.size().
        this.itemCount = owner.size();
        this.task = owner;
        initTiming();
    }

    public ListMenu(String[] items, BitmapFont font, int mode, boolean useMargins) {
        this.canvas = BaseCanvas.getInstance();
        this.viewX = canvas.offsetX;
        this.viewY = canvas.offsetY;
        this.viewWidth = 128;
        this.viewHeight = 128;
        this.alignFlags = 0;
        this.alignHint = 0;
        this.indent = 8;
        this.itemPadding = (2 + indent) * 2;
        this.pendingIndex = -1;
        this.wrapText = true;
        this.blinkPhase = 0;
        this.blinkStep = 1;
        this.font = font;
        this.mode = mode;
        this.framed = useMargins;

        // With margins, a tile width is kept free on each side
        int leftMargin = 0;
        if (useMargins) {
            leftMargin = UiHelper.tileWidth;
        }

        // Example with tile width t and indent 8: maxWidth = 128 - 2t, textWidth = maxWidth - 24.
        maxWidth = 128 - leftMargin * 2;
        // Maximum width for text
        textWidth = maxWidth - (4 + indent) * 2;

        // Disable newline width assignment
        boolean saved = textRenderer.leadingNewline;
        // The renderer is shared and static, so the flag is changed only while wrapping and then
        // restored.
        textRenderer.leadingNewline = false;

        // Wrap given text
        wrappedItems = new String[items.length][];
        itemCount = items.length;
        // The List only needs the right count for selection and size; the visible text comes from
        // wrappedItems.
        String[] blanks = new String[itemCount];
        for (int i = 0; i < items.length; i++) {
            wrappedItems[i] = textRenderer.wrapText(items[i], textWidth);
            blanks[i] = "";
        }
        textRenderer.leadingNewline = saved;

        list = new List("", List.IMPLICIT, blanks, null);
        initTiming();
    }

    public final void setViewport(Rect rect) {
        if (rect == null) {
            // A null rect means the whole canvas.
            rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        }
        viewX = rect.x;
        viewY = rect.y;
        viewWidth = rect.width;
        viewHeight = rect.height;
    }

    public final Rect getViewport() {
        return new Rect(viewX, viewY, viewWidth, viewHeight);
    }

    public final void setAlign(int mask) {
        this.alignFlags = mask;
        this.alignHint = alignFlags;
    }

    public static void loadArrows() {
        Image arrows = UiHelper.loadImage("arrows");
        // Two 8px-wide arrows side by side at full image height: left at x 0, right at x 8.
        leftArrow = new ClipImage(arrows, 0, 0, 8, arrows.getHeight());
        rightArrow = new ClipImage(arrows, 8, 0, 8, arrows.getHeight());
    }

    private void initTiming() {
        // Gives 100ms between run calls for this screen.
        frameDelay = 100L;
    }

    private int itemSpan(int index) {
        return itemHeight(index, false);
    }

    private int itemHeight(int index, boolean withSpacing) {
        // Assume 1 line if not wrapping
        int lines = 1;
        if (wrappedItems != null) {
            // Replaced by wrapped text line count
            lines = wrappedItems[index].length;
        }

        // Without wrapping, every item is one line. Example: glyphHeight 8 and three wrapped lines
        // give 24 + 4 = 28, or 30 including the gap after the item.
        return font.glyphHeight * lines + (lines - 1 + (withSpacing ? 1 : 0)) * 2;
    }

    public final void paintItems(Graphics g) {
        int itemX = viewX;
        int headerX = viewX;

        // Frame drawing (only when framed)
        if (framed) {
            // Recomputed on every framed paint, then both sides are clamped to the view.
            contentHeightCache = computeHeight(false);
            int frameHeight = contentHeightCache;

            if (frameHeight > viewHeight) {
                frameHeight = viewHeight;
            }
            contentWidth = computeContentWidth();
            if (contentWidth > viewWidth) {
                contentWidth = viewWidth;
            }
            int relativeX = (viewWidth - contentWidth) / 2;
            // Bit 1 of alignFlags centres the items and bit 1 of alignHint centres the header; the
            // frame itself is always centred.
            if ((alignFlags & 1) != 0) {
                itemX += relativeX;
            }

            if ((alignHint & 1) != 0) {
                headerX += relativeX;
            }
            // Frame position
            int frameX = viewX + relativeX;
            int frameY = viewY;

            if ((alignFlags & 0x40) != 0) {
                frameY += (viewHeight - frameHeight) / 2;
            }
            // Keep the frame at or below the minimum top
            if (frameY < scrollOffset) {
                frameY = scrollOffset;
            }

            contentRect = new Rect(frameX, frameY, contentWidth, frameHeight);
            textRenderer.drawFrame(g, contentRect, 0x724);
        }

        int drawY = 0;

        int itemCount = list.size();
        int rowCount = itemCount + (headerLines != null ? headerLines.length : 0);

        // Gap before each row after the first
        int[] rowGaps = new int[rowCount - 1];

        // Alignment without flags 0x10 and 0x40
        int alignForRows = stripFlags(alignFlags);
        int alignForHeader = stripFlags(alignHint);

        // Top of the view
        int viewTop = viewY;

        if (contentHeightCache == 0) {
            contentHeightCache = computeHeight(false);
        }

        // Leave room for the left arrow
        if ((alignForRows & 0x2) == 0) {
            itemX += (indent > 0) ? indent + 2 : 0;
        }

        // Spacing between rows
        for (int i = 0; i < rowGaps.length; i++) {
            rowGaps[i] = 2;
        }

        // A content height stacks lines and spacing (2) * line count - 2
        int lineStackHeight = contentHeightCache;

        // Center vertically
        if ((alignFlags & 0x40) != 0) {
            drawY = (viewHeight - contentHeightCache) / 2;
            if (viewTop + drawY < scrollOffset) {
                drawY = (scrollOffset - viewTop);
            }
        }

        int selectedIndex = list.getSelectedIndex();

        // Offset height for a scrollable window, keeping the selected item in view
        if (wrapText && viewHeight < lineStackHeight) {
            // Offset for current selected item
            int selectedHeight = viewHeight - itemSpan(selectedIndex);
            int offsetHeight = 0;

            if (wrappedItems != null) {
                for (int h = 0; h < selectedIndex; h++) {
                    offsetHeight += itemHeight(h, true);
                }
            } else {
                // Without wrapping every item has the same height, so index 1 serves as a sample.
                offsetHeight = selectedIndex * itemHeight(1, true);
            }

            drawY = -offsetHeight + (selectedHeight / 2);

            // Keep window from going above its area
            if (drawY > 0) {
                drawY = 0;
            }

            // Keep window from going below its contents
            if (drawY + lineStackHeight < viewHeight) {
                drawY = viewHeight - lineStackHeight;
            }
        }

        // Render header(s)
        if (headerLines != null && headerLines.length > 0) {
            // The header is drawn with hasNewlineWidth off, and the previous value is restored
            // afterwards.
            boolean saved = textRenderer.font.hasNewlineWidth;
            textRenderer.font.hasNewlineWidth = false;
            Rect header = textRenderer.drawText(g, headerLines, headerX, viewTop + drawY, viewWidth, viewHeight, alignForHeader);
            textRenderer.font.hasNewlineWidth = saved;

            // Items start 2px below the header.
            drawY += header.height + 2;
            header.height += 2;
        }

        // Render item(s)
        Rect itemClip = new Rect(viewX, viewY, viewWidth, viewHeight);
        Rect bounds = new Rect(0, 0, 0, 0);
        for (int i = 0; i < itemCount; i++) {
            String item = list.getString(i);

            if (i > 0) {
                drawY += rowGaps[i - 1];
            }
            int lineY = viewTop + drawY;
            int indicator = lineY;

            if (wrappedItems != null) {
                String[] lines = wrappedItems[i];
                if (lines != null) {
                    for (int l = 0; l < lines.length; l++) {
                        item = lines[l];

                        // There is only one indicator per list item
                        // Font shifts Y for subsequent wrapped lines
                        // Only the first line sets the indicator Y
                        if (l > 0) {
                            lineY = viewTop + drawY + font.glyphHeight + font.spacing;
                            drawY += font.glyphHeight + font.spacing;
                            bounds.height += font.spacing;
                        } else {
                            lineY = viewTop + drawY;
                            indicator = lineY;
                        }
                        // bounds comes from the last line drawn, so the right arrow follows the
                        // last line while the left arrow uses the first line's Y.
                        bounds = font.drawString(g, itemX, lineY, viewWidth, item, alignForRows, itemClip);
                    }
                }
            } else {
                bounds = font.drawString(g, itemX, lineY, viewWidth, item, alignForRows, itemClip);
            }

            // Selection arrows around the selected item
            if (list.getSelectedIndex() == i) {
                // Left edge of the drawn item
                int itemLeft = bounds.x;
                // Right arrow aligns with the last drawn line
                int lastLineY = bounds.y;

                // Reverse
                if (!blinkPaused) {
                    // blinkPhase alternates 0, 1, 0, … on each paint of the selected item, moving
                    // both arrows 1px in and out.
                    if (blinkPhase >= 1) {
                        blinkStep = -1;
                    } else if (blinkPhase <= 0) {
                        blinkStep = 1;
                    }
                    blinkPhase += blinkStep;
                }

                // Left indicator offset by blinkPhase left
                int leftX = itemLeft - indent - 2 + blinkPhase;
                int leftY = indicator;

                // Right indicator offset by blinkPhase right
                int rightX = itemLeft + font.measureWidth(item) + 2 - blinkPhase;
                int rightY = lastLineY;

                leftArrow.draw(g, leftX, leftY);

                if (showRightArrow) {
                    rightArrow.draw(g, rightX, rightY);
                }
            }

            drawY += font.glyphHeight;
        }
    }

    public final void paint(Graphics g) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // Reset clip
        g.setClip(0, 0, 0xFF, 0xFF);
        g.setColor(255, 0, 0);

        if ((mode == 4 && overlay == null) ||
                mode == 1 ||
                mode == 2) {
            // 0x724 is not used here; the fill colour comes from backgroundColor.
            UiHelper.fillScreen(g, backgroundColor);
        }

        // Draw optional menu background
        if (mode == 2 && backgroundImage != null) {
            UiHelper.drawImageCentered(g, backgroundImage);
        }
        // Forced on so that paint always draws the frame.
        framed = true;
        paintItems(g);
    }

    public final void keyPressed(int key) {
        int action = getGameAction(key);
        // pendingIndex is 0 or more only after FIRE, which then sends SELECT_COMMAND. LEFT and
        // RIGHT jump to the first and last item.
        pendingIndex = handleAction(action);

        // Left selects the first item
        if (action == LEFT) {
            selectFirst();
        }
        // Right selects the last item
        if (action == RIGHT) {
            selectLast();
        }
        if (this.pendingIndex >= 0) {
            notifySelect();
        }
    }

    private void notifySelect() {
        if (listener != null) {
            listener.onCommand(List.SELECT_COMMAND);
        }
    }

    public final int handleAction(int action) {
        // Up Arrow
        if (action == UP) {
            moveUp();
        }
        // Down Arrow
        if (action == DOWN) {
            moveDown();
        }

        // fire
        if (action == FIRE) {
            return list.getSelectedIndex();
        }
        return -1;
    }

    private void moveUp() {
        int current = list.getSelectedIndex();
        int count = list.size();
        current--;
        // Up from the first item wraps to the last; down from the last wraps to the first.
        if (current < 0) {
            current = count - 1;
        }
        selectIndex(current);
    }

    private void moveDown() {
        int current = list.getSelectedIndex();
        int count = list.size();
        current++;
        if (current > count - 1) {
            current = 0;
        }
        selectIndex(current);
    }

    private void selectFirst() {
        selectIndex(0);
    }

    private void selectIndex(int index) {
        list.setSelectedIndex(index, true);
    }

    private void selectLast() {
        selectIndex(list.size() - 1);
    }

    public final void setHeader(String header) {
        this.headerLines = textRenderer.wrapText(header, maxWidth);
        headerLineCount = headerLines.length;
    }

    public final boolean hasPendingSelection() {
        return pendingIndex >= 0;
    }

    public final void setSelected(int sel) {
        list.setSelectedIndex(sel, true);
    }

    public final void clearPending() {
        pendingIndex = -1;
    }

    public final void run() {
        if (task != null) {
            task.run();
        }
    }

    public final int getContentHeight() {
        return computeHeight(false);
    }

    /**
     * Header and item lines times glyphHeight, plus gaps, minus 2. Example: no header and three
     * single-line items at glyphHeight 8 give 4 + 24 - 2 = 26. Passing true adds 2.
     */
    private int computeHeight(boolean lineSpacing) {
        int totalHeight = 0;
        int spacing = 0;

        if (headerLineCount > 0) {
            totalHeight += headerLineCount;
            // Header line spacing plus a 2px gap
            spacing += (headerLineCount - 1) * font.spacing + 2;
        }

        // Items with no wrapped rows contribute 1 line height each (2 spacing)
        if (wrappedItems == null) {
            totalHeight += list.size();
            // Add line spacing for each non-wrapped item
            spacing += (list.size() - 1) * 2;
        }

        // Compute spacing for wrapped lines and their individual line count
        else {
            // Wrapped rows use font.spacing between multiple lines
            for (int i = 0; i < wrappedItems.length; i++) {
                spacing += (wrappedItems[i].length - 1) * font.spacing;
                totalHeight += wrappedItems[i].length;
            }
            // 2px gap between items
            spacing += (wrappedItems.length - 1) * 2;
        }
        totalHeight = spacing + (totalHeight * font.glyphHeight + (lineSpacing ? 1 : 0) * 2);

        // No gap after the last row
        return totalHeight - 2;
    }

    private int computeContentWidth() {
        int width = 0;
        if (headerLines != null) {
            for (int i = 0; i < headerLines.length; i++) {
                int row = font.measureWidth(headerLines[i]);
                if (row > width) {
                    width = row;
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            // Create one row per wrapped line
            if (wrappedItems != null) {
                for (int j = 0; j < wrappedItems[i].length; j++) {
                    int row = itemPadding + font.measureWidth(wrappedItems[i][j]);
                    if (row > width) {
                        width = row;
                    }
                }
            } // One row for items with no wrapped lines
            else {
                int row = itemPadding + font.measureWidth(list.getString(i));
                if (row > width) {
                    width = row;
                }
            }
        }

        return width;
    }

    public final int computeRowHeight() {
        // Two lines when there is more than one item
        int lineCount = itemCount > 1 ? 2 : 1;

        if (wrappedItems != null) {
            for (int i = 0; i < wrappedItems.length; i++) {
                lineCount = wrappedItems[i].length > lineCount ? wrappedItems[i].length : lineCount;
            }
        }

        // Lines plus 2px gaps between them
        return (lineCount * font.glyphHeight) + ((lineCount - 1) * 2);
    }

    private static int stripFlags(int flags) {
        return (flags & ~0x10) & ~0x40;
    }

    public MainMenu listener;
    public List list;
    public BitmapFont font;

    public static UiHelper textRenderer = UiHelper.getInstance();

    public GameScreen overlay;
    public int mode;
    public int backgroundColor = 0;

    private int headerLineCount;
    private int contentHeightCache;  // 0 = not computed

    private int maxWidth;
    private int textWidth;


    private int contentWidth;
    public Rect contentRect = new Rect();
    public int itemPadding;

    public BaseCanvas canvas;
    public int viewX;          // Canvas X
    public int viewY;          // Canvas Y
    public int viewWidth;      // Canvas width
    public int viewHeight;     // Canvas height

    public int alignFlags;     // Alignment flags
    public int alignHint;      // Header alignment flags
    public int indent;         // Pixels to indent each item
    public int pendingIndex;   // Fired selection index (-1 = none)
    public Runnable task;

    public Image backgroundImage;

    public String[] headerLines = null;

    public String[][] wrappedItems;  // Text rows for each wrapped item
    public boolean wrapText;         // Scroll to keep the selected item visible

    public int blinkPhase;           // Blink position offset
    public int blinkStep;            // Blink yoyo direction (+1 or -1)
    public boolean showRightArrow = true; // Draw the right arrow
    public boolean blinkPaused = false;   // Pause blinking

    public static ClipImage leftArrow;
    public static ClipImage rightArrow;

    public int scrollOffset = 0;           // Minimum top Y for the content
    public boolean framed;             // Draw a frame around the items

}
