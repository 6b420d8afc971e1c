/*
 * Holds one launchable app on the device as an ORMLite row, keyed by package and class name, and
 * gets that app's icon cached as a PNG file in a private images folder. When no image file exists,
 * requestImage can send a throttled broadcast asking the applications app for the image and, for
 * rows whose isOnPlayStore flag is false, queue an in-app extraction task. saveIconToFile resolves
 * the launcher activity, writes its icon through convertToFile and notifies ImageProvider
 * observers, with iconLoading marking a load in progress. toContentValues and fromCursor map
 * fields to and from the provider columns, and getDisplayCategory caches a game-labelled category
 * that the category setters clear.
 */
package com.seldelin.shared.applications.provider.model;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;

import com.seldelin.shared.BaseApplication;
import com.seldelin.shared.SeldelinBaseApps;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import async.LoadActions;
import cachefile.CachedBitmap;
import app.crash.SettingsStrings;
import app.crash.TaskRunner;
import drawables.DrawableConverter;
import flags.ResourceFlags;
import games.GameCategories;
import games.InAppImageExtractor;
import images.ApplicationImageCache;
import images.ImageProvider;
import io.CursorCloser;
import util.QueryUtils;
import app.crash.StackTraceFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * These annotations give the APPLICATIONS table and the authority and path from which the provider
 * builds its content URI and MIME type.
 */
@DatabaseTable(tableName = "APPLICATIONS")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.seldelin.application.provider", type = "APPLICATIONS")
@AdditionalAnnotation.DefaultContentUri(authority = "com.seldelin.application", path = "APPLICATIONS")
public class Application {

	/**
	 * Does nothing once the image file exists; otherwise the broadcast and the extraction task are
	 * separate paths, so one call can start both.
	 */
	public final void requestImage(FragmentActivity parent) {
		if (!getImageFile().exists()) {
			if (ResourceFlags.isEnabled()) {
				// Ask the applications app for the image at most once a minute per package
				Hashtable<String, Long> requestTimes = ApplicationImageCache.requestTimes;
				Long reqTime = requestTimes.get(packageName);
				// A package with no recorded time is requested at once.
				if (reqTime == null || StackTraceFormatter.isExpired(reqTime, DateUtils.MINUTE_IN_MILLIS)) {
					// The time is stored before the broadcast is sent, so a request that yields
					// nothing still blocks a resend for that package until the minute has passed.
					requestTimes.put(packageName, System.currentTimeMillis());

					Intent intent = new Intent("com.seldelin.intent.action.applications.fetch.local.image");
					// The explicit component sends the broadcast straight to the named receiver
					// class in the applications package.
					intent.setComponent(new ComponentName(SeldelinBaseApps.APPLICATIONS.getPackageName(), LoadActions.receiverClassName));
					intent.putExtra("com.seldelin.intent.extra.applications.fetch.local.image.package", packageName);
					parent.sendBroadcast(intent);
				}
			}

			// Skipping this while iconLoading is set avoids queuing an extraction while an icon
			// load is already under way.
			if (!isOnPlayStore && !iconLoading) {
				TaskRunner.submit("extractInAppImage", new InAppImageExtractor(this, 0), true);
			}
		}
	}

	/**
	 * Returns at once if a load is running or if the package or class name is null, since the
	 * intent needs both.
	 */
	public final void saveIconToFile() {
		if (iconLoading) {
			return;
		}
		if (packageName != null && className != null) {
			iconLoading = true;

			try {
				PackageManager manager = BaseApplication.instance.getPackageManager();

				Intent i = new Intent(Intent.ACTION_MAIN, null);
				i.addCategory(Intent.CATEGORY_LAUNCHER);

				i.setClassName(packageName, className);

				List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
				Collections.sort(availableActivities, new ResolveInfo.DisplayNameComparator(manager));
				int size = availableActivities.size();

				// The intent names one exact class, so an icon is written only when exactly one
				// activity resolves; zero or several matches leave no file.
				if (size == 1) {
					ResolveInfo ri = availableActivities.get(0);

					final Drawable icon = ri.activityInfo.loadIcon(manager);

					CachedBitmap bitmap = DrawableConverter.toBitmapHolder(icon);

					File file = getImageFile();
					convertToFile(bitmap, file);

					// Observers of the ImageProvider URI are told to reload, so views can pick up
					// the new file.
					BaseApplication.instance.getContentResolver().notifyChange(ImageProvider.CONTENT_URI, null);
				}
			} catch (Exception ex) {

			} finally {
				// Cleared in finally so that a failed load, whose exception is swallowed above,
				// does not block later attempts.
				iconLoading = false;
			}
		}
	}

	/**
	 * A null bitmap writes nothing; any write error is swallowed, so the caller cannot tell
	 * whether the file was made.
	 */
	private static void convertToFile(CachedBitmap bitmap, File file) {
		Bitmap bmp = bitmap.getBitmap();

		if (bmp != null) {
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			} catch (Exception e) {

			} finally {
				CursorCloser.close(stream);
			}
		}
	}

	/**
	 * For games, the category is joined with a localised games label and the result is cached.
	 * setCategoryKey and setCategoryDescription clear the cache.
	 */
	public final String getDisplayCategory() {
		// The games label is loaded once and kept in a static field that every instance shares;
		// only the joined string is cached per object.
		if (isGame) {
			if (gameCategoryCache == null) {
				if (GameCategories.gameLabel == null) {
					GameCategories.gameLabel = BaseApplication.instance.getString(SettingsStrings.shared_games);
				}
				String result = QueryUtils.joinCategory(categoryDescription, " (" + GameCategories.gameLabel + ") ");
				gameCategoryCache = result.trim();
			}

			return gameCategoryCache;
		} else {
			return categoryDescription;
		}
	}

	public final String getCategoryDescription() {
		return categoryDescription;
	}

	public final String getCategoryKey() {
		return categoryKey;
	}

	public final String getClassName() {
		return className;
	}

	public final long getDetailsDate() {
		return detailsDate;
	}

	public final long getId() {
		return id;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The folder is made on the first call and kept in the static imagesDir for later calls.
	 */
	public final File getImageFile() {
		if (imagesDir == null) {
			File filesDir = BaseApplication.instance.getFilesDir();

			imagesDir = new File(filesDir, "applications_images");
			imagesDir.mkdirs();
		}

		// For example, package "com.example" with class "com.example.Main" gives
		// "com.example_com.example.Main.png".
		String fileName = packageName + "_" + Uri.decode(className) + ".png";
		return new File(imagesDir, fileName);
	}

	public final Intent getLaunchIntent() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setComponent(new ComponentName(packageName, className));
		// NEW_TASK lets the intent be started from a non-activity context, and
		// RESET_TASK_IF_NEEDED brings an existing task back to its root state, much as a launcher
		// does.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		return i;
	}

	public final boolean isFavorite() {
		return isFavorite;
	}

	public final boolean isGame() {
		return isGame;
	}

	public final boolean isOnPlayStore() {
		return isOnPlayStore;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final String getTitleOnDevice() {
		return titleOnDevice;
	}

	public final void setCategoryDescription(String categoryDescription) {
		this.categoryDescription = categoryDescription;

		gameCategoryCache = null;
	}

	public final void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;

		gameCategoryCache = null;
	}

	public final void setClassName(String className) {
		this.className = className;
	}

	public final void setDetailsDate(long detailsDate) {
		this.detailsDate = detailsDate;
	}

	@Override
	public final String toString() {
		// For example, "com.example-com.example.Main", or only "com.example" when the class name
		// is null.
		return className == null ? packageName : (packageName + '-' + className);
	}

	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public final void setGame(boolean isGame) {
		// A package on the known-games list stays a game even when false is passed, so packageName
		// must be set before this is called.
		this.isGame = isGame || GameCategories.isKnownGame(packageName);
	}

	public final void setOnPlayStore(boolean isOnPlayStore) {
		this.isOnPlayStore = isOnPlayStore;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setTitleOnDevice(String titleOnDevice) {
		this.titleOnDevice = titleOnDevice;
		// Keeps the accent-free copy in step with the title; both columns carry the default sort
		// order.
		titleOnDeviceNoAccent = QueryUtils.removeAccents(titleOnDevice);
	}

	public static ContentValues toContentValues(Application self) {
		ContentValues args = new ContentValues();

		args.put("_id", self.id);
		args.put("TITLE_ON_DEVICE_NO_ACCENT", self.titleOnDeviceNoAccent);
		args.put("TITLE_ON_DEVICE", self.titleOnDevice);
		args.put("DESCRIPTION", self.description);
		args.put("CATEGORY_KEY", self.categoryKey);
		args.put("PACKAGE_NAME", self.packageName);
		args.put("CLASS_NAME", self.className);
		args.put("IMAGE_URL", self.imageUrl);
		args.put("IS_GAME", self.isGame);
		args.put("DETAILS_DATE", self.detailsDate);
		args.put("IS_FAVORITE", self.isFavorite);
		args.put("NOT_ON_PLAY_STORE", self.isOnPlayStore);
		args.put("CATEGORY_DESCRIPTION", self.categoryDescription);

		return args;
	}

	/**
	 * Columns are read by fixed position, so the query projection must keep this order; any
	 * exception returns null, so callers must check for null.
	 */
	public static Application fromCursor(Cursor cursor) {
		Application self = null;

		try {
			self = new Application();

			self.id = cursor.getLong(0);
			// Index 1 is not read, because setTitleOnDevice rebuilds the accent-free title from
			// this value.
			self.setTitleOnDevice(cursor.getString(2));
			self.description = cursor.getString(3);
			self.setCategoryKey(cursor.getString(4));
			// Set before setGame below, because setGame looks up the package name.
			self.packageName = cursor.getString(5);
			self.className = cursor.getString(6);
			self.imageUrl = cursor.getString(7);
			self.setGame(cursor.getInt(8) != 0);
			self.detailsDate = cursor.getLong(9);
			self.isFavorite = cursor.getInt(10) != 0;
			self.isOnPlayStore = cursor.getInt(11) != 0;
			self.categoryDescription = cursor.getString(12);

			return self;
		} catch (Exception ex) {
			return null;
		}
	}

	public static File imagesDir;

	@DatabaseField(generatedId = true, columnName = "_id")
	private long id;

	/**
	 * The unique index covers package and class together, so one package can have several rows,
	 * one for each class.
	 */
	@DatabaseField(canBeNull = false, uniqueIndexName = "UNIQUE_INDEX_PACKAGE_AND_APP_NAMES", columnName = "PACKAGE_NAME")
	private String packageName;

	@DatabaseField(canBeNull = true, uniqueIndexName = "UNIQUE_INDEX_PACKAGE_AND_APP_NAMES", columnName = "CLASS_NAME")
	private String className;

	@DatabaseField(canBeNull = false, defaultValue = "false", columnName = "IS_GAME")
	private boolean isGame;

	@DatabaseField(canBeNull = true, columnName = "CATEGORY_KEY")
	private String categoryKey;

	@DatabaseField(canBeNull = true, columnName = "DESCRIPTION")
	private String description;

	@DatabaseField(canBeNull = true, columnName = "IMAGE_URL")
	private String imageUrl;

	@DatabaseField(canBeNull = true, columnName = "CATEGORY_DESCRIPTION")
	private String categoryDescription;

	@AdditionalAnnotation.DefaultSortOrder
	@DatabaseField(canBeNull = true, columnName = "TITLE_ON_DEVICE")
	private String titleOnDevice;

	@AdditionalAnnotation.DefaultSortOrder
	@DatabaseField(canBeNull = true, columnName = "TITLE_ON_DEVICE_NO_ACCENT")
	private String titleOnDeviceNoAccent;

	@DatabaseField(canBeNull = false, defaultValue = "false", columnName = "IS_FAVORITE")
	private boolean isFavorite;

	/**
	 * Defaults to true both in Java and in the column default, so new objects and rows inserted
	 * without this value agree.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "true", columnName = "NOT_ON_PLAY_STORE")
	private boolean isOnPlayStore = true;

	@DatabaseField(canBeNull = true, columnName = "DETAILS_DATE")
	private long detailsDate;

	public static final Application instance = new Application();
	
	/**
	 * Null means getDisplayCategory must rebuild the string on its next call.
	 */
	public String gameCategoryCache;

	/**
	 * Volatile so that a value written on one thread, such as the worker running saveIconToFile,
	 * is seen by the thread that checks it in requestImage.
	 */
	public volatile boolean iconLoading = false;
}
