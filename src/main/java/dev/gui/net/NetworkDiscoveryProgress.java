package dev.gui.net;

import dev.net.NetworkDiscovery;
import dev.net.NetworkDiscoveryListener;
import dev.net.NetworkDiscoveryPacket;

import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shows the progress of a network discovery: the finding message while it searches ({0} = the signature) and the
 * found message when it ends ({0} = the number of hosts found).
 */
public class NetworkDiscoveryProgress extends JLabel implements NetworkDiscoveryListener {

	protected MessageFormat fFindingFormat;
	protected MessageFormat fFoundFormat;

	public void setFindingFormat(MessageFormat format) {
		fFindingFormat = format;
	}

	public void setFoundFormat(MessageFormat format) {
		fFoundFormat = format;
	}

	public void searchStarted(NetworkDiscovery discovery) {
		// {0} is the signature.
		show(fFindingFormat, discovery.getSignature());
	}

	public void hostFound(NetworkDiscovery discovery, NetworkDiscoveryPacket response, InetAddress address) {
	}

	public void searchFinished(NetworkDiscovery discovery, int hostsFound) {
		// Passed as a number, so MessageFormat formats it by locale; for example, "{0} found" with
		// 3 gives "3 found".
		show(fFoundFormat, Integer.valueOf(hostsFound));
	}

	protected void show(final MessageFormat format, final Object argument) {
		// A null format clears the text. Formatting and setText both run on the event thread.
		SwingUtilities.invokeLater(() -> setText(format != null ? format.format(new Object[] { argument }) : null));
	}
}
