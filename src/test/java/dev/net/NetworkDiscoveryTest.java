/*
 * Starts two answering discoveries that differ only in signature and one requesting discovery, all
 * on one port, and checks that a search finds only the host whose signature matches. The listener
 * records the event order: search started, each host found by address, then the count when the
 * search finishes.
 */
package dev.net;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NetworkDiscoveryTest {

	@Test
	public void findsTheHostsWithTheSameSignature() throws Exception {
		// Expects the local address to be the loopback address, which is also the address reported
		// for the found host.
		assertEquals("127.0.0.1", NetworkDiscovery.getAddress().getHostAddress());
		NetworkDiscovery same = discovery(NetworkDiscovery.MODE_ANSWER, "product");
		NetworkDiscovery other = discovery(NetworkDiscovery.MODE_ANSWER, "other");
		NetworkDiscovery requester = discovery(NetworkDiscovery.MODE_REQUEST, "product");
		final List<String> heard = new ArrayList<String>();
		requester.addNetworkDiscoveryListener(new NetworkDiscoveryListener() {
			public void searchStarted(NetworkDiscovery discovery) {
				heard.add("started");
			}

			public void hostFound(NetworkDiscovery discovery, NetworkDiscoveryPacket response, InetAddress address) {
				heard.add(address.getHostAddress());
			}

			public void searchFinished(NetworkDiscovery discovery, int hostsFound) {
				heard.add("found " + hostsFound);
			}
		});
		try {
			same.start();
			other.start();
			List<NetworkDiscoveryPacket> found = requester.search();
			assertEquals(1, found.size());
			assertEquals(same.getHostID(), found.get(0).getHostID());
			assertEquals("[started, 127.0.0.1, found 1]", heard.toString());
		} finally {
			same.stop();
			other.stop();
		}
	}

	private static NetworkDiscovery discovery(int mode, String signature) {
		NetworkDiscovery discovery = new NetworkDiscovery(mode);
		discovery.setSignature(signature);
		discovery.setPort(27600);
		discovery.setSearchTime(700);
		return discovery;
	}
}
