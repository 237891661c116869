/*
 * Runs a full-screen game loop on a background thread and forwards painting, key and visibility
 * events to a current screen, which is itself a GameCanvas. The loop and painting share static
 * flags: the loop sets updating around the screen's update and waits while painting is set, and
 * paint skips while an update runs with the loop active. Without platform double buffering,
 * drawing goes to an off-screen image that flushBuffer copies to the screen. hideNotify pauses the
 * game and stops the loop, and showNotify schedules a resume and restarts it. getInstance must run
 * before initialize, because startThread does nothing without the instance.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * Receives the delegated paint, key, update and visibility calls; null means nothing is drawn
     * and the loop sleeps frameInterval.
     */
    private GameCanvas currentScreen;
    /**
     * Only this singleton paints, runs the loop and reacts to visibility; other instances act only
     * as screens.
     */
    private static GameCanvas instance;
    private static boolean doubleBuffered = true;
    public static Image buffer;
    public static Graphics graphics;
    public static DisplayManager screenManager;
    private static Thread thread;
    // true while no update thread is active; the loop exits once it becomes true
    public static boolean running = true;
    /**
     * Milliseconds slept after each update; the loop reads the current screen's value rather than
     * the singleton's own.
     */
    public long frameInterval = 100;
    public static int offsetX;
    public static int offsetY;
    public static int designWidth = 176;
    public static int designHeight = 220;

    public static boolean updating = false;
    public static boolean paused = false;
    private boolean resumePending = false;
    public static boolean painting = false;
    private long resumeTime;
    private int resumeTimeout = 500;
    /**
     * Loop iterations counted since showNotify; the pause clears at five.
     */
    private int resumeCounter;

    public final void initialize() {
        setFullScreenMode(true);
        createBuffer();
        startThread();
    }

    /**
     * The off-screen image matches the canvas size at the time of the call.
     */
    public final void createBuffer() {
        doubleBuffered = isDoubleBuffered();
        if (!doubleBuffered) {
            buffer = Image.createImage(getWidth(), getHeight());
            buffer.getGraphics();
        }
    }

    /**
     * Stores the platform Graphics so flushBuffer can later copy the buffer onto it.
     */
    public final Graphics getRenderGraphics(Graphics graphics) {
        GameCanvas.graphics = graphics;
        if (!doubleBuffered && buffer != null) {
            return buffer.getGraphics();
        } else {
            return graphics;
        }
    }

    /**
     * Must follow getRenderGraphics in the same paint, since it draws onto the Graphics stored
     * there.
     */
    public static Graphics flushBuffer() {
        if (!doubleBuffered) {
            graphics.drawImage(
                buffer,
                0,
                0,
                Graphics.TOP | Graphics.LEFT // Left top of screen
            );
        }
        return graphics;
    }

    public final void setScreen(GameCanvas newScreen) {
        // Switching to itself is ignored so that paint cannot delegate to itself.
        if (newScreen == this) return;
        screenManager.reset();
        currentScreen = newScreen;
        repaint();
    }

    public void paint(Graphics g) {
        if (this != instance) return;
        // While paused, painting waits until the resume delay has passed
        if (paused) {
            // With the default 500 ms timeout, a paint 400 ms after showNotify is skipped, and one
            // 600 ms after it proceeds.
            if (!resumePending || System.currentTimeMillis() - resumeTime <= resumeTimeout) {
                return;
            }
        }
        // Skips the frame rather than drawing a half-updated state.
        if (updating && !running) {
            return;
        }
        painting = true;
        g = getRenderGraphics(g);
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        flushBuffer();
        painting = false;
    }

    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
            // The screen manager is created once, alongside the singleton.
            screenManager = DisplayManager.create(instance);
        }
        return instance;
    }

    public void keyPressed(int keyCode) {
        if (currentScreen != null) {
            currentScreen.keyPressed(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        if (currentScreen != null) {
            currentScreen.keyReleased(keyCode);
        }
    }

    public void run() {
        try {
            if (this != instance) return;
            while (true) {
                // Leave the paused state after a few frames following a resume
                if (resumePending) {
                    resumeCounter++;
                }
                // After showNotify with the default 100 ms interval, the pause lifts after about
                // five frames, roughly 500 ms.
                if (resumeCounter >= 5) {
                    resumePending = false;
                    resumeCounter = 0;
                    paused = false;
                }
                // Polls every 10 ms until a paint in progress finishes.
                while (painting || updating) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException exception) {
                    }
                }
                updating = true;
                long interval;
                if (currentScreen != null) {
                    currentScreen.run();
                    interval = currentScreen.frameInterval;
                } else {
                    interval = frameInterval;
                }
                updating = false;
                repaint();
                // An interrupt here ends the loop through the outer catch.
                Thread.sleep(interval);
                // Set by hideNotify or setRunning(true) to stop this thread; a thread that a later
                // startThread has replaced stops too.
                if (running || thread != Thread.currentThread()) {
                    return;
                }
            }
        } catch (InterruptedException exception) {
        }
    }

    public static void startThread() {
        if (!running) return;
        if (instance != null) {
            // Clears running before the thread starts, so the new loop does not exit at its first
            // check.
            running = false;
            thread = new Thread(instance);
            thread.start();
        }
    }

    public static void setRunning(boolean state) {
        // Setting true stops the loop after its current sleep; setting false makes startThread
        // return without starting a thread.
        running = state;
    }

    /**
     * Maps the numeric keypad (2, 4, 5, 6, 8) to directions and fire, overriding the platform
     * mapping for those keys only.
     */
    public final int getGameAction(int keyCode) {
        int gameAction = super.getGameAction(keyCode);
        switch (keyCode) {
            case KEY_NUM2:
                gameAction = UP;
                break;
            case KEY_NUM4:
                gameAction = LEFT;
                break;
            case KEY_NUM5:
                gameAction = FIRE;
                break;
            case KEY_NUM6:
                gameAction = RIGHT;
                break;
            case KEY_NUM8:
                gameAction = DOWN;
                break;
        }
        return gameAction;
    }

    public void hideNotify() {
        if (this != instance) return;
        resumePending = false;
        resumeCounter = 0;
        paused = true;
        // Setting running makes the loop return after its current sleep, and lets showNotify start
        // a fresh thread.
        running = true;
        if (currentScreen != null) {
            currentScreen.hideNotify();
        }
    }

    public void showNotify() {
        if (this != instance) return;
        resumePending = true;
        resumeTime = System.currentTimeMillis();
        if (currentScreen != null) {
            currentScreen.showNotify();
        }
        startThread();
    }

    /**
     * An axis is written only when its size differs from the design, so a matching axis keeps its
     * previous offset; for example, 240x320 gives offsetX 32 and offsetY 50.
     */
    public final void updateOffsets() {
        if (getWidth() != designWidth) {
            offsetX = (getWidth() - designWidth) / 2;
        }
        if (getHeight() != designHeight) {
            offsetY = (getHeight() - designHeight) / 2;
        }
    }

    public static int getScreenWidth() {
        // Returns 0 before getInstance has created the canvas.
        if (instance == null) return 0;
        return instance.getWidth();
    }

    public static int getScreenHeight() {
        if (instance == null) return 0;
        return instance.getHeight();
    }
}
