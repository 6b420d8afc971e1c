/*
 * Lists installed applications through the shared selector fragment. It supplies the fragment's
 * view model class, an extra panel that holds the action button, and the localized titles and
 * filter hint. getTitleForMode and getButtonTextForMode return the text for delete mode and use
 * mode. Each time the fragment resumes, it broadcasts a load request to a receiver in the
 * applications package.
 */
package com.seldelin.applications.fragments;

import async.LoadActions;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;


import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.seldelin.shared.applications.fragment.SharedApplicationsSelectorFragment;
import com.seldelin.shared.applications.provider.model.Application;

import selector.SelectorViewModel;

import util.SelectorBinding;

import appmodule.Strings;

public class ApplicationsMyApplicationsFragment
    extends SharedApplicationsSelectorFragment {

  /**
   * Empty subclass that gives this screen its own view model type, returned by getViewModelClass.
   */
  public static class MyApplicationsViewModel extends SelectorViewModel {
  }

  @Override
  public final Class getViewModelClass() {
    return MyApplicationsViewModel.class;
  }

  @Override
  public final LinearLayout createAdditionalPanel(
      final LayoutInflater inflater,
      final ViewGroup container) {

    final SelectorBinding binding =
        SelectorBinding.inflate(inflater, container);

    // Stores the panel's button in the inherited actionButton field so the base fragment can reach
    // it.
    actionButton = binding.button;

    return binding.rootView;
  }

  @Override
  public final View onCreateView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    // The base fragment must build its views first, because listTitleView, headerTextView and
    // filterEditText are used just below.
    final View root =
        super.onCreateView(
            inflater,
            container,
            savedInstanceState);

    final String navbarTitle =
        BaseApplication.instance.getString(
            Strings.applications_my_applications_fragment_navbar_title);

    tag = navbarTitle;

    final String listTitle =
        BaseApplication.instance.getString(
            Strings.applications_my_applications_fragment_title);
    listTitleView.setText(listTitle);

    final String textHeader =
        BaseApplication.instance.getString(
            Strings.applications_my_applications_fragment_list_title_mode_use_apps);
    headerTextView.setText(textHeader);

    final String textHint =
        BaseApplication.instance.getString(
            Strings.applications_my_applications_fragment_text_hint);
    filterEditText.setHint(textHint);

    return root;
  }

  @Override
  public final String getApplicationLabel(final Application application) {
    // Rows are labelled with the display category rather than the device title.
    return application.getDisplayCategory();
  }

  @Override
  public final String getTitleForMode(final boolean isDeleteMode) {
    final String result;
    if (isDeleteMode) {
      result =
          BaseApplication.instance.getString(
              Strings.applications_my_applications_fragment_list_title_mode_delete_apps);
    } else {
      result =
          BaseApplication.instance.getString(
              Strings.applications_my_applications_fragment_list_title_mode_use_apps);
    }
    return result;
  }

  @Override
  public final String getButtonTextForMode(final boolean isDeleteMode) {
    // The button names the mode it switches to, so its text is the opposite of the current mode:
    // in delete mode it shows the use-apps text.
    final String result;

    if (isDeleteMode) {
      result =
          BaseApplication.instance.getString(
              Strings.applications_my_applications_fragment_buttons_mode_use_apps);
    } else {
      result =
          BaseApplication.instance.getString(
              Strings.applications_my_applications_fragment_buttons_mode_delete_apps);
    }

    return result;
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

    BaseApplication.instance.sendBroadcast(intent);
  }
}
