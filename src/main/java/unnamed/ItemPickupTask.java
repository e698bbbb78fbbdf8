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
	public static String itemn;
	public static String itemn1;
	public static String itemn2;
	public static String[] idvatphamdel;
	public static String[] itemn00;
	public static String[] itemn11;
	public static String[] itemn22;
	public static int soitemdel;
	public static byte scheduleHour;
	public static byte scheduleMinute;
	public static int lastSessionValue;
	public static byte delaydangnhap;
	public static byte savedMode;
	public static boolean stopRequested;

	static {
		NHQuyet.regClass(12);
		_cinitclone();
	}

	// Loads the saved settings from the "V6Rec" record.
	public static void _cinitclone() {
		try {
			final ByteArrayInputStream byte2 = new ByteArrayInputStream(Settings.load("V6Rec"));
			final DataInputStream data2 = new DataInputStream(byte2);
			ItemPickupTask.accountName = data2.readUTF();
			if (ItemPickupTask.accountName.equals("")) {
				ItemPickupTask.accountName = "<*_*>";
			}
			ItemPickupTask.accountPass = data2.readUTF();
			if (ItemPickupTask.accountPass.equals("")) {
				ItemPickupTask.accountPass = "<*_*>";
			}
			ItemPickupTask.accountServer = data2.readUTF();
			if (ItemPickupTask.accountServer.equals("")) {
				ItemPickupTask.accountServer = "<*_*>";
			}
			ItemPickupTask.idvatpham = data2.readUTF();
			if (ItemPickupTask.idvatpham.equals("")) {
				ItemPickupTask.idvatpham = "0";
			}
			ItemPickupTask.itemn = data2.readUTF();
			if (ItemPickupTask.itemn.equals("")) {
				ItemPickupTask.itemn = "0";
			}
			ItemPickupTask.itemn1 = data2.readUTF();
			if (ItemPickupTask.itemn1.equals("")) {
				ItemPickupTask.itemn1 = "0";
			}
			ItemPickupTask.itemn2 = data2.readUTF();
			if (ItemPickupTask.itemn2.equals("")) {
				ItemPickupTask.itemn2 = "0";
			}
			ItemPickupTask.scheduleHour = data2.readByte();
			ItemPickupTask.scheduleMinute = data2.readByte();
			ItemPickupTask.lastSessionValue = data2.readInt();
			ItemPickupTask.savedMode = data2.readByte();
			ItemPickupTask.delaydangnhap = data2.readByte();
			caipk.autoPk = data2.readBoolean();
			caipk.pkList = data2.readUTF();
			if (caipk.pkList.equals("")) {
				caipk.pkList = "<*_*>";
			}
			caipk.noPkList = data2.readUTF();
			if (caipk.noPkList.equals("")) {
				caipk.noPkList = "<*_*>";
			}
			caipk.nvpk = caipk.pkList.split(";");
			caipk.nvkpk = caipk.noPkList.split(";");
			data2.close();
			byte2.close();
			ItemPickupTask.idvatphamdel = ItemPickupTask.idvatpham.split(";");
			soitemdel = ItemPickupTask.idvatphamdel.length;
			ItemPickupTask.itemn00 = ItemPickupTask.itemn.split(";");
			ItemPickupTask.itemn11 = ItemPickupTask.itemn1.split(";");
			ItemPickupTask.itemn22 = ItemPickupTask.itemn2.split(";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void isFirstTargetMine() {
		final ByteArrayOutputStream byte1 = new ByteArrayOutputStream();
		final DataOutputStream data1 = new DataOutputStream(byte1);
		try {
			data1.writeUTF((ItemPickupTask.accountName == null) ? "<*_*>" : ItemPickupTask.accountName);
			data1.writeUTF((ItemPickupTask.accountPass == null) ? "<*_*>" : ItemPickupTask.accountPass);
			data1.writeUTF((ItemPickupTask.accountServer == null) ? "<*_*>" : ItemPickupTask.accountServer);
			data1.writeUTF((ItemPickupTask.idvatpham == null) ? "0" : ItemPickupTask.idvatpham);
			data1.writeUTF((ItemPickupTask.itemn == null) ? "0" : ItemPickupTask.itemn);
			data1.writeUTF((ItemPickupTask.itemn1 == null) ? "0" : ItemPickupTask.itemn1);
			data1.writeUTF((ItemPickupTask.itemn2 == null) ? "0" : ItemPickupTask.itemn2);
			data1.writeByte(ItemPickupTask.scheduleHour);
			data1.writeByte(ItemPickupTask.scheduleMinute);
			data1.writeInt(ItemPickupTask.lastSessionValue);
			data1.writeByte(ItemPickupTask.savedMode);
			data1.writeByte(ItemPickupTask.delaydangnhap);
			data1.writeBoolean(caipk.autoPk);
			data1.writeUTF((caipk.pkList == null) ? "<*_*>" : caipk.pkList);
			data1.writeUTF((caipk.noPkList == null) ? "<*_*>" : caipk.noPkList);
			data1.flush();
			byte1.flush();
			Settings.save("V6Rec", byte1.toByteArray());
			ItemPickupTask.idvatphamdel = ItemPickupTask.idvatpham.split(";");
			soitemdel = ItemPickupTask.idvatphamdel.length;
			ItemPickupTask.itemn00 = ItemPickupTask.itemn.split(";");
			ItemPickupTask.itemn11 = ItemPickupTask.itemn1.split(";");
			ItemPickupTask.itemn22 = ItemPickupTask.itemn2.split(";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cycleNextTarget() {
		Display.getDisplay(GameMidlet.instance).setCurrent(new MainMenu());
	}

	public static boolean isStunned() {
		if (ItemPickupTask.accountName == null) {
			return false;
		}
		final Calendar calendar = DateUtil.now();
		return calendar.get(11) == ItemPickupTask.scheduleHour && calendar.get(12) == ItemPickupTask.scheduleMinute;
	}

	public ItemPickupTask() {
		lastSlot = GameState.mapId;
		zoneIndex = GameState.zoneId;
	}

	public static void pickUpItemsFrom(final String targetCharacterName) {
		final GameCharacter self = GameCharacter.getPlayer();
		GameCharacter targetCharacter = null;
		for (int i = 0; i < GameScreen.characters.size(); ++i) {
			final GameCharacter currentCharacter = (GameCharacter) GameScreen.characters.elementAt(i);
			if (currentCharacter.name.equals(targetCharacterName)) {
				targetCharacter = currentCharacter;
				break;
			}
		}

		final long startTime = System.currentTimeMillis();

		if (targetCharacter != null) {
			// walk up to the target, then keep inviting until the trade opens
			do {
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
			for (int in = 0; in < self.bag.length; ++in) {
				final InventoryItem inventoryItem2 = self.bag[in];
				if (count < 12 && inventoryItem2 != null) {
					if (inventoryItem2.locked) {
						continue;
					}
					if (inventoryItem2.template.id == 17) {
						continue;
					}
					if (inventoryItem2.template.id == 22) {
						continue;
					}
					if (inventoryItem2.template.id == 275) {
						continue;
					}
					if (inventoryItem2.template.id == 276) {
						continue;
					}
					if (inventoryItem2.template.id == 277) {
						continue;
					}
					if (inventoryItem2.template.id == 278) {
						continue;
					}
					if (SortMode.sttgd == 0) {
						for (int i = 0; i < ItemPickupTask.itemn00.length; ++i) {
							if (inventoryItem2.template.id == Short.parseShort(ItemPickupTask.itemn00[i])) {
								items[count++] = inventoryItem2;
								break;
							}
						}
					}
					if (SortMode.sttgd == 1) {
						for (int i = 0; i < ItemPickupTask.itemn11.length; ++i) {
							if (inventoryItem2.template.id == Short.parseShort(ItemPickupTask.itemn11[i])) {
								items[count++] = inventoryItem2;
								break;
							}
						}
					}
					if (SortMode.sttgd != 2) {
						continue;
					}
					for (int k = 0; k < ItemPickupTask.itemn22.length; ++k) {
						if (inventoryItem2.template.id == Short.parseShort(ItemPickupTask.itemn22[k])) {
							items[count++] = inventoryItem2;
							break;
						}
					}
				} else {
					if (count >= 12) {
						break;
					}
					continue;
				}
			}

			final GameScreen screen = GameScreen.getInstance();
			screen.tradeMoney = 0;
			GameScreen.tradeItems = items;
			ActionSender.getInstance().lockTrade(0, GameScreen.tradeItems);
			GameScreen.getInstance().myTradeState = 1;

			long delayStart = System.currentTimeMillis();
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
			while (System.currentTimeMillis() - delayStart < 500L) {
				if (ItemPickupTask.stopRequested) {
					return;
				}
				GameConstants.sleep(200L);
			}

			ActionSender.getInstance().acceptTrade();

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
		if (GameCharacter.getPlayer().hp <= 0) {
			respawnRoutine(true);
			return;
		}
		if (lastSlot == GameState.mapId && zoneIndex == GameState.zoneId) {
			SyncGate.waitOrCancel(-1L);
			ItemPickupTask.stopRequested = false;
			long delayStart = System.currentTimeMillis();
			while (GameScreen.getInstance().partnerTradeState != 1) {
				if (ItemPickupTask.stopRequested) {
					return;
				}
				if (System.currentTimeMillis() - delayStart >= 20000L) {
					return;
				}
				GameConstants.sleep(200L);
			}
			final GameScreen screen = GameScreen.getInstance();
			screen.tradeMoney = 0;
			GameScreen.tradeItems = new InventoryItem[12];
			ActionSender.getInstance().lockTrade(0, GameScreen.tradeItems);
			GameScreen.getInstance().myTradeState = 1;
			ActionSender.getInstance().acceptTrade();
			SyncGate.waitOrCancel(20000L);
			return;
		}
		moveAndAttack(lastSlot, zoneIndex, -1, -1);
	}

	@Override
	public final String toString() {
		return " Nhận Đồ";
	}

	public static void _clears() {
		ItemPickupTask.accountName = null;
		ItemPickupTask.accountPass = null;
		ItemPickupTask.accountServer = null;
		ItemPickupTask.idvatpham = null;
		ItemPickupTask.idvatphamdel = null;
		ItemPickupTask.soitemdel = 0;
		ItemPickupTask.itemn = null;
		ItemPickupTask.itemn1 = null;
		ItemPickupTask.itemn2 = null;
		ItemPickupTask.itemn00 = null;
		ItemPickupTask.itemn11 = null;
		ItemPickupTask.itemn22 = null;
		ItemPickupTask.scheduleHour = 0;
		ItemPickupTask.scheduleMinute = 0;
		ItemPickupTask.lastSessionValue = 0;
		ItemPickupTask.delaydangnhap = 0;
		ItemPickupTask.savedMode = 0;
		ItemPickupTask.stopRequested = false;
	}

}
