package com.jp.protection.pub.pro;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * The context that leaves out the loopback, virtual and down interfaces (Java 6 network interface API).
 */
public class Java6LicenseHostProContext extends LicenseHostProContext {

	public Java6LicenseHostProContext(LicenseHostPro licenseHost) {
		super(licenseHost);
	}

	protected boolean isHardwareInterface(NetworkInterface networkInterface) throws SocketException {
		// These calls can throw SocketException, which ends the whole address scan in
		// getMACAddresses.
		return networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual();
	}
}
