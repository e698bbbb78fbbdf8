/*
 * Keeps bot settings in static fields backed by the "V6Rec" settings record, and moves items
 * between two characters by trade. giveItemsTo is the giving side: it walks to a named player,
 * opens a trade, offers up to 12 matching bag items and accepts. As a task, runCycle is the
 * receiving side: it stays on the map and zone that were current when it was built and accepts
 * incoming trades with an empty offer. The stopRequested flag and 20-second timeouts bound the
 * wait loops.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Display;

import main.GameMidlet;

public final class ItemPickupTask extends CombatBot {
	public static String accountName;
	public static String accountPass;
	public static String accountServer;
	public static String idvatpham;
	public static String giveGroup0;
	public static String giveGroup1;
	public static String giveGroup2;
	public static String[] idvatphamdel;
	public static String[] giveGroup0Ids;
	public static String[] giveGroup1Ids;
	public static String[] giveGroup2Ids;
	public static int soitemdel;
	/**
	 * Hour and minute that isScheduledTime matches against the clock; stored as single bytes.
	 */
	public static byte scheduleHour;
	public static byte scheduleMinute;
	public static int lastSessionValue;
	public static byte delaydangnhap;
	public static byte savedMode;
	/**
	 * Polled by the trade wait loops to abandon them; runCycle clears it before its partner wait.
	 */
	public static boolean stopRequested;

	static {
		NHQuyet.regClass(12);
		initStatics();
	}

	// Loads the saved settings from the "V6Rec" record.
	public static void initStatics() {
		// Fields are read in exactly the order saveSettings writes them, so a change to the record
		// layout must be made in both methods. Empty strings become "<*_*>" for the account and
		// caipk list fields and "0" for the item lists. If a read throws, the fields after it keep
		// their earlier values and the split arrays are not rebuilt.
		try {
			final ByteArrayInputStream bytes = new ByteArrayInputStream(Settings.load("V6Rec"));
			final DataInputStream in = new DataInputStream(bytes);
			ItemPickupTask.accountName = in.readUTF();
			if (ItemPickupTask.accountName.equals("")) {
				ItemPickupTask.accountName = "<*_*>";
			}
			ItemPickupTask.accountPass = in.readUTF();
			if (ItemPickupTask.accountPass.equals("")) {
				ItemPickupTask.accountPass = "<*_*>";
			}
			ItemPickupTask.accountServer = in.readUTF();
			if (ItemPickupTask.accountServer.equals("")) {
				ItemPickupTask.accountServer = "<*_*>";
			}
			ItemPickupTask.idvatpham = in.readUTF();
			if (ItemPickupTask.idvatpham.equals("")) {
				ItemPickupTask.idvatpham = "0";
			}
			ItemPickupTask.giveGroup0 = in.readUTF();
			if (ItemPickupTask.giveGroup0.equals("")) {
				ItemPickupTask.giveGroup0 = "0";
			}
			ItemPickupTask.giveGroup1 = in.readUTF();
			if (ItemPickupTask.giveGroup1.equals("")) {
				ItemPickupTask.giveGroup1 = "0";
			}
			ItemPickupTask.giveGroup2 = in.readUTF();
			if (ItemPickupTask.giveGroup2.equals("")) {
				ItemPickupTask.giveGroup2 = "0";
			}
			ItemPickupTask.scheduleHour = in.readByte();
			ItemPickupTask.scheduleMinute = in.readByte();
			ItemPickupTask.lastSessionValue = in.readInt();
			ItemPickupTask.savedMode = in.readByte();
			ItemPickupTask.delaydangnhap = in.readByte();
			// The same record also carries the caipk settings, whose lists are split on semicolons
			// like the item lists.
			caipk.autoPk = in.readBoolean();
			caipk.pkList = in.readUTF();
			if (caipk.pkList.equals("")) {
				caipk.pkList = "<*_*>";
			}
			caipk.noPkList = in.readUTF();
			if (caipk.noPkList.equals("")) {
				caipk.noPkList = "<*_*>";
			}
			caipk.nvpk = caipk.pkList.split(";");
			caipk.nvkpk = caipk.noPkList.split(";");
			in.close();
			bytes.close();
			// Each list is a semicolon-separated string: "3;5;9" gives three entries and soitemdel
			// 3, while the default "0" gives a single entry.
			ItemPickupTask.idvatphamdel = ItemPickupTask.idvatpham.split(";");
			soitemdel = ItemPickupTask.idvatphamdel.length;
			ItemPickupTask.giveGroup0Ids = ItemPickupTask.giveGroup0.split(";");
			ItemPickupTask.giveGroup1Ids = ItemPickupTask.giveGroup1.split(";");
			ItemPickupTask.giveGroup2Ids = ItemPickupTask.giveGroup2.split(";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the same field order that initStatics reads, substituting the placeholder defaults
	 * for null strings, then rebuilds the split arrays so memory matches the saved lists.
	 */
	public static void saveSettings() {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeUTF((ItemPickupTask.accountName == null) ? "<*_*>" : ItemPickupTask.accountName);
			out.writeUTF((ItemPickupTask.accountPass == null) ? "<*_*>" : ItemPickupTask.accountPass);
			out.writeUTF((ItemPickupTask.accountServer == null) ? "<*_*>" : ItemPickupTask.accountServer);
			out.writeUTF((ItemPickupTask.idvatpham == null) ? "0" : ItemPickupTask.idvatpham);
			out.writeUTF((ItemPickupTask.giveGroup0 == null) ? "0" : ItemPickupTask.giveGroup0);
			out.writeUTF((ItemPickupTask.giveGroup1 == null) ? "0" : ItemPickupTask.giveGroup1);
			out.writeUTF((ItemPickupTask.giveGroup2 == null) ? "0" : ItemPickupTask.giveGroup2);
			out.writeByte(ItemPickupTask.scheduleHour);
			out.writeByte(ItemPickupTask.scheduleMinute);
			out.writeInt(ItemPickupTask.lastSessionValue);
			out.writeByte(ItemPickupTask.savedMode);
			out.writeByte(ItemPickupTask.delaydangnhap);
			out.writeBoolean(caipk.autoPk);
			out.writeUTF((caipk.pkList == null) ? "<*_*>" : caipk.pkList);
			out.writeUTF((caipk.noPkList == null) ? "<*_*>" : caipk.noPkList);
			out.flush();
			bytes.flush();
			Settings.save("V6Rec", bytes.toByteArray());
			ItemPickupTask.idvatphamdel = ItemPickupTask.idvatpham.split(";");
			soitemdel = ItemPickupTask.idvatphamdel.length;
			ItemPickupTask.giveGroup0Ids = ItemPickupTask.giveGroup0.split(";");
			ItemPickupTask.giveGroup1Ids = ItemPickupTask.giveGroup1.split(";");
			ItemPickupTask.giveGroup2Ids = ItemPickupTask.giveGroup2.split(";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openMainMenu() {
		Display.getDisplay(GameMidlet.instance).setCurrent(new MainMenu());
	}

	public static boolean isScheduledTime() {
		// A null account name means the settings were never loaded, so no schedule applies.
		if (ItemPickupTask.accountName == null) {
			return false;
		}
		final Calendar calendar = DateUtil.now();
		// Compares hour and minute exactly, so the result stays true for the whole scheduled
		// minute.
		return calendar.get(Calendar.HOUR_OF_DAY) == ItemPickupTask.scheduleHour && calendar.get(Calendar.MINUTE) == ItemPickupTask.scheduleMinute;
	}

	public ItemPickupTask() {
		// Captures the current map and zone, so runCycle waits for trades where the task started.
		targetMapId = GameState.mapId;
		zoneIndex = GameState.zoneId;
	}

	public static void giveItemsTo(final String receiverName) {
		final GameCharacter self = GameCharacter.getPlayer();
		GameCharacter targetCharacter = null;
		// Matches the receiver by exact name among the listed characters; if none matches, the
		// method does nothing.
		for (int i = 0; i < GameScreen.characters.size(); ++i) {
			final GameCharacter currentCharacter = (GameCharacter) GameScreen.characters.elementAt(i);
			if (currentCharacter.name.equals(receiverName)) {
				targetCharacter = currentCharacter;
				break;
			}
		}

		final long startTime = System.currentTimeMillis();

		if (targetCharacter != null) {
			// walk up to the target, then keep inviting until the trade opens
			do {
				// A distance of 50 or more means walking closer; within range a trade invite is
				// sent while none is open. Both branches give up 20 s after startTime, and the
				// loop ends once tradeOpen is set or waitOrCancel returns true.
				if (DateUtil.distance(self.x, self.y, targetCharacter.x, targetCharacter.y) >= 50) {
					if (System.currentTimeMillis() - startTime >= 20000L) {
						return;
					}
					GameCharacter.moveTo(targetCharacter.x, targetCharacter.y);
					GameConstants.sleep(500L);
				} else {
					if (!GameScreen.tradeOpen) {
						ActionSender.getInstance().inviteTrade(targetCharacter.id);
					}
					if (System.currentTimeMillis() - startTime >= 20000L) {
						return;
					}
				}
			} while (!GameScreen.tradeOpen && !SyncGate.waitOrCancel(2000L));

			final InventoryItem[] items = new InventoryItem[12];
			int count = 0;
			// Picks at most 12 unlocked items, skipping template ids 17, 22 and 275 to 278.
			// SortMode.sttgd selects which group list applies (0, 1 or 2; other values pick
			// nothing). For example, with sttgd 1 and giveGroup1 "12;40", an item of template 40
			// is offered. A non-numeric list entry makes parseShort throw out of this method.
			for (int slot = 0; slot < self.bag.length; ++slot) {
				final InventoryItem item = self.bag[slot];
				if (count < 12 && item != null) {
					if (item.locked) {
						continue;
					}
					if (item.template.id == 17) {
						continue;
					}
					if (item.template.id == 22) {
						continue;
					}
					if (item.template.id == 275) {
						continue;
					}
					if (item.template.id == 276) {
						continue;
					}
					if (item.template.id == 277) {
						continue;
					}
					if (item.template.id == 278) {
						continue;
					}
					if (SortMode.sttgd == 0) {
						for (int i = 0; i < ItemPickupTask.giveGroup0Ids.length; ++i) {
							if (item.template.id == Short.parseShort(ItemPickupTask.giveGroup0Ids[i])) {
								items[count++] = item;
								break;
							}
						}
					}
					if (SortMode.sttgd == 1) {
						for (int i = 0; i < ItemPickupTask.giveGroup1Ids.length; ++i) {
							if (item.template.id == Short.parseShort(ItemPickupTask.giveGroup1Ids[i])) {
								items[count++] = item;
								break;
							}
						}
					}
					if (SortMode.sttgd != 2) {
						continue;
					}
					for (int k = 0; k < ItemPickupTask.giveGroup2Ids.length; ++k) {
						if (item.template.id == Short.parseShort(ItemPickupTask.giveGroup2Ids[k])) {
							items[count++] = item;
							break;
						}
					}
				} else {
					// Reached for an empty slot or once 12 items are chosen; only the full case
					// stops the scan.
					if (count >= 12) {
						break;
					}
					continue;
				}
			}

			// Offers no money and the chosen array, then marks this side as locked with state 1.
			GameScreen.getInstance().tradeMoney = 0;
			GameScreen.tradeItems = items;
			ActionSender.getInstance().lockTrade(0, GameScreen.tradeItems);
			GameScreen.getInstance().myTradeState = 1;

			long delayStart = System.currentTimeMillis();
			// Waits for the partner to pass state 1, polling every 200 ms, for at most 20 s or
			// until stopRequested is set.
			while (GameScreen.getInstance().partnerTradeState <= 1) {
				if (ItemPickupTask.stopRequested) {
					return;
				}
				if (System.currentTimeMillis() - delayStart >= 20000L) {
					return;
				}
				GameConstants.sleep(200L);
			}

			delayStart = System.currentTimeMillis();
			// A further 500 ms pause before accepting, still abandoned if stopRequested is set.
			while (System.currentTimeMillis() - delayStart < 500L) {
				if (ItemPickupTask.stopRequested) {
					return;
				}
				GameConstants.sleep(200L);
			}

			ActionSender.getInstance().acceptTrade();

			// When the wait succeeds, the given items are cleared from the local bag by their
			// index; the array is filled from the front, so the first null marks the end.
			if (SyncGate.waitOrCancel(20000L)) {
				for (int l = 0; l < items.length; ++l) {
					if (items[l] != null) {
						GameCharacter.getPlayer().bag[items[l].index] = null;
					} else {
						if (items[l] == null) {
							return;
						}
						continue;
					}
				}
			}
		}
	}

	@Override
	public final void runCycle() throws InterruptedException {
		// A dead player respawns first, and nothing else happens that cycle.
		if (GameCharacter.getPlayer().hp <= 0) {
			respawnRoutine(true);
			return;
		}
		if (targetMapId == GameState.mapId && zoneIndex == GameState.zoneId) {
			SyncGate.waitOrCancel(-1L);
			// Cleared after the gate wait, so a stop left over from an earlier wait does not cut
			// short the partner wait below.
			ItemPickupTask.stopRequested = false;
			long delayStart = System.currentTimeMillis();
			// Waits up to 20 s for the partner to reach state 1, then locks an empty 12-slot offer
			// and accepts, so this side gives nothing.
			while (GameScreen.getInstance().partnerTradeState != 1) {
				if (ItemPickupTask.stopRequested) {
					return;
				}
				if (System.currentTimeMillis() - delayStart >= 20000L) {
					return;
				}
				GameConstants.sleep(200L);
			}
			GameScreen.getInstance().tradeMoney = 0;
			GameScreen.tradeItems = new InventoryItem[12];
			ActionSender.getInstance().lockTrade(0, GameScreen.tradeItems);
			GameScreen.getInstance().myTradeState = 1;
			ActionSender.getInstance().acceptTrade();
			SyncGate.waitOrCancel(20000L);
			return;
		}
		// Off the target map or zone, the task travels back there first.
		travelTo(targetMapId, zoneIndex, -1, -1);
	}

	@Override
	public final String toString() {
		return " Nhận Đồ";
	}

	/**
	 * Resets only this class's fields; the caipk values loaded from the same record keep their
	 * values.
	 */
	public static void clearStatics() {
		ItemPickupTask.accountName = null;
		ItemPickupTask.accountPass = null;
		ItemPickupTask.accountServer = null;
		ItemPickupTask.idvatpham = null;
		ItemPickupTask.idvatphamdel = null;
		ItemPickupTask.soitemdel = 0;
		ItemPickupTask.giveGroup0 = null;
		ItemPickupTask.giveGroup1 = null;
		ItemPickupTask.giveGroup2 = null;
		ItemPickupTask.giveGroup0Ids = null;
		ItemPickupTask.giveGroup1Ids = null;
		ItemPickupTask.giveGroup2Ids = null;
		ItemPickupTask.scheduleHour = 0;
		ItemPickupTask.scheduleMinute = 0;
		ItemPickupTask.lastSessionValue = 0;
		ItemPickupTask.delaydangnhap = 0;
		ItemPickupTask.savedMode = 0;
		ItemPickupTask.stopRequested = false;
	}

}
