/*
 * Builds each client request as one packet and queues it on the session. begin creates a Packet
 * from a one-byte code and hands back its stream, the caller writes the body fields in a fixed
 * order, and finish passes the packet to NetworkSession.sendMessage. The packet being built is a
 * single shared field, so every begin/finish pair runs while holding this object's lock. An
 * IOException while writing is swaIlowed, and that request is not sent. Requests that move the
 * player to another map call GameState.expectLoad first.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds the client's requests and queues them on the one NetworkSession. Codes and layouts: this
 * class (requests), MessageHandler and stubs/src/stub/Out.java (server messages).
 */
public final class ActionSender {
	private static ActionSender instance;

	public static ActionSender getInstance() {
		if (instance == null) {
			instance = new ActionSender();
		}
		return instance;
	}

	/**
	 * The request between begin and finish. It is shared by all requests, so it is only touched
	 * inside synchronized methods, inside empty, or inside the synchronized block of
	 * requestTaskInfo.
	 */
	private Packet packet;

	/**
	 * The code is cast to a byte and becomes the packet's first byte. The returned stream receives
	 * the body.
	 */
	private DataOutputStream begin(int code) {
		this.packet = new Packet((byte) code);
		return this.packet.getOutput();
	}

	/**
	 * Queues the finished packet on the single session and drops the reference, so the next begin
	 * starts clean.
	 */
	private void finish() {
		NetworkSession.sendMessage(NetworkSession.getInstance(), this.packet);
		this.packet = null;
	}

	/**
	 * A request that is only its code byte. It takes the lock itself, so unsynchronized callers
	 * such as openZoneList need none.
	 */
	private synchronized void empty(int code) {
		begin(code);
		finish();
	}

	/**
	 * Body is three writeUTF strings in this order, each a two-byte length then the bytes; "ab"
	 * goes out as 00 02 61 62.
	 */
	public synchronized void login(String user, String pass, String version) {
		try {
			DataOutputStream out = begin(1);
			out.writeUTF(user);
			out.writeUTF(pass);
			out.writeUTF(version);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void selectCharacter(String name) {
		try {
			begin(2).writeUTF(name);
			finish();
		} catch (IOException e) {
		}
	}

	/**
	 * Coordinates go out as shorts, and only their low 16 bits are kept; 70000 would be sent as
	 * 4464.
	 */
	public synchronized void move(int x, int y) {
		try {
			DataOutputStream out = begin(3);
			out.writeShort(x);
			out.writeShort(y);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void changeMap(int mapId) {
		try {
			begin(4).writeShort(mapId);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void changeZone(int zone, int bagIndex) {
		try {
			DataOutputStream out = begin(5);
			out.writeByte(zone);
			out.writeShort(bagIndex);
			// The expected load is marked before the packet is queued, so the flag is already set
			// when any reply arrives.
			GameState.expectLoad();
			finish();
		} catch (IOException e) {
		}
	}

	public void openZoneList() {
		empty(6);
	}

	/** Attacks the listed mobs (MapObject) and characters (GameCharacter) with the selected skill. */
	public synchronized void attack(MessageList mobs, MessageList chars, int kind) {
		// Layout: kind byte, mob count byte, each mob id as an int, then character count byte and
		// each character id. Counts are single bytes. The list elements must be MapObject and
		// GameCharacter, or the cast throws.
		try {
			DataOutputStream out = begin(7);
			out.writeByte(kind);
			out.writeByte(mobs.size());
			for (int i = 0; i < mobs.size(); i++) {
				out.writeInt(((MapObject) mobs.elementAt(i)).id);
			}
			out.writeByte(chars.size());
			for (int i = 0; i < chars.size(); i++) {
				out.writeInt(((GameCharacter) chars.elementAt(i)).id);
			}
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void sendAttack(int charId) {
		try {
			begin(8).writeInt(charId);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void selectSkill(int templateId) {
		try {
			begin(9).writeShort(templateId);
			finish();
		} catch (IOException e) {
		}
	}

	public void castSelf() {
		empty(10);
	}

	public synchronized void selectMob(int mobId) {
		try {
			begin(11).writeInt(mobId);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void pickUp(int dropId) {
		try {
			begin(12).writeInt(dropId);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void openNpcMenu(int npcTemplateId) {
		try {
			begin(13).writeShort(npcTemplateId);
			finish();
		} catch (IOException e) {
		}
	}

	/**
	 * Three single bytes: which menu, the chosen entry and the option.
	 */
	public synchronized void selectMenu(int menuId, int index, int option) {
		try {
			DataOutputStream out = begin(14);
			out.writeByte(menuId);
			out.writeByte(index);
			out.writeByte(option);
			finish();
		} catch (IOException e) {
		}
	}

	public void confirmMenu() {
		empty(15);
	}

	public synchronized void chat(String text) {
		try {
			begin(16).writeUTF(text);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void privateChat(String name, String text) {
		try {
			DataOutputStream out = begin(17);
			out.writeUTF(name);
			out.writeUTF(text);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void setPkMode(int mode) {
		try {
			begin(18).writeByte(mode);
			finish();
		} catch (IOException e) {
		}
	}

	public void returnHome() {
		// Here the expected load is marked outside the lock, before the empty request takes it.
		GameState.expectLoad();
		empty(19);
	}

	public void reviveHere() {
		empty(20);
	}

	public synchronized void revive(int charId) {
		try {
			begin(21).writeInt(charId);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void requestInventory(String name) {
		try {
			begin(22).writeUTF(name);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void requestShop(int shopId) {
		try {
			begin(23).writeByte(shopId);
			finish();
		} catch (IOException e) {
		}
	}

	/**
	 * Shop and entry are bytes and the count is a short, so one request buys at most what fits in
	 * 16 bits.
	 */
	public synchronized void buyItem(int shopId, int index, int count) {
		try {
			DataOutputStream out = begin(24);
			out.writeByte(shopId);
			out.writeByte(index);
			out.writeShort(count);
			finish();
		} catch (IOException e) {
		}
	}

	public void useItem(int bagIndex) {
		// The one-argument form always uses a count of 1.
		useItem(bagIndex, 1);
	}

	public synchronized void useItem(int bagIndex, int count) {
		try {
			DataOutputStream out = begin(25);
			out.writeByte(bagIndex);
			out.writeShort(count);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void unequip(int slot) {
		try {
			begin(26).writeByte(slot);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void takeFromChest(int itemId) {
		try {
			begin(27).writeInt(itemId);
			finish();
		} catch (IOException e) {
		}
	}

	/**
	 * Target bag index, then the materials as a count plus indexes with null slots skipped, then
	 * the insurance flag.
	 */
	public synchronized void upgradeItem(InventoryItem target, InventoryItem[] materials, boolean insurance) {
		try {
			DataOutputStream out = begin(28);
			out.writeByte(target.index);
			writeIndexes(out, materials);
			out.writeBoolean(insurance);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void splitItem(InventoryItem item) {
		try {
			begin(29).writeByte(item.index);
			finish();
		} catch (IOException e) {
		}
	}

	public synchronized void useTransportItem(int itemId, int destination) {
		try {
			DataOutputStream out = begin(30);
			out.writeInt(itemId);
			out.writeByte(destination);
			GameState.expectLoad();
			finish();
		} catch (IOException e) {
		}
	}

	/** Asks for the task info and waits (at most 2 s) for the reply, so GameScreen.taskInfo is fresh on return. */
	public void requestTaskInfo(int taskId) {
		// The lock covers only the building and queuing. The wait in SyncGate.pauseRest then runs
		// without it, so other threads can still send requests.
		synchronized (this) {
			try {
				begin(31).writeShort(taskId);
				finish();
			} catch (IOException e) {
			}
		}
		SyncGate.pauseRest();
	}

	public synchronized void inviteTrade(int charId) {
		try {
			begin(32).writeInt(charId);
			finish();
		} catch (IOException e) {
		}
	}

	/**
	 * Money as an int, then the offered items' bag indexes in the same count-prefixed form.
	 */
	public synchronized void lockTrade(int money, InventoryItem[] items) {
		try {
			DataOutputStream out = begin(33);
			out.writeInt(money);
			writeIndexes(out, items);
			finish();
		} catch (IOException e) {
		}
	}

	public void acceptTrade() {
		empty(34);
	}

	public synchronized void sendCommand(short cmd, String arg) {
		try {
			DataOutputStream out = begin(35);
			out.writeShort(cmd);
			out.writeUTF(arg);
			finish();
		} catch (IOException e) {
		}
	}

	/** Count of the non-null items, then each one's bag index. */
	private static void writeIndexes(DataOutputStream out, InventoryItem[] items) throws IOException {
		// Nulls are counted first so the count byte matches what follows; {a, null, b} writes 2,
		// a.index, b.index.
		int n = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				n++;
			}
		}
		out.writeByte(n);
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				out.writeByte(items[i].index);
			}
		}
	}
}
