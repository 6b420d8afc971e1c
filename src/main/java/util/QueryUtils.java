/*
 * Small string helpers for titles, accents and search filters.
 */
package util;

import java.text.Normalizer;

public final class QueryUtils {
    /** "calendar" gives "Calendar". */
    public static String capitalize(String text) {
        // Only the first char changes; an empty string comes back as it is.
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static String concat(String... parts) {
        // Joins the parts with no separator: ("a", "b") gives "ab".
        return String.join("", parts);
    }

    /** "Éclair" gives "Eclair"; null gives null. */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        // NFD splits "É" into "E" plus a combining mark, and \p{M} removes the marks.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** The category followed by the label; a missing category gives the label alone. */
    public static String joinCategory(String category, String label) {
        // No separator is added: ("Games ", "Chess") gives "Games Chess".
        return category == null ? label : category + label;
    }

    /** True when the filter has text, so the selection binds it as its one argument. */
    public static boolean hasFilter(CharSequence filter) {
        return !isEmptyFilter(filter);
    }

    public static boolean isEmptyFilter(CharSequence filter) {
        return filter == null || filter.length() == 0;
    }
}
