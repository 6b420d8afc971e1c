/*
 * Shows installed apps from the applications content provider in a grid that can be filtered by
 * accent-free title, and works in two modes: normal, where a tap launches or picks an app, and a
 * mode where a tap offers to uninstall it. Shared state lives in SelectorViewModel: searchQuery
 * feeds the cursor loader's selection, deselectAllEnabled decides whether games are listed,
 * selectAllEnabled enables the action button, and loading picks the mode. onCreateView builds the
 * views, sets the adapter and starts the loader, and onLoadFinished fills the adapter or asks for
 * the app list to be loaded when it is empty. onResume registers a content observer that reloads
 * the grid on provider changes, and onPause removes it. Subclasses supply the titles, button
 * texts, labels and an extra panel.
 */
package com.seldelin.shared.applications.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.applications.provider.model.Application;
import com.seldelin.shared.widget.SquareImageView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import images.ApplicationImageCache;
import provider.ApplicationsContract;
import async.LoadActions;
import app.quicksettings.ViewModelFragment;
import databinding.SelectorGridBinding;
import dialog.DialogFactory;
import launch.ActivityLaunchUtils;
import list.SharedListHolder;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import util.QueryUtils;
import app.crash.SettingsIds;
import app.crash.SettingsLayouts;
import app.crash.SettingsStrings;
import settings.SettingChangeListener;
import toast.ToastUtils;
import common.UnitConversions;
import util.LoaderUtils;

import selector.ApplicationsAdapter;
import selector.DelayedContentObserver;
import selector.ItemViewHolder;
import selector.SearchTextWatcher;
import selector.SelectorItemClickListener;
import selector.SelectorStateObserver;
import selector.SelectorViewModel;

import java.lang.ref.WeakReference;

public abstract class SharedApplicationsSelectorFragment extends ViewModelFragment<SelectorViewModel> implements SettingChangeListener
{
    public static final int FIRST_INDEX = 0;
    /**
     * Holds the subclass panel container; it is set in onCreateView, cleared in onDestroyView and
     * shown or hidden by onSettingChanged.
     */
    public LinearLayout additionalPanel;

    /**
     * Picks one of four WHERE clauses: deselectAllEnabled decides whether games stay in, and a
     * non-empty filter adds a title LIKE ? term in front. For example, with the flag false and
     * filter "cam", the result has one placeholder and ends in AND IS_GAME=0.
     */
    public String buildSelection(String filterQuery)
    {
        if (Boolean.TRUE.equals(this.viewModel.deselectAllEnabled.getValue())) {
            // The SQL keeps com.seldelin.apps.* and every package outside com.seldelin, and
            // drops all other com.seldelin packages. The filtered form has exactly one '?',
            // which onCreateLoader binds only when the filter is non-empty, so hasFilter and
            // isEmptyFilter must agree on the same input.
            return QueryUtils.hasFilter(filterQuery) ? "TITLE_ON_DEVICE_NO_ACCENT LIKE ? AND ( PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%' )" : "(PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%')";
        }
        else {
            // Games are excluded in this case.
            return QueryUtils.hasFilter(filterQuery) ? "TITLE_ON_DEVICE_NO_ACCENT LIKE ? AND ( PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%' ) AND IS_GAME=0" : "(PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%') AND IS_GAME=0";
        }
    }

    /**
     * Orders rows by the same accent-free title column that the filter searches, ignoring case.
     */
    public String getSortOrder()
    {
        return "TITLE_ON_DEVICE_NO_ACCENT COLLATE NOCASE";
    }

    /**
     * The flag passed here and to getButtonTextForMode is the view model's loading value, as read
     * in updateButtons.
     */
    public abstract String getTitleForMode(boolean selectionModeEnabled);

    public abstract String getButtonTextForMode(boolean selectionModeEnabled);

    public abstract String getApplicationLabel(Application application);

    /**
     * Called from onCreateView; the returned layout is added into the additionalPanel container.
     */
    public abstract LinearLayout createAdditionalPanel(LayoutInflater inflater, ViewGroup container);

    /**
     * Ignores settingId and only toggles the extra panel: hidden gives GONE and otherwise VISIBLE.
     * Before onCreateView or after onDestroyView the panel is null, and nothing happens.
     */
    @Override
    public final void onSettingChanged(int settingId, boolean hidden)
    {
        if (this.additionalPanel != null) {
            this.additionalPanel.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Handles a grid tap. A null application is ignored and the keyboard is hidden first. Any
     * exception that escapes the branches below is swallowed by the outer catch.
     */
    public void launchApplication(Application application)
    {
        if (application == null) {
            return;
        }
        try
        {
            if (getActivity() != null)
            {
                ((BaseActivity) getActivity()).hideKeyboard(false);
            }
        }
        catch (Exception ignore)
        {

        }

        try
        {
            // While this flag, which switchMode toggles, is true, a tap shows the uninstall dialog
            // instead of starting the app. Apps with no launch intent open their store page in
            // either mode.
            if (Boolean.TRUE.equals(this.viewModel.loading.getValue()))
            {
                try
                {
                    // Serves only as a test: a null launch intent means the package has no
                    // launcher entry, so the store page opens instead of the dialog.
                    Intent gotoApp = ActivityLaunchUtils.getLaunchIntentForPackage(application.getPackageName());
                    if (gotoApp == null)
                    {
                        ApplicationImageCache.openStorePage(application);
                    }
                    else
                    {
                        DialogFactory.showUninstallDialog(application.getPackageName());
                    }
                }
                catch (ActivityNotFoundException anf)
                {
                    ApplicationImageCache.openStorePage(application);
                }
            }
            else
            {
                try
                {
                    Intent gotoApp = ActivityLaunchUtils.getLaunchIntentForPackage(application.getPackageName());
                    if (gotoApp == null)
                    {
                        ApplicationImageCache.openStorePage(application);
                    }
                    else
                    {
                        // When the activity was started with the shortcut-pick action, a tap
                        // returns the chosen package and class as the activity result instead of
                        // launching the app.
                        final Intent launchIntent = getActivity().getIntent();

                        if ("com.seldelin.intent.action.applications.select.app.shortcut".equals(launchIntent.getAction()))
                        {
                            final Intent outIntent = new Intent();
                            outIntent.putExtra("com.seldelin.intent.extra.applications.select.app.shortcut.package", application.getPackageName());
                            outIntent.putExtra("com.seldelin.intent.extra.applications.select.app.shortcut.class", application.getClassName());

                            // An activity embedded in a parent sets the result on the parent so
                            // that it reaches the caller.
                            if (getActivity().getParent() == null)
                            {
                                getActivity().setResult(Activity.RESULT_OK, outIntent);
                            }
                            else
                            {
                                getActivity().getParent().setResult(Activity.RESULT_OK, outIntent);
                            }

                            // The action is cleared before finish, so any later check of this
                            // intent no longer takes the shortcut branch.
                            launchIntent.setAction("");

                            getActivity().finish();
                        }
                        else
                        {
                            // Normal mode starts the application's own launch intent; gotoApp
                            // served only as the check above.
                            startActivitySafely(application.getLaunchIntent());
                        }
                    }
                }
                catch (ActivityNotFoundException anf)
                {
                    ApplicationImageCache.openStorePage(application);
                }
                catch (Exception e)
                {
                    // Any other failure shows a long toast made of the error string followed by
                    // the app's on-device title.
                    ToastUtils.showToast(Toast.LENGTH_LONG, BaseApplication.instance.getString(SettingsStrings.shared_applications_selector_fragment_app_launch_error) + application.getTitleOnDevice());
                }
            }
        }
        catch (Exception ignore)
        {

        }
    }

    public int numColumns = -1;

    /**
     * Created in onCreateView and dropped in onDetach; onLoadFinished skips filling it while it is
     * null.
     */
    public ApplicationsAdapter gridAdapter;
    public SelectorGridBinding viewBinding;

    @Override
    public Class getViewModelClass()
    {
        return SelectorViewModel.class;
    }

    /**
     * By default an item uses the holder's root view unchanged; subclasses can override this to
     * adjust the view per application.
     */
    public View getItemView(ItemViewHolder vh, Application application)
    {
        return vh.rootView;
    }

    /**
     * Refreshes the mode-dependent UI from the view model. Both texts follow the loading flag, and
     * the button is enabled only when selectAllEnabled is TRUE, so null counts as false. The
     * adapter is notified so that items redraw for the mode. actionButton, headerTextView and
     * gridAdapter must be set, which is why onResume calls this after onCreateView.
     */
    public final void updateButtons()
    {
        final boolean isLoading = Boolean.TRUE.equals(this.viewModel.loading.getValue());

        actionButton.setText(getButtonTextForMode(isLoading));
        actionButton.setEnabled((Boolean.TRUE.equals(this.viewModel.selectAllEnabled.getValue())));

        final String text = getTitleForMode(isLoading);
        headerTextView.setText(text);

        gridAdapter.notifyDataSetChanged();
    }

    public AppCompatEditText filterEditText;
    public AppCompatTextView listTitleView;
    public AppCompatTextView headerTextView;
    public ProgressBarCircularIndeterminate progressBar;
    public AppCompatButton actionButton;

    /**
     * Builds the query from the current search text. For the filter "cam", the selection gets one
     * LIKE ? term and the argument is "%cam%", which matches any title containing cam; with no
     * filter, the arguments are null.
     */
    @Override
    public final Loader onCreateLoader()
    {
        final String filterQuery = (String) viewModel.searchQuery.getValue();
        return new CursorLoader(requireContext(),
                ApplicationsContract.CONTENT_URI, ApplicationsContract.PROJECTION,
                buildSelection(filterQuery),
                // Do not specify any selection args if we do not need a filter.
                QueryUtils.isEmptyFilter(filterQuery) ? null : new String[]{"%" + filterQuery + "%"}, getSortOrder()
        );
    }

    /**
     * Returns true only when there was text to clear; a null or empty field is left alone and
     * gives false.
     */
    public boolean clearFilter()
    {
        boolean ret = false;
        if (filterEditText.getText() != null && filterEditText.getText().length() != 0)
        {
            ret = true;
            filterEditText.setText(null);
        }
        return ret;
    }

    /**
     * Non-null only between a successful registration in onResume and the next onPause or
     * onDestroyView; onResume registers a new observer only while this is null.
     */
    public DelayedContentObserver contentObserver;

    /**
     * With no filter, an empty result means the provider has no apps yet. If the companion
     * applications package is missing, its store page opens; otherwise an explicit load broadcast
     * goes to its receiver. A filtered search with no hits does not trigger this, and any
     * exception in the body is swallowed.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object data)
    {
        final Cursor cursor = (Cursor) data;

        try
        {
            // On a cursor with zero rows, isAfterLast is true, so this is the empty-result test.
            if (QueryUtils.isEmptyFilter((CharSequence) viewModel.searchQuery.getValue())
                    && cursor != null && cursor.isAfterLast())
            {
                final SeldelinBaseApps applications = SeldelinBaseApps.APPLICATIONS;
                if (!applications.isInstalled())
                {
                    ActivityLaunchUtils.openPlayStore(applications.getPackageName(), getActivity());
                }
                else
                {
                    final Intent loadAppsIntent = new Intent("com.seldelin.intent.action.applications.load");
                    loadAppsIntent.setComponent(new ComponentName(
                            applications.getPackageName(), LoadActions.receiverClassName
                    ));
                    requireActivity().sendBroadcast(loadAppsIntent);
                }
            }

            if (gridAdapter != null)
            {
                // The adapter is told whether the list is unfiltered, using the same query value
                // as the check above.
                gridAdapter.loadFromCursor(cursor, QueryUtils.isEmptyFilter((CharSequence) viewModel.searchQuery.getValue()));
            }
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Nothing is released here; the adapter keeps its items until onDetach clears them.
     */
    @Override
    public final void onLoaderReset(Loader loader)
    {

    }

    /**
     * Reports back as consumed when the parent class handles it, or while the loading flag (the
     * uninstall mode) is TRUE.
     */
    @Override
    public boolean handleBackPressed()
    {
        if (super.handleBackPressed())
        {
            return true;
        }
        return Boolean.TRUE.equals(this.viewModel.loading.getValue());
    }

    /**
     * Uses the parent's handleBackPressed rather than this override, so that in uninstall mode
     * back leaves the mode through switchMode instead of going to the parent.
     */
    @Override
    public void onBackPressed()
    {
        if (super.handleBackPressed())
        {
            super.onBackPressed();
        }
        else if (Boolean.TRUE.equals(this.viewModel.loading.getValue()))
        {
            switchMode();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // Stops and unregisters the observer if it is still set; after onPause it is already null,
        // and this step is skipped.
        if (this.contentObserver != null)
        {
            this.contentObserver.stop();
            final Context ctx = getActivity();
            if (ctx != null)
            {
                ctx.getContentResolver().unregisterContentObserver(this.contentObserver);
            }
            this.contentObserver = null;
        }
        // Dropping the view references keeps the fragment from holding a destroyed view hierarchy.
        // A numColumns of -1 has the grid's column count read again.
        filterEditText = null;
        listTitleView = null;
        headerTextView = null;
        additionalPanel = null;
        numColumns = -1;
        actionButton = null;
        super.onDestroyView();
    }

    /**
     * Releases the loader and empties the adapter, locking on its item list so that the clear does
     * not interleave with other code that locks the same list. Exceptions are swallowed, so
     * super.onDetach always runs.
     */
    @Override
    public void onDetach()
    {
        try
        {
            LoaderUtils.getLoaderManager(this).release();
            if (gridAdapter != null)
            {
                synchronized (gridAdapter.items)
                {
                    gridAdapter.items.clear();
                }
                gridAdapter.notifyDataSetChanged();
                gridAdapter = null;
            }
        }
        catch (Exception e)
        {
        }
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        // Observation and loading stop while the fragment is paused; onResume registers a new
        // observer afterwards.
        if (this.contentObserver != null)
        {
            getActivity().getContentResolver().unregisterContentObserver(this.contentObserver);
            this.contentObserver = null;
        }
        try
        {
            LoaderUtils.getLoaderManager(this).release();
        }
        catch (Exception e)
        {

        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so the texts and the button state match the view model after
        // returning to the screen.
        updateButtons();

        if (this.contentObserver == null)
        {
            final Uri targetUri = ApplicationsContract.CONTENT_URI;
            DelayedContentObserver registeredObserver = null;
            try
            {
                // The client is acquired only to test that the provider exists, and it is closed
                // right away. If the provider is missing, no observer is registered, and the next
                // onResume tries again.
                final ContentProviderClient client = BaseApplication.instance.getContentResolver().acquireContentProviderClient(targetUri);
                if (client != null)
                {
                    try
                    {
                        client.close();
                    }
                    catch (Exception e)
                    {
                    }
                    final DelayedContentObserver observer = new DelayedContentObserver(100L, null);
                    // The observer is held by the application-wide resolver, and the weak
                    // reference keeps it from keeping this fragment alive.
                    observer.target = new WeakReference<>(this);
                    // Reloads the target fragment once the delayed change fires.
                    observer.listener = () -> {
                        final Object target = ((WeakReference) observer.target).get();
                        if (target instanceof SharedApplicationsSelectorFragment)
                        {
                            final SharedApplicationsSelectorFragment fragment = (SharedApplicationsSelectorFragment) target;
                            UnitConversions.attachLoader(fragment, LoaderUtils.getLoaderManager(fragment));
                        }
                    };

                    // notifyForDescendants is true, so a change to any URI under the content URI
                    // also triggers a reload.
                    BaseApplication.instance.getContentResolver().registerContentObserver(targetUri, true, observer);
                    registeredObserver = observer;
                }
            }
            catch (Exception e)
            {
            }
            // Stays null when registration threw or the provider was absent.
            this.contentObserver = registeredObserver;
        }
    }

    /**
     * Toggles between normal and uninstall mode. The value must already be set, because a null
     * fails on unboxing.
     */
    public void switchMode()
    {
        this.viewModel.loading.setValue(!(Boolean) this.viewModel.loading.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each required view is looked up, and a missing one throws with its resource name, so a
        // bad layout fails here rather than later.
        View rootView = inflater.inflate(SettingsLayouts.shared_selector_grid_fragment, container, false);

        int id = SettingsIds.shared_grid_selector_fragment_additional_component_panel;
        LinearLayout additionalComponentPanel = (LinearLayout) DialogFactory.findViewById(id, rootView);
        if (additionalComponentPanel == null)
        {
            String resName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        id = SettingsIds.shared_grid_selector_fragment_filter_clear_button;
        SquareImageView filterClearButton = (SquareImageView) DialogFactory.findViewById(id, rootView);
        if (filterClearButton == null)
        {
            String resName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        id = SettingsIds.shared_grid_selector_fragment_filter_edit_text;
        AppCompatEditText filterEdit = (AppCompatEditText) DialogFactory.findViewById(id, rootView);
        if (filterEdit == null)
        {
            String resName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        id = SettingsIds.shared_grid_selector_fragment_list;
        GridView list = (GridView) DialogFactory.findViewById(id, rootView);
        if (list == null)
        {
            String resName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        id = SettingsIds.shared_grid_selector_fragment_list_title;
        AppCompatTextView listTitle = (AppCompatTextView) DialogFactory.findViewById(id, rootView);
        if (listTitle == null)
        {
            String resName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        id = SettingsIds.shared_grid_selector_fragment_progress;
        ProgressBarCircularIndeterminate progress = (ProgressBarCircularIndeterminate) DialogFactory.findViewById(id, rootView);
        if (progress == null)
        {
            String resName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        // The search panel is optional.
        LinearLayout searchPanel = (LinearLayout) DialogFactory.findViewById(SettingsIds.shared_grid_selector_fragment_search_panel, rootView);
        id = SettingsIds.shared_grid_selector_fragment_title;
        AppCompatTextView title = (AppCompatTextView) DialogFactory.findViewById(id, rootView);
        if (title == null)
        {
            String resName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        // The binding bundles the looked-up views, and only the search panel may be null.
        this.viewBinding = new SelectorGridBinding
                (
                        (LinearLayout) rootView,
                        additionalComponentPanel,
                        filterEdit,
                        list,
                        listTitle,
                        progress,
                        searchPanel,
                        title
                );

        // Restores the grid state saved by onSaveInstanceState under the same key.
        if (savedInstanceState != null)
        {
            // Restore list state.
            final Parcelable state =
                    savedInstanceState.getParcelable("APPLICATIONS_LIST_GRID_VIEW");
            if (state != null)
            {
                this.viewBinding.gridView.onRestoreInstanceState(state);
            }
        }

        // Each of the three view model values gets its own SelectorStateObserver index, tied to
        // the view lifecycle, so the observers go away with the view.
        viewModel.searchQuery.observe(getViewLifecycleOwner(), new SelectorStateObserver(0, this));
        viewModel.selectAllEnabled.observe(getViewLifecycleOwner(), new SelectorStateObserver(1, this));
        viewModel.loading.observe(getViewLifecycleOwner(), new SelectorStateObserver(2, this));

        SharedListHolder.list = null;

        // headerTextView takes the binding's listTitleView, which updateButtons fills with the
        // mode title, while listTitleView takes the binding's titleView.
        listTitleView = viewBinding.titleView;
        headerTextView = viewBinding.listTitleView;
        additionalPanel = viewBinding.additionalPanel;
        filterEditText = viewBinding.filterEditText;
        progressBar = viewBinding.progressBar;

        filterEditText.addTextChangedListener(new SearchTextWatcher(this));

        progressBar.setVisibility(View.GONE);

        gridAdapter = new ApplicationsAdapter(this);

        this.viewBinding.gridView.setAdapter(gridAdapter);

        this.viewBinding.gridView.setOnItemClickListener(new SelectorItemClickListener(this, 0));

        // The subclass panel is built per view and added into the container found above.
        final LinearLayout panel = createAdditionalPanel(inflater, container);
        additionalPanel.addView(panel);

        // Each tap on the action button flips the mode.
        actionButton.setOnClickListener(view -> switchMode());

        // The loader starts only after the adapter is set on the grid, so the first results reach
        // the grid and are not skipped by the null check in onLoadFinished.
        UnitConversions.attachLoader(this, LoaderUtils.getLoaderManager(this));

        return rootView;
    }

    /**
     * Saves the grid state under the key that onCreateView restores from; this is skipped when no
     * view binding was ever created.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState)
    {

        // Save the list state.
        if (this.viewBinding != null)
        {
            final Parcelable state = this.viewBinding.gridView.onSaveInstanceState();
            outState.putParcelable("APPLICATIONS_LIST_GRID_VIEW", state);
        }
    }
}
