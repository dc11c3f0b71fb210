package com.jp.protection.pub;

/**
 * Resolves a missing or corrupted license (for example with a licensing wizard that saves a new one); when it
 * returns true the reader reads again.
 */
public interface LicenseReaderIssueResolver {

	boolean resolveLicenseMissing(LicenseReader reader);

	/**
	 * Called when the bytes were read but failed verification or parsing.
	 */
	boolean resolveLicenseCorrupted(LicenseReader reader);
}
