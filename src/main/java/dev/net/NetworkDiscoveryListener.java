/*
 * Receives a discovery search's events: its start, each newly found host with the sender's
 * address, and its end with the host count.
 */
package dev.net;

import java.net.InetAddress;
import java.util.EventListener;

/**
 * Hears a network discovery's search.
 */
public interface NetworkDiscoveryListener extends EventListener {

	void searchStarted(NetworkDiscovery discovery);

	void hostFound(NetworkDiscovery discovery, NetworkDiscoveryPacket response, InetAddress address);

	void searchFinished(NetworkDiscovery discovery, int hostsFound);
}
