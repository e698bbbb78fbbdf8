package stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Random;

/**
 * One client connection: framing and the XOR key, as the client's SocketReader reads them.
 * Frame: type byte, 2-byte big-endian length, body; or -32, type, 4-byte length, body (long bodies).
 * The client opens with a -27 frame; the answer is a -27 frame whose body is a key length byte and the key,
 * sent with each byte after the first XORed with the byte before it (the client undoes this with
 * key[i+1] ^= key[i]). From then on every byte in both directions (type, length, body) is XORed with the key,
 * each direction keeping its own running index over the key.
 */
public class Conn implements Runnable {
	final GameServer server;
	final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private byte[] key;
	private boolean keyIn, keyOut;
	private int inIndex, outIndex;
	World.Account account;
	World.Char ch;
	World.MenuEntry pendingConfirm;        // an "ask" menu entry waiting for confirmMenu

	Conn(GameServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	private byte rd() throws IOException {
		byte b = in.readByte();
		if (keyIn) { b = (byte) (b ^ key[inIndex++]); if (inIndex >= key.length) inIndex = 0; }
		return b;
	}

	private void wr(int v) throws IOException {
		byte b = (byte) v;
		if (keyOut) { b = (byte) (b ^ key[outIndex++]); if (outIndex >= key.length) outIndex = 0; }
		out.writeByte(b);
	}

	public void run() {
		try {
			while (true) {
				byte type = rd();
				int length;
				if (type == -32) {
					type = rd();
					length = (rd() & 255) << 24 | (rd() & 255) << 16 | (rd() & 255) << 8 | rd() & 255;
				} else {
					length = (rd() & 255) << 8 | rd() & 255;
				}
				byte[] data = new byte[length];
				for (int i = 0; i < length; i++) data[i] = rd();
				if (type == -27 && key == null) {
					sendKey();
				} else {
					server.handle(this, type, new DataInputStream(new ByteArrayInputStream(data)));
				}
			}
		} catch (IOException e) {
			// client gone
		} finally {
			close();
		}
	}

	private void sendKey() {
		Random r = new Random();
		byte[] k = new byte[8];
		for (int i = 0; i < k.length; i++) k[i] = (byte) (r.nextInt(255) + 1);
		Msg m = new Msg(-27).b(k.length);
		m.b(k[0]);
		for (int i = 1; i < k.length; i++) m.b(k[i] ^ k[i - 1]);
		synchronized (this) {
			send(m);
			key = k;
			keyOut = true;
			keyIn = true;
		}
	}

	/** Sends one message; a failed write closes the connection. */
	public synchronized void send(Msg m) {
		if (socket.isClosed()) return;
		try {
			byte[] data = m.bytes();
			if (data.length > 65535) {
				wr(-32);
				wr(m.type);
				wr(data.length >>> 24); wr(data.length >>> 16); wr(data.length >>> 8); wr(data.length);
			} else {
				wr(m.type);
				wr(data.length >>> 8); wr(data.length);
			}
			for (byte b : data) wr(b);
			out.flush();
		} catch (IOException e) {
			try { socket.close(); } catch (IOException x) { }
		}
	}

	void close() {
		try { socket.close(); } catch (IOException e) { }
		server.closed(this);
	}
}
