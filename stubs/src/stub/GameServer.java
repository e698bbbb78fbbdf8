/*
 * STAND-IN for the game's server, NOT the real server. It exists so the phone client and its autos can be
 * tried and tested on this machine: it reads a world file (see World.java for the format), listens on
 * 127.0.0.1 only, and answers the client's protocol (codes: Out.java for server messages, the *Rules files for client ones)
 * with plain rules.
 *
 * Run:  java -cp <classes> stub.GameServer <worldFile> [port]      (port default 14444)
 * Test: GameServer s = GameServer.start(new File("world.txt"), 0); ... s.getPort() ... s.log ... s.stop();
 */
package stub;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

	/** Handles one client message (the body is positioned after the type byte). */
	public interface Handler {
		void handle(Conn c, DataInputStream in) throws IOException;
	}

	public final World world;
	/** What the server did, one line per handled action ("login ana ok", "attack mob 5", "buy 23 x1"...). */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	final List<Conn> conns = new ArrayList<Conn>();
	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private final ServerSocket serverSocket;
	private volatile boolean running = true;

	private GameServer(World world, int port) throws IOException {
		this.world = world;
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		CoreRules.install(this);
		NpcRules.install(this);
		ItemRules.install(this);
		TradeRules.install(this);
	}

	public static GameServer start(File worldFile, int port) throws IOException {
		final GameServer s = new GameServer(World.load(worldFile), port);
		Thread accept = new Thread(new Runnable() {
			public void run() { s.acceptLoop(); }
		}, "stub-accept");
		accept.setDaemon(true);
		accept.start();
		Thread tick = new Thread(new Runnable() {
			public void run() { s.tickLoop(); }
		}, "stub-tick");
		tick.setDaemon(true);
		tick.start();
		return s;
	}

	public int getPort() { return serverSocket.getLocalPort(); }

	public void stop() {
		running = false;
		try { serverSocket.close(); } catch (IOException e) { }
		List<Conn> all;
		synchronized (world) { all = new ArrayList<Conn>(conns); }
		for (Conn c : all) c.close();
	}

	/** Registers the rule for one client message code (each rules file installs its own codes). */
	public void on(int code, Handler h) { handlers.put(code, h); }

	public void log(String line) {
		log.add(line);
		System.out.println("[stub] " + line);
	}

	/** Waits until a log line starting with prefix appears; true if it did within the time. */
	public boolean waitForLog(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			synchronized (log) { for (String s : log) if (s.startsWith(prefix)) return true; }
			Thread.sleep(50);
		}
		return false;
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket s = serverSocket.accept();
				s.setTcpNoDelay(true);
				Conn c = new Conn(this, s);
				synchronized (world) { conns.add(c); }
				Thread t = new Thread(c, "stub-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running) e.printStackTrace();
			}
		}
	}

	private void tickLoop() {
		while (running) {
			try { Thread.sleep(250); } catch (InterruptedException e) { return; }
			synchronized (world) { CoreRules.tick(this); }
		}
	}

	void handle(Conn c, int type, DataInputStream in) throws IOException {
		Handler h = handlers.get(type);
		synchronized (world) {
			if (h == null) {
				log("unknown message " + type);
				return;
			}
			try {
				h.handle(c, in);
			} catch (RuntimeException e) {
				log("error in message " + type + ": " + e);
				e.printStackTrace();
			}
		}
	}

	void closed(Conn c) {
		synchronized (world) {
			if (!conns.remove(c)) return;
			if (c.ch != null) CoreRules.leave(this, c);
		}
	}

	/** Sends to every client whose character stands in this map and zone, except one (may be null). */
	public void toZone(int map, int zone, World.Char except, Msg m) {
		for (World.Char o : world.charsIn(map, zone)) if (o != except && o.conn != null) o.conn.send(m);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: stub.GameServer <worldFile> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 14444;
		GameServer s = start(new File(args[0]), port);
		System.out.println("Stand-in game server (not the real server) on 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}
}
