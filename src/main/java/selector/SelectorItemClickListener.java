package selector;

import android.view.View;
import android.widget.AdapterView;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import com.seldelin.shared.applications.provider.model.Application;

import app.quicksettings.ViewModelFragment;

/**
 * Kind 0 expects the owner to be a SharedApplicationsSelectorFragment, and a mismatch fails at the
 * cast. (The contacts kind is parked.)
 */
public final class SelectorItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final ViewModelFragment owner;

    public SelectorItemClickListener(ViewModelFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
            SharedApplicationsSelectorFragment fragment = (SharedApplicationsSelectorFragment)owner;
            // The position is passed straight to the grid adapter, which may include the padding
            // cell.
            Application selectedItem = (Application)fragment.gridAdapter.getItem(position);
            fragment.launchApplication(selectedItem);
    }
}
