package selector;

import android.view.View;
import android.widget.AdapterView;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import com.seldelin.shared.applications.provider.model.Application;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;

import app.crash.SettingsStrings;
import app.quicksettings.ViewModelFragment;
import messages.UserMessages;

/**
 * Kind 0 expects the owner to be a SharedApplicationsSelectorFragment. Any other kind expects a
 * SharedContactsSelectorFragment, and a mismatch fails at the cast.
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
        if (kind != 0) {
            SharedContactsSelectorFragment fragment = (SharedContactsSelectorFragment)owner;
            Object itemObj;
            // A null contact is logged and reported to the user as a generic error, and nothing is
            // opened.
            if ((itemObj = fragment.adapter.getItem(position)) == null) {
                BaseApplication.logError("SharedContactsSelectorFragment.onCreateView.onItemClick", new Exception("Null contact item!"));
                int messageId = SettingsStrings.shared_error;
                String message = fragment.E().getResources().getString(messageId);
                UserMessages.show(0, message);
            } else {
                Contact contact = (Contact)itemObj;
                fragment.onContactClicked();
            }
        } else {
            SharedApplicationsSelectorFragment fragment = (SharedApplicationsSelectorFragment)owner;
            // The position is passed straight to the grid adapter, which may include the padding
            // cell.
            Application selectedItem = (Application)fragment.gridAdapter.getItem(position);
            fragment.launchApplication(selectedItem);
        }
    }
}
