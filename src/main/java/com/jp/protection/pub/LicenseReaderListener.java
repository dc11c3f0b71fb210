/*
 * Callbacks a license reader makes before it reads a product's license and when that license is
 * missing or corrupted.
 */
package com.jp.protection.pub;

import java.util.EventListener;

/**
 * Hears a license reader.
 */
public interface LicenseReaderListener extends EventListener {

	void licenseAboutToRead(LicenseReader reader, String productID);

	void licenseMissing(LicenseReader reader, String message);

	void licenseCorrupted(LicenseReader reader, String message);
}
