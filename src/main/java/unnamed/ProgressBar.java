package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Класс для отображения полоски прогресса загрузки.
 */ 
public final class ProgressBar extends BaseCanvas {
    
    /** Начальное значение (обычно 0)  */
    public int offset = 0;
    /** Текущее значение */
    public int value;
    /** Максимальное значение */
    public int max;

    public int width, height;
    public int x, y, barOffsetY;
    
    /** Стиль отображения. При значении 1 заливается фон */
    public int style = 1;
    public UiHelper skin = UiHelper.getInstance();
    public Image image;
    public boolean compact;
    public static ProgressBar current;
    
    /**
     * Создать новый ProgressBar
     *
     * @param max число шагов полоски прогресса
     * @param height высота полоски в пикселях
     * @param width ширина полоски
     * @param compact true чтобы скрыть обрамление
     */
    public ProgressBar(int max, int height, int width, boolean compact) {
        this.max = max;
        this.compact = compact;
        this.width = width;
        this.height = height;
        
        layout();
    }
    
    private void layout() {
        if (compact) {
            width = 128;
            // Compact mode fixes the width to 128 and places the bar at the bottom of a 128-pixel
            // area shifted by offsetY.
            y = 128 - height + BaseCanvas.offsetY;
        } else {
            // In full mode two tiles are removed from the width to leave room for the frame, and
            // the bar is centred vertically.
            width -= UiHelper.tileWidth * 2;
            y = (BaseCanvas.getScreenHeight() - height) / 2;
        }
        x = (BaseCanvas.getScreenWidth() - width) / 2;

        // The last bar laid out is kept in current, so GameScreen.setPage can step it through
        // getCurrent without a reference.
        current = this;
        skin = UiHelper.getInstance();
    }

    public static ProgressBar getCurrent() {
        return current;
    }
    
    /** Переместить на 1 шаг */
    public final void stepOne() {
        advance(1);
    }
    
    /** Переместить на 2 шага */
    public final void stepTwo() {
        advance(2);
    }
    
    /** Довести дело до конца */
    public final void finish() {
        advance(max - value);
    }
    
    /** Увеличить текущее значение на одно или более
     *  единиц измерения и перерисовать полоску.
     * @param steps на сколько шагов вперёд
     */ 
    private void advance(int steps) {
        // Comparing against max - steps clamps the value, so advance never leaves value above max,
        // even when steps overshoot.
        if (value <= max - steps) {
            value += steps;
        } else {
            value = max;
        }
        
        // Каждый шаг выводит полоску на экран заново.
        BaseCanvas.getInstance().setActiveScreen(this);
    }


    /** Рисуется программно
     *  @param g контекст
     */
    public final void paint(Graphics g) {
        if (value > max) {
            value = max;
        }
        
        if (style == 1) {
            UiHelper.fillScreen(g, 1828); 
        }
        
        // Отображение переданной иконки
        if (image != null) {
            UiHelper.drawImageCentered(g, image);
        }
        
        int rem = max - offset;
        int fullWidth = width - 4;
        int divisibleValue = (value - offset) * fullWidth;
        int barWidth = 0;
        if (rem != 0) {
            // This is integer floor division by rem. With offset 0, value 24 and max 48 on a 118
            // bar, fullWidth is 114, so 24*114 = 2736 and 2736/48 = 57 pixels. When rem is 0 the
            // bar stays empty instead of dividing by zero.
            barWidth = (divisibleValue - (divisibleValue % rem)) / rem;
        }
        if (!compact) {
            skin.drawFrame(g, new Rect(x, y + barOffsetY, width, height), 1828);
        }
        g.setClip(0, 0, BaseCanvas.getScreenWidth(), BaseCanvas.getScreenHeight());
        // Red is always 0. Green and blue grow linearly from 0 at value 0 to 198 and 255 at max,
        // so halfway gives (0, 99, 127).
        // With no steps (max 0) the bar stays empty, and the colour is left as it is.
        if (max != 0) {
            g.setColor(0, 198 * value / max, 255 * value / max);
        }
        g.fillRect(x, y + barOffsetY, barWidth, height);
    }
}
