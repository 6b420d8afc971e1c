package com.seldelin.shared.applications.provider.model;

/**
 * Failure kinds for a Play Store lookup: app missing, or exception.
 */
public enum ApplicationPlayStoreInfo$Error {
	APP_NOT_FOUND, EXCEPTION
}
