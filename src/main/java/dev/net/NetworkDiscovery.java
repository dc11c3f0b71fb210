package dev.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the hosts on the network that answer to a signature, over UDP. A requester sends its
 * {@link #createRequest()} packet to the discovery address on each port of the discovery range and collects the
 * responses for the search time; an answerer listens on the first free port of the range and replies to requests
 * with the same signature through {@link #createResponse(NetworkDiscoveryPacket)}. The address is the system
 * property {@value #ADDRESS_PROPERTY} (the broadcast address when it is not set).
 */
public class NetworkDiscovery {

	/** Mode bits of the constructor: send requests and hear the answers, answer the requests of others. */
	public static final int MODE_REQUEST = 1;
	public static final int MODE_ANSWER = 2;

	public static final String ADDRESS_PROPERTY = "dev.net.discovery.address";
	public static final String DEFAULT_ADDRESS = "255.255.255.255";
	public static final int DEFAULT_PORT = 27431;
	/** Number of ports, from the discovery port on, that answerers listen on. */
	public static final int PORT_RANGE = 8;
	public static final int DEFAULT_SEARCH_TIME = 1500;

	private static final Random RANDOM = new Random();

	protected String fSignature;
	/**
	 * A random id per instance. accept() uses it to drop this instance's own requests and
	 * responses that come back.
	 */
	protected long fHostID = RANDOM.nextLong();
	protected long fTimestamp = System.currentTimeMillis();
	protected int fMode;
	protected int fPort = DEFAULT_PORT;
	protected int fSearchTime = DEFAULT_SEARCH_TIME;
	/**
	 * Copy-on-write, so listeners can be added or removed while a search thread runs over them.
	 */
	protected final List<NetworkDiscoveryListener> fListeners = new CopyOnWriteArrayList<NetworkDiscoveryListener>();
	/**
	 * Written under the lock by start and stop, read without it by the answer thread.
	 */
	protected volatile boolean fRunning;
	protected DatagramSocket fAnswerSocket;
	protected Thread fSearchThread;

	public NetworkDiscovery(int mode) {
		fMode = mode;
	}

	public String getSignature() {
		return fSignature;
	}

	public void setSignature(String signature) {
		fSignature = signature;
	}

	public void setPort(int port) {
		fPort = port;
	}

	public void setSearchTime(int searchTime) {
		fSearchTime = searchTime;
	}

	public long getHostID() {
		return fHostID;
	}

	public void addNetworkDiscoveryListener(NetworkDiscoveryListener listener) {
		fListeners.add(listener);
	}

	public void removeNetworkDiscoveryListener(NetworkDiscoveryListener listener) {
		fListeners.remove(listener);
	}

	public static InetAddress getAddress() throws IOException {
		return InetAddress.getByName(System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS));
	}

	protected NetworkDiscoveryPacket createRequest() {
		return new NetworkDiscoveryPacket(fSignature, fHostID, fTimestamp, NetworkDiscoveryPacket.TYPE_REQUEST);
	}

	protected NetworkDiscoveryPacket createResponse(NetworkDiscoveryPacket request) {
		return new NetworkDiscoveryPacket(fSignature, fHostID, fTimestamp, NetworkDiscoveryPacket.TYPE_RESPONSE);
	}

	/**
	 * Returns whether a packet of another host carries this discovery's signature.
	 */
	protected boolean accept(NetworkDiscoveryPacket packet) {
		// A null signature is compared as "", the same way the packet constructor stores it.
		return packet.getHostID() != fHostID && packet.getSignature().equals(fSignature != null ? fSignature : "");
	}

	/**
	 * Starts answering (answer mode) and a search in the background (request mode).
	 */
	public synchronized void start() throws IOException {
		fRunning = true;
		// The answer socket is bound only once. Each start in request mode launches another
		// search.
		if ((fMode & MODE_ANSWER) != 0 && fAnswerSocket == null) {
			fAnswerSocket = bindAnswerSocket();
			Thread answer = new Thread(this::answer, "NetworkDiscovery answer");
			answer.setDaemon(true);
			answer.start();
		}
		if ((fMode & MODE_REQUEST) != 0) {
			fSearchThread = new Thread(this::search, "NetworkDiscovery search");
			fSearchThread.setDaemon(true);
			fSearchThread.start();
		}
	}

	/**
	 * Stops answering and the search under way.
	 */
	public synchronized void stop() {
		fRunning = false;
		if (fAnswerSocket != null) {
			// Closing the socket ends a blocked receive in the answer thread.
			fAnswerSocket.close();
			fAnswerSocket = null;
		}
		if (fSearchThread != null) {
			// The search loop checks the flag between receives, so it ends once the current
			// receive returns or times out.
			fSearchThread.interrupt();
			fSearchThread = null;
		}
	}

	protected DatagramSocket bindAnswerSocket() throws IOException {
		IOException last = null;
		// With the defaults the ports are 27431 to 27438. Several answerers on one host each take
		// their own port, and requests go to all eight.
		for (int port = fPort; port < fPort + PORT_RANGE; port++) {
			try {
				DatagramSocket socket = new DatagramSocket(null);
				// The socket is made unbound so this option applies before bind, and a port
				// already taken is skipped.
				socket.setReuseAddress(false);
				socket.bind(new InetSocketAddress(port));
				return socket;
			} catch (IOException e) {
				last = e;
			}
		}
		// When every port fails, the last port's error is thrown.
		throw last;
	}

	protected void answer() {
		DatagramSocket socket = fAnswerSocket;
		byte[] buffer = new byte[8192];
		while (fRunning && socket != null && !socket.isClosed()) {
			try {
				DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
				socket.receive(datagram);
				// The buffer is reused, so only the received length is parsed.
				NetworkDiscoveryPacket request = NetworkDiscoveryPacket.fromBytes(datagram.getData(), datagram.getLength());
				if (request.getType() == NetworkDiscoveryPacket.TYPE_REQUEST && accept(request)) {
					byte[] response = createResponse(request).toBytes();
					// The reply goes to the sender's address and port, which is the requester's
					// search socket.
					socket.send(new DatagramPacket(response, response.length, datagram.getSocketAddress()));
				}
			} catch (IOException e) {
				// a closed socket ends the loop, a malformed packet is ignored
			}
		}
	}

	/**
	 * Sends a request and collects the responses of the other hosts for the search time; listeners hear the
	 * start, each host found and the end.
	 *
	 * @return the responses, one a host
	 */
	public List<NetworkDiscoveryPacket> search() {
		// Keyed by host id in arrival order, so a host that answers more than once counts once.
		Map<Long, NetworkDiscoveryPacket> found = new LinkedHashMap<Long, NetworkDiscoveryPacket>();
		for (NetworkDiscoveryListener listener : fListeners) {
			listener.searchStarted(this);
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			// Needed to send to the broadcast address.
			socket.setBroadcast(true);
			byte[] request = createRequest().toBytes();
			InetAddress address = getAddress();
			for (int port = fPort; port < fPort + PORT_RANGE; port++) {
				socket.send(new DatagramPacket(request, request.length, address, port));
			}
			// A fixed deadline. Each receive waits only for the time left: with 1500 ms and a
			// reply after 400 ms, the next wait is about 1100 ms.
			long end = System.currentTimeMillis() + fSearchTime;
			byte[] buffer = new byte[8192];
			long left;
			while ((left = end - System.currentTimeMillis()) > 0 && !Thread.currentThread().isInterrupted()) {
				// At least 1 ms, because a timeout of 0 would wait forever.
				socket.setSoTimeout((int) Math.max(1, left));
				DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(datagram);
				} catch (SocketTimeoutException e) {
					break;
				}
				NetworkDiscoveryPacket response;
				try {
					response = NetworkDiscoveryPacket.fromBytes(datagram.getData(), datagram.getLength());
				} catch (IOException e) {
					// An unreadable datagram is skipped and the search goes on.
					continue;
				}
				if (response.getType() == NetworkDiscoveryPacket.TYPE_RESPONSE && accept(response)
						&& !found.containsKey(response.getHostID())) {
					found.put(response.getHostID(), response);
					for (NetworkDiscoveryListener listener : fListeners) {
						listener.hostFound(this, response, datagram.getAddress());
					}
				}
			}
		} catch (IOException e) {
			// After an I/O failure, listeners still hear the end and the hosts found so far are
			// returned.
			e.printStackTrace();
		}
		for (NetworkDiscoveryListener listener : fListeners) {
			listener.searchFinished(this, found.size());
		}
		return new ArrayList<NetworkDiscoveryPacket>(found.values());
	}
}
