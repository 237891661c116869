package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Прямоугольная область.
 */ 
public final class Rect {
    
    /** Координаты области. */
    public int x, y;
    /** Координаты правого нижнего угла, высота и длина */
    public int width, height, right, bottom;
    
    /** 
     * Создать новую область
     * 
     * @param x координата x прямоугольника
     * @param y координата y прямоугольника
     * @param width длина прямоугольника
     * @param height высота прямоугольника
     */ 
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        updateBounds();
    }
    
    /**
     * Leaves every field 0, including right and bottom.
     */
    public Rect() { }
    
    /**
     * Обновление координат нижнего правого угла
     */
    public final void updateBounds() {
        // right and bottom are derived values. After changing x, y, width or height, call this
        // again or they go stale. Rect(10, 20, 30, 40) gives right 40 and bottom 60.
        right = x + width;
        bottom = y + height;
    }
    
    /**
     * Установка Clip для направленного <i>Graphics</i>
     * 
     * @param g направленный <i>Graphics</i>
     */ 
    public final void clip(Graphics g) {
        g.setClip(x, y, width, height);
    }
    
}
