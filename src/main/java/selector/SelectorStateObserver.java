/*
 * One LiveData observer class serves three roles chosen by kind: 0 reloads the fragment's data
 * through its loader manager, 1 sets the action button's enabled state from the observed value,
 * and any other kind has the fragment update its buttons. Each role acts only while the fragment's
 * lifecycle is at least STARTED, so values that arrive while it is stopped are ignored.
 */
package selector;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;

import common.UnitConversions;
import util.LoaderUtils;

public final class SelectorStateObserver implements Observer {
    public final int kind;
    public final SharedApplicationsSelectorFragment fragment;

    public SelectorStateObserver(int kind, SharedApplicationsSelectorFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    UnitConversions.refresh(fragment, LoaderUtils.getLoaderManager(fragment));
                }
                return;
            case 1:
                if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    View button = fragment.actionButton;
                    // The observed value must be a Boolean; a null value would throw when unboxed.
                    if (button != null)
                        button.setEnabled((Boolean) obj);
                }

                return;
            default:
                if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    fragment.updateButtons();
                }
                return;
        }
    }
}
