/*
 * Shows a block of wrapped text inside a panel over an optional background image, and lets the
 * player scroll it one row at a time. For type 0, a logo image sits below the text. The
 * constructor wraps the text, sizes the panel and decides whether the text needs scrolling. paint
 * draws the text from the current scrollOffset. The key handlers only set held flags; run() turns
 * those flags into a row-sized scroll target and moves toward it over time. paint and run check
 * drawing and scrolling so they do not overlap, and FIRE hands control back to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoScreen extends GameCanvas {
	public int type;
	public Image logoImage, backgroundImage;
	
	public MainMenu listener;
	public GameCanvas canvas = GameCanvas.getInstance();
	
	public int margin = 29;
	
	public int panelY;
	public int panelBottom;
	
	public int scrollOffset = 0;
	public int scrollRemaining = 0;
	public int naturalHeight;
	public DisplayManager keys = DisplayManager.create(this);

	public String lines[];
	private int textHeight;
	private int maxWidth = 0;
	private UiHelper gfx = UiHelper.getInstance();
	public BitmapFont font = StyleSet.defaultFont;
	public Rect viewport;
	public Rect textArea;
	public int textY;
	public int scrollDirection;
	public boolean upHeld = false;
	public boolean downHeld = false;
	private boolean scrolling;
	public long scrollStartTime;
	public ClipImage scrollUpArrow;
	private boolean scrollable;
	public ClipImage scrollDownArrow;
	/**
	 * Height of one text row plus the 3-pixel line gap, used to shrink the type 0 panel by whole
	 * rows.
	 */
	private int rowStep = this.font.glyphHeight + 3;
	/**
	 * Used as a row count when sizing the type 0 panel, not as a pixel amount.
	 */
	public int padding = 12;
	public boolean drawing;
	public InfoScreen(MainMenu listener, Image background, int type) {
		this.type = type;
		this.listener = listener;
		this.backgroundImage = background;
		switch (this.type) {
		case 0:
			this.lines = this.gfx.wrapText(Dialogs.aboutText, GameCanvas.getScreenWidth() - UiHelper.tileWidth);
			break;
		default:
			this.lines = this.gfx.wrapText(Dialogs.helpText, GameCanvas.getScreenWidth() - UiHelper.tileWidth);
			break;
		}
		
		switch (type) {
		case 0:
			this.logoImage = UiHelper.loadImage("c_vm");
			this.panelY = 59 + this.margin/2 + UiHelper.tileHeight;
			
			// The panel is first sized for padding rows (for 12 rows: 12*glyphHeight + 11*3 + 12).
			// It is then cut one rowStep at a time until its bottom is no lower than maxY, so it
			// always holds a whole number of rows.
			int maxY = GameCanvas.designHeight - this.margin/2 - (this.margin/2 > UiHelper.tileHeight ? 0 : UiHelper.tileHeight);
			this.panelBottom = this.panelY + this.padding*this.font.glyphHeight + (this.padding-1)*3 + 12;
			while (this.panelBottom > maxY) {
				this.panelBottom = this.panelBottom - this.rowStep;
			}
			break;
		default:
			this.panelY = 29 + UiHelper.tileHeight/2*3;
			this.panelBottom = GameCanvas.designHeight - UiHelper.tileHeight/2*3;
			break;
		}
		
		// maxWidth becomes the widest wrapped line, or the logo width for type 0 if that is wider;
		// it sets the width of both the viewport and the text clip.
		for (int i = 0; i < lines.length; ++i) {
			int lineWidth;
			if ((lineWidth = this.font.measureWidth(lines[i])) > maxWidth) {
				maxWidth = lineWidth;
			}
		}
		
		if (type == 0 && this.logoImage.getWidth() > maxWidth) {
			maxWidth = this.logoImage.getWidth();
		}
		
		// Height is the lines plus a 3-pixel gap between each, so 4 lines of 10 px give 40 + 9 =
		// 49. Type 0 adds 3 more plus the logo height.
		this.textHeight = lines.length*this.font.glyphHeight + 3*(lines.length-1);
		if (type == 0) {
			this.textHeight += 3 + this.logoImage.getHeight();
		}
		// naturalHeight keeps the full content height, while textHeight may shrink to the visible
		// height; the difference between them is the scroll range.
		this.naturalHeight = this.textHeight;
		
		int viewportY = this.panelY, viewportHeight = this.textHeight;
		// On overflow the panel is inset by 6 at top and bottom, and textHeight becomes the
		// visible window. The viewport starts at the old top and is 12 taller than the window, so
		// it covers the old panel and leaves room for the arrows.
		if (this.panelY + this.textHeight > this.panelBottom) {
			this.panelY += 6;
			this.panelBottom -= 6;
			this.textHeight = this.panelBottom - this.panelY;
			viewportHeight = this.textHeight + 12;
			
			this.scrollable = true;
		}
		// The heights still match only when no scrolling was set up. The text is then centred in
		// the panel: a 100-pixel panel with 60 pixels of text moves down by 20.
		if (this.naturalHeight == this.textHeight) {
			int offset = (this.panelBottom - this.panelY - this.textHeight)/2;
			this.panelY += offset;
			viewportY += offset;
		}
		
		this.textY = GameCanvas.offsetY + this.panelY;
		
		this.viewport = new Rect((getWidth() - maxWidth)/2, GameCanvas.offsetY+viewportY, maxWidth, viewportHeight);
		this.textArea = new Rect(viewport.x, this.textY, maxWidth, this.textHeight);
		
		// The arrows are two 9x5 frames of one image and are loaded only when scrollable, so paint
		// touches them only under that check.
		if (this.scrollable) {
			Image scrollImage = UiHelper.loadImage("scroll");
			this.scrollUpArrow = new ClipImage(scrollImage, 0, 0, 9, 5);
			this.scrollDownArrow = new ClipImage(scrollImage, 9, 0, 9, 5);
		}
	}
	
	public final void paint(Graphics g) {
		// A frame is skipped while run() is updating the scroll, so drawing never sees a
		// half-applied step.
		if (this.scrolling) return;
		drawing = true;
		
		UiHelper.fillScreen(g, 0x724);
		
		if (backgroundImage != null) {
			UiHelper.drawImageCentered(g, backgroundImage);
		}
		
		BitmapFont textFont = UiHelper.getInstance().font;
		textFont.spacing = 3;
		
			gfx.drawFrame(g, viewport, 0x724);
		if (scrollable) {
			int arrowX = viewport.x + (viewport.width-this.scrollUpArrow.width)/2;
			if (canScrollUp()) {
				scrollUpArrow.draw(g, arrowX, viewport.y - UiHelper.pad + 2);
			}
			if (canScrollDown()) {
				scrollDownArrow.draw(g, arrowX, viewport.y + viewport.height-2);
			}
		}
		
		// Text starts scrollOffset above textY and is clipped to textArea, so only the visible
		// window shows.
		gfx.drawText(g, this.lines, 
	            0, textY - scrollOffset, getWidth(), textHeight, 
	            18,
	            textArea);
		
		textFont.resetSpacing();
		
		if (type == 0) {
			// The logo is placed at the bottom of the full content height, so it scrolls with the
			// text and is clipped to the same area.
			int logoY = this.textY - scrollOffset 
					   + (naturalHeight - this.logoImage.getHeight());
			if (this.logoImage == null) {
				Log.print("logoImage == null");
			}
			g.setClip(this.textArea.x, this.textArea.y, this.textArea.width, this.textArea.height);
			g.drawImage(this.logoImage, canvas.getWidth()/2, logoY, Graphics.TOP|Graphics.HCENTER);
		}
		
		drawing = false;
	}
	
	public final void run() {
		// Waits for any paint in progress to finish before changing the scroll state.
		while (drawing) {
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		scrolling = true;
		updateScroll();
		scrolling = false;
	}
	
	public final void keyPressed(int keyCode) {
		keys.press(keyCode);
		int gameKey = this.getGameAction(keyCode);
		// FIRE leaves at once; UP and DOWN only set flags that updateScroll reads on the next
		// run.
		if (gameKey == FIRE) {
			this.listener.showSession();
		}
		if (gameKey == DOWN) {
			this.downHeld = true;
		}
		if (gameKey == UP) {
			this.upHeld = true;
		}
	}
	
	public final void keyReleased(int keyCode) {
		keys.release(keyCode);
		int gameKey = this.getGameAction(keyCode);
		if (gameKey == DOWN) {
			this.downHeld = false;
		}
		if (gameKey == UP) {
			this.upHeld = false;
		}
	}
	
	private void updateScroll() {
		// Down takes priority over up when both are held.
		if (keys.isHeld(3) || this.downHeld) {
			scrollDown();
		} else if (keys.isHeld(2) || this.upHeld) {
			scrollUp();
		}
		
		long now = System.currentTimeMillis();
				
	    // scrollRemaining is the number of pixels left to move in scrollDirection toward a row
	    // boundary. Reaching either end cancels the rest of the step.
	    if (scrollRemaining != 0) {
		    if (scrollDirection > 0 && !canScrollDown()) {
		    	scrollRemaining = 0;
		    	return;
		    } else if (scrollDirection < 0 && !canScrollUp()) {
		    	scrollRemaining = 0;
		    	return;
		    }
    		// The speed is two rows per second: with a glyphHeight of 10 and 120 ms elapsed, the
    		// delta is 20*120/1000 = 2 px. The start time moves only when the delta is non-zero,
    		// so short frames add up instead of being lost.
    		int scrollLimit = 2*this.font.glyphHeight;
		    if (0 == scrollStartTime) {
		        scrollStartTime = now;
		    }
		    int scrollDelta = (int)(scrollLimit*(now-scrollStartTime))/1000;
		    if (scrollDelta != 0) {
		      scrollStartTime = now;
		    }
		    // don't remove more than scrollRemaining, in order to stay on alignment
		    if (scrollDelta > scrollRemaining) { scrollDelta = scrollRemaining; }
		    scrollOffset += scrollDirection > 0 ? scrollDelta : -scrollDelta;

		    scrollRemaining -= scrollDelta;
	    } else { // no longer scrolling
		    scrollStartTime = now;
	    }
	}

	private boolean canScrollDown() {
		if (naturalHeight - scrollOffset > textHeight) {
			return true;
		}
		return false;
	}
	
	private boolean canScrollUp() {
		if (scrollOffset > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A step starts only when the screen is not already moving down. If it was partway through an
	 * upward step, the new target is one row minus what was left, which returns to the same row
	 * boundary. For example, with 13-pixel rows and 5 left going up, it moves 8 down.
	 */
	private void scrollDown() {
    if (naturalHeight <= textHeight || 
        ((scrollRemaining <= 0) || (scrollDirection <= 0))) {
      scrollRemaining = this.font.glyphHeight + 3 - scrollRemaining;
      scrollDirection = 1; // scrolling down
    }
	}

	private void scrollUp() {
// Mirrors scrollDown for the upward direction.
if (naturalHeight <= textHeight || 
((scrollRemaining <= 0) || (scrollDirection >= 0))) {
scrollRemaining = this.font.glyphHeight + 3 - scrollRemaining;
scrollDirection = -1; // scrolling up
}
	}
	
	/**
	 * Visibility changes are forwarded to the listener when one is set.
	 */
	public final void hideNotify() {
		if (this.listener != null) {
			this.listener.onPause();
		}
	}
	
	public final void showNotify() {
	}
}
