// Parked from src/main/java/app/actions/ActivityAction.java: the cases nothing posts here (kept: 10 and 14 to 18) and the two-argument constructor (id 20).
import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import app.crash.DrawableIds;
import app.crash.SettingsStrings;
import app.crash.TaskRunner;
import util.PermissionList;
import util.ServiceConnector;
import util.ShowDialogTask;
import java.util.ArrayList;
import app.util.AccountHelper;
import compat.PermissionCompat;
import launch.ActivityLaunchUtils;
import logging.ErrorLog;
import device.DeviceUtils;
import dialogs.DialogFactory;
    // Always runs the screen orientation action, whatever the given id.
    public ActivityAction(BaseActivity activity, int actionId) {
        this.actionId = 20;
        this.activity = activity;
    }
            /**
             * The guard and the show both call getNetworkErrorDialog(), so the guard only prevents
             * a second show() if that method returns the same dialog each time.
             */
            case 0:
                if (!activity.getNetworkErrorDialog().isShowing()) {
                    activity.getNetworkErrorDialog().show();
                }
                break;
            case 1:
                // Waits 2000 ms on the calling thread before contacting the service.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Continue.
                }

                /**
                 * The connection is read once into a local, so the bound check, the send and the
                 * reconnect all act on the same object.
                 */
                final ServiceConnector serviceConnection = activity.serviceConnection;
                /**
                 * An unbound connection skips the send entirely, and this run goes straight to the
                 * update task below.
                 */
                if (serviceConnection.bound) {
                    // The message has what 1 and arg1 and arg2 of 0, and no target handler.
                    // Message.obtain takes it from the shared message pool rather than allocating
                    // a new one.
                    final Message msg = Message.obtain(null, 1, 0, 0);
                    try {
                        serviceConnection.messenger.send(msg);
                        // A successful send skips the update task. Every failure path falls
                        // through and runs it instead.
                        return;
                    } catch (DeadObjectException e) {
                        // A dead binder marks the connection unbound and reconnects, but this call
                        // still falls back to the task.
                        serviceConnection.bound = false;
                        serviceConnection.connect(activity);
                    } catch (RemoteException e) {
                        // Any other RemoteException leaves bound set, so the next run tries the
                        // send again, and this run still reaches the update task.
                        e.getLocalizedMessage();
                    }
                }
                /**
                 * Reached only when the connection is unbound or the send threw. The update task
                 * is handed to TaskRunner under the name shown, with false as the third argument.
                 */
                TaskRunner.submit("pool-3-thread-3", activity.updateTask, false);
                break;
            /**
             * The scan over PermissionList runs only while crashReportingEnabled is set. Otherwise
             * the list stays empty and the empty check below skips the request.
             */
            case 2:
                try {
                    final ArrayList<String> permissions = new ArrayList<String>();

                    if (BaseApplication.instance.crashReportingEnabled) {
                        // Each permission's grant state is checked now, at run time, so a
                        // permission granted since an earlier run is not asked for again.
                        for (String permission : PermissionList.getPermissions()) {
                            // Granted permissions are not requested. Neither are those with the
                            // checked prefix, FOREGROUND_SERVICE, or the external storage
                            // permissions on Android 12 (S) and later.
                            if (PermissionCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED ||
                                    permission.startsWith("com.seldelin") ||
                                    "android.permission.FOREGROUND_SERVICE".equals(permission) ||
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                            ("android.permission.READ_EXTERNAL_STORAGE".equals(permission) ||
                                                    "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission))) {
                                continue;
                            }
                            permissions.add(permission);
                        }
                    }

                    // An empty list makes no request. 123 is the request code the permission
                    // result arrives with.
                    if (!permissions.isEmpty()) {
                        // toArray with an array of exactly the list's size fills that array and
                        // returns it.
                        final String[] permissionsArray = permissions.toArray(new String[permissions.size()]);
                        PermissionCompat.requestPermissions(activity, permissionsArray, 123);
                    }
                } catch (Exception e) {
                    // Any exception from the scan or the request is logged under this tag, and the
                    // action ends without retrying.
                    BaseApplication.logError("BaseActivity.isSelected", e);
                }
                break;
            case 3:
                // Reading ActionIds.NONE initializes ActionIds on first use, because the value is
                // set in a static block.
                final int calendarSyncState = ActionIds.NONE;
                final Account seldelinAccount = AccountHelper.getAccount(true, false);
                if (seldelinAccount != null) {
                    // Shows the dialog if either contacts or calendar sync is off or unknown (0 or
                    // negative) for the account. No account means no dialog.
                    if (ContentResolver.getIsSyncable(seldelinAccount, ContactsContract.AUTHORITY) <= 0
                            || ContentResolver.getIsSyncable(seldelinAccount, CalendarContract.AUTHORITY) <= 0) {
                        // The account name is the format argument of the string resource, and it
                        // comes from getAccountName() rather than from the Account found above.
                        final String message = activity.getString(SettingsStrings.shared_calendar_account_not_syncable, AccountHelper.getAccountName());
                        final ShowDialogTask okRunnable = new ShowDialogTask(activity, 5);
                        // Showing a dialog on an activity that is finishing or destroyed can fail
                        // with a window token error, so the dialog is not created in that state.
                        if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
                            DialogFactory.create(activity, null, message, okRunnable, null, true).show();
                        }
                    }
                }
                break;
            case 4:
                // Restarts this activity with its own intent. The transition is overridden after
                // finish and after startActivity so neither step animates.
                final Intent intent = activity.getIntent();
                /**
                 * getIntent() returns the activity's own intent, so these flags are added to that
                 * object and stay on it after the restart.
                 */
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.overridePendingTransition(0, 0);
                /**
                 * finish() is called before startActivity(), and each of the three
                 * overridePendingTransition(0, 0) calls applies to the transition started just
                 * before it.
                 */
                activity.finish();
                activity.overridePendingTransition(0, 0);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
                break;
            /**
             * Cases 5 and 8 do the same thing: they call connect on the service connection again
             * without checking bound first.
             */
            case 5:
                activity.serviceConnection.connect(activity);
                break;
            case 8:
                activity.serviceConnection.connect(activity);
                break;
            /**
             * The install request and finish() happen only when logEnabled is set and the home
             * package is not installed. In any other case this action does nothing.
             */
            case 6:
                final BaseApplication application = BaseApplication.instance;
                if (application.logEnabled
                        && !ActivityLaunchUtils.isPackageInstalled(SeldelinBaseApps.HOME.getPackageName())) {
                    ActivityLaunchUtils.requestInstall(SeldelinBaseApps.HOME.getPackageName(), activity);
                    activity.finish();
                }
                break;
            /**
             * Updates the wifi button icon. Nothing changes unless the activity is active and the
             * button exists.
             */
            case 7:
                if (ActivityUtils.isActive(activity)) {
                    if (activity.wifiButton != null) {
                        // Without ACCESS_WIFI_STATE the state is unknown (null) and shows the
                        // not-connected icon.
                        final Boolean isOn = PermissionCompat.checkSelfPermission(activity, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED ?
                                ((WifiManager) BaseApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled() :
                                null;
                        // A nullable Boolean is used so that three states can be told apart: no
                        // permission (null), Wi-Fi off (false) and Wi-Fi on (true).
                        if (isOn == null) {
                            // Wi-Fi not connected icon
                            activity.wifiButton.setImageResource(DrawableIds.ic_wifi_not_connected_white_24dp);
                        } else if (Boolean.FALSE.equals(isOn)) {
                            // Wi-Fi off icon
                            activity.wifiButton.setImageResource(DrawableIds.ic_wifi_off_white_24dp);
                        } else if (Boolean.TRUE.equals(isOn)) {
                            // Stays null without ACCESS_NETWORK_STATE, and then the icon is left
                            // unchanged.
                            Boolean connected = null;
                            if (PermissionCompat.checkSelfPermission(activity, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
                                // A null NetworkInfo for TYPE_WIFI counts as not connected and
                                // shows the not-connected icon below.
                                final NetworkInfo networkInfo = ((ConnectivityManager) BaseApplication.instance
                                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                connected = networkInfo != null && networkInfo.isConnected();
                            }
                            if (Boolean.TRUE.equals(connected)) {
                                // Levels 0 to 3 pick a partial icon. Any other value, including
                                // negative ones, shows the full icon.
                                switch (BaseActivity.usedBandwith) {
                                    case 0:
                                        activity.wifiButton.setImageResource(DrawableIds.ic_wifi_0_4_white_24dp);
                                        break;
                                    case 1:
                                        activity.wifiButton.setImageResource(DrawableIds.ic_wifi_1_4_white_24dp);
                                        break;
                                    case 2:
                                        activity.wifiButton.setImageResource(DrawableIds.ic_wifi_2_4_white_24dp);
                                        break;
                                    case 3:
                                        activity.wifiButton.setImageResource(DrawableIds.ic_wifi_3_4_white_24dp);
                                        break;
                                    default:
                                        activity.wifiButton.setImageResource(DrawableIds.ic_wifi_4_4_white_24dp);
                                        break;
                                }
                            } else if (Boolean.FALSE.equals(connected)) {
                                // Wi-Fi not connected icon
                                activity.wifiButton.setImageResource(DrawableIds.ic_wifi_not_connected_white_24dp);
                            }
                        }
                    }
                }
                break;
            /**
             * Shows the soft keyboard for whichever view has focus. With no focused view, or no
             * input method service, nothing happens.
             */
            case 9: {
                final View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null) {
                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // A flags value of 0 requests the keyboard with neither SHOW_IMPLICIT nor
                        // SHOW_FORCED set.
                        imm.showSoftInput(currentFocus, 0);
                    }
                }
                break;
            }
            // Also reached by id 20 from the two-argument constructor. Its place in the switch
            // does not matter, so cases 11 to 19 still match.
            default:
                /**
                 * The orientation is only applied while isActivityOk() holds. Otherwise the branch
                 * returns without scheduling a retry.
                 */
                if (activity.isActivityOk()) {
                    activity.getRequestedOrientation();
                    final int callingActivityOrientation = DeviceUtils.getOrientation();
                    // Orientation 1 locks portrait and 2 allows all sensor rotations. Any other
                    // value retries after 250 ms.
                    if (callingActivityOrientation == 1) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (callingActivityOrientation == 2) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    } else {
                        DeviceUtils.setOrientationDelayed(activity, 250);
                    }
                }
                break;
            /**
             * Cases 11 and 13 have the same body: they show the trial-over dialog once, and only
             * while the activity is neither finishing nor destroyed.
             */
            case 11:
                if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
                    if (!activity.getTrialOverDialog().isShowing()) {
                        activity.getTrialOverDialog().show();
                    }
                }
                break;
            case 12:
                try {
                    // The three-argument constructor is used here because the two-argument one
                    // shown above would store 20, not 13, and send the posted action to the
                    // orientation branch.
                    if (ErrorLog.hasErrors()) {
                        // Posts action 13 instead of showing the dialog here. Any exception from
                        // the check is ignored.
                        TaskRunner.post(new ActivityAction(activity, 13, (byte) 0));
                    }
                } catch (Exception e) {
                }
                break;
            case 13:
                if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
                    if (!activity.getTrialOverDialog().isShowing()) {
                        activity.getTrialOverDialog().show();
                    }
                }
                break;
            /**
             * Hands the activity to ActivityUtils.update with no check of its state first.
             */
            case 19:
                ActivityUtils.update(activity);
                break;
