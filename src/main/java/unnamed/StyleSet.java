package unnamed;

import TextGame.Gamelet;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Оформление игры: шрифт, фон меню и тексты из ресурсов.
 * Создаёт главное меню при старте.
 */
public final class StyleSet {

    /**
     * Знаки листа шрифта "font" слева направо. Строчные буквы BitmapFont
     * сводит к заглавным.
     */
    private static final String GLYPHS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ0123456789.,:;!?-()\"'";

    /** Ширина и высота знака шрифта в пикселях */
    private static final int GLYPH_WIDTH = 5, GLYPH_HEIGHT = 8;

    /** Шрифт игры */
    public static BitmapFont defaultFont;

    /** Фон главного меню */
    public static Image backdrop;

    private Gamelet midlet;

    public StyleSet(Gamelet midlet) {
        this.midlet = midlet;
    }

    /**
     * Готовит графику, выводит на экран BaseCanvas, запускает его поток
     * и создаёт главное меню.
     *
     * @return главное меню с экраном сессии
     */
    public MainMenu createMenu() {
        // Поля MainMenu и ListMenu читают UiHelper при создании, поэтому он создаётся первым.
        UiHelper ui = new UiHelper();
        ui.font = defaultFont();
        UiHelper.initFrames();
        ListMenu.loadArrows();

        BaseCanvas canvas = BaseCanvas.getInstance();
        Gamelet.getDisplay().setCurrent(canvas);
        canvas.updateOffsets();
        canvas.initialize();

        MainMenu menu = new MainMenu(midlet);
        menu.session = new ListMenu(menu, ui.font, 2);
        return menu;
    }

    /**
     * Шрифт игры: одна строка знаков GLYPHS одной ширины.
     */
    public static BitmapFont defaultFont() {
        if (defaultFont == null) {
            char[] mapping = GLYPHS.toCharArray();
            int[] widths = new int[mapping.length];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = GLYPH_WIDTH;
            }
            defaultFont = new BitmapFont(UiHelper.loadImage("font"), 1, mapping.length, widths, mapping,
                    1, 2, GLYPH_WIDTH, GLYPH_HEIGHT);
        }
        return defaultFont;
    }

    /**
     * Загружает фон меню и располагает меню под заголовком в 22 пикселя,
     * как окно подтверждения в MainMenu.
     *
     * @param menu меню на фоне
     */
    public static void applyStyle(ListMenu menu) {
        backdrop = UiHelper.loadImage("backdrop");
        menu.backgroundImage = backdrop;
        menu.setViewport(new Rect(BaseCanvas.offsetX, BaseCanvas.offsetY + 22, 128, backdrop.getHeight() - 22));
        menu.setAlign(66);
    }

    /**
     * Читает строки текстового ресурса в кодировке UTF-8.
     *
     * @param path путь к ресурсу
     * @return строки без символов конца строки
     */
    public static String[] readLines(String path) {
        Vector lines = new Vector();
        try {
            InputStreamReader reader = new InputStreamReader(StyleSet.class.getResourceAsStream(path), "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            reader.close();
        } catch (IOException e) {
        }
        return UiHelper.toStringArray(lines);
    }
}
