// Stands in for com.gc.materialdesign.views.ProgressBarCircularIndeterminate (MaterialDesignLibrary,
// not served by Maven Central): a plain indeterminate circular progress view usable from a layout.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Shows the platform's own indeterminate spinner, unlike the library's view, which draws its arcs
 * itself.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {
    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
