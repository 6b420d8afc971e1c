/*
 * Holds the selector screen's observable state: a loading flag, whether select-all and
 * deselect-all are enabled, and the search text.
 */
package selector;

import androidx.lifecycle.MutableLiveData;

import app.quicksettings.ViewModelFragment;

public abstract class SelectorViewModel extends ViewModelFragment.FragmentViewModel {
    public final MutableLiveData loading = new MutableLiveData(false);

    public final MutableLiveData selectAllEnabled = new MutableLiveData(true);
    public final MutableLiveData deselectAllEnabled = new MutableLiveData(true);
    public final MutableLiveData searchQuery = new MutableLiveData("");

    /**
     * LiveData.setValue must run on the main thread, so reset must be called there.
     */
    public final void reset() {
        this.loading.setValue(false);
        this.selectAllEnabled.setValue(true);
        this.deselectAllEnabled.setValue(true);
        this.searchQuery.setValue("");
    }
}
