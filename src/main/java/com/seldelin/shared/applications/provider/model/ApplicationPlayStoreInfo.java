/*
 * Builds an ApplicationPlayStoreInfo for one package by downloading its store page with Jsoup and
 * reading the category link and icon image out of the HTML; any failure is recorded in error and
 * exception instead of thrown, so callers always get an object back.
 */
package com.seldelin.shared.applications.provider.model;

import android.preference.PreferenceManager;

import com.seldelin.shared.BaseApplication;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

/**
 * What the store tells of one app: its category and icon address, or why it could not tell.
 */
public class ApplicationPlayStoreInfo {
	/**
	 * Failure kinds for a Play Store lookup: app missing, or exception.
	 */
	public enum Error {
		APP_NOT_FOUND, EXCEPTION
	}

	public String packageName;
	public String categoryKey;
	public String categoryDescription;
	public String imageUrl;
	/** Null on success. */
	public Error error;
	/** The failure when error is EXCEPTION. */
	public Exception exception;

	/** The setting holding the address of a store app page, to which the package name is appended. */
	public static final String STORE_URL = "PLAY_STORE_URL";

	/**
	 * Reads the store's page of the app: its category link and icon. A 404 means the store has no
	 * such app.
	 */
	public static ApplicationPlayStoreInfo fetch(String packageName) {
		ApplicationPlayStoreInfo info = new ApplicationPlayStoreInfo();
		info.packageName = packageName;
		try {
			String storeUrl = PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance)
					.getString(STORE_URL, "https://play.google.com/store/apps/details?id=");
			Document page = Jsoup.connect(storeUrl + packageName).get();
			Element genre = page.selectFirst("a[itemprop=genre]");
			String category = genre.attr("href");
			// The key is the last path segment of the link: "/store/apps/category/TOOLS" gives
			// "TOOLS"; with no slash, lastIndexOf gives -1 and the whole link is kept.
			info.categoryKey = category.substring(category.lastIndexOf('/') + 1);
			info.categoryDescription = genre.text();
			// absUrl resolves a relative src against the page address.
			info.imageUrl = page.selectFirst("img[itemprop=image]").absUrl("src");
		} catch (Exception e) {
			if (e instanceof HttpStatusException && ((HttpStatusException) e).getStatusCode() == 404) {
				info.error = Error.APP_NOT_FOUND;
			} else {
				info.error = Error.EXCEPTION;
				info.exception = e;
			}
		}
		return info;
	}

	/** Network failures (no connection, time-out, an HTTP error) are not worth a report. */
	public boolean isIgnorable() {
		// Jsoup's HttpStatusException is an IOException too, so a non-404 HTTP status counts here;
		// APP_NOT_FOUND leaves exception null and gives false.
		return exception instanceof IOException;
	}
}
