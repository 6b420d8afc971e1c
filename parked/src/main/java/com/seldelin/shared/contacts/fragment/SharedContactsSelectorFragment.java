/*
 * Base for fragments that list device contacts in a ListView with a filter field, querying
 * ContactsContract.Data with the projection, selection and arguments that subclasses supply.
 * onCreate2 builds a ContactsWatcher holding two ContactsTask objects, the raw-contacts URI and
 * the shared delayed observer, then hands it the READ_CONTACTS outcome: directly when already
 * granted, by a runnable on the UI thread when a rationale should be shown, or by a permission
 * request otherwise. onCreateView binds the layout, restores list position and filter text, and
 * wires view-model observers. Loads start from onCreateView, onResume and onScroll, each guarded
 * by the permission check, and loader results go to a background task. onPause and onResume
 * unregister and register the observer, while onDestroyView and onDetach release the observer,
 * adapter items and image caches.
 */
package com.seldelin.shared.contacts.fragment;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.async.TaskRunnable;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.work.impl.o_2;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.widget.ClearableEditTextLayout;
import com.seldelin.shared.widget.SquareImageView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import app.async.BackgroundTaskRunnable;

import app.crash.SettingsIds;
import app.crash.SettingsLayouts;
import app.crash.SettingsStrings;
import app.crash.TaskRunner;

import permissions.PermissionList;

import selector.DelayedContentObserver;
import selector.SelectorItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import contacts.ContactsAdapter;
import contacts.ContactsCallback;
import contacts.ContactsTask;
import contacts.ContactsViewModel;
import contacts.FilterTextWatcher;

import app.quicksettings.ViewModelFragment;

import callbacks.SelectorCallbacks;

import compat.PermissionCompat;

import content.ChangeTarget;
import content.ContentLoader;

import loader.UnitConversions;

import ui.AppUtils;

import app.util.AccountHelper;
import util.FragmentUtils;
import util.SelectorBinding;

import v4.QueryUtils;

import views.BindingUtils;

import watcher.ContactsWatcher;

// abstract class for any Fragment for selecting contacts to display in a ListView
public abstract class SharedContactsSelectorFragment<VM extends ContactsViewModel> extends ViewModelFragment<VM> implements SelectorCallbacks,
		AbsListView.OnScrollListener {

	/**
	 * Created in onAttach2 and set to null in onDetach; onCreateView hands it to the list.
	 */
	public ContactsAdapter adapter;
	/**
	 * Assigned in onCreateView once every required view is found; clearFilter and onDestroyView
	 * read it without a null check.
	 */
	public SelectorBinding binding;
	public Drawable placeholder;

	public static final int DEFAULT_STATE = 0;

	/**
	 * Largest totalItemCount at which onScroll started a load; onResume resets it to 0.
	 */
	public int maxScrollCount;

	/**
	 * Created lazily by getContactsObserverDelayed and cleared in onDestroyView, so one instance
	 * is registered and unregistered across onResume and onPause.
	 */
	public DelayedContentObserver contactsObserver;

	@Override
	public final Class getViewModelClass() {
		return ContactsViewModel.class;
	}

	/**
	 * Hides the additional component panel while the setting is disabled and shows it otherwise.
	 */
	@Override
	public final void onSettingChanged(int id, boolean disabled) {
		((LinearLayout) binding.panel).setVisibility(disabled ? View.GONE : View.VISIBLE);
	}

	public abstract ArrayList getSelectedContacts();

	public abstract String getSelection();

	public abstract String[] getSelectionArgs();

	public abstract String[] getProjection();

	public abstract void reloadContacts();

	@Override
	public final void onAttach2(FragmentActivity activity) {
		super.onAttach2(activity);
		// Built at attach time so it already exists when onCreateView sets it on the list.
		adapter = new ContactsAdapter(this);
	}

	@Override
	public final void onCreate2(Bundle savedInstanceState) {
		super.onCreate2(savedInstanceState);
		Uri uri = ContactsContract.RawContacts.CONTENT_URI;
		// Forces creation of the shared observer now, so the watcher holds the same instance that
		// onResume later registers.
		DelayedContentObserver observer = getContactsObserverDelayed();
		ContactsTask firstTask = new ContactsTask(this, 0);
		ContactsTask secondTask = new ContactsTask(this, 1);
		ContactsWatcher watcher = new ContactsWatcher(0);
		watcher.fragment = this;
		watcher.primaryTask = firstTask;
		watcher.uri = uri;
		watcher.observer = observer;
		watcher.secondaryTask = secondTask;
		List permissions = PermissionList.PERMISSIONS;
		// Three outcomes: granted goes straight to the watcher, a needed rationale runs a task on
		// the UI thread, anything else launches the system permission request.
		if (PermissionCompat.checkPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			watcher.handleResult(true);
		} else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
			requireActivity().runOnUiThread(new TaskRunnable(19, watcher));
		} else {
			// ask for the permission, the watcher receives the result
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), new o_2(4, watcher))
					.launch(Manifest.permission.READ_CONTACTS);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(SettingsLayouts.shared_selector_fragment, container, false);
		// id of the view being looked up, reported if it is missing
		int id = SettingsIds.shared_selector_fragment_additional_component_panel;
		// Each lookup first stores its id, so the exception below names the first missing view;
		// for example, with no list the message names shared_selector_fragment_list.
		LinearLayout panel = (LinearLayout) BindingUtils.findChildView(id, view);
		if (panel != null) {
			id = SettingsIds.shared_selector_fragment_filter_clear_button;
			if ((SquareImageView) BindingUtils.findChildView(id, view) != null) {
				id = SettingsIds.shared_selector_fragment_filter_edit_text;
				AppCompatEditText filterText = (AppCompatEditText) BindingUtils.findChildView(id, view);
				if (filterText != null) {
					id = SettingsIds.shared_selector_fragment_filter_edit_text_layout;
					if ((ClearableEditTextLayout) BindingUtils.findChildView(id, view) != null) {
						id = SettingsIds.shared_selector_fragment_list;
						ListView list = (ListView) BindingUtils.findChildView(id, view);
						if (list != null) {
							id = SettingsIds.shared_selector_fragment_list_title;
							if ((AppCompatTextView) BindingUtils.findChildView(id, view) != null) {
								id = SettingsIds.shared_selector_fragment_progress;
								ProgressBarCircularIndeterminate progress = (ProgressBarCircularIndeterminate) BindingUtils.findChildView(id, view);
								if (progress != null) {
									LinearLayout searchPanel = (LinearLayout) BindingUtils.findChildView(SettingsIds.shared_selector_fragment_search_panel, view);
									id = SettingsIds.shared_selector_fragment_title;
									if ((AppCompatTextView) BindingUtils.findChildView(id, view) != null) {
										LinearLayout root = (LinearLayout) view;
										binding = new SelectorBinding(root, panel, filterText, list, progress);
										// The key read here must match the one written in
										// onSaveInstanceState3.
										if (savedInstanceState != null) {
											// retrieve position from previous creation if any
											Parcelable state = savedInstanceState.getParcelable("CONTACT_LIST_VIEW");
											if (state != null) {
												((ListView) binding.list).onRestoreInstanceState(state);
											}
										}

										// restore the filter text
										((AppCompatEditText) binding.filterText).setText((CharSequence) viewModel.filter.getValue());
										((AppCompatEditText) binding.filterText).addTextChangedListener(new FilterTextWatcher(this));

										((ListView) binding.list).setAdapter(adapter);
										((ListView) binding.list).setOnItemClickListener(new SelectorItemClickListener(this, 1));

										// Observed with the view's lifecycle owner rather than the
										// fragment's, tied to this view instance.
										viewModel.filter.observe(getViewLifecycleOwner(), new ContactsCallback(this, 1));
										viewModel.loading.observe(getViewLifecycleOwner(), new ContactsCallback(this, 2));

										// Without the permission no load starts here.
										if (PermissionCompat.checkPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
											loadContacts();
										}
										return root;
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached when any checked lookup returns null; id holds the id assigned just before that
		// failed lookup.
		String message = "Missing required view with ID: "
				.concat(view.getResources().getResourceName(id));
		throw new NullPointerException(message);
	}

	@Override
	public final void onSaveInstanceState3(Bundle outState) {
		if (binding != null) {
			// Saves the list scroll position under the key onCreateView reads back.
			outState.putParcelable("CONTACT_LIST_VIEW", ((ListView) binding.list).onSaveInstanceState());
		}
	}

	/**
	 * Called from onCreateView, onScroll and onResume, each only after READ_CONTACTS is confirmed
	 * granted.
	 */
	public final void loadContacts() {
		UnitConversions.restartLoader(this, FragmentUtils.forFragment(this));
	}

	/**
	 * Returns true when non-empty text was cleared, false when the text was null or empty and
	 * nothing changed.
	 */
	public boolean clearFilter() {
		if (((AppCompatEditText) binding.filterText).getText() != null && ((AppCompatEditText) binding.filterText).getText().length() != 0) {
			((AppCompatEditText) binding.filterText).setText(null);
			return true;
		}
		return false;
	}

	// ---
	// loader
	// ---

	@Override
	public final ContentLoader onCreateLoader() {
		if (AccountHelper.getSelectedAccount() == null) {
			BaseApplication application = BaseApplication.instance;
			if (!application.logEnabled) {
				final Account[] accountList = AccountHelper.getAccounts();
				if (accountList != null && accountList.length > 0) {
					String selectedAccountName = accountList[0].name;
				}
			} else {
				AppUtils.showToast(1, application.getString(SettingsStrings.shared_activity_account_not_selected));
			}
		}
		// Loading is flagged true before the query; onLoaderReset sets it back to false.
		viewModel.loading.j(Boolean.TRUE);
		final String filter = (String) viewModel.filter.getValue();
		if (!QueryUtils.isBlank(filter)) {
			QueryUtils.normalize(filter.trim()).toLowerCase(Locale.US);
		}
		// Queries ContactsContract.Data with the subclass projection, selection and selection
		// arguments.
		return new ChangeTarget(requireActivity(), ContactsContract.Data.CONTENT_URI,
				getProjection(), getSelection(), getSelectionArgs(), null);
	}

	@Override
	public final void onLoadFinished(ContentLoader loader, Object data) {
		Cursor cursor = (Cursor) data;
		// The cursor is handed to a background task named "load contacts" rather than processed on
		// this thread.
		TaskRunner.execute("load contacts", new BackgroundTaskRunnable(13, this, cursor), false);
	}

	@Override
	public final void onLoaderReset(ContentLoader loader) {
		// On reset the adapter's items are emptied and redrawn so the list shows nothing from the
		// old data, then loading is flagged false.
		ContactsAdapter adapter = this.adapter;
		ArrayList items = adapter.items;
		if (items != null) {
			items.clear();
			adapter.notifyDataSetChanged();
		}
		viewModel.loading.j(Boolean.FALSE);
	}

	// ---
	// observers
	// ---

	public final DelayedContentObserver getContactsObserverDelayed() {
		// Same instance is returned on every call until onDestroyView clears the field; the next
		// call then creates a new one.
		if (contactsObserver == null) {
			contactsObserver = new DelayedContentObserver(this, new ContactsCallback(this, 0));
		}
		return contactsObserver;
	}

	@Override
	public void onDestroyView() {
		DelayedContentObserver observer = this.contactsObserver;
		if (observer != null) {
			observer.stop();
			Context context = getActivity();
			if (context != null) {
				// Unregistered through the activity's resolver before the field is cleared; with
				// no activity only stop and the clearing happen.
				context.getContentResolver().unregisterContentObserver(this.contactsObserver);
			}
			this.contactsObserver = null;
		}
		((ListView) binding.list).setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// release the loader and the listed contacts, failures are ignored
		try {
			FragmentUtils.forFragment(this).destroy();
			ContactsAdapter adapter = this.adapter;
			if (adapter != null) {
				ArrayList items = adapter.items;
				if (items != null) {
					items.clear();
					adapter.notifyDataSetChanged();
				}
				// Dropping the adapter here means it is not reused after detach; onAttach2 builds
				// a new one.
				this.adapter = null;
			}
		} catch (Exception e) {
		}
		// drop the cached contact images
		try {
			ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
		} catch (Exception e) {
		}
		super.onDetach();
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing to judge when no rows are visible, such as before the first layout.
		if (visibleItemCount == 0) {
			return;
		}
		// Continues only when the last row is visible; with first 40, visible 10 and total 50, 40
		// + 10 is not below 50, so it goes on.
		if (firstVisibleItem + visibleItemCount < totalItemCount) {
			return;
		}
		// load again only when the list has grown since the last load
		if (maxScrollCount >= totalItemCount) {
			return;
		}
		// Records the total so repeated scroll events at the same total return early; with
		// maxScrollCount 50 and total 50 the check above stops, while total 80 after more rows
		// load passes it.
		maxScrollCount = totalItemCount;
		final Activity activity;
		// getActivity is null once detached, so no load starts then.
		if ((activity = getActivity()) != null && PermissionCompat.checkPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		}
	}

	@Override
	public void onPause() {
		if (PermissionCompat.checkPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			// Unregisters only under the same permission condition onResume uses to register,
			// passing the cached observer.
			getActivity().getContentResolver().unregisterContentObserver(getContactsObserverDelayed());
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting lets the first end-of-list scroll after resume start a load again.
		maxScrollCount = 0;
		// Reloads on every resume, so changes made while paused appear.
		if (PermissionCompat.checkPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		}
		if (PermissionCompat.checkPermission(requireActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			// Registers for RawContacts with descendant notifications on, using the same observer
			// onPause removes.
			getActivity().getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, getContactsObserverDelayed());
		}
	}

}
