// Splits the game's text resources: one item a line, counted from 1.
public final class StringUtil {

    public static int countLines(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            count++;
        }
        return count;
    }

    // The line at index (from 1) without its line break, or null past the end
    public static String getLine(String text, int index) {
        int start = 0;
        for (int line = 1; line < index; line++) {
            start = text.indexOf('\n', start) + 1;
            if (start == 0) {
                return null;
            }
        }
        if (start >= text.length()) {
            return null;
        }
        int end = text.indexOf('\n', start);
        if (end < 0) {
            end = text.length();
        }
        if (end > start && text.charAt(end - 1) == '\r') {
            end--;
        }
        return text.substring(start, end);
    }

    public static int countItems(String text) {
        return countLines(text);
    }

    public static String nthItem(String text, int index) {
        return getLine(text, index);
    }
}
