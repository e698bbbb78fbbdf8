package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import main.GameManager;

/**
 * Turns the server's messages into game state (GameScreen lists, the player's GameCharacter,
 * GameState, CardSlots, shops, trade...), calls the bots' hooks and releases the SyncGate gate a
 * bot waits on. Codes and layouts: this class, ActionSender and stubs/src/stub/Out.java.
 */
public final class MessageHandler implements NetworkListener {
	/** True once the world view is shown for the selected character. */
	private boolean inWorld;
	/** True while a LoginRetryTask started here is reconnecting. */
	private boolean retrying;

	/**
	 * Nothing happens here: the login request goes out from the send queue only after the key has
	 * arrived.
	 */
	public void onOpen() {
		// The socket is open; the key request is out and queued requests (login) follow the key.
	}

	public void onError() {
		GameManager.waiting = false;
		GameScreen.showMessage(Strings.connectFailText);
		// While a LoginRetryTask is running, this leaves the login screen alone.
		if (!this.retrying) {
			GameManager.loginScreen.onEnter();
		}
	}

	public void onClose() {
		GameManager.waiting = false;
		this.inWorld = false;
		if (NetworkSession.autoReconnect) {
			// The flag keeps a second drop from starting a second retry thread. mapInfo clears it
			// once the world view is shown again.
			if (!this.retrying) {
				this.retrying = true;
				new Thread(new LoginRetryTask(NetworkSession.getInstance())).start();
			}
			return;
		}
		GameScreen.showMessage(Strings.disconnectedText);
		GameManager.loginScreen.onEnter();
	}

	/**
	 * Every field of a message is read before the null check on its target. A mob or character
	 * that is not known still has its bytes consumed, so the next read starts at the right place.
	 * An IOException leaves whatever was assigned before it in place.
	 */
	public void onPacket(Packet packet) {
		DataInputStream in = packet.getInput();
		try {
			switch (packet.type) {
			case 1:
				loginError(in);
				break;
			case 2:
				characterList(in);
				break;
			case 3:
				ownCharacter(in);
				break;
			case 4:
				mapInfo(in);
				break;
			case 5:
				inventory(in);
				break;
			case 6: {
				GameCharacter c = readCharacter(in);
				linkParty();
				CombatBot.trackPlayer(c);
				break;
			}
			case 7: {
				GameCharacter c = findCharacter(in.readInt());
				// The player is never taken out of the list, even when the server reports it
				// leaving.
				if (c != null && c != GameScreen.player) {
					c.visible = false;
					GameScreen.characters.removeElement(c);
				}
				break;
			}
			case 8: {
				GameCharacter c = findCharacter(in.readInt());
				int x = in.readShort();
				int y = in.readShort();
				if (c != null) {
					c.x = x;
					c.y = y;
				}
				break;
			}
			case 9:
				CombatBot.addMob(readMob(in));
				break;
			case 10: {
				MapObject mob = findMob(in.readInt());
				int hp = in.readInt();
				int state = in.readByte();
				if (mob != null) {
					mob.hp = hp;
					mob.state = state;
					// State 0 takes the mob out of the bot's targets. The mob stays in
					// GameScreen.mobs until the next map load.
					if (state == 0) {
						CombatBot.removeMob(mob);
					}
				}
				// The gate is released even for an unknown mob id, so a waiting bot never stalls
				// on it.
				SyncGate.releaseAttack();
				break;
			}
			case 11: {
				MapObject mob = findMob(in.readInt());
				int x = in.readShort();
				int y = in.readShort();
				if (mob != null) {
					mob.x = x;
					mob.y = y;
					mob.destX = x;
					mob.destY = y;
				}
				break;
			}
			case 12:
				GameScreen.items.addElement(readDrop(in));
				break;
			case 13:
				dropRemoved(in);
				break;
			case 14: {
				GameCharacter c = findCharacter(in.readInt());
				int hp = in.readInt();
				int maxHp = in.readInt();
				if (c != null) {
					c.hp = hp;
					c.maxHp = maxHp;
				}
				SyncGate.releaseAttack();
				break;
			}
			case 15: {
				GameCharacter me = GameScreen.player;
				setExp(me, in.readLong());
				me.level = in.readShort();
				break;
			}
			case 16: {
				GameCharacter c = findCharacter(in.readInt());
				if (c != null) {
					c.hp = 0;
					// Status 5 marks the character dead. Message 17 sets it back to 0.
					c.status = 5;
				}
				SyncGate.releaseDead();
				break;
			}
			case 17: {
				GameCharacter c = findCharacter(in.readInt());
				int hp = in.readInt();
				int x = in.readShort();
				int y = in.readShort();
				if (c != null) {
					c.hp = hp;
					c.x = x;
					c.y = y;
					c.status = 0;
				}
				SyncGate.releaseDead();
				break;
			}
			case 18: {
				int[] zonePlayers = new int[in.readByte()];
				for (int i = 0; i < zonePlayers.length; i++) {
					zonePlayers[i] = in.readShort();
				}
				GameScreen.getInstance().zonePlayers = zonePlayers;
				SyncGate.releaseZoneList();
				break;
			}
			case 19: {
				// The leading byte is read only to keep the stream aligned.
				in.readByte();
				String[] entries = new String[in.readByte()];
				for (int i = 0; i < entries.length; i++) {
					entries[i] = in.readUTF();
				}
				CardSlots.thekiet = entries;
				CardSlots.stt = entries.length;
				break;
			}
			case 20: {
				int kind = in.readByte();
				String text = in.readUTF();
				// Kind 1 is a plain message, kind 2 a notice and any other kind a subtitle held
				// for 100 ticks. Every kind reaches both bot hooks.
				if (kind == 1) {
					GameScreen.showMessage(text);
				} else if (kind == 2) {
					// a notice text: the notice box shows it in place of its title
					GameState.noticeText = text;
					GameScreen.showMessage(text);
				} else {
					SubtitleManager.addMessage(text, 100, Font.infoFont);
				}
				danhvong.onServerMessage(text);
				hang9x.checkCaveMessage(text);
				break;
			}
			case 21: {
				String text = in.readUTF();
				int nl = text.indexOf('\n');
				// Only the first line is shown, but the whole text is parsed for the task.
				GameScreen.showMessage(nl < 0 ? text : text.substring(0, nl));
				danhvong.parseTaskText(text);
				break;
			}
			case 22: {
				if (GameScreen.taskInfo == null) {
					GameScreen.taskInfo = new TaskInfo();
				}
				GameScreen.taskInfo.id = in.readShort();
				GameScreen.taskInfo.remaining = in.readShort();
				SyncGate.releaseRest();
				break;
			}
			case 23:
				shop(in);
				break;
			case 24: {
				if (in.readByte() == 3) {
					// the upgrade screen empties after its result
					GameScreen.upgradeTarget = null;
					// The new array has the old length, so the number of material slots stays the
					// same.
					GameScreen.upgradeMaterials = new InventoryItem[GameScreen.upgradeMaterials.length];
				}
				in.readBoolean();
				GameScreen.showMessage(in.readUTF());
				SyncGate.resumeLock();
				break;
			}
			case 25: {
				in.readInt();
				String partner = in.readUTF();
				GameScreen screen = GameScreen.getInstance();
				screen.tradeMoney = 0;
				screen.myTradeState = 0;
				screen.partnerTradeState = 0;
				// A new trade always starts with 12 empty slots and no money.
				GameScreen.tradeItems = new InventoryItem[12];
				GameScreen.tradeOpen = true;
				GameScreen.showMessage("Giao dịch: " + partner);
				SyncGate.releaseOrCancel();
				break;
			}
			case 26:
				GameScreen.getInstance().partnerTradeState = in.readByte();
				SyncGate.releaseOrCancel();
				break;
			case 27: {
				in.readBoolean();
				String text = in.readUTF();
				GameScreen screen = GameScreen.getInstance();
				GameScreen.tradeOpen = false;
				screen.myTradeState = 0;
				screen.partnerTradeState = 0;
				GameScreen.showMessage(text);
				SyncGate.releaseOrCancel();
				break;
			}
			case 28:
				party(in);
				break;
			case 29: {
				String name = in.readUTF();
				GameScreen.player.challengerId = in.readInt();
				ldthua.setOpponent(name);
				GameScreen.showMessage("Lôi đài: " + name);
				break;
			}
			case 30: {
				int kind = in.readByte();
				String from = in.readUTF();
				String text = in.readUTF();
				// Kind 1 is a private message and gets a prefix.
				GameScreen.addChat(from, kind == 1 ? "(riêng) " + text : text);
				break;
			}
			case 31: {
				Vector quests = new Vector();
				int n = in.readByte();
				for (int i = 0; i < n; i++) {
					Quest q = new Quest();
					q.id = in.readShort();
					q.progress = in.readShort();
					q.goal = in.readShort();
					quests.addElement(q);
				}
				GameScreen.player.quests = quests;
				SyncGate.releaseMap();
				SyncGate.releaseTrain();
				break;
			}
			case 32: {
				GameCharacter c = findCharacter(in.readInt());
				int pkType = in.readByte();
				int rivalId = in.readInt();
				int status = in.readByte();
				int hostility = in.readShort();
				if (c != null) {
					c.pkType = pkType;
					c.rivalId = rivalId;
					c.status = status;
					c.hostility = hostility;
					CombatBot.trackPlayer(c);
				}
				break;
			}
			case 33:
				GameScreen.player.currency = in.readInt();
				break;
			case 35: {
				GameCharacter clone = null;
				// A false flag clears the summoned clone.
				if (in.readBoolean()) {
					clone = new GameCharacter();
					clone.id = in.readInt();
					readCharacterFields(clone, in);
				}
				GameScreen.player.summonedClone = clone;
				SyncGate.releaseAttack();
				break;
			}
			case 34: {
				int n = in.readShort();
				String[] names = new String[n];
				int[] zones = new int[n];
				for (int i = 0; i < n; i++) {
					names[i] = in.readUTF();
					zones[i] = in.readByte();
				}
				GameState.setMapTable(names, zones);
				break;
			}
			case 36: {
				long[] exp = new long[in.readShort()];
				for (int i = 0; i < exp.length; i++) {
					exp[i] = in.readLong();
				}
				String[] skillNames = new String[in.readShort()];
				for (int i = 0; i < skillNames.length; i++) {
					skillNames[i] = in.readUTF();
				}
				int[] kinds = new int[in.readByte()];
				for (int i = 0; i < kinds.length; i++) {
					kinds[i] = in.readByte();
				}
				// the item template table, kept in ItemTable
				for (int i = in.readShort(); i > 0; i--) {
					readTemplate(in);
				}
				GameScreen.expTable = exp;
				GameScreen.skillNames = skillNames;
				GameScreen.attackKinds = kinds;
				break;
			}
			case 37:
				try {
					// A failed pick is simply dropped.
					CombatBot.pickTargets(new TargetRequest(in.readByte()));
				} catch (IndexOutOfBoundsException e) {
					// the auto thread refilled its target lists meanwhile: the next reply picks again
				}
				break;
			}
		} catch (IOException e) {
			System.out.println("Bad message " + packet.type + ": " + e);
		}
		packet.close();
	}

	private void loginError(DataInputStream in) throws IOException {
		String text = in.readUTF();
		GameManager.waiting = false;
		NetworkSession.getInstance().disconnect();
		GameScreen.showMessage(text);
		GameManager.loginScreen.onEnter();
	}

	private void characterList(DataInputStream in) throws IOException {
		ItemMenu menu = ItemMenu.getInstance();
		menu.characterNames = new String[3];
		menu.levels = new int[3];
		menu.descriptions = new String[3];
		menu.genders = new byte[3];
		menu.headParts = new int[3];
		menu.legParts = new int[3];
		menu.bodyParts = new int[3];
		menu.weaponParts = new int[3];
		int n = in.readByte();
		for (int i = 0; i < n; i++) {
			String name = in.readUTF();
			int level = in.readShort();
			String desc = in.readUTF();
			byte gender = in.readByte();
			int head = in.readShort();
			int leg = in.readShort();
			int body = in.readShort();
			int weapon = in.readShort();
			// Records beyond the third are still read, to use up the stream, but are not kept.
			if (i < 3) {
				menu.characterNames[i] = name;
				menu.levels[i] = level;
				menu.descriptions[i] = desc;
				menu.genders[i] = gender;
				// A gender of 1 gives default head 1. Any other gender gives default head 0.
				menu.headParts[i] = GameScreen.partId(head, gender == 1 ? 1 : 0);
				menu.legParts[i] = GameScreen.partId(leg, GameScreen.DEFAULT_LEG);
				menu.bodyParts[i] = GameScreen.partId(body, GameScreen.DEFAULT_BODY);
				menu.weaponParts[i] = GameScreen.partId(weapon, GameScreen.DEFAULT_WEAPON);
			}
		}
		this.inWorld = false;
		GameManager.waiting = false;
		Notice.reset();
		menu.selectedIndex = 0;
		menu.onEnter();
	}

	/** Exp below zero: exp stays 0 and expDown holds how far below zero it is. */
	private static void setExp(GameCharacter me, long exp) {
		me.exp = exp < 0 ? 0 : exp;
		me.expDown = exp < 0 ? -exp : 0;
	}

	private void ownCharacter(DataInputStream in) throws IOException {
		int id = in.readInt();
		GameCharacter me = GameScreen.player;
		// The same object is reused when the id matches, so existing skill slots and the default
		// skill keep their identity.
		if (me == null || me.id != id) {
			me = new GameCharacter();
			me.id = id;
		}
		me.name = in.readUTF();
		me.charClass.id = in.readByte();
		int[] classSkills = new int[in.readByte()];
		for (int i = 0; i < classSkills.length; i++) {
			classSkills[i] = in.readShort();
		}
		me.charClass.skillIds = classSkills;
		me.level = in.readShort();
		setExp(me, in.readLong());
		me.hp = in.readInt();
		me.maxHp = in.readInt();
		me.pkType = in.readByte();
		me.currency = in.readInt();
		me.hostility = in.readShort();
		me.status = in.readByte();
		me.shopGroup = in.readByte();
		me.potionCount = in.readShort();
		me.purchasesLeft = in.readByte();
		Vector skills = new Vector();
		int n = in.readByte();
		for (int i = 0; i < n; i++) {
			int templateId = in.readShort();
			// Reused slots let contains() below still find the old default skill.
			SkillSlot slot = me.findSkill(templateId);
			if (slot == null) {
				slot = new SkillSlot();
				slot.template = new SkillTemplate();
				slot.template.id = templateId;
			}
			slot.template.type = in.readByte();
			slot.cooldown = in.readInt();
			slot.rangeX = in.readShort();
			slot.rangeY = in.readShort();
			slot.maxTargets = in.readByte();
			slot.template.effectId = in.readShort();
			skills.addElement(slot);
		}
		me.skills = skills;
		// When the old default skill is gone, the first skill takes its place, or null when there
		// are no skills.
		if (me.defaultSkill == null || !skills.contains(me.defaultSkill)) {
			me.defaultSkill = skills.size() > 0 ? (SkillSlot) skills.elementAt(0) : null;
		}
		Vector effects = new Vector();
		for (int i = in.readByte(); i > 0; i--) {
			BuffEntry buff = new BuffEntry();
			buff.effect = new EffectTemplate();
			buff.effect.id = in.readShort();
			buff.effect.type = in.readByte();
			buff.duration = in.readShort();
			// Buff start times use the local clock in seconds, not a server time.
			buff.startSecond = (int) (System.currentTimeMillis() / 1000L);
			effects.addElement(buff);
		}
		me.effects = effects;
		me.cloneMode = in.readBoolean();
		me.cloneInfo = me.cloneMode ? new CloneInfo() : null;
		if (me.cloneMode) {
			me.cloneInfo.item = readTemplate(in);
		}
		GameScreen.player = me;
	}

	private void mapInfo(DataInputStream in) throws IOException {
		int mapId = in.readShort();
		int zoneId = in.readByte();
		String mapName = in.readUTF();
		int zoneCount = in.readByte();
		int width = in.readShort();
		int groundY = in.readShort();
		GameCharacter me = GameScreen.player;
		// GameScreen.player must already be set by message 3 before this runs.
		me.x = in.readShort();
		me.y = in.readShort();
		// entering the world view first: leaving the character menu drops the old map's objects
		if (!this.inWorld) {
			this.inWorld = true;
			this.retrying = false;
			GameManager.waiting = false;
			Notice.reset();
			GameScreen.getInstance().onEnter();
		}

		// Each list is cleared both on screen and in CombatBot, so the bot never aims at objects
		// from the old map.
		GameScreen.npcs.removeAllElements();
		int n = in.readByte();
		for (int i = 0; i < n; i++) {
			MapNpc npc = new MapNpc();
			npc.template = new NpcTemplate();
			npc.template.id = in.readShort();
			npc.template.name = in.readUTF();
			npc.x = in.readShort();
			npc.y = in.readShort();
			GameScreen.npcs.addElement(npc);
		}

		GameScreen.mobs.removeAllElements();
		CombatBot.clearMobs();
		n = in.readByte();
		for (int i = 0; i < n; i++) {
			// readMob adds the mob to GameScreen.mobs itself.
			CombatBot.addMob(readMob(in));
		}

		GameScreen.items.removeAllElements();
		n = in.readByte();
		for (int i = 0; i < n; i++) {
			GameScreen.items.addElement(readDrop(in));
		}

		GameScreen.characters.removeAllElements();
		CombatBot.clearPlayers();
		n = in.readByte();
		for (int i = 0; i < n; i++) {
			CombatBot.trackPlayer(readCharacter(in));
		}
		// Party links are rebuilt after the character list is refilled, because the old links
		// point at removed characters.
		linkParty();

		// Gates are released only after all map state is in place.
		GameState.onMapLoaded(mapId, zoneId, mapName, zoneCount, width, groundY);
		SyncGate.releaseMap();
		SyncGate.releaseTravel();
	}

	private void inventory(DataInputStream in) throws IOException {
		GameCharacter me = GameScreen.player;
		me.bag = readItems(in);
		me.equipped = readItems(in);
		me.chest = readItems(in);
		me.currency = in.readInt();
		me.potionCount = in.readShort();
		SyncGate.resumeLock();
	}

	private InventoryItem[] readItems(DataInputStream in) throws IOException {
		// The first byte is the slot count and the second the number of filled slots. Each item
		// lands at its own index, which must be below the slot count. Empty slots stay null.
		InventoryItem[] items = new InventoryItem[in.readByte()];
		int n = in.readByte();
		for (int i = 0; i < n; i++) {
			InventoryItem it = readItem(in);
			items[it.index] = it;
		}
		return items;
	}

	private InventoryItem readItem(DataInputStream in) throws IOException {
		InventoryItem it = new InventoryItem();
		it.itemId = in.readInt();
		it.index = in.readByte();
		it.template = readTemplate(in);
		it.upgrade = in.readByte();
		it.locked = in.readBoolean();
		it.quantity = in.readShort();
		// questItem is written onto the shared template, so it changes for every holder of that
		// id.
		it.template.questItem = in.readBoolean();
		return it;
	}

	/** short id, UTF name, byte type, short requiredLevel; kept in ItemTable by id. */
	private ItemTemplate readTemplate(DataInputStream in) throws IOException {
		short id = in.readShort();
		ItemTemplate t = ItemTable.get(id);
		if (t == null) {
			t = new ItemTemplate();
			t.id = id;
			ItemTable.put(t);
		}
		t.name = in.readUTF();
		t.type = in.readByte();
		t.requiredLevel = in.readShort();
		return t;
	}

	private void shop(DataInputStream in) throws IOException {
		int shopId = in.readByte();
		InventoryItem[] items = new InventoryItem[in.readByte()];
		for (int i = 0; i < items.length; i++) {
			items[i] = readItem(in);
			items[i].shopType = shopId;
		}
		// Items of a shop id not listed here are read and then dropped. The lock is resumed either
		// way.
		switch (shopId) {
		case 2:
			GameScreen.shop2 = items;
			break;
		case 16:
			GameScreen.shop16 = items;
			break;
		case 17:
			GameScreen.shop17 = items;
			break;
		case 18:
			GameScreen.shop18 = items;
			break;
		case 19:
			GameScreen.shop19 = items;
			break;
		case 20:
			GameScreen.shop20 = items;
			break;
		case 21:
			GameScreen.shop21 = items;
			break;
		case 22:
			GameScreen.shop22 = items;
			break;
		case 23:
			GameScreen.shop23 = items;
			break;
		case 24:
			GameScreen.shop24 = items;
			break;
		case 25:
			GameScreen.shop25 = items;
			break;
		case 26:
			GameScreen.shop26 = items;
			break;
		case 27:
			GameScreen.shop27 = items;
			break;
		case 28:
			GameScreen.shop28 = items;
			break;
		case 29:
			GameScreen.shop29 = items;
			break;
		}
		SyncGate.resumeLock();
	}

	/** Reads a MOB record into the mob of that id (added to GameScreen.mobs when new). */
	private MapObject readMob(DataInputStream in) throws IOException {
		int id = in.readInt();
		MapObject mob = findMob(id);
		if (mob == null) {
			mob = new MapObject();
			mob.id = id;
			GameScreen.mobs.addElement(mob);
		}
		mob.templateId = in.readShort();
		String name = in.readUTF();
		mob.tier = in.readByte();
		mob.hp = in.readInt();
		mob.maxHp = in.readInt();
		int baseHp = in.readInt();
		mob.level = in.readShort();
		mob.x = in.readShort();
		mob.y = in.readShort();
		mob.destX = mob.x;
		mob.destY = mob.y;
		mob.state = in.readByte();
		mob.special = in.readBoolean();
		mob.weakened = in.readBoolean();
		mob.slowed = in.readBoolean();
		mob.marked = in.readBoolean();
		// The array grows to exactly templateId + 1. For example, length 10 and id 14 give length
		// 15, and the old entries are copied over.
		if (mob.templateId >= MapObject.templates.length) {
			MobTemplate[] grown = new MobTemplate[mob.templateId + 1];
			System.arraycopy(MapObject.templates, 0, grown, 0, MapObject.templates.length);
			MapObject.templates = grown;
		}
		MobTemplate t = MapObject.templates[mob.templateId];
		if (t == null) {
			t = new MobTemplate();
			t.id = mob.templateId;
			MapObject.templates[mob.templateId] = t;
		}
		// The name and base hp go onto the shared template, so they change for every mob of that
		// kind.
		t.name = name;
		t.baseHp = baseHp;
		return mob;
	}

	private DropItem readDrop(DataInputStream in) throws IOException {
		DropItem drop = new DropItem();
		drop.id = in.readInt();
		drop.template = readTemplate(in);
		drop.template.questItem = in.readBoolean();
		drop.x = in.readShort();
		drop.y = in.readShort();
		// The drop position starts out equal to the current position.
		drop.dropX = drop.x;
		drop.dropY = drop.y;
		return drop;
	}

	private void dropRemoved(DataInputStream in) throws IOException {
		int id = in.readInt();
		int pickerId = in.readInt();
		for (int i = 0; i < GameScreen.items.size(); i++) {
			DropItem drop = (DropItem) GameScreen.items.elementAt(i);
			if (drop.id == id) {
				drop.state = 2;
				// Only pickups by the player get picked and pickedAt. Any other pickup just
				// removes the drop.
				if (GameScreen.player != null && pickerId == GameScreen.player.id) {
					drop.picked = true;
					drop.pickedAt = System.currentTimeMillis();
				}
				GameScreen.items.removeElementAt(i);
				break;
			}
		}
		// The gate is released even when no drop has that id.
		SyncGate.releaseBrief();
	}

	/** Reads a CHAR record into the character of that id (added to GameScreen.characters when new). */
	private GameCharacter readCharacter(DataInputStream in) throws IOException {
		int id = in.readInt();
		GameCharacter c = findCharacter(id);
		if (c == null) {
			c = new GameCharacter();
			c.id = id;
			GameScreen.characters.addElement(c);
		}
		readCharacterFields(c, in);
		return c;
	}

	/** The CHAR record after its id. */
	private void readCharacterFields(GameCharacter c, DataInputStream in) throws IOException {
		c.name = in.readUTF();
		c.x = in.readShort();
		c.y = in.readShort();
		c.hp = in.readInt();
		c.maxHp = in.readInt();
		c.pkType = in.readByte();
		c.charClass.id = in.readByte();
		c.level = in.readShort();
		c.status = in.readByte();
		// Any CHAR record makes the character visible again after message 7 hid it.
		c.visible = true;
	}

	private void party(DataInputStream in) throws IOException {
		GameScreen.partyMembers.removeAllElements();
		int n = in.readByte();
		for (int i = 0; i < n; i++) {
			PartyMember m = new PartyMember();
			m.charId = in.readInt();
			m.name = in.readUTF();
			GameScreen.partyMembers.addElement(m);
		}
		linkParty();
	}

	/** Points each party member at its character when it is on this map. */
	private void linkParty() {
		for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
			PartyMember m = (PartyMember) GameScreen.partyMembers.elementAt(i);
			// The link is null when the member is not on this map.
			m.character = findCharacter(m.charId);
		}
	}

	private static GameCharacter findCharacter(int id) {
		GameCharacter me = GameScreen.player;
		// The player is checked first, because GameScreen.characters may not hold it.
		if (me != null && me.id == id) {
			return me;
		}
		for (int i = 0; i < GameScreen.characters.size(); i++) {
			GameCharacter c = (GameCharacter) GameScreen.characters.elementAt(i);
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	private static MapObject findMob(int id) {
		for (int i = 0; i < GameScreen.mobs.size(); i++) {
			MapObject mob = (MapObject) GameScreen.mobs.elementAt(i);
			if (mob.id == id) {
				return mob;
			}
		}
		return null;
	}
}
