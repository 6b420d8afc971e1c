/*
 * Static helpers with no state of their own, grouped in one abstract class: bit packing and binary
 * search over ints, colour channel and alpha arithmetic, copying drawable state, and checks that
 * throw a jsoup ValidationException. The launcher queries read activities through the package
 * manager of BaseApplication.instance and turn each one into an Application model. The file
 * helpers report failures with FileUtils exception types, and sneakyThrow rethrows them unchecked
 * so that no method here declares a checked exception.
 */
package app.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;


import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.applications.provider.model.Application;
import com.facebook.common.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;


import org.jsoup.helper.ValidationException;


public abstract class AndroidUtils {

    public static final long packIntPair(int high, int low) {
        // Shifts bind tighter than & and |, so this is (mask & low) | (high << 32). The mask stops
        // a negative low from sign-extending over the high half. For example, high=1 and low=-1
        // give 0x00000001FFFFFFFF.
        return 4294967295L & low | (long) high << 32;
    }
    /**
     * The array must be sorted ascending. A hit returns its index, and with duplicates that can be
     * any matching one. A miss returns -(insertion point + 1), so it is always negative, and an
     * empty array gives -1.
     */
    public static final int binarySearch(int[] array, int value) {
        int highIndex = array.length - 1;
        int lowIndex = 0;
        while (lowIndex <= highIndex) {
            // The unsigned shift halves the sum even if it overflows int.
            int mid = (lowIndex + highIndex) >>> 1;
            int midValue = array[mid];
            if (value > midValue) {
                lowIndex = mid + 1;
            } else if (value >= midValue) {
                return mid;
            } else {
                highIndex = mid - 1;
            }
        }
        // Example with {1,3,5} and value 4: mid=1 (3) moves low to 2, then mid=2 (5) moves high to
        // 1, and the loop ends returning -3.
        return -(lowIndex + 1);
    }
    public static int clampColorChannel(int value) {
        // Branch-free clamp to 0..255
        int shifted = (value & (~(value >> 31))) - 255;
        // The first step zeroes negatives and subtracts 255. If that is negative, this adds 255
        // back to give the input, otherwise it gives 255. Example: 300 becomes 45 and then 255,
        // and -5 becomes -255 and then 0.
        return (shifted & (shifted >> 31)) + 255;
    }
    /**
     * An int[] is widened into a new array, while a long[] comes back as the same instance, so
     * writes to it reach the caller's array. Null or any other type gives null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] array = (int[]) serializable;
            long[] longArray = new long[array.length];
            for (int i = 0; i < array.length; i++) {
                longArray[i] = array[i];
            }
            return longArray;
        } else if (serializable instanceof long[]) {
            return (long[]) serializable;
        } else {
            return null;
        }
    }
    /**
     * Nothing happens when dest is null or is the same object. Otherwise source must be non-null.
     * Passing false to setVisible avoids restarting animations.
     */
    public static void copyDrawableState(Drawable destDrawable, Drawable sourceDrawable) {
        if (destDrawable != null) {
            if (destDrawable != sourceDrawable) {
                destDrawable.setBounds(sourceDrawable.getBounds());
                destDrawable.setChangingConfigurations(sourceDrawable.getChangingConfigurations());
                destDrawable.setLevel(sourceDrawable.getLevel());
                destDrawable.setVisible(sourceDrawable.isVisible(), false);
                destDrawable.setState(sourceDrawable.getState());
            }
        }
    }
    /**
     * One Application is built per launcher activity, so a package with several launcher
     * activities appears several times.
     */
    public static ArrayList<Application> getLauncherApps() {
        ArrayList<Application> arrayList = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = BaseApplication.instance.getPackageManager();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            Application application = new Application();
            application.setTitleOnDevice(resolveInfo.loadLabel(packageManager).toString());
            application.setPackageName(resolveInfo.activityInfo.packageName);
            application.setClassName(resolveInfo.activityInfo.name);
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA);
                // From API 26 the manifest category decides. Older releases only have the
                // FLAG_IS_GAME bit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    application.setGame(applicationInfo.category == ApplicationInfo.CATEGORY_GAME);
                } else {
                    application.setGame((applicationInfo.flags & ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME);
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
            // If the package lookup fails, the entry is still added, just without setGame being
            // called.
            arrayList.add(application);
        }
        return arrayList;
    }
    /**
     * This lookup sets no game flag. Any exception gives null rather than an empty list, so
     * callers must check for both.
     */
    public static ArrayList<Application> getLauncherAppsForPackage(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);

            PackageManager packageManager = BaseApplication.instance.getPackageManager();

            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

            ArrayList<Application> applications = new ArrayList<>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                Application application = new Application();
                application.setTitleOnDevice(resolveInfo.loadLabel(packageManager).toString());
                application.setPackageName(resolveInfo.activityInfo.packageName);
                application.setClassName(resolveInfo.activityInfo.name);
                applications.add(application);
            }

            return applications;
        } catch (Exception ignored) {
        }

        return null;
    }
    public static boolean hasInputType(EditText view) {
        // True unless the input type is 0, which is InputType.TYPE_NULL.
        return view.getInputType() != 0;
    }
    public static void validateTrue(boolean expression) {
        if (!expression) {
            throw new ValidationException("Must be true");
        }
    }
    /**
     * An existing plain file at the path is deleted so that a directory can take its place.
     */
    public static void ensureDirectory(File directory) {
        try {
            if (directory.exists()) {
                if (directory.isDirectory()) {
                    return;
                }
                if (!directory.delete()) {
                    // Unable to remove existing file
                    throw new FileUtils.CreateDirectoryException(
                            directory.getAbsolutePath(),
                            new FileUtils.FileDeleteException(directory.getAbsolutePath()));
                }
            }

            // A false result from mkdirs is accepted if the directory exists anyway, for instance
            // when it was created by someone else in between.
            if (!directory.mkdirs() && !directory.isDirectory()) {
                throw new FileUtils.CreateDirectoryException(directory.getAbsolutePath());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    /**
     * An alpha of 255 keeps the colour and 0 clears its alpha. Between them the colour's alpha is
     * scaled and the RGB bits are left as they are.
     */
    public static int modulateAlpha(int color, int modAlpha) {
        if (modAlpha == 255) {// no change
            return color;
        } else if (modAlpha == 0) {// color is invisible
            return color & 0x00FFFFFF;
        } else {
            modAlpha += modAlpha >> 7;            // make it 0..256
            int colorAlpha = color >>> 24;        // get color arpha 0..255
            int newAlpha = colorAlpha * modAlpha;  // multiply the color alpha by a byte
            // Example: colour alpha 200 with modAlpha 128 scales to 129, then 200*129=25800, and
            // >>8 gives a new alpha of 100.
            return (color & 0x00FFFFFF) | ((newAlpha >> 8) << 24);
        }
    }
    /**
     * Only null and zero length fail, so a string of spaces passes.
     */
    public static void validateNotEmpty(String string) {
        if (string == null || string.length() == 0) {
            throw new ValidationException("String must not be empty");
        }
    }
    public static void validateNotEmptyWithMessage(String string, String msg) {
        if (string == null || string.length() == 0) {
            throw new ValidationException(msg);
        }
    }
    public static void validateNotEmptyNamed(String string, String param) {
        if (string == null || string.length() == 0) {
            throw new ValidationException("The '" + param + "' parameter must not be empty.");
        }
    }
    public static void validateNotNull(Object obj) {
        if (obj == null) {
            throw new ValidationException("Object must not be null");
        }
    }
    public static void validateNotNullNamed(Object obj, String param) {
        if (obj == null) {
            throw new ValidationException("The parameter '" + param + "' must not be null.");
        }
    }
    /**
     * dest is deleted first so that renameTo can replace it.
     */
    public static void renameFile(File source, File dest) {
        try {
            Objects.requireNonNull(source);
            //noinspection ResultOfMethodCallIgnored
            dest.delete();

            if (!source.renameTo(dest)) {
                IOException exn = null;
                // The cause is chosen from what can be seen afterwards: dest still present means
                // it could not be deleted, then a missing parent, then a missing source. Otherwise
                // the cause stays null.
                if (!dest.exists()) {
                    if (!source.getParentFile().exists()) {
                        exn = new FileUtils.ParentDirNotFoundException(source.getAbsolutePath());
                    } else if (!source.exists()) {
                        exn = new FileNotFoundException(source.getAbsolutePath());
                    }
                } else {
                    exn = new FileUtils.FileDeleteException(dest.getAbsolutePath());
                }
                throw new FileUtils.RenameException("Unknown error renaming " +
                        source.getAbsolutePath() + " to " + dest.getAbsolutePath(), exn);
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException propagate unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the original throwable is
        // thrown. The RuntimeException return type only lets callers write throw sneakyThrow(...).
        // It never actually returns.
        throw (T) thrown;
    }
}
