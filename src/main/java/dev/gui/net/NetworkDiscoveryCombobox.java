/*
 * Editable combo box that listens to one NetworkDiscovery at a time and adds each found host's
 * address as an item. Discovery callbacks may come from another thread, so each found host is
 * handed to the event thread before the model changes. start and stop pass straight to the
 * discovery, so setNetworkDiscovery must come first or they throw NullPointerException.
 */
package dev.gui.net;

import dev.net.NetworkDiscovery;
import dev.net.NetworkDiscoveryListener;
import dev.net.NetworkDiscoveryPacket;

import java.io.IOException;
import java.net.InetAddress;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Editable combo box that lists the addresses of the hosts its network discovery finds.
 */
public class NetworkDiscoveryCombobox extends JComboBox implements NetworkDiscoveryListener {

	protected NetworkDiscovery fNetworkDiscovery;
	protected boolean fSelectFirstAddress;

	public NetworkDiscoveryCombobox() {
		setEditable(true);
	}

	public void setNetworkDiscovery(NetworkDiscovery discovery) {
		// Detaching from the old discovery stops it from adding items to this box after the
		// switch.
		if (fNetworkDiscovery != null) {
			fNetworkDiscovery.removeNetworkDiscoveryListener(this);
		}
		fNetworkDiscovery = discovery;
		if (fNetworkDiscovery != null) {
			fNetworkDiscovery.addNetworkDiscoveryListener(this);
		}
	}

	/**
	 * When set, the first address found is selected if none is.
	 */
	public void setSelectFirstAddress(boolean selectFirstAddress) {
		fSelectFirstAddress = selectFirstAddress;
	}

	public void start() throws IOException {
		fNetworkDiscovery.start();
	}

	public void stop() {
		fNetworkDiscovery.stop();
	}

	public void searchStarted(NetworkDiscovery discovery) {
	}

	public void hostFound(NetworkDiscovery discovery, NetworkDiscoveryPacket response, final InetAddress address) {
		// The address is read and the model changed on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			String host = address.getHostAddress();
			// An address already listed is skipped, so a host that answers several times appears
			// once.
			for (int i = 0; i < getItemCount(); i++) {
				if (host.equals(getItemAt(i))) {
					return;
				}
			}
			// Saved because adding the first item to an empty combo box selects it, which would
			// override a typed or empty selection.
			Object selected = getSelectedItem();
			addItem(host);
			// With the flag set and nothing or an empty string selected, the new host becomes the
			// selection; otherwise the saved selection is put back.
			if (fSelectFirstAddress && (selected == null || "".equals(selected))) {
				setSelectedItem(host);
			} else {
				setSelectedItem(selected);
			}
		});
	}

	public void searchFinished(NetworkDiscovery discovery, int hostsFound) {
	}
}
