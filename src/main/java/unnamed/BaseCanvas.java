/*
 * Runs the game loop and hands all painting and key input to whichever screen is active, with one
 * shared instance as the real display. initialize builds the offscreen buffer first and then
 * starts the thread, which repeatedly calls the active screen's run, sleeps for that screen's
 * frameDelay and asks for a repaint. paint sends drawing into the buffer when one is needed, lets
 * the active screen draw, then copies the buffer to the display. The static flags painting and
 * updating keep the two sides apart: the loop waits while a paint is running, and paint is skipped
 * while an update is running.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseCanvas extends FullCanvas implements Runnable {
    private BaseCanvas activeScreen;
    private static BaseCanvas instance;
    private static boolean doubleBuffered = true;
    public static Image offscreen;
    public static Graphics screenGraphics;
    private static Thread gameThread;
    public static boolean stopped = true;
    public long frameDelay = 100L;
    public static int offsetX;
    public static int offsetY;
    public static boolean updating;

    public BaseCanvas() {
        super();
    }

    public final void initialize() {
        createBuffer();
        startThread();
    }

    public final void createBuffer() {
        // An offscreen buffer is used only when the platform does not double-buffer. beginPaint
        // redirects drawing into it, and endPaint copies it out with TOP | LEFT.
        doubleBuffered = isDoubleBuffered();
        if (!doubleBuffered) {
            offscreen = Image.createImage(getWidth(), getHeight());
            offscreen.getGraphics();
        }
    }

    /**
     * Stores the display Graphics so that the static endPaint can reach it later, which means
     * every endPaint must follow a beginPaint.
     */
    public final Graphics beginPaint(Graphics graphics) {
        screenGraphics = graphics;
        if (!doubleBuffered && offscreen != null) {
            return offscreen.getGraphics();
        }
        return graphics;
    }

    public static Graphics endPaint() {
        if (!doubleBuffered) {
            screenGraphics.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        return screenGraphics;
    }

    /**
     * A canvas cannot be its own screen: paint would call this.paint again and recurse without
     * end.
     */
    public final void setActiveScreen(BaseCanvas screen) {
        if (screen == this) {
            return;
        }
        this.activeScreen = screen;
        repaint();
    }

    public void paint(Graphics graphics) {
        // Only the shared instance paints; screens draw only when its paint forwards the call to
        // them.
        if (this != instance) {
            return;
        }

        // Skips a frame in the middle of an update, but still paints once the loop is stopped,
        // because no further repaint will come.
        if (updating && !stopped) {
            return;
        }

        painting = true;
        Graphics drawGraphics = beginPaint(graphics);
        if (activeScreen != null) {
            activeScreen.paint(drawGraphics);
        }
        endPaint();
        painting = false;
    }

    public static BaseCanvas getInstance() {
        if (instance == null) {
            instance = new BaseCanvas();
        }
        return instance;
    }

    public void keyPressed(int keyCode) {
        if (this.activeScreen != null) {
            this.activeScreen.keyPressed(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        if (this.activeScreen != null) {
            this.activeScreen.keyReleased(keyCode);
        }
    }

    public void hideNotify() {
        if (this.activeScreen != null) {
            this.activeScreen.hideNotify();
        }
    }

    /**
     * The loop runs only on the shared instance. A stop takes effect after the current frame's
     * sleep, and an interrupt during that sleep ends the thread.
     */
    public void run() {
        try {
            if (this != instance) {
                return;
            }
            while (true) {
                // Waits in 10 ms steps while a paint is running; an interrupt during this short
                // wait is ignored.
                if (painting) {
                    // Wait for painting to finish
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        // Continue
                    }
                } else {
                    // Mark the update in progress
                    updating = true;

                    long delay;
                    if (activeScreen != null) {
                        this.activeScreen.run();
                        delay = this.activeScreen.frameDelay;
                    } else {
                        delay = this.frameDelay;
                    }

                    updating = false;
                    repaint();

                    // The active screen sets the pace: with the default of 100 ms this is about
                    // ten updates per second, plus the time the update itself takes.
                    Thread.sleep(delay);
                    if (stopped) {
                        return;
                    }
                }
            }
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * Does nothing if a thread is already running. The thread is built on instance, so getInstance
     * must have been called before this.
     */
    public static void startThread() {
        if (stopped) {
            stopped = false;
            gameThread = new Thread(instance);
            gameThread.start();
        }
    }

    public static void setStopped(boolean val) {
        stopped = val;
    }

    /**
     * The arrow codes -1 to -4 and the keypad digits 2, 8, 4 and 6 are forced to directions, and
     * -5, -6, -10 and 5 to FIRE. Key -7 becomes -1, which matches no game action. Any other key
     * keeps the platform's own mapping.
     */
    public final int getGameAction(int keyCode) {
        int action = super.getGameAction(keyCode);
        switch (keyCode) {
            case -1:
            case '2':
                action = UP;
                break;
            case -2:
            case '8':
                action = DOWN;
                break;
            case -3:
            case '4':
                action = LEFT;
                break;
            case -4:
            case '6':
                action = RIGHT;
                break;
            case -7:
                action = -1;
                break;
            case -5:
            case -6:
            case -10:
            case '5':
                action = FIRE;
                break;
        }
        return action;
    }

    /**
     * Centres the fixed 128×128 play area on the screen: for example, a 176×208 screen gives
     * offsetX 24 and offsetY 40.
     */
    public final void updateOffsets() {
        offsetX = (getWidth() - 128) / 2;
        offsetY = (getHeight() - 128) / 2;
    }

    /**
     * Returns 0 until getInstance has created the shared canvas.
     */
    public static int getScreenWidth() {
        if (instance == null) {
            return 0;
        } else {
            return instance.getWidth();
        }
    }

    public static int getScreenHeight() {
        if (instance == null) {
            return 0;
        } else {
            return instance.getHeight();
        }
    }

    public static boolean painting = false;

}
