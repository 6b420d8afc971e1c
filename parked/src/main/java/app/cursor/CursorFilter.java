/*
 * Filters a cursor-backed adapter: performFiltering queries it for the constraint on the filter's
 * worker thread, and publishResults hands any new cursor back on the UI thread. The adapter field
 * must hold a b3_2 before filtering starts, because every callback dereferences it and casts it to
 * that type.
 */
package app.cursor;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;

import androidx.appcompat.widget.b3_2;

public final class CursorFilter extends Filter {

    /**
     * publishResults reads this adapter's cursor field to tell a new result from the one it
     * already holds.
     */
    public CursorSource adapter;

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return ((b3_2) adapter).c((Cursor) resultValue);
    }

    @Override
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        final b3_2 anAdapter = (b3_2) this.adapter;
        // A null constraint becomes the empty prefix, so cleared text still runs a query.
        final String prefix = constraint == null ? "" : constraint.toString();

        Cursor cursor = null;
        final View parentView = anAdapter.s;
        // Queries only while view s and its window are both visible; otherwise the result is empty
        // with count 0.
        if (parentView.getVisibility() == View.VISIBLE &&
                parentView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = anAdapter.g(anAdapter.t, prefix);
                // Ensure the cursor is populated in the worker thread.
                if (cursor != null) {
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A throwing query falls through to the empty result instead of propagating from
                // the worker thread.
                cursor = null;
            }
        }

        final Filter.FilterResults results = new Filter.FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, Filter.FilterResults results) {
        final CursorSource adapter = this.adapter;
        final Cursor oldCursor = adapter.cursor;

        // Null results and the cursor already held are skipped, so a hidden view or failed query
        // keeps the current cursor.
        if (results.values != null && results.values != oldCursor) {
            ((b3_2) adapter).b((Cursor) results.values);
        }
    }

}
