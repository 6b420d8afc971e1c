// Parked from src/main/java/selector/SelectorItemClickListener.java: the contacts branch (kind other than 0).
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.contacts.fragment.SharedContactsSelectorFragment;
import com.seldelin.shared.contacts.provider.model.Contact;
import app.crash.SettingsStrings;
import messages.UserMessages;
        /**
         * Any nonzero kind takes the contacts path, which requires owner to be a
         * SharedContactsSelectorFragment; otherwise the cast throws ClassCastException.
         */
        if (kind != 0) {
            SharedContactsSelectorFragment fragment = (SharedContactsSelectorFragment)owner;
            Object itemObj;
            // A null contact is logged and reported to the user as a generic error, and nothing is
            // opened.
            if ((itemObj = fragment.adapter.getItem(position)) == null) {
                // The exception is only built, not thrown; it carries a stack trace into the log,
                // and the click handler goes on to the message below.
                BaseApplication.logError("SharedContactsSelectorFragment.onCreateView.onItemClick", new Exception("Null contact item!"));
                int messageId = SettingsStrings.shared_error;
                String message = fragment.E().getResources().getString(messageId);
                UserMessages.show(0, message);
            } else {
                Contact contact = (Contact)itemObj;
                fragment.onContactClicked();
            }
        } else {
        }
