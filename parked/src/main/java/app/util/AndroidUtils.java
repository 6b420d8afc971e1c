// Members of app.util.AndroidUtils parked out of the build (PLAN.md): they need classes only
// they use (MediaStore, animation, colour and drawable-listener helpers). Their imports:
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.media.session.f_2;
import android.view.View;
import androidx.compose.ui.graphics.t_2;
import com.seldelin.shared.io.format.Audio;
import com.seldelin.shared.io.format.Image;
import com.seldelin.shared.io.format.Video;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import drawables.DrawableListener;
import drawables.ListenerDrawable;
import streams.CursorCloser;
import media.MediaFormat;
import preferences.AppPreferences;
import storage.MediaDirectories;
import animation.ViewProperty;
import colors.ColorPacker;

    /**
     * Opens the source URI through the content resolver and hands the stream to
     * insertIntoMediaStore, which does the insert and the copy. An IOException while opening
     * returns null. The stream is closed in the finally block after the delegate returns, so the
     * delegate must not need it afterwards.
     */
    public static Uri insertFromUri(Context context, Uri uri, String fsName, String mimeType) {
        InputStream stream = null;

        try {
            ContentResolver resolver = context.getContentResolver();

            stream = resolver.openInputStream(uri);
            return AndroidUtils.insertIntoMediaStore(context, stream, fsName, mimeType);
        } catch (IOException ioException) {
            return null;
        } finally {
            CursorCloser.closeQuietly(stream);
        }
    }
    /**
     * Creates a MediaStore row for the content and copies the bytes into it. It returns the new
     * row's URI, or null when no row could be created or any step outside the copy throws. The
     * caller still owns the content stream; this method does not close it.
     */
    public static Uri insertIntoMediaStore(Context context, InputStream content, String fsName, String mimeType) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileOutputStream fixPathStream = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fsName);
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
            // On API 29 and later, IS_PENDING=1 keeps the new item hidden from other apps until
            // the flag is cleared after the copy.
            if (Build.VERSION.SDK_INT >= 29) {
                contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = null;

            MediaFormat format = null;
            try {
                // If formatForMimeType throws, format stays null. Then none of the fallback
                // branches match, uri stays null, and the method returns null.
                format = AppPreferences.formatForMimeType(mimeType);
                uri = resolver.insert(AppPreferences.contentUriFor(format), contentValues);
            } catch (Exception ignored) {
                // Retry with an explicit path in the matching media directory
                if (format instanceof Image) {
                    // The fallback retries the insert with an explicit DATA path inside the
                    // directory for the matching media kind, creating that directory first if
                    // needed. The Audio and Video branches below repeat this with their own
                    // directories.
                    File mediaDirectory = MediaDirectories.imagesDirectory;
                    if (!mediaDirectory.exists()) {
                        mediaDirectory.mkdirs();
                    }

                    File image = new File(mediaDirectory, fsName);
                    contentValues.put(MediaStore.Images.ImageColumns.DATA, image.getAbsolutePath());
                    uri = resolver.insert(AppPreferences.contentUriFor(format), contentValues);

                } else if (format instanceof Audio) {
                    File mediaDirectory = MediaDirectories.audioDirectory;
                    if (!mediaDirectory.exists()) {
                        mediaDirectory.mkdirs();
                    }

                    File image = new File(mediaDirectory, fsName);
                    contentValues.put(MediaStore.Images.ImageColumns.DATA, image.getAbsolutePath());
                    uri = resolver.insert(AppPreferences.contentUriFor(format), contentValues);
                } else if (format instanceof Video) {
                    File mediaDirectory = MediaDirectories.videoDirectory;
                    if (!mediaDirectory.exists()) {
                        mediaDirectory.mkdirs();
                    }

                    File image = new File(mediaDirectory, fsName);
                    contentValues.put(MediaStore.Images.ImageColumns.DATA, image.getAbsolutePath());
                    uri = resolver.insert(AppPreferences.contentUriFor(format), contentValues);
                }
            }

            // A null uri means both the first insert and the fallback produced no row, so there is
            // nothing to write into.
            if (uri == null) {
                return null;
            }

            // Prepare to write the content
            parcelFileDescriptor = resolver.openFileDescriptor(uri, "wt");
            // The stream is stored in fixPathStream so the finally block can close it along with
            // the descriptor, whichever later step fails.
            FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            fixPathStream = fileOutputStream;

            // Write the content; a failed copy is ignored
            try {
                // A failed copy is swallowed. The pending flag is still cleared and the URI is
                // still returned, so the row may hold partial or empty content.
                CursorCloser.copy(content, fileOutputStream);
            } catch (Exception ignored) {
            }

            if (Build.VERSION.SDK_INT >= 29) {
                // Clear the pending flag
                contentValues.clear();
                // The values are cleared first so the update changes only IS_PENDING and does not
                // write the name, MIME type or path again.
                contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
                resolver.update(uri, contentValues, null, null);
            }

            return uri;
        } catch (Exception ignored) {
            return null;
        } finally {
            // Both handles are closed even on the early-null and exception paths, and either may
            // still be null at that point.
            CursorCloser.closeQuietly(parcelFileDescriptor);
            CursorCloser.closeQuietly(fixPathStream);
        }
    }
    /**
     * When fraction is NaN or at least 1, color is returned unchanged. Otherwise t_2.c(color) is
     * multiplied by fraction, and that product goes with color to t_2.b.
     */
    public static final long scaleColorAlpha(long color, float fraction) {
        return (Float.isNaN(fraction) || fraction >= 1.0f) ? color : t_2.b(color, t_2.c(color) * fraction);
    }
    public static void bindDrawableCallback(
            Drawable drawable, Drawable.Callback callback, DrawableListener listener) {
        // A null drawable is ignored. The listener is attached only when the drawable is a
        // ListenerDrawable; any other drawable gets just the callback.
        if (drawable != null) {
            drawable.setCallback(callback);
            if (drawable instanceof ListenerDrawable) {
                ListenerDrawable listenAbleDrawable = (ListenerDrawable) drawable;
                listenAbleDrawable.setListener(listener);
            }
        }
    }
    /**
     * Applies one animated value to a view by calling its setter through reflection. The setter's
     * parameter type depends on prop.type, and v holds one value for scalar types or four channels
     * for colour types.
     */
    public static void applyAnimatedValue(ViewProperty prop, View view, float[] v) {
        Class c = view.getClass();
        // For example, a prop.name of "Alpha" looks up setAlpha with a parameter type chosen by
        // prop.type.
        String methodName = "set" + prop.name;
        try {
            switch (prop.type) {
                case INT_TYPE:
                    Method iMethod = c.getMethod(methodName, int.class);
                    iMethod.invoke(view, (int) v[0]);
                    break;
                case FLOAT_TYPE:
                    Method fMethod = c.getMethod(methodName, float.class);
                    fMethod.invoke(view, (float) v[0]);
                    break;
                case COLOR_DRAWABLE_TYPE:
                    Method dMethod = c.getMethod(methodName, Drawable.class);
                    // Red, green and blue are each raised to the same exponent, scaled by 255 and
                    // passed through clampColorChannel. Alpha is scaled without the exponent.
                    int r = AndroidUtils.clampColorChannel((int) (255 * (float) Math.pow(v[0], 0.45454545454545453d)));
                    int g = AndroidUtils.clampColorChannel((int) (255 * (float) Math.pow(v[1], 0.45454545454545453d)));
                    int bb = AndroidUtils.clampColorChannel((int) (255 * (float) Math.pow(v[2], 0.45454545454545453d)));
                    int aa = AndroidUtils.clampColorChannel((int) (255 * v[3]));
                    // Packs the channels as ARGB. For v = {1, 1, 1, 0.5}, each colour channel is
                    // 255 and alpha is (int) 127.5 = 127, which gives 0x7FFFFFFF.
                    int drawableColor = (aa << 24) | (r << 16) | (g << 8) | bb;
                    dMethod.invoke(view, new ColorDrawable(drawableColor));
                    break;
                case COLOR_TYPE:
                    Method colorMethod = c.getMethod(methodName, int.class);
                    int red = AndroidUtils.clampColorChannel((int) (255 * (float) Math.pow(v[0], 0.45454545454545453d)));
                    int green = AndroidUtils.clampColorChannel((int) (255 * (float) Math.pow(v[1], 0.45454545454545453d)));
                    int blue = AndroidUtils.clampColorChannel((int) (255 * (float) Math.pow(v[2], 0.45454545454545453d)));
                    int alpha = AndroidUtils.clampColorChannel((int) (255 * v[3]));
                    int argb = (alpha << 24) | (red << 16) | (green << 8) | blue;
                    colorMethod.invoke(view, argb);
                    break;
                case STRING_TYPE:
                    // This RuntimeException is not one of the caught exception types, so it
                    // propagates to the caller.
                    throw new RuntimeException("unable to interpolate strings " + prop.name);
                case BOOLEAN_TYPE:
                    // Values above 0.5 map to true. For example, 0.5 gives false and 0.51 gives
                    // true.
                    final boolean value = v[0] > 0.5f;
                    Method bMethod = c.getMethod(methodName, boolean.class);
                    bMethod.invoke(view, value);
                    break;
                case DIMENSION_TYPE:
                    Method dimMethod = c.getMethod(methodName, float.class);
                    // Unlike FLOAT_TYPE, v[0] is passed without a cast, but it is already a float.
                    dimMethod.invoke(view, v[0]);
                    break;
            }
        } catch (NoSuchMethodException e) {
            // Each of the three reflection failures is handled by the same call with the view. Any
            // other exception thrown by the reflection calls is not caught here.
            f_2.y(view);
        } catch (IllegalAccessException e) {
            f_2.y(view);
        } catch (InvocationTargetException e) {
            f_2.y(view);

        }
    }
    public static final long toColorInt(long value) {
        // The high 32 bits and the low 32 bits become the two arguments to ColorPacker.pack. For
        // example, 0x0000000100000002L gives pack(1, 2).
        return ColorPacker.pack((int) (value >> 32), (int) (value & 4294967295L));
    }
