package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.SocketConnection;
import main.GameManager;

/**
 * The one connection to the game server (codes and layouts: MessageHandler, ActionSender and
 * stubs/src/stub/Out.java).
 * Frames are [type][len hi][len lo][data] (or [-32][type][4-byte len][data]); after the -27 key
 * exchange every byte is XOR-encoded with the key, one running index per direction.
 */
public final class NetworkSession {
	/**
	 * Created on first use. MessageHandler is its listener.
	 */
	private static NetworkSession instance;

	/** Server address: a setting (system properties game.host / game.port), default this machine. */
	public static String host = System.getProperty("game.host") != null ? System.getProperty("game.host") : "127.0.0.1";
	public static int port = System.getProperty("game.port") != null ? Integer.parseInt(System.getProperty("game.port")) : 14444;
	public static int serverIndex;
	/** Log in again when the link drops (setting game.autoReconnect=true). */
	public static boolean autoReconnect = "true".equals(System.getProperty("game.autoReconnect"));

	public NetworkListener listener = new MessageHandler();
	public SocketConnection connection;
	public DataOutputStream output;
	public DataInputStream input;
	public boolean connecting;
	public volatile boolean connected;
	public volatile boolean running;
	public long lastActivity;
	public byte[] key;
	public int receivedBytes;
	public int sentBytes;
	public String trafficText = "";

	private volatile boolean keyReady;
	private int sendIndex;
	private int receiveIndex;
	private long connectTime;
	private SendQueueThread sender;
	private SocketReader receiver;
	private Thread connectThread;
	private Thread watchdogThread;
	private Thread sendThread;
	private Thread receiveThread;

	public static NetworkSession getInstance() {
		if (instance == null) {
			instance = new NetworkSession();
		}
		return instance;
	}

	public void connect(String host, int port) {
		// Clearing the key and both indices makes the first bytes of a new link go out and come in
		// unencoded.
		disconnect();
		this.key = null;
		this.keyReady = false;
		this.sendIndex = 0;
		this.receiveIndex = 0;
		this.sender = new SendQueueThread(this);
		this.receiver = new SocketReader(this);
		this.running = true;
		this.connectThread = new Thread(new SocketConnector(this, "socket://" + host + ":" + port));
		this.connectThread.start();
	}

	/**
	 * Stops all threads, drops queued packets and closes the socket. An open link closed from the world view
	 * ends as a dropped one does (listener.onClose: the login retry or the login screen); elsewhere it is a
	 * plain logout.
	 */
	public void disconnect() {
		// This must be computed before connected is cleared below.
		boolean dropped = this.connected && GameManager.currentScreen == GameScreen.instance;
		this.running = false;
		this.connected = false;
		this.connecting = false;
		this.keyReady = false;
		if (this.sender != null) {
			this.sender.clearQueue();
		}
		closeConnection();
		if (dropped && this.listener != null) {
			this.listener.onClose();
		}
	}

	public void closeConnection() {
		this.connected = false;
		// Each stream is closed in its own try, so one failure does not keep the others open.
		try {
			if (this.output != null) {
				this.output.close();
			}
		} catch (IOException e) {
		}
		try {
			if (this.input != null) {
				this.input.close();
			}
		} catch (IOException e) {
		}
		try {
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (IOException e) {
		}
		this.output = null;
		this.input = null;
		this.connection = null;
	}

	/** The key request (-27) is written at once and plain; everything else waits in the send queue. */
	public static void sendMessage(NetworkSession s, Packet packet) {
		// The key request cannot wait in the queue, because the queue is written only after the
		// key has arrived.
		if (packet.type == -27) {
			send(s, packet);
		} else if (s.sender != null) {
			s.sender.enqueue(packet);
		}
	}

	/** The queue may be written once the socket is open and the key has arrived. */
	public static boolean hasOutput(NetworkSession s) {
		return s.connected && s.output != null && s.keyReady;
	}

	/** Writes one frame, encoded once the key is ready. */
	public static synchronized void send(NetworkSession s, Packet packet) {
		DataOutputStream out = s.output;
		if (out == null) {
			return;
		}
		byte[] data = packet.getOutput() != null ? packet.toBytes() : new byte[0];
		try {
			if (data.length > 65535) {
				s.write(out, (byte) -32);
				s.write(out, packet.type);
				// For example, a length of 70000 (0x00011170) is sent as the bytes 0x00, 0x01,
				// 0x11, 0x70.
				s.write(out, (byte) (data.length >> 24));
				s.write(out, (byte) (data.length >> 16));
			} else {
				s.write(out, packet.type);
			}
			s.write(out, (byte) (data.length >> 8));
			s.write(out, (byte) data.length);
			for (int i = 0; i < data.length; i++) {
				s.write(out, data[i]);
			}
			out.flush();
			// Three header bytes are counted per frame.
			s.sentBytes += data.length + 3;
			int total = s.receivedBytes + s.sentBytes;
			// For example, a total of 3500 bytes gives 3 and 428 / 102 = 4, so the text reads
			// "3.4Kb".
			s.trafficText = total / 1024 + "." + total % 1024 / 102 + "Kb";
		} catch (IOException e) {
			s.closeConnection();
		}
		packet.close();
	}

	private void write(DataOutputStream out, byte b) throws IOException {
		if (this.keyReady) {
			// Each encoded byte uses the next key byte. Both ends must encode and decode the same
			// bytes in the same order.
			b = (byte) (b ^ this.key[this.sendIndex++ % this.key.length]);
		}
		out.writeByte(b);
	}

	public static byte decode(NetworkSession s, byte b) {
		if (!s.keyReady) {
			return b;
		}
		// Must be called exactly once per received byte, in order, or every later byte decodes
		// wrongly.
		return (byte) (b ^ s.key[s.receiveIndex++ % s.key.length]);
	}

	public static boolean isKeyReady(NetworkSession s) {
		return s.keyReady;
	}

	public static void setKeyReady(NetworkSession s, boolean ready) {
		// Both indices restart at 0 whenever the key state changes. A null or empty key leaves
		// encoding off.
		s.receiveIndex = 0;
		s.sendIndex = 0;
		s.keyReady = ready && s.key != null && s.key.length > 0;
	}

	public static Thread getConnectThread(NetworkSession s) {
		return s.connectThread;
	}

	public static void setWatchdogThread(NetworkSession s, Thread t) {
		s.watchdogThread = t;
	}

	public static Thread getWatchdogThread(NetworkSession s) {
		return s.watchdogThread;
	}

	public static void setSendThread(NetworkSession s, Thread t) {
		s.sendThread = t;
	}

	public static Thread getSendThread(NetworkSession s) {
		return s.sendThread;
	}

	public static void setReceiveThread(NetworkSession s, Thread t) {
		s.receiveThread = t;
	}

	public static Thread getReceiveThread(NetworkSession s) {
		return s.receiveThread;
	}

	public static Runnable getSender(NetworkSession s) {
		return s.sender;
	}

	public static Runnable getReceiver(NetworkSession s) {
		return s.receiver;
	}

	public static void setConnectTime(NetworkSession s, long time) {
		s.connectTime = time;
	}

	public static long getConnectTime(NetworkSession s) {
		return s.connectTime;
	}
}
