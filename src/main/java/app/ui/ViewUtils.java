/*
 * Walks a view tree depth first, clearing the callback of each background it finds.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public final class ViewUtils {
    /**
     * Detaches the backgrounds of a view tree being destroyed from its views, so they do not keep
     * the views alive.
     */
    public static void releaseView(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children of an AdapterView are not visited, so their backgrounds keep their callbacks.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }
}
