/*
 * Shows the user's favourite applications through the shared selector fragment and offers a second
 * mode for choosing favourites. Whether viewModel.loading holds TRUE decides that mode for the SQL
 * selection, the sort order and what a tap does. A tap either toggles the star and saves it in the
 * background, or launches the app. getItemView draws a filled or disabled star on each row, using
 * two lazily loaded drawables that onDestroyView releases. switchMode refreshes the bottom
 * navigation bar after the base class changes mode.
 */
package com.seldelin.applications.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.activity.BaseActivity;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import com.seldelin.shared.applications.provider.model.Application;

import app.crash.DrawableIds;
import app.crash.SettingsStrings;
import app.crash.TaskRunner;

import selector.ItemViewHolder;
import selector.SelectorViewModel;

import util.FragmentHelper;
import util.SelectorBinding;

import async.LoadActions;

import util.QueryUtils;

import appmodule.Strings;

import display.BottomNavigationDisplayState;

import launch.ActivityLaunchUtils;

import images.ApplicationImageCache;

import tasks.UpdateApplicationTask;

import toast.ToastUtils;

public class ApplicationsMyFavoriteApplicationsFragment
    extends SharedApplicationsSelectorFragment {

  public static class MyFavoriteApplicationsViewModel extends SelectorViewModel {
  }

  @Override
  public final Class getViewModelClass() {
    return MyFavoriteApplicationsViewModel.class;
  }

  @Override
  public final LinearLayout createAdditionalPanel(
      final LayoutInflater inflater,
      final ViewGroup container) {

    final SelectorBinding binding =
        SelectorBinding.inflate(inflater, container);

    actionButton = binding.button;

    return binding.rootView;
  }

  @Override
  public final View onCreateView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    final View root =
        super.onCreateView(
            inflater,
            container,
            savedInstanceState);

    final String navbarTitle =
        BaseApplication.instance.getString(
            Strings.applications_my_favorite_applications_fragment_navbar_title);

    tag = navbarTitle;

    final String listTitle =
        BaseApplication.instance.getString(
            Strings.applications_my_applications_fragment_title);
    listTitleView.setText(listTitle);

    final String listTitleHeader =
        BaseApplication.instance.getString(
            Strings.applications_my_applications_fragment_list_title_mode_use_apps);
    headerTextView.setText(listTitleHeader);

    final String textHint =
        BaseApplication.instance.getString(
            Strings.applications_my_applications_fragment_text_hint);
    filterEditText.setHint(textHint);

    return root;
  }

  @Override
  public final String getApplicationLabel(final Application application) {
    // Rows are labelled with the display category, as on the plain applications screen.
    return application.getDisplayCategory();
  }

  @Override
  public final String getTitleForMode(final boolean isSelectMode) {
    final String result;
    if (isSelectMode) {
      result =
          BaseApplication.instance.getString(
              Strings.applications_my_favorite_applications_fragment_list_title_mode_select_favorite_apps);
    } else {
      result =
          BaseApplication.instance.getString(
              Strings.applications_my_applications_fragment_list_title_mode_use_apps);
    }
    return result;
  }

  @Override
  public final String getButtonTextForMode(final boolean isSelectMode) {
    final String result;

    // The button names the mode it leads to, so in select mode it shows the use-apps text.
    if (isSelectMode) {
      result =
          BaseApplication.instance.getString(
              Strings.applications_my_applications_fragment_buttons_mode_use_apps);
    } else {
      result =
          BaseApplication.instance.getString(
              Strings.applications_my_favorite_applications_fragment_buttons_mode_select_favorite_apps);
    }

    return result;
  }

  @Override
  public final String buildSelection(final String query) {
    String selection;
    // in select mode every application is listed, otherwise only the favorites
    if (Boolean.TRUE.equals(viewModel.loading.getValue())) {
      // Packages under com.seldelin.apps and packages outside com.seldelin are shown. Every
      // other com.seldelin package is hidden.
      selection =
          "(PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%' ) ";
    } else {
      selection =
          "( PACKAGE_NAME LIKE 'com.seldelin.apps.%' OR PACKAGE_NAME NOT LIKE 'com.seldelin.%' ) AND IS_FAVORITE=1 ";
    }

    // The added LIKE carries one ? placeholder, so the caller must bind exactly one argument
    // whenever hasFilter is true; outside select mode with a filter, for example, the clause ends
    // "... AND IS_FAVORITE=1  AND TITLE_ON_DEVICE_NO_ACCENT LIKE ?".
    if (QueryUtils.hasFilter(query)) {
      selection +=
          " AND TITLE_ON_DEVICE_NO_ACCENT LIKE ?";
    }

    return selection;
  }

  @Override
  public final String getSortOrder() {
    // In select mode favourites sort first (IS_FAVORITE 1 before 0), then by accent-free title
    // ignoring case; otherwise rows sort by title alone.
    if (Boolean.TRUE.equals(viewModel.loading.getValue())) {
      return "IS_FAVORITE DESC, TITLE_ON_DEVICE_NO_ACCENT COLLATE NOCASE";
    }
    return "TITLE_ON_DEVICE_NO_ACCENT COLLATE NOCASE";
  }

  @Override
  public final void launchApplication(final Application application) {
    if (application == null) {
      return;
    }
    // Hiding the keyboard is best effort: any failure, including a host that is not a
    // BaseActivity, is swallowed.
    try {
      if (getActivity() != null) {
        ((BaseActivity) getActivity()).hideKeyboard(false);
      }
    } catch (final Exception ignore) {
    }

    // The outer catch swallows anything thrown, including an exception from openStorePage inside
    // the inner catch blocks.
    try {
      if (Boolean.TRUE.equals(viewModel.loading.getValue())) {
        try {
          // When no activity resolves for the package, its store page opens instead of toggling
          // the favourite.
          if (ActivityLaunchUtils.getLaunchIntentForPackage(
              application.getPackageName()) == null) {

            ApplicationImageCache.openStorePage(application);
          } else {
            // The flag is flipped in memory first and the database write is submitted as a
            // background task, so nothing here waits for it to finish.
            application.setFavorite(!application.isFavorite());
            TaskRunner.submit(
                "updateInDb",
                new UpdateApplicationTask(application, 1),
                false);
          }
        } catch (final ActivityNotFoundException e) {
          // Falls back to the store page when resolving the package throws
          // ActivityNotFoundException.
          ApplicationImageCache.openStorePage(application);
        }
      } else {
        try {
          if (ActivityLaunchUtils.getLaunchIntentForPackage(
              application.getPackageName()) == null) {

            ApplicationImageCache.openStorePage(application);
          } else {
            // Outside select mode a tap launches the app; any failure other than
            // ActivityNotFoundException shows a long toast with the error text followed by the
            // app's device title.
            startActivitySafely(application.getLaunchIntent());
          }
        } catch (final ActivityNotFoundException e) {
          ApplicationImageCache.openStorePage(application);
        } catch (final Exception e) {
          ToastUtils.showToast(
              Toast.LENGTH_LONG,
              BaseApplication.instance.getString(
                  SettingsStrings.shared_applications_selector_fragment_app_launch_error)
                  + application.getTitleOnDevice());
        }
      }
    } catch (final Exception ignore) {
    }
  }

  @Override
  public final View getItemView(
      final ItemViewHolder itemViewHolder,
      final Application application) {
    // In this method rows never keep the delete icon and always show the star; setVisibility is
    // called only when the current state differs.
    if (itemViewHolder.deleteIcon.getVisibility() == View.VISIBLE) {
      itemViewHolder.deleteIcon.setVisibility(View.GONE);
    }
    if (itemViewHolder.favoriteIcon.getVisibility() != View.VISIBLE) {
      itemViewHolder.favoriteIcon.setVisibility(View.VISIBLE);
    }
    final Drawable starIconDrawable;
    if (application.isFavorite()) {
      // Each drawable is loaded once and then reused for every row until onDestroyView clears it.
      if (starIcon == null) {
        starIcon =
            ResourcesCompat.getDrawable(
                BaseApplication.instance.getResources(),
                DrawableIds.shared_overlay_icon_big_star,
                null);
      }
      starIconDrawable = starIcon;
    } else {
      if (disabledStarIcon == null) {
        disabledStarIcon =
            ResourcesCompat.getDrawable(
                BaseApplication.instance.getResources(),
                DrawableIds.shared_overlay_icon_big_star_disable,
                null);
      }

      starIconDrawable = disabledStarIcon;
    }
    itemViewHolder.favoriteIcon.setImageDrawable(starIconDrawable);
    return itemViewHolder.rootView;
  }

  @Override
  public void onDestroyView() {
    // Clearing the cached drawables before super lets them be reloaded from resources for the next
    // view.
    starIcon = null;
    disabledStarIcon = null;
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();

    // ask the applications package to reload its application list
    final Intent intent =
        new Intent("com.seldelin.intent.action.applications.load");
    intent.setComponent(
        new ComponentName(
            SeldelinBaseApps.APPLICATIONS.getPackageName(),
            LoadActions.receiverClassName));

    // The same explicit load broadcast as the plain applications screen, sent on every resume.
    BaseApplication.instance.sendBroadcast(intent);
  }

  @Override
  public void switchMode() {
    super.switchMode();
    // Runs after super.switchMode so the bottom bar reflects the mode just set.
    BottomNavigationDisplayState.updateModeBar(this, FragmentHelper.getHostActivity(this));
  }

  /**
   * Cached drawable for favourite rows; it stays null until the first favourite row is drawn.
   */
  public Drawable starIcon;

  /**
   * Cached drawable for non-favourite rows, loaded on first use like starIcon.
   */
  public Drawable disabledStarIcon;
}
