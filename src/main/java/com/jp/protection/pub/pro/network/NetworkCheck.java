package com.jp.protection.pub.pro.network;

import dev.net.NetworkDiscovery;
import dev.net.NetworkDiscoveryPacket;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Vector;

/**
 * Finds the other running copies of a license on the network (over {@link NetworkDiscovery}, to the address of
 * its setting) and tells its listeners when more copies run than the license allows. Host policies: 1 counts
 * the copies on this host, 2 one copy a host (the other hosts), 3 every copy.
 */
public class NetworkCheck {

	public static final String ATTRIBUTE_HOST = "host";

	protected String fProductID;
	protected String fLicenseNumber;
	protected int fNumberCopies = 1;
	protected String fSignature;
	/**
	 * This runs while the object is being constructed, before a subclass's own fields are set. An
	 * override must not read them.
	 */
	protected int fCheckHostPolicy = getDefaultCheckHostPolicy();
	protected final Vector<NetworkCheckListener> fListeners = new Vector<NetworkCheckListener>();
	protected NetworkDiscovery fNetworkDiscovery;

	public void setProductID(String productID) { fProductID = productID; }
	public void setLicenseNumber(String licenseNumber) { fLicenseNumber = licenseNumber; }
	public void setNumberCopies(int numberCopies) { fNumberCopies = numberCopies; }
	public void setSignature(String signature) { fSignature = signature; }
	public int getCheckHostPolicy() { return fCheckHostPolicy; }
	public void setCheckHostPolicy(int checkHostPolicy) { fCheckHostPolicy = checkHostPolicy; }

	public int getDefaultCheckHostPolicy() {
		return 3;
	}

	public void addNetworkCheckListener(NetworkCheckListener listener) {
		fListeners.add(listener);
	}

	/**
	 * Answers the other copies from now on and searches them once in the background.
	 */
	public synchronized void check() {
		// Any running discovery is stopped first, so only one of them answers and searches at a
		// time.
		stop();
		// Read once, so answers and counting compare the same name. It is "" when the local host
		// cannot be resolved.
		final String hostName = getHostName();
		fNetworkDiscovery = new NetworkDiscovery(NetworkDiscovery.MODE_REQUEST | NetworkDiscovery.MODE_ANSWER) {
			protected NetworkDiscoveryPacket createResponse(NetworkDiscoveryPacket request) {
				NetworkDiscoveryPacket response = super.createResponse(request);
				// Every answer carries this host's name, so counting can tell same-host copies
				// from copies on other hosts.
				response.getAttributes().put(ATTRIBUTE_HOST, hostName);
				return response;
			}

			public List<NetworkDiscoveryPacket> search() {
				List<NetworkDiscoveryPacket> copies = super.search();
				// A search finished while fRunning is false is returned without counting, so it
				// raises no violation.
				if (fRunning) {
					count(copies, hostName);
				}
				return copies;
			}
		};
		// Joined with "/", for example "s/p/42". A null part appears as "null".
		fNetworkDiscovery.setSignature(fSignature + "/" + fProductID + "/" + fLicenseNumber);
		try {
			fNetworkDiscovery.start();
		} catch (IOException e) {
			// A start failure is only printed. The discovery object stays set, and a later stop()
			// still reaches it.
			e.printStackTrace();
		}
	}

	protected void count(List<NetworkDiscoveryPacket> others, String hostName) {
		Vector<String> hosts = new Vector<String>();
		// Starts at 1 to count this copy.
		int copies = 1;
		for (NetworkDiscoveryPacket other : others) {
			String host = other.getAttributes().get(ATTRIBUTE_HOST);
			boolean sameHost = hostName.equals(host);
			// Example: this copy is on A, and the others are on A, A and B. Policy 1 gives 3,
			// policy 2 gives 2, policy 3 gives 4. Any other policy counts only this copy.
			if (fCheckHostPolicy == 3 || (fCheckHostPolicy == 1 && sameHost)
					|| (fCheckHostPolicy == 2 && !sameHost && !hosts.contains(host))) {
				copies++;
				hosts.add(host);
			}
		}
		// With the default of 1 copy, a single other copy counted is already a violation.
		if (copies > fNumberCopies) {
			// Listeners are notified from a copy, so one may add listeners during the notification
			// without breaking the iteration.
			for (NetworkCheckListener listener : new Vector<NetworkCheckListener>(fListeners)) {
				listener.numberCopiesViolation(this, copies);
			}
		}
	}

	protected static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Calling it again, or before check(), does nothing.
	 */
	public synchronized void stop() {
		if (fNetworkDiscovery != null) {
			fNetworkDiscovery.stop();
			fNetworkDiscovery = null;
		}
	}
}
