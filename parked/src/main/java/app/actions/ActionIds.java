/*
 * Defines a zero constant and, during class initialization, constructs both placeholder items.
 */
package app.actions;

public abstract class ActionIds {

    public static final int NONE;

    static {
        NONE = 0;
        new Placeholder();
        new PlaceholderAlt();
    }

}
