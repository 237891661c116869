/*
 * Tracks which of five game actions (left, right, up, down, fire) are held, turning device key
 * codes into actions through the canvas's getGameAction. press and release set or clear the flag
 * of the action a key code maps to, isHeld reads a flag by its index in ACTIONS, and reset clears
 * every flag. Instances come only from create.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Нажатые игровые клавиши экрана: 0 - влево, 1 - вправо, 2 - вверх, 3 - вниз, 4 - огонь.
 */
public final class DisplayManager {

    /** Игровые действия по номерам клавиш */
    private static final int[] ACTIONS = {Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE};

    private final GameCanvas canvas;
    /**
     * One flag per entry of ACTIONS, at the same index.
     */
    private final boolean[] held = new boolean[ACTIONS.length];

    private DisplayManager(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public static DisplayManager create(GameCanvas canvas) {
        return new DisplayManager(canvas);
    }

    public final void press(int keyCode) {
        setHeld(keyCode, true);
    }

    public final void release(int keyCode) {
        setHeld(keyCode, false);
    }

    /**
     * key is an index from 0 to 4 into ACTIONS, not a key code; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public final boolean isHeld(int key) {
        return held[key];
    }

    /** Отпустить все клавиши */
    public final void reset() {
        for (int i = 0; i < held.length; i++) {
            held[i] = false;
        }
    }

    private void setHeld(int keyCode, boolean state) {
        // The flag follows the game action, not the raw key code; a key code whose action is not
        // in ACTIONS changes no flag.
        int action = canvas.getGameAction(keyCode);
        for (int i = 0; i < ACTIONS.length; i++) {
            if (ACTIONS[i] == action) {
                held[i] = state;
            }
        }
    }
}
