/*
 * Final Item subtype with no members of its own, constructed by ActionIds.
 */
package app.actions;

import model.Item;

public final class Placeholder extends Item {
}
