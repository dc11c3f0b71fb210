package com.jp.protection.pub.pro;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The facts of this machine that the activation and lock keys are made of: MAC addresses, user name, processor
 * count, install id, IP address and host name, and the activation numbers of license numbers, the last two
 * kept in the host's secret storage.
 */
public class LicenseHostProContext {

	protected static File fNativeLibFolder;

	protected LicenseHostPro fLicenseHost;
	protected boolean fVerbose;

	public LicenseHostProContext(LicenseHostPro licenseHost) {
		fLicenseHost = licenseHost;
	}

	/** The folder of the native helper library, for contexts that need one. */
	public static void setNativeLibFolder(File nativeLibFolder) {
		fNativeLibFolder = nativeLibFolder;
	}

	public void setVerbose(boolean verbose) {
		fVerbose = verbose;
	}

	public long getMACAddress() {
		long[] addresses = getMACAddresses();
		// The smallest address, since the list is sorted; 0 when none was found.
		return addresses.length > 0 ? addresses[0] : 0;
	}

	/**
	 * The hardware addresses of the network interfaces, as longs, sorted.
	 */
	public long[] getMACAddresses() {
		List<Long> addresses = new ArrayList<Long>();
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = isHardwareInterface(networkInterface) ? networkInterface.getHardwareAddress() : null;
				// Only 6-byte addresses count; interfaces without one, or with another length, are
				// skipped.
				if (address != null && address.length == 6) {
					long value = 0;
					for (byte b : address) {
						// Packs the bytes big-endian into the low 48 bits; 00:1A:2B:3C:4D:5E gives
						// 0x001A2B3C4D5E.
						value = (value << 8) | (b & 0xFF);
					}
					// An address shared by several interfaces is kept once.
					if (!addresses.contains(value)) {
						addresses.add(value);
					}
				}
			}
		} catch (SocketException e) {
			// A failing interface stops the scan; the addresses found so far are still returned.
			if (fVerbose) {
				e.printStackTrace();
			}
		}
		// Sorted so the result does not depend on the order the interfaces are listed in.
		Collections.sort(addresses);
		long[] result = new long[addresses.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = addresses.get(i);
		}
		return result;
	}

	protected boolean isHardwareInterface(NetworkInterface networkInterface) throws SocketException {
		// The base context counts every interface.
		return true;
	}

	public String getUserName() {
		return System.getProperty("user.name");
	}

	public int getAvailableProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * A random id created on first use and kept for good.
	 */
	public int getInstallID() {
		int installID = fLicenseHost.loadSecretStorageIntProperty(LicenseHostPro.PROPERTY_INSTALL_ID, true, 0, false);
		if (installID == 0) {
			// nextInt(Integer.MAX_VALUE - 1) + 1 gives 1 to Integer.MAX_VALUE - 1, never 0, which
			// would read as not yet created.
			installID = new SecureRandom().nextInt(Integer.MAX_VALUE - 1) + 1;
			fLicenseHost.saveSecretStorageProperty(LicenseHostPro.PROPERTY_INSTALL_ID, String.valueOf(installID));
		}
		return installID;
	}

	public String getIPAddress() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostAddress();
	}

	public String getHostName() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	public int getActivationNumber(String licenseNumber) {
		return fLicenseHost.loadSecretStorageIntProperty(LicenseHostPro.getActivationNumberPropertyName(licenseNumber), true, 0, false);
	}

	public void setActivationNumber(String licenseNumber, int activationNumber) {
		fLicenseHost.saveSecretStorageProperty(LicenseHostPro.getActivationNumberPropertyName(licenseNumber), String.valueOf(activationNumber));
	}
}
