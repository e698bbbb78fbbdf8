package stub;

/**
 * Items: inventory request, shops and buying, using/equipping, unequipping, taking from the chest, upgrade and
 * split, transport items. Item templates whose type is below World.EQUIP_SIZE and that do not heal are
 * equipment and go to the equipped slot numbered by their type; healing items restore hp.
 * Results: inventory (5) first, then the item result (24).
 */
public class ItemRules {
	static final int BUY = 1, USE = 2, UPGRADE = 3, SPLIT = 4, CHEST = 5, TRANSPORT = 6;

	static void install(final GameServer s) {
		s.on(22, (c, in) -> {
			if (!CoreRules.playing(c)) return;
			s.log("inventory " + c.ch.name + " " + in.readUTF());
			c.send(Out.inventory(s.world, c.ch));
		});
		s.on(23, (c, in) -> { if (CoreRules.playing(c)) sendShop(s, c, in.readByte()); });
		s.on(24, (c, in) -> { if (CoreRules.playing(c)) buy(s, c, in.readByte(), in.readByte(), in.readShort()); });
		s.on(25, (c, in) -> { if (CoreRules.playing(c)) use(s, c, in.readByte(), in.readShort()); });
		s.on(26, (c, in) -> { if (CoreRules.playing(c)) unequip(s, c, in.readByte()); });
		s.on(27, (c, in) -> { if (CoreRules.playing(c)) takeFromChest(s, c, in.readInt()); });
		s.on(28, (c, in) -> {
			if (!CoreRules.playing(c)) return;
			int target = in.readByte();
			int n = in.readByte() & 255;
			int[] mats = new int[n];
			for (int i = 0; i < n; i++) mats[i] = in.readByte();
			upgrade(s, c, target, mats, in.readBoolean());
		});
		s.on(29, (c, in) -> { if (CoreRules.playing(c)) split(s, c, in.readByte()); });
		s.on(30, (c, in) -> { if (CoreRules.playing(c)) transport(s, c, in.readInt(), in.readByte()); });
	}

	static void result(GameServer s, Conn c, int kind, boolean ok, String text) {
		c.send(Out.inventory(s.world, c.ch));
		c.send(new Msg(Out.ITEM_RESULT).b(kind).bool(ok).utf(text));
	}

	static String name(GameServer s, int tpl) {
		World.ItemTpl t = s.world.itemTpls.get(tpl);
		return t != null ? t.name : "item " + tpl;
	}

	static World.Item bagItem(World.Char ch, int index) {
		return index >= 0 && index < ch.bag.length ? ch.bag[index] : null;
	}

	static void sendShop(GameServer s, Conn c, int shopId) {
		int[] ids = s.world.shops.get(shopId);
		if (ids == null) ids = new int[0];
		Msg m = new Msg(Out.SHOP).b(shopId).b(ids.length);
		for (int i = 0; i < ids.length; i++) {
			World.Item it = new World.Item(ids[i], 0, 1);
			Out.item(m, s.world, it, i);
		}
		s.log("shop " + shopId + " " + c.ch.name);
		c.send(m);
	}

	static void buy(GameServer s, Conn c, int shopId, int index, int count) {
		World.Char ch = c.ch;
		int[] ids = s.world.shops.get(shopId);
		if (ids == null || index < 0 || index >= ids.length || count <= 0) {
			s.log("buy refused shop " + shopId + " idx " + index);
			result(s, c, BUY, false, "Not sold here");
			return;
		}
		World.ItemTpl t = s.world.itemTpls.get(ids[index]);
		long cost = (long) (t != null ? t.price : 0) * count;
		if (cost > ch.gold) {
			s.log("buy refused " + ids[index] + " x" + count + ": money");
			result(s, c, BUY, false, "Not enough money");
			return;
		}
		if (World.addToBag(ch, new World.Item(ids[index], 0, count)) < 0) {
			s.log("buy refused " + ids[index] + " x" + count + ": bag full");
			result(s, c, BUY, false, "Bag full");
			return;
		}
		ch.gold -= cost;
		s.log("buy " + ids[index] + " x" + count);
		result(s, c, BUY, true, "Bought " + count + " " + name(s, ids[index]));
	}

	static void use(GameServer s, Conn c, int index, int count) {
		World.Char ch = c.ch;
		World.Item it = bagItem(ch, index);
		World.ItemTpl t = it == null ? null : s.world.itemTpls.get(it.templateId);
		if (t == null) { result(s, c, USE, false, "Nothing to use"); return; }
		if (t.requiredLevel > ch.level) { result(s, c, USE, false, "Level " + t.requiredLevel + " needed"); return; }
		if (t.heal > 0) {
			int n = Math.max(1, Math.min(count, it.qty));
			it.qty -= n;
			if (it.qty <= 0) ch.bag[index] = null;
			ch.hp = Math.min(ch.maxHp, ch.hp + t.heal * n);
			s.log("use " + ch.name + " " + t.id + " x" + n);
			s.toZone(ch.map, ch.zone, null, new Msg(Out.CHAR_HP).i(ch.id).i(ch.hp).i(ch.maxHp));
			result(s, c, USE, true, "Used " + t.name);
		} else if (t.hostility > 0 || t.dvTask || t.entry >= 0) {
			if (--it.qty <= 0) ch.bag[index] = null;
			if (t.dvTask) DvRules.extraTask(ch);
			if (t.entry >= 0) s.world.taskInfo.put(t.entry, s.world.taskInfo.containsKey(t.entry) ? s.world.taskInfo.get(t.entry) + 1 : 1);
			ch.hostility = Math.max(0, ch.hostility - t.hostility);
			s.log("use " + ch.name + " " + t.id);
			s.toZone(ch.map, ch.zone, null, Out.pkState(ch, ch.rivalId));
			result(s, c, USE, true, "Used " + t.name);
		} else if (t.type < World.EQUIP_SIZE) {
			World.Item old = ch.equipped[t.type];
			ch.equipped[t.type] = it;
			ch.bag[index] = old;
			s.log("equip " + ch.name + " " + t.id);
			result(s, c, USE, true, "Equipped " + t.name);
		} else {
			s.log("use " + ch.name + " " + t.id + " refused");
			result(s, c, USE, false, t.name + " cannot be used");
		}
	}

	static void unequip(GameServer s, Conn c, int slot) {
		World.Char ch = c.ch;
		if (slot < 0 || slot >= ch.equipped.length || ch.equipped[slot] == null) return;
		if (World.addToBag(ch, ch.equipped[slot]) < 0) { c.send(Out.text(1, "Bag full")); return; }
		s.log("unequip " + ch.name + " " + ch.equipped[slot].templateId);
		ch.equipped[slot] = null;
		c.send(Out.inventory(s.world, ch));
	}

	static void takeFromChest(GameServer s, Conn c, int itemId) {
		World.Char ch = c.ch;
		for (int i = 0; i < ch.chest.length; i++) {
			World.Item it = ch.chest[i];
			if (it == null || it.id != itemId) continue;
			if (World.addToBag(ch, it) < 0) { result(s, c, CHEST, false, "Bag full"); return; }
			ch.chest[i] = null;
			s.log("chest take " + ch.name + " " + it.templateId);
			result(s, c, CHEST, true, "Took " + name(s, it.templateId));
			return;
		}
		result(s, c, CHEST, false, "Not in the chest");
	}

	/** Upgrade: every material bag item is used up; the target gains one level when at least one was given. */
	static void upgrade(GameServer s, Conn c, int target, int[] mats, boolean insurance) {
		World.Char ch = c.ch;
		World.Item it = bagItem(ch, target);
		int used = 0;
		for (int m : mats) {
			if (m == target || bagItem(ch, m) == null) continue;
			ch.bag[m] = null;
			used++;
		}
		if (it == null || used == 0) {
			s.log("upgrade refused " + ch.name);
			result(s, c, UPGRADE, false, "Nothing to upgrade with");
			return;
		}
		it.upgrade++;
		s.log("upgrade " + ch.name + " " + it.templateId + " +" + it.upgrade + (insurance ? " insured" : ""));
		result(s, c, UPGRADE, true, name(s, it.templateId) + " +" + it.upgrade);
	}

	/** Split: the item goes back to +0 and one stone per level comes back (world file "stone"). */
	static void split(GameServer s, Conn c, int index) {
		World.Char ch = c.ch;
		World.Item it = bagItem(ch, index);
		if (it == null || it.upgrade == 0) { result(s, c, SPLIT, false, "Nothing to split"); return; }
		int levels = it.upgrade;
		it.upgrade = 0;
		if (s.world.stoneTpl >= 0) for (int i = 0; i < levels; i++) World.addToBag(ch, new World.Item(s.world.stoneTpl, 0, 1));
		s.log("split " + ch.name + " " + it.templateId + " " + levels);
		result(s, c, SPLIT, true, name(s, it.templateId) + " split");
	}

	/** Transport item: the destination is an index into the world file's "transport" list (no list: a map id); the item is used up. */
	static void transport(GameServer s, Conn c, int itemId, int destination) {
		World.Char ch = c.ch;
		int[] list = s.world.transport;
		if (list != null) destination = destination >= 0 && destination < list.length ? list[destination] : -1;
		World.GMap g = s.world.maps.get(destination);
		for (int i = 0; i < ch.bag.length; i++) {
			World.Item it = ch.bag[i];
			if (it == null || it.id != itemId) continue;
			if (g == null || ch.dead()) break;
			if (--it.qty <= 0) ch.bag[i] = null;
			s.log("transport " + ch.name + " map " + destination);
			result(s, c, TRANSPORT, true, "To " + g.name);
			CoreRules.relocate(s, ch, destination, 0, g.entryX, g.entryY);
			return;
		}
		result(s, c, TRANSPORT, false, "Cannot travel");
	}
}
