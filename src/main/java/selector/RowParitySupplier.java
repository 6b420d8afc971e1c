/*
 * Decides for each grid position whether its row is even and colours a cell to match, caching the
 * grid's column count in the fragment's numColumns field.
 */
package selector;

import android.view.View;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

import java.util.function.BooleanSupplier;

// True when the item at the given position lies on an even grid row
public final class RowParitySupplier implements BooleanSupplier {
    public final int position;
    public final SharedApplicationsSelectorFragment fragment;

    public RowParitySupplier(int position, SharedApplicationsSelectorFragment fragment) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final boolean getAsBoolean() {
        // A value of -1 means the column count is not cached yet, so it is read from the grid once
        // and kept.
        if (fragment.numColumns == -1) {
            // The cached value stays until something sets numColumns back to -1, so a later change
            // in column count is not seen here.
            fragment.numColumns = fragment.viewBinding.gridView.getNumColumns();
        }
        // With 3 columns, positions 0 to 2 fall on row 0 (true) and positions 3 to 5 on row 1
        // (false).
        return (position / fragment.numColumns) % 2 == 0;
    }

    /** Gives a grid cell the background of its row: one colour on even rows, another on odd. */
    public static void setRowBackground(View view, BooleanSupplier evenRow) {
        // The supplier is asked on each call, so the colour follows the position it was built for.
        view.setBackgroundColor(evenRow.getAsBoolean() ? 0xFFFFFFFF : 0xFFEEEEEE);
    }
}
