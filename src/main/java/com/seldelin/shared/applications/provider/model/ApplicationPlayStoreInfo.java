package com.seldelin.shared.applications.provider.model;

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
}
