/*
 * Static holder for one raw list, null until assigned.
 */
package list;

import java.util.List;

public final class SharedListHolder {
    /** A list shared between screens; the selector clears it when it creates its view. */
    public static List list;
}
