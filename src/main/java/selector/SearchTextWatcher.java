/*
 * Pushes each edit of the search field into the fragment's view model as an accent-stripped query,
 * but only while the fragment is still reachable and added; otherwise the edit is dropped.
 */
package selector;

import android.text.Editable;

import app.quicksettings.ViewModelFragment;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import util.QueryUtils;
import text.FragmentTextWatcher;

public final class SearchTextWatcher extends FragmentTextWatcher {
    public SearchTextWatcher(ViewModelFragment fragment) {
        super(fragment);
    }

    public final void afterTextChanged(Editable s) {
        final SharedApplicationsSelectorFragment fragment = (SharedApplicationsSelectorFragment) this.fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            fragment.viewModel.searchQuery.setValue(QueryUtils.removeAccents(s.toString()));
        }

    }
}
