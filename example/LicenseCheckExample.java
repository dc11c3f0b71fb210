/*
 * Runs a start-up license check from the command line. It describes the product, builds a license
 * reader for the file named in the first argument, with an optional public key read from the
 * second, and registers one default adapter as both the host listener and the reader listener,
 * plus an issue resolver. It then runs a full check for major version 1 only and prints the state
 * and expiry of the license it read, or that there is none.
 */
import com.jp.protection.gui.dialogs.DefaultLicenseAdapter;
import com.jp.protection.gui.dialogs.DefaultLicenseReaderIssueResolver;
import com.jp.protection.pub.License;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * What an application does at start-up: checks its license.
 * Usage: LicenseCheckExample license-file [vendor-public-key-file]
 */
public class LicenseCheckExample {

	public static void main(String[] args) throws Exception {
		ProductInfo productInfo = new ProductInfo();
		productInfo.setID("example-editor");
		productInfo.setName("Example Editor");
		productInfo.setShortName("ExampleEditor");
		productInfo.setMajorVersion(1);

		// Without a second argument the reader gets a null key; args[0] must exist, or the next
		// line throws ArrayIndexOutOfBoundsException.
		byte[] publicKey = args.length > 1 ? Files.readAllBytes(Paths.get(args[1])) : null;
		LicenseReader reader = new LicenseReader(args[0], publicKey);

		LicenseHostPro.setUseJava6Context(true);
		DefaultLicenseAdapter adapter = new DefaultLicenseAdapter();
		adapter.setProductInfo(productInfo);
		LicenseHostPro host = new LicenseHostPro(reader, adapter);
		reader.addLicenseReaderListener(adapter);
		reader.setIssueResolver(new DefaultLicenseReaderIssueResolver(reader, null, productInfo));

		// minVersion and maxVersion are both 1, so a license for any other major version is set to
		// state 4 (invalid); true also asks for the activation, lock and acceptance checks.
		host.checkLicense(productInfo.getID(), 1, 1, true);
		// false returns the license the check just read without reading again; it is null when the
		// reader found none.
		License license = host.getLicense(false);
		if (license != null) {
			System.out.println("License state: " + license.getLicenseState());
			System.out.println("Expires: " + host.getLicenseExpireInfo(license));
		} else {
			System.out.println("No license");
		}
		// Clears the host's license before the process exits.
		host.release();
		System.exit(0);
	}
}
