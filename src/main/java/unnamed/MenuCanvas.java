/*
 * Draws a menu of selectable items over a filled background, or over a sub-menu in mode 4. Items
 * come either from a MainMenu list or from rowLabels, wrapped strings kept beside a List of
 * blank entries. Optional footer text is drawn above the items, and pulsing arrows mark the
 * selected item. paint fills the background and calls paintItems, which sizes a box, centres or
 * scrolls the items so the selected one stays visible, and draws them row by row. keyPressed moves
 * the selection with wrap-around and, on the select key, sets pendingSelection and notifies the
 * listener; waitForResult polls that field until it is set.
 */
package unnamed;

import TextGame.Gamelet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuCanvas extends GameCanvas {
	/**
	 * Number of entries at construction; only computeVisibleHeight reads it.
	 */
	private int itemCount;
public List list;
public MainMenu listener;

public int backgroundColor = 0;
public BitmapFont font;
public static UiHelper gfx = UiHelper.getInstance();

public int mode;
public Image background;
public boolean ready;

public static ClipImage arrowLeft;
public static ClipImage arrowRight;

/**
 * All layout in paintItems happens inside this clip area, which defaults to the design area and is
 * replaced by setClipRect.
 */
public int clipX = GameCanvas.offsetX, clipY = GameCanvas.offsetY;
public int clipWidth = GameCanvas.designWidth, clipHeight = GameCanvas.designHeight;
/**
 * alignFlags applies to the items and layoutFlags to the footer. Bit 1 adds the horizontal
 * centring offset, bit 2 drops the arrow indent, and 0x40 centres the content vertically.
 */
public int alignFlags = 0;

public int layoutFlags = 0;
public DisplayManager keys;

public int indent = 8;

/**
 * -1 means nothing has been chosen yet. keyPressed sets it to the chosen index, and clearResult
 * resets it.
 */
public volatile int pendingSelection = -1;

/**
 * Wrapped lines for each item. It stays null when the menu is built from a MainMenu, so each
 * item is then one line taken from list.getString.
 */
public String rowLabels[][];

public boolean autoScroll = true;

public GameScreen subMenu;

public int color = 0x724;

/**
 * Selection arrow pulse animation.
 */
public int pulse = 0;
/**
 * pulseAdd is the current pulse direction, and pulseTime is when the pulse last changed (0 until
 * the first selected paint).
 */
public int pulseAdd = 1;
public long pulseTime = 0;

/**
 * Holds the total content height from computeContentHeight, cached between paints.
 */
private int contentHeight;

private int measuredWidth;

public Rect selectionRect = new Rect();

/**
 * The MainMenu serves as the list, the listener and the per-frame callback, so its own entries
 * are shown and its run() is called from run().
 */
public MenuCanvas(MainMenu listener, BitmapFont font, int mode) {
	this.list = listener;
	this.listener = listener;
	this.font = font;
	this.mode = mode;
	itemCount = this.list.size();
	this.wrapWidth = GameCanvas.designWidth;
	this.callback = listener;
	init();
}

/**
 * Must run before a selected item is painted, because paintItems draws arrowLeft without checking
 * for null. The arrows are two 8-pixel-wide frames of one image.
 */
public static void loadArrows() {
	Image tiles = UiHelper.loadImage("arrows");
	arrowLeft = new ClipImage(tiles, 0, 0, 8, tiles.getHeight());
	arrowRight = new ClipImage(tiles, 8, 0, 8, tiles.getHeight());
}

private int rowHeight(int row) {
	return measureRow(row, false);
}

/**
 * Returns the row's line count times glyphHeight plus 3 between lines, plus one more 3 when
 * addSpacing is set. Two 10-pixel lines give 23, or 26 with spacing.
 */
private int measureRow(int row, boolean addSpacing) {
	int rowLines = 1;
	if (rowLabels != null) {
		rowLines = rowLabels[row].length;
	}
	return rowLines*this.font.glyphHeight + (rowLines - 1 + (addSpacing ? 1 : 0))*3;
}

public final void paintItems(Graphics g) {
	int itemX = clipX;
	int footerX = clipX;
	
	// The box is the widest line capped at the clip width and the content height capped at the
	// clip height, centred horizontally. It is centred vertically only under 0x40, and never
	// starts above minY.
	if (this.scrollEnabled) {
		this.contentHeight = this.computeContentHeight(false);
		
		int boxHeight = this.contentHeight;
		if (this.contentHeight > this.clipHeight) {
			boxHeight = this.clipHeight;
		}
		
		measuredWidth = this.computeMaxWidth();
		if (measuredWidth > this.clipWidth) {
			measuredWidth = this.clipWidth;
		}
		
		int centerOffset = (clipWidth - measuredWidth)/2;
		if ((alignFlags & 1) != 0) itemX += centerOffset;
		if ((layoutFlags & 1) != 0) footerX += centerOffset;
		int boxX = clipX + centerOffset;
		int boxY = clipY;
		if ((alignFlags & 0x40) != 0) 
			boxY += (clipHeight-boxHeight)/2;
		
		if (boxY < minY) {
			boxY = minY;
		}
		
		this.selectionRect = new Rect(boxX, boxY, 
									  measuredWidth, boxHeight);
		
		gfx.drawFrame(g, this.selectionRect, 0x724);
	}
	
	int bCount = list.size(), 
		fCount = (footerLines != null) ? footerLines.length : 0,
		total = bCount + fCount;

	if (footerLines == null && total == 0) {
		return;
	}

	int topOffset = 0;

	int align = alignFlags, 
	    bAlign     = stripFlags(alignFlags), 
	    fAlign = stripFlags(layoutFlags);

	int gapAmount = 3;

	// The gap of 3 pixels added before each item after the first.
	int[] heights = new int[total - 1];
	int top = clipY, width = this.clipWidth, i;
	
	if (this.contentHeight == 0) {
		this.contentHeight = computeContentHeight(false);
	}
	// leave room for the left selection arrow
	if ((bAlign & 2) == 0) {
		itemX += indent > 0 ? indent + 2 : 0;
	}
	for (i = 0; i < heights.length; ++i) { heights[i] = gapAmount; }

	// Vertical centring, kept from starting above minY.
	if ((align & 0x40) != 0) {
		topOffset = (clipHeight-this.contentHeight)/2;
		if (top + topOffset < minY) {
			topOffset = minY-top;
		}
	}
	
	int selectedIndex = list.getSelectedIndex();
	// When the content is taller than the clip, the list is shifted so the selected row sits
	// mid-clip. With a clip of 100, a 13-pixel row and a 16-pixel step at index 5: 87/2 - 80 =
	// -37. The offset is then clamped so the list never starts below the top or ends above the
	// bottom.
	if (autoScroll && clipHeight < this.contentHeight) {
		// (clipHeight - selectSize)/2
		int selectSize = clipHeight-rowHeight(selectedIndex);
		// selectSize/2 - y
		int y = 0;
		if (rowLabels != null) {
			for (int j = 0; j < selectedIndex; ++j) {
				y += measureRow(j, true);
			}
		} else {
			// Without rowLabels every row is one line, so any row's step serves as the step for
			// all.
			y = selectedIndex*measureRow(1, true);
		}
		topOffset = selectSize/2 - y;
		
		if (topOffset > 0) {
			topOffset = 0;
		}
		if (topOffset + this.contentHeight < clipHeight) {
			topOffset = clipHeight - this.contentHeight;
		}
	}

	// The footer is drawn first with last-line centring turned off; the items then start below its
	// height plus a 3-pixel gap.
	if (fCount > 0) {
		boolean oldLastLineFlag = gfx.font.hasNewlineWidth;
		gfx.font.hasNewlineWidth = false;

		Rect footerRect = gfx.drawText(g, 
		                      footerLines, footerX, top + topOffset, clipWidth, 
		                      clipHeight, fAlign);
		
		gfx.font.hasNewlineWidth = oldLastLineFlag;
		topOffset += footerRect.height + 3;
		footerRect.height += 3;
	}

	Rect menuItemRect = new Rect(clipX, clipY, clipWidth, clipHeight);
	Rect bounds = new Rect(0,0,0,0);
	String lineText = "";

	int itemY;
	for (i = 0; i < bCount; ++i) {
		String itemString = list.getString(i).trim();

		if (i > 0) {
			topOffset += heights[i - 1];
		}
		
		int cursorY = top + topOffset;
		itemY = cursorY;
		
		String row[];
		lineText = "";
		// Lines after an item's first move down by glyphHeight + spacing. cursorY keeps the
		// first line's y for the left arrow.
		if(rowLabels != null) {
			if ((row = this.rowLabels[i]) != null) {
				for (int j = 0; j < row.length; j++) {
					lineText = row[j];
					if (j > 0) {
						topOffset += font.glyphHeight + font.spacing;
						bounds.height += font.spacing;
					} else {
						cursorY = itemY;
					}
					itemY = top + topOffset;
					bounds = this.font.drawString(g, itemX, 
							   itemY, width, lineText, 
							   bAlign, menuItemRect);
				}
			}
		} else {
			lineText = itemString;
			bounds = font.drawString(g, itemX, itemY, width, 
						   			itemString, bAlign, menuItemRect);
		}
		
		// For the selected item, the pulse steps between 0 and 1 every 100 ms unless suspended, so
		// both arrows move one pixel in and out. The left arrow sits indent+2 left of the text on
		// the first line. The right arrow sits just past the last drawn line, and is drawn only
		// while visible.
		if (list.getSelectedIndex() == i) {
			int gap = 2;
				if (!this.suspended) {
					long now = System.currentTimeMillis();
					
					if (this.pulseTime == 0) {
						this.pulseTime = now;
					} else if (this.pulseTime + 100L <= now) {
						if (pulse >= 1) {
							pulseAdd = -1;
						} else if (pulse <= 0){
							pulseAdd = 1;
						}
						pulse += pulseAdd;
						pulseTime = now;
					}
				}
				int leftX = bounds.x - gap - this.indent + this.pulse;
				int rightX = bounds.x + this.font.measureWidth(lineText) + gap - this.pulse;
				if (arrowLeft == null || arrowRight == null) {
					Log.print("arrowLeft == null || arrowRight == null");
				}
				arrowLeft.draw(g, leftX, cursorY);
				if (this.visible) {
					arrowRight.draw(g, rightX, bounds.y);
				}
		}
		
	    // Together with the 3-pixel gap this gives each single-line item a step of glyphHeight + 3.
	    topOffset += font.glyphHeight;
	}
}

public boolean visible = true;

/**
 * Nothing is drawn until init has run. In mode 4 with a sub-menu, the pending entry is opened and
 * selected once on first showing if autoOpen is set. Modes 1 and 2, and mode 4 without a sub-menu,
 * fill the background instead.
 */
public final void paint(Graphics g) {
	if (!this.ready) return;
	
	g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	g.setColor(0xff0000);
	
	if (mode == 4 && subMenu != null) {
		this.subMenuShown = true;
		subMenu.paintGame(g);
	} else {
		this.subMenuShown = false;
		if (this.mode == 1 || this.mode == 4 && this.subMenu == null || this.mode == 2) {
			UiHelper.fillScreen(g, this.backgroundColor);
		}
	}
	if (this.mode == 2) {
		if (this.background != null) {
			UiHelper.drawImageCentered(g, background);
		}
	}
	
	this.scrollEnabled = true;
	this.paintItems(g);
}

public final void keyReleased(int keyCode) {
	keys.release(keyCode);
}

/**
 * The wrap width leaves 2*tileWidth when scrollable. innerWidth also reserves 5+indent on each
 * side for the arrows. The list holds blank strings, so it only tracks count and selection while
 * rowLabels carries the text.
 */
public MenuCanvas(String list[], BitmapFont font, int mode, boolean scrollable) {
	this.font = font;
	this.mode = mode;
	scrollEnabled = scrollable;
	
	if (scrollable) {
		int vGap = UiHelper.tileWidth*2;
		this.wrapWidth = GameCanvas.designWidth - vGap;
	} else {
		this.wrapWidth = GameCanvas.designWidth;
	}
	this.innerWidth = this.wrapWidth - (5 + indent)*2;
	
	// The shared leadingNewline setting is cleared only while wrapping the labels, then put back.
	boolean initialWrap = gfx.leadingNewline;
	gfx.leadingNewline = false;
	
	this.rowLabels = new String[list.length][];
	this.itemCount = list.length;
	String blank[] = new String[itemCount];
	
	for (int i = 0; i < list.length; ++i) {
		this.rowLabels[i] = gfx.wrapText(list[i], this.innerWidth);
		
		blank[i] = "";
	}

	gfx.leadingNewline = initialWrap;
	this.list = new List("GraphicsMenu", List.IMPLICIT, 
						 blank, null);
						 
	init();
}

private int innerWidth;

private int wrapWidth;

/**
 * Horizontal space reserved around an item for the selection arrows (pixels).
 */
public int itemPadding = (2 + indent)*2;

/**
 * Shared by both constructors: it creates the key tracker, sets ready so paint starts drawing, and
 * sets a 100 ms frame interval.
 */
private void init() {
	keys = DisplayManager.create(this);
		
	ready = true;
	
	frameInterval = 100L;
}

public boolean autoOpen = true;

/**
 * Passing null resets the clip to the whole canvas.
 */
public final void setClipRect(Rect r) {
	if (r == null) {
		r = new Rect(0, 0, 
					 canvas.getWidth(), canvas.getHeight());
	}
	this.clipX = r.x;
	this.clipY = r.y;
	this.clipWidth = r.width;
	this.clipHeight = r.height;
}

public final Rect getClipRect() {
	return new Rect(this.clipX, this.clipY, 
					this.clipWidth, this.clipHeight);
}

/**
 * Sets the item and footer alignment together.
 */
public final void setAlignment(int alignment) {
	this.alignFlags = alignment;
	this.layoutFlags = alignment;
}

// removes the vertical alignment bits
private static int stripFlags(int alignment) {
	return alignment & ~0x10 & ~0x20 & ~0x40;
}

private boolean subMenuShown;

private int footerRows = 0;

public String footerLines[] = null;

public Runnable callback;

public boolean scrollEnabled;

public int minY = 0;

/**
 * handleKeys moves the selection for held keys 2 and 3 and returns the selected index for key 4.
 * Keys 0 and 1 jump to the first and last item. A chosen index is then reported to the listener as
 * SELECT_COMMAND, and a ClassCastException from it is only logged.
 */
public final void keyPressed(int keyCode) {
	keys.press(keyCode);
	
	int selection = handleKeys(keys);
	if (keys.isHeld(0)) {
		selectFirst();
	}
	if (keys.isHeld(1)) {
		selectLast();
	}
	
	if (selection >= 0) {
		pendingSelection = selection;
		try {
			fireSelect();
		} catch (ClassCastException e) {
			Log.print("MenuCanvas.keyPressed(): ClassCastException=" 
                + e.getMessage());
		}
	}
}

private void fireSelect() {
	if (listener != null) {
		listener.onCommand(List.SELECT_COMMAND);
	}
}

/**
 * Applies the same moves from booleans and returns the selected index only when doSelect is set,
 * otherwise -1; it never sets pendingSelection.
 */
public final int navigate(boolean goLeft, boolean goRight, boolean doSelect) {
	if (goLeft) {
		selectPrevious();
	}
	if (goRight) {
		selectNext();
	}
	if (doSelect) {
		return list.getSelectedIndex();
	}
	return -1;
}

private int handleKeys(DisplayManager keyState) {
	if (keyState.isHeld(2)) {
		selectPrevious();
	}
	if (keyState.isHeld(3)) {
		selectNext();
	}
	if (keyState.isHeld(4)) {
		return list.getSelectedIndex();
	}
	return -1;
}

private void selectFirst() {
	this.setSelection(0);
}

/**
 * Wraps from the first item to the last; selectNext wraps from the last back to the first.
 */
private void selectPrevious() {
	int index = list.getSelectedIndex();
	int size = list.size();
	index -= 1;
	if (index < 0) { 
      index = size - 1; 
    }
    setSelection(index);
}

private void selectNext() {
	int index = list.getSelectedIndex();
	int size = list.size();
	index += 1;
	if (index > size - 1) { 
		index = 0; 
	}
	setSelection(index);
}

private void selectLast() {
	this.setSelection(list.size() - 1);
}

private void setSelection(int index) {
	list.setSelectedIndex(index, true);
}

/**
 * A null footer leaves the current one unchanged; footerRows feeds the height sum.
 */
public final void setFooter(String footer) {
	if(footer != null) {
		this.footerLines = gfx.wrapText(footer, wrapWidth);
		this.footerRows = this.footerLines.length;
	}
}

public GameCanvas canvas = GameCanvas.getInstance();

/**
 * Shows this menu and blocks until an item is chosen.
 */
public final int waitForResult() {
	canvas.setScreen(this);
	
	if (canvas != Display.getDisplay(Gamelet.getInstance()).getCurrent()) {
		Log.print("canvas != current! canvas="+canvas+"; current"+Display.getDisplay(Gamelet.getInstance()).getCurrent());
	}
	// Polls every 100 ms until keyPressed sets a choice. A value left over from earlier returns at
	// once, so clearResult must come before reuse.
	while (pendingSelection < 0) {
		try { Thread.sleep(100L); } catch (InterruptedException e) { }
	}
	
	return pendingSelection;
}

public final void hideNotify() {
	if (listener != null) {
		listener.onPause();
	}
	
	if (subMenu != null) {
		subMenu.hideNotify();
	}
}

public final void showNotify() {
}

public final boolean hasResult() {
	if (pendingSelection >= 0) {
		return true;
	}
	return false;
}

public final void select(int index) {
	list.setSelectedIndex(index, true);
}

private void paintStripes(Graphics g) {
	int width = canvas.getWidth(), height = canvas.getHeight();
	g.setClip(0, 0, width, height);
	g.setColor(color);
	g.setStrokeStyle(Graphics.SOLID);
	int value = 2, distance;
	distance = width > height ? width : height;
	for (int lCX = 0, lCY = width - 1, lHX = width - 1;
		 lCX < width; lCX += value, lCY -= value) {
		g.drawLine(lCX, 0, lHX, lCY);
	}

	for (int rCY = value, rHX = distance - 1 - value, rHY = distance - 1;
		 rCY < distance; rCY += value, rHX -= value) {
		g.drawLine(0, rCY, rHX, rHY);
	}
}

public final void clearResult() {
	pendingSelection = -1;
}

/**
 * Runs each frame: held keys move the selection, but the returned index is discarded here; then
 * the callback runs.
 */
public final void run() {
	handleKeys(keys);
	
	if (callback != null) { 
		callback.run();
	}
}

public final int getContentHeight() {
	return computeContentHeight(false);
}

/**
 * Adds the lines times glyphHeight, spacing between wrapped lines, 3 between items and 3
 * between the footer and the items, then subtracts 2. Three single-line items of 10 px give 30 + 6
 * - 2 = 34.
 */
private int computeContentHeight(boolean includePadding) {
	int rows = 0, hPadding = 0;
	
	if (footerRows > 0) {
		rows += footerRows;
		hPadding += (footerRows - 1)*font.spacing;
	}

	if(rowLabels == null) {
		rows += list.size();
		hPadding += (list.size() - 1)*3;
		
		if (list.size() > 0 && footerRows > 0) {
			hPadding += 3;
		}
	} else {
		for(int i = 0; i < rowLabels.length; ++i) {
			hPadding += (rowLabels[i].length - 1)*font.spacing;
			rows += rowLabels[i].length;
		}
		
		hPadding += (rowLabels.length - 1)*3;
		
		if (rowLabels.length > 0 && footerRows > 0) {
			hPadding += 3;
		}
	}
	int totalHeight = rows*font.glyphHeight + (includePadding ? 1 : 0)*3 + hPadding;
	return totalHeight-2;
}

public boolean suspended = false;

/**
 * Footer lines count at their own width; item lines also add itemPadding for the arrows.
 */
private int computeMaxWidth() {
	int maxWidth = 0, currentWidth;
	
	if (footerLines != null) {
		for (int i = 0; i < footerLines.length; ++i) {
			if ((currentWidth = font.measureWidth(footerLines[i])) > maxWidth) {
				maxWidth = currentWidth;
			}
		}
	}
	
	String itemString, lineText;
	for (int i = 0; i < list.size(); ++i) {
		if (rowLabels != null) {
			for (int j = 0; j < rowLabels[i].length; ++j) {
				lineText = rowLabels[i][j];
				
				currentWidth = itemPadding + this.font.measureWidth(lineText);
				if (currentWidth > maxWidth) {
					maxWidth = currentWidth;
				}
			}
		} else {
			itemString = list.getString(i);
			currentWidth = itemPadding + font.measureWidth(itemString);
			if (currentWidth > maxWidth) {
				maxWidth = currentWidth;
			}
		}
	}
	
	return maxWidth;
}

/**
 * Returns the tallest item's height in lines, treated as at least 2 lines when there is more than
 * one item. Two 10-pixel lines give 23.
 */
public final int computeVisibleHeight() {
	int rowsCount = itemCount > 1 ? 2 : 1;

	if (this.rowLabels != null) {
		for(int i = 0; i < rowLabels.length; ++i) {
			rowsCount = (rowLabels[i].length > rowsCount) ? 
					rowLabels[i].length : rowsCount;
		}
	}
	
	int totalHeight = rowsCount*this.font.glyphHeight + (rowsCount - 1)*3;
	return totalHeight;
}
}
