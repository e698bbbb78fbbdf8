package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A packet is either outgoing, built with the type only and written via getOutput then toBytes, or
 * incoming, built with type and data and read via getInput. The stream for the other direction is
 * null.
 */
public final class Packet {
	private ByteArrayOutputStream outBuffer = null;
	private DataOutputStream dataOut = null;
	private ByteArrayInputStream inBuffer = null;
	private DataInputStream dataIn = null;
	public byte type;

	public Packet() {
	}

	public Packet(byte type) {
		this.type = type;
		this.outBuffer = new ByteArrayOutputStream();
		this.dataOut = new DataOutputStream(this.outBuffer);
	}

	public Packet(byte type, byte[] data) {
		this.type = type;
		this.inBuffer = new ByteArrayInputStream(data);
		this.dataIn = new DataInputStream(this.inBuffer);
	}

	public final byte[] toBytes() {
		return this.outBuffer.toByteArray();
	}

	public final DataInputStream getInput() {
		return this.dataIn;
	}

	public final DataOutputStream getOutput() {
		return this.dataOut;
	}

	/**
	 * Closes whichever stream exists. An IOException is ignored.
	 */
	public final void close() {
		try {
			if (this.dataIn != null) {
				this.dataIn.close();
			}
			if (this.dataOut == null) {
				return;
			}
			this.dataOut.close();
		} catch (IOException e) {
		}
	}
}
