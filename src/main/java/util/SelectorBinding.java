/*
 * Inflates the selector's mode panel and keeps its root LinearLayout and mode button together, so
 * the caller can add the root to its own panel and wire the button.
 */
package util;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.crash.SettingsIds;
import app.crash.SettingsLayouts;

/**
 * The selector's additional panel with its mode button.
 */
public final class SelectorBinding {
    public final LinearLayout rootView;
    public final AppCompatButton button;

    public SelectorBinding(LinearLayout rootView, AppCompatButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    /** Not attached: the caller adds the root to its panel. */
    public static SelectorBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot false the container only supplies layout parameters, and the cast
        // requires the layout's root to be a LinearLayout.
        final LinearLayout root = (LinearLayout) inflater.inflate(SettingsLayouts.shared_selector_mode_panel, container, false);
        return new SelectorBinding(root, root.findViewById(SettingsIds.shared_selector_mode_panel_button));
    }
}
