package com.jp.protection.pub;

import com.jp.protection.utils.LicenseUtils;

import dev.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;
import java.util.Vector;

/**
 * Reads the license of a product from its location and checks it with the vendor's public key before it builds
 * the license. A license is the length of its properties (an int), the properties in
 * {@link Properties#store} form, then the vendor's SHA256withRSA signature of them; the key is X.509 encoded.
 * A missing license and one that does not verify or parse are first handed to the issue resolver, when one is
 * set (the reader reads again when it resolves them), and else told to the listeners.
 */
public class LicenseReader {

	/** Obfuscation flag; set by nothing here. */
	public static int z;

	/**
	 * The key bytes must be an X.509 encoded RSA public key, and the license must be signed with
	 * SHA256withRSA, or verify fails.
	 */
	public static final String KEY_ALGORITHM = "RSA";
	public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	protected String fLicenseLocation;
	protected byte[] fDecryptKeyBytes;
	protected byte[] fLicenseBytes;
	protected LicenseReaderIssueResolver fIssueResolver;
	protected final Vector<LicenseReaderListener> fListeners = new Vector<LicenseReaderListener>();

	public LicenseReader() {
	}

	public LicenseReader(String licenseLocation, byte[] decryptKeyBytes) {
		fLicenseLocation = licenseLocation;
		fDecryptKeyBytes = decryptKeyBytes;
	}

	public String getLicenseLocation() {
		return fLicenseLocation;
	}

	public void setLicenseLocation(String licenseLocation) {
		fLicenseLocation = licenseLocation;
	}

	public byte[] getDecryptKeyBytes() {
		return fDecryptKeyBytes;
	}

	/**
	 * The bytes of the license read last.
	 */
	public byte[] getLicenseBytes() {
		return fLicenseBytes;
	}

	public void setIssueResolver(LicenseReaderIssueResolver issueResolver) {
		fIssueResolver = issueResolver;
	}

	public void addLicenseReaderListener(LicenseReaderListener listener) {
		fListeners.add(listener);
	}

	public void removeLicenseReaderListener(LicenseReaderListener listener) {
		fListeners.remove(listener);
	}

	protected InputStream getLicenseInputStream() throws IOException {
		// Subclasses may read from elsewhere; readLicense closes the stream it gets.
		return new FileInputStream(fLicenseLocation);
	}

	/**
	 * The stream a new license is saved through.
	 */
	public OutputStream getLicenseOutputStream() throws IOException {
		File file = new File(fLicenseLocation);
		// Parent folders are made so a first save to a new location works; a bare file name has no
		// parent and needs none.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		return new FileOutputStream(file);
	}

	/**
	 * Reads and checks the license; null when it is missing or corrupted and not resolved.
	 */
	public License readLicense(String productID) {
		// Listeners are walked over a copy, so one may add or remove listeners while it is called.
		for (LicenseReaderListener listener : new Vector<LicenseReaderListener>(fListeners)) {
			listener.licenseAboutToRead(this, productID);
		}
		// Each pass reads the location again; the loop goes round only when the resolver returns
		// true.
		while (true) {
			byte[] bytes;
			try {
				InputStream in = getLicenseInputStream();
				try {
					bytes = StreamUtil.readB(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				if (fIssueResolver != null && fIssueResolver.resolveLicenseMissing(this)) {
					continue;
				}
				for (LicenseReaderListener listener : new Vector<LicenseReaderListener>(fListeners)) {
					// A missing file is reported by its location, any other read error by the
					// exception's message.
					listener.licenseMissing(this, e instanceof FileNotFoundException ? fLicenseLocation : e.getMessage());
				}
				return null;
			}
			try {
				LicenseImpl license = new LicenseImpl();
				LicenseUtils.load(license, verify(bytes));
				license.setLicenseLocation(fLicenseLocation);
				// The bytes are kept only after the license verified and loaded.
				fLicenseBytes = bytes;
				return license;
			} catch (Exception e) {
				if (fIssueResolver != null && fIssueResolver.resolveLicenseCorrupted(this)) {
					continue;
				}
				for (LicenseReaderListener listener : new Vector<LicenseReaderListener>(fListeners)) {
					listener.licenseCorrupted(this, fLicenseLocation);
				}
				return null;
			}
		}
	}

	/**
	 * Verifies the signature of the license bytes with the vendor's public key and returns the properties.
	 */
	protected Properties verify(byte[] bytes) throws Exception {
		// Without a key no license can verify; readLicense reports this as a corrupted license.
		if (fDecryptKeyBytes == null) {
			throw new IllegalStateException("no public key");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		// The length is a big-endian int, as DataInputStream reads it; a negative length throws,
		// and one past the end makes readFully throw EOFException.
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		// Everything after the properties is taken as the signature.
		byte[] signatureBytes = StreamUtil.readB(in);
		PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(fDecryptKeyBytes));
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(key);
		signature.update(data);
		// The properties are parsed only after the signature holds, so data that does not verify
		// never reaches the license.
		if (!signature.verify(signatureBytes)) {
			throw new SecurityException("signature");
		}
		Properties properties = new Properties();
		// Properties.load reads these bytes as ISO 8859-1.
		properties.load(new ByteArrayInputStream(data));
		return properties;
	}
}
