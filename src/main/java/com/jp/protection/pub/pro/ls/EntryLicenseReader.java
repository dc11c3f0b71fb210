package com.jp.protection.pub.pro.ls;

import com.jp.protection.pub.LicenseReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A license reader over the license bytes of a license storage entry.
 */
public class EntryLicenseReader extends LicenseReader {

	protected LicenseStorage.LicenseEntry fLicenseEntry;

	public EntryLicenseReader(LicenseStorage.LicenseEntry licenseEntry, String name) {
		fLicenseEntry = licenseEntry;
		setLicenseLocation(name);
	}

	protected InputStream getLicenseInputStream() throws IOException {
		byte[] bytes = fLicenseEntry.getLicenseBytes();
		// A null or empty license is reported as missing, with the location as the message.
		if (bytes == null || bytes.length == 0) {
			throw new FileNotFoundException(fLicenseLocation);
		}
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * A stream whose bytes become the entry's license bytes when it is closed.
	 */
	public OutputStream getLicenseOutputStream() throws IOException {
		// The entry changes only on close; bytes written without a close never reach it.
		return new ByteArrayOutputStream() {
			public void close() throws IOException {
				super.close();
				// Each close sets the entry's bytes again from everything written so far.
				fLicenseEntry.setLicenseBytes(toByteArray());
			}
		};
	}
}
