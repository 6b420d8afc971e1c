/*
 * Builds the start screen with three tappable rows for my apps, favourite apps and installing a
 * new app. Each row gets a NavigationClickListener with its own index of 0, 1 or 2. onCreateView
 * inflates the layout and looks the rows up one at a time. If a row cannot be found, it throws a
 * NullPointerException that names the first missing id.
 */
package com.seldelin.applications.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldelin.shared.BaseApplication;

import app.quicksettings.ViewModelFragment;

import app.navigation.NavigationClickListener;

import bindings.ApplicationsInitialBinding;

import dialog.DialogFactory;

import appmodule.Ids;
import appmodule.Layouts;
import appmodule.Strings;

public class ApplicationsInitialFragment
    extends ViewModelFragment<
    ViewModelFragment.FragmentViewModel> {

  public ApplicationsInitialBinding binding;

  @Override
  public final View onCreateView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    // The navbar title is stored in the inherited tag field before any view work.
    tag =
        BaseApplication.instance.getString(
            Strings.applications_initial_fragment_navbar_title);

    final View rootView =
        inflater.inflate(
            Layouts.applications_initial_fragment, container, false
        );

    // id of the view being looked up, reported if it is missing
    int viewId = Ids.applications_initial_fragment_display_my_apps;
    final LinearLayout myAppsLayout =
        (LinearLayout) DialogFactory.findViewById(
            viewId,
            rootView);

    if (myAppsLayout != null) {
      // viewId is reassigned before each lookup so the exception at the end names the row that was
      // missing; for example, if the favourite-apps row is absent, the message carries that id's
      // resource name.
      viewId = Ids.applications_initial_fragment_display_my_favorite_apps;
      final LinearLayout myFavoriteAppsLayout =
          (LinearLayout) DialogFactory.findViewById(
              viewId,
              rootView);

      if (myFavoriteAppsLayout != null) {
        viewId = Ids.applications_initial_fragment_install_new_app;
        final LinearLayout installNewAppLayout =
            (LinearLayout) DialogFactory.findViewById(
                viewId,
                rootView
            );

        if (installNewAppLayout != null) {
          // Casting rootView requires the layout's root to be a LinearLayout; any other root type
          // throws ClassCastException here.
          binding =
              new ApplicationsInitialBinding(
                  (LinearLayout) rootView,
                  myAppsLayout,
                  myFavoriteAppsLayout,
                  installNewAppLayout);

          myAppsLayout.setOnClickListener(
              new NavigationClickListener(
                  this,
                  0));

          binding.myFavoriteAppsLayout.setOnClickListener(
              new NavigationClickListener(
                  this,
                  1));

          binding.installNewAppLayout.setOnClickListener(
              new NavigationClickListener(
                  this,
                  2));

          return binding.rootView;
        }
      }
    }

    // Reached only when one of the three lookups returned null.
    final String resourceName = rootView.getResources().getResourceName(viewId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
