/*
 * Gives shared code the view ids of this app's R, copied into static fields when the class is
 * first used. The fields are not final, so they are not constant expressions. They cannot serve as
 * switch case labels, and an assignment anywhere would change the id every reader gets.
 */
package app.crash;

import com.seldelin.applications.R;

/**
 * The view ids the shared code reads.
 */
public final class SettingsIds {
    public static int base_activity_fragment_container = R.id.base_activity_fragment_container;
    public static int base_activity_navbar_title = R.id.base_activity_navbar_title;
    /**
     * findViewById returns null for any of these grid selector ids that the searched view tree
     * does not contain, so each lookup result needs a check before use.
     */
    public static int shared_grid_selector_fragment_additional_component_panel = R.id.shared_grid_selector_fragment_additional_component_panel;
    public static int shared_grid_selector_fragment_filter_clear_button = R.id.shared_grid_selector_fragment_filter_clear_button;
    public static int shared_grid_selector_fragment_filter_edit_text = R.id.shared_grid_selector_fragment_filter_edit_text;
    public static int shared_grid_selector_fragment_list = R.id.shared_grid_selector_fragment_list;
    public static int shared_grid_selector_fragment_list_title = R.id.shared_grid_selector_fragment_list_title;
    public static int shared_grid_selector_fragment_progress = R.id.shared_grid_selector_fragment_progress;
    public static int shared_grid_selector_fragment_search_panel = R.id.shared_grid_selector_fragment_search_panel;
    public static int shared_grid_selector_fragment_title = R.id.shared_grid_selector_fragment_title;
    public static int shared_selector_fragment_list_item_delete_icon = R.id.shared_selector_fragment_list_item_delete_icon;
    public static int shared_selector_fragment_list_item_description = R.id.shared_selector_fragment_list_item_description;
    public static int shared_selector_fragment_list_item_favorite_icon = R.id.shared_selector_fragment_list_item_favorite_icon;
    public static int shared_selector_fragment_list_item_image = R.id.shared_selector_fragment_list_item_image;
    public static int shared_selector_fragment_list_item_title = R.id.shared_selector_fragment_list_item_title;
    public static int shared_selector_mode_panel_button = R.id.shared_selector_mode_panel_button;
}
