package unnamed;

/**
 * Отладочный вывод.
 */
public final class Log {

    /** Вывести строку в стандартный поток вывода */
    public static void print(String text) {
        System.out.println(text);
    }
}
