/*
 * Copies four layout ids from R when the class is first used. Because they are non-final, they
 * cannot be switch case labels and any code could reassign them.
 */
package app.crash;

import com.seldelin.applications.R;

/**
 * The layout resource ids the shared code reads.
 */
public final class SettingsLayouts {
    public static int base_activity = R.layout.base_activity;
    public static int shared_selector_fragment_list_item = R.layout.shared_selector_fragment_list_item;
    public static int shared_selector_grid_fragment = R.layout.shared_selector_grid_fragment;
    public static int shared_selector_mode_panel = R.layout.shared_selector_mode_panel;
}
