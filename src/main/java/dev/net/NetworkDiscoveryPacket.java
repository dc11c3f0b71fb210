/*
 * Encodes a discovery datagram to bytes and back with data streams. fromBytes reads the fields in
 * exactly the order toBytes writes them: signature, host id, timestamp, type byte, attribute
 * count, then each key and value.
 */
package dev.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A discovery datagram: the signature both sides must share, the sender's host id and start time, a type
 * (request or response) and a map of attributes.
 */
public class NetworkDiscoveryPacket {

	public static final byte TYPE_REQUEST = 0;
	public static final byte TYPE_RESPONSE = 1;

	protected String fSignature;
	protected long fHostID;
	protected long fTimestamp;
	protected byte fType;
	protected final Map<String, String> fAttributes = new LinkedHashMap<String, String>();

	public NetworkDiscoveryPacket(String signature, long hostID, long timestamp, byte type) {
		// A null signature becomes the empty string, so writeUTF never gets null and a decoded
		// packet's signature can be compared with equals.
		fSignature = signature != null ? signature : "";
		fHostID = hostID;
		fTimestamp = timestamp;
		fType = type;
	}

	public String getSignature() {
		return fSignature;
	}

	public long getHostID() {
		return fHostID;
	}

	public byte getType() {
		return fType;
	}

	public Map<String, String> getAttributes() {
		return fAttributes;
	}

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(fSignature);
		out.writeLong(fHostID);
		out.writeLong(fTimestamp);
		out.writeByte(fType);
		out.writeInt(fAttributes.size());
		for (Map.Entry<String, String> attribute : fAttributes.entrySet()) {
			out.writeUTF(attribute.getKey());
			// A null attribute value is written as the empty string, so the receiver sees empty
			// where the sender had null.
			out.writeUTF(attribute.getValue() != null ? attribute.getValue() : "");
		}
		out.flush();
		return bytes.toByteArray();
	}

	public static NetworkDiscoveryPacket fromBytes(byte[] data, int length) throws IOException {
		// Only the first length bytes are read, because the receive buffer is larger than the
		// datagram. Truncated data makes a read throw an IOException, which the discovery loops
		// skip as a malformed packet.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, length));
		NetworkDiscoveryPacket packet = new NetworkDiscoveryPacket(in.readUTF(), in.readLong(), in.readLong(),
				in.readByte());
		for (int i = in.readInt(); i > 0; i--) {
			packet.fAttributes.put(in.readUTF(), in.readUTF());
		}
		return packet;
	}
}
