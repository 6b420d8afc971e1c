/*
 * Base TextWatcher that keeps only a weak reference to its fragment, so a pending watcher does not
 * keep the fragment alive; subclasses must handle get() returning null.
 */
package text;

import android.text.TextWatcher;

import app.quicksettings.ViewModelFragment;

import java.lang.ref.WeakReference;

/**
 * A TextWatcher for a fragment, held weakly; subclasses handle afterTextChanged.
 */
public abstract class FragmentTextWatcher implements TextWatcher {
    public final WeakReference<ViewModelFragment> fragmentRef;

    public FragmentTextWatcher(ViewModelFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
