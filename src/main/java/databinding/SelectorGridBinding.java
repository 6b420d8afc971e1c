/*
 * Holds the already found views of the selector grid layout in final fields; the constructor only
 * stores them in the order of its parameters and looks nothing up itself.
 */
package databinding;

import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

/**
 * The views of shared_selector_grid_fragment; the search panel may be null.
 */
public final class SelectorGridBinding {
    public final LinearLayout rootView;
    public final LinearLayout additionalPanel;
    public final AppCompatEditText filterEditText;
    /**
     * RowParitySupplier reads its column count to colour alternate rows.
     */
    public final GridView gridView;
    public final AppCompatTextView listTitleView;
    public final ProgressBarCircularIndeterminate progressBar;
    public final LinearLayout searchPanel;
    public final AppCompatTextView titleView;

    public SelectorGridBinding(LinearLayout rootView, LinearLayout additionalPanel, AppCompatEditText filterEditText,
                               GridView gridView, AppCompatTextView listTitleView, ProgressBarCircularIndeterminate progressBar,
                               LinearLayout searchPanel, AppCompatTextView titleView) {
        this.rootView = rootView;
        this.additionalPanel = additionalPanel;
        this.filterEditText = filterEditText;
        this.gridView = gridView;
        this.listTitleView = listTitleView;
        this.progressBar = progressBar;
        this.searchPanel = searchPanel;
        this.titleView = titleView;
    }
}
