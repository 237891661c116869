/*
 * Stand-in for Nokia's device API class com.nokia.mid.ui.FullCanvas, which no registry serves:
 * a plain MIDP Canvas switched to full-screen mode, with only what the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
