package stub;

import java.util.List;

/** Server -> client messages and records (codes and layouts as the client's MessageHandler reads them). */
public class Out {
	public static final int LOGIN_ERROR = 1, CHAR_LIST = 2, OWN_CHAR = 3, MAP = 4, INVENTORY = 5, CHAR_ADD = 6,
			CHAR_REMOVE = 7, CHAR_MOVE = 8, MOB_ADD = 9, MOB_HP = 10, MOB_MOVE = 11, DROP_ADD = 12, DROP_REMOVE = 13,
			CHAR_HP = 14, EXP = 15, DEATH = 16, REVIVE = 17, ZONE_LIST = 18, NPC_MENU = 19, TEXT = 20, TASK_DIALOG = 21,
			TASK_INFO = 22, SHOP = 23, ITEM_RESULT = 24, TRADE_OPEN = 25, TRADE_STATE = 26, TRADE_END = 27, PARTY = 28,
			ARENA_INVITE = 29, CHAT = 30, QUESTS = 31, PK_STATE = 32, MONEY = 33, MAP_TABLE = 34, CLONE = 35;
	/** Game tables sent after selection (exp per level, skill names, attack kinds) and the attack reply. */
	public static final int TABLES = 36, ATTACK_REPLY = 37;
	/** Highest level the exp table covers. */
	static final int MAX_LEVEL = 200;

	/** Character status sent for a dead character (the client skips 14/5/15 as targets). */
	public static final int STATUS_DEAD = 14;

	static int status(World.Char c) { return c.dead() ? STATUS_DEAD : 0; }

	// ---- records ----

	static void item(Msg m, World w, World.Item it, int index) {
		World.ItemTpl t = w.itemTpls.get(it.templateId);
		m.i(it.id).b(index).s(it.templateId).utf(t != null ? t.name : "item " + it.templateId).b(t != null ? t.type : 0)
				.s(t != null ? t.requiredLevel : 0).b(it.upgrade).bool(it.locked).s(it.qty).bool(t != null && t.quest);
	}

	static void mob(Msg m, World.Mob b) {
		m.i(b.id).s(b.templateId).utf(b.name).b(b.tier).i(Math.max(b.hp, 0)).i(b.maxHp).i(b.maxHp).s(b.level)
				.s(b.x).s(b.y).b(b.dead() ? 0 : 2).bool(b.tier >= 2)
				.bool(b.states.contains("weaken")).bool(b.states.contains("slow")).bool(b.states.contains("mark"));
	}

	static void chr(Msg m, World.Char c) {
		m.i(c.id).utf(c.name).s(c.x).s(c.y).i(Math.max(c.hp, 0)).i(c.maxHp).b(c.pkType).b(c.charClass).s(c.level).b(status(c));
	}

	static void drop(Msg m, World w, World.Drop d) {
		World.ItemTpl t = w.itemTpls.get(d.templateId);
		m.i(d.id).s(d.templateId).utf(t != null ? t.name : "item " + d.templateId).b(t != null ? t.type : 0)
				.s(t != null ? t.requiredLevel : 0).bool(t != null && t.quest).s(d.x).s(d.y);
	}

	static void skill(Msg m, World.Skill s) {
		m.s(s.templateId).b(s.type).i(s.cooldown).s(s.rangeX).s(s.rangeY).b(s.maxTargets).s(s.effectId);
	}

	// ---- messages ----

	static Msg text(int kind, String text) { return new Msg(TEXT).b(kind).utf(text); }

	static Msg charList(World.Account a) {
		Msg m = new Msg(CHAR_LIST).b(a.chars.size());
		for (World.Char c : a.chars)
			m.utf(c.name).s(c.level).utf("Level " + c.level + ", class " + c.charClass).b(c.gender)
					.s(c.head).s(c.leg).s(c.body).s(c.weapon);
		return m;
	}

	/** The number of healing items in the bag (the protocol's potionCount). */
	static int potions(World w, World.Char c) {
		int potions = 0;
		for (World.Item it : c.bag) {
			World.ItemTpl t = it == null ? null : w.itemTpls.get(it.templateId);
			if (t != null && t.heal > 0) potions += it.qty;
		}
		return potions;
	}

	static Msg ownChar(World w, World.Char c) {
		// the class skill table has 14 places (the client picks one by level); the character's skills fill the
		// first places, the rest are -1 (no skill)
		Msg m = new Msg(OWN_CHAR).i(c.id).utf(c.name).b(c.charClass).b(14);
		for (int i = 0; i < 14; i++) m.s(i < c.skills.size() ? c.skills.get(i).templateId : -1);
		int potions = potions(w, c);
		m.s(c.level).l(c.exp).i(Math.max(c.hp, 0)).i(c.maxHp).b(c.pkType).i(c.gold).s(c.hostility).b(status(c))
				.b(c.shopGroup).s(potions).b(c.passes).b(c.skills.size());
		for (World.Skill s : c.skills) skill(m, s);
		// the effects still on (id, type, seconds left), then the clone: has one, and the item template that made it
		long now = System.currentTimeMillis();
		c.effects.values().removeIf(end -> end <= now);
		m.b(c.effects.size());
		for (int id : c.effects.keySet()) m.s(id).b(w.effects.get(id).type).s((int) ((c.effects.get(id) - now) / 1000));
		m.bool(c.clone >= 0);
		World.ItemTpl t = w.itemTpls.get(c.clone);
		if (c.clone >= 0) m.s(c.clone).utf(t != null ? t.name : "item " + c.clone).b(t != null ? t.type : 0).s(t != null ? t.requiredLevel : 0);
		return m;
	}

	static Msg map(World w, World.Char c) {
		World.GMap g = w.maps.get(c.map);
		Msg m = new Msg(MAP).s(c.map).b(c.zone).utf(g != null ? g.name : "map " + c.map).b(g != null ? g.zones : 1)
				.s(g != null ? g.width : 480).s(g != null ? g.ground : 200).s(c.x).s(c.y);
		List<World.Npc> npcs = g != null ? g.npcs : new java.util.ArrayList<World.Npc>();
		m.b(npcs.size());
		for (World.Npc n : npcs) m.s(n.templateId).utf(n.name).s(n.x).s(n.y);
		List<World.Mob> mobs = w.mobsIn(c.map, c.zone);
		m.b(mobs.size());
		for (World.Mob b : mobs) mob(m, b);
		List<World.Drop> drops = w.dropsIn(c.map, c.zone);
		m.b(drops.size());
		for (World.Drop d : drops) drop(m, w, d);
		List<World.Char> others = w.charsIn(c.map, c.zone);
		others.remove(c);
		m.b(others.size());
		for (World.Char o : others) chr(m, o);
		return m;
	}

	/** Map names and zone counts, index = map id (ids without a map: empty name, 0 zones). */
	static Msg mapTable(World w) {
		int n = 0;
		for (int id : w.maps.keySet()) n = Math.max(n, id + 1);
		Msg m = new Msg(MAP_TABLE).s(n);
		for (int id = 0; id < n; id++) {
			World.GMap g = w.maps.get(id);
			m.utf(g != null ? g.name : "").b(g != null ? g.zones : 0);
		}
		return m;
	}

	static Msg inventory(World w, World.Char c) {
		Msg m = new Msg(INVENTORY);
		for (World.Item[] part : new World.Item[][] { c.bag, c.equipped, c.chest }) {
			m.b(part.length);
			int n = 0;
			for (World.Item it : part) if (it != null) n++;
			m.b(n);
			for (int i = 0; i < part.length; i++) if (part[i] != null) item(m, w, part[i], i);
		}
		m.i(c.gold).s(potions(w, c));
		return m;
	}

	static Msg charAdd(World.Char c) { Msg m = new Msg(CHAR_ADD); chr(m, c); return m; }

	static Msg mobAdd(World.Mob b) { Msg m = new Msg(MOB_ADD); mob(m, b); return m; }

	static Msg dropAdd(World w, World.Drop d) { Msg m = new Msg(DROP_ADD); drop(m, w, d); return m; }

	/** short n, n x long (exp to the next level, index = level); short m, m x UTF (skill name, index = skill template
	 *  id; the stand-in names skills "Skill ID"); byte k, k x byte (attack kind for request kind 1..k). */
	static Msg tables(World w) {
		Msg m = new Msg(TABLES).s(MAX_LEVEL + 1);
		for (int lv = 0; lv <= MAX_LEVEL; lv++) m.l(w.expToNext(lv));
		int n = 0;
		for (World.Char c : w.chars) for (World.Skill k : c.skills) n = Math.max(n, k.templateId + 1);
		m.s(n);
		for (int id = 0; id < n; id++) m.utf("Skill " + id);
		m.b(2).b(1).b(2).s(w.itemTpls.size());
		for (World.ItemTpl t : w.itemTpls.values()) m.s(t.id).utf(t.name).b(t.type).s(t.requiredLevel);
		return m;
	}

	static Msg pkState(World.Char c, int rivalId) {
		return new Msg(PK_STATE).i(c.id).b(c.pkType).i(rivalId).b(status(c)).s(c.hostility);
	}
}
