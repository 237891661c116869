/*
 * Holds the game's texts: load reads dialogs.txt once into lines and takes the intro, dialog and
 * footer texts from its first lines, while helpText and aboutText are fixed strings. GameScreen
 * reads the later lines by fixed index.
 */
package unnamed;

import TextGame.Gamelet;

/**
 * Данные для диалогов, меню и прочих текстовых интерфейсов
 */
public final class Dialogs {

    public static int index = 0;
    public static String[] lines;
    
    public static String introText, dialogText, footerText;

    public static void load() {
        // Later calls return at once, so the file is read and index reset only on the first call.
        if (lines != null) {
            return;
        }
        lines = StyleSet.readLines(Gamelet.fullPath("dialogs.txt"));
        index = 0;

        introText = lines[index++];
        index++;  // строка пропускается
        dialogText = lines[index++];
        footerText = lines[index++];
    }
   
    public static String helpText =
            "Листание текста"
            + '\n' +
            "4 - влево" + '\n' +
            "6 - вправо" + '\n' +
            "5 - выбор";

    public static String aboutText =
            "Планета Бимбосов\n"
            + "\n"
            + "Версия 1.0.0.\n"
            + "\n"
            + "Продюсер:\n"
            + "Иванов И.И.\n"
            + "\n"
            + "Программист:\n"
            + "Петров П.П.\n"
            + "\n"
            + "Графика:\n"
            + "Сидоров С.С.\n"
            + "\n"
            + "Музыка:\n"
            + "Козлов Б.Б.\n"
            + "\n"
            + "Дизайн:\n"
            + "Иванов И.И.\n"
            + "Фёдоров Ф.Ф.\n"
            + "\n"
            + "Текст:\n"
            + "Фёдоров Ф.Ф.\n";
}
