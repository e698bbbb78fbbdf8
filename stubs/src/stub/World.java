package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory world of the stand-in server, read from a world file.
 *
 * World file format: plain text, one record per line, fields separated by blanks. A field with blanks is
 * written in double quotes ("Old Man"). Lines starting with # and empty lines are skipped. Optional extra
 * fields are written key=value at the end of a line, in any order. Records may come in any order, except
 * that a record naming a character, map or NPC comes after that character's / map's / NPC's own line, and
 * "home" comes before the "map" lines that use it as their default entry point. "item" and "skill" lines may
 * name world-file characters (bots) too; a bot with offers=1 offers its whole bag in a trade.
 *
 *   exptable E1 E2 E3 ...          exp needed to go from level 1 to 2, 2 to 3, ... (last value repeats;
 *                                  default: 100 for every level)
 *   home MAP ZONE X Y              where "return home" puts a character
 *   motd "TEXT"                    scrolling server text (20, kind 0) sent to a character entering the world
 *   notice "TEXT"                  notice text (20, kind 2) sent to a character entering the world; the client shows
 *                                  it in the notice box in place of the box's own title
 *   party "NAME" "NAME" ...        a party of characters (players or bots), sent (28) to a member entering the world
 *   itemtpl ID "NAME" TYPE REQUIREDLEVEL PRICE        [quest=1] [heal=N] [hostility=N] [dvtask=1] [entry=TASKID]
 *        (hostility=N: using it lowers hostility by N; dvtask=1: using it gives one more reputation task;
 *         entry=TASKID: using it adds one entry to "taskinfo TASKID")
 *   account USER PASS
 *   char USER "NAME" CLASS LEVEL X Y MAP ZONE HP MAXHP GOLD   [exp=N] [mp=N] [maxmp=N] [pk=N] [hostility=N]
 *                                          [shopgroup=N] [gender=N] [head=N] [leg=N] [body=N] [weapon=N]
 *                                          [passes=N] (cave passes the character may still buy today)
 *                                          [clone=ITEMTPL] (the character has a clone, made by that item; casting a
 *                                           clone skill 67-72 summons it: 35 with the character's own record)
 *        (head/leg/body/weapon: part ids for the character list; -1 = the client's default part)
 *   item "CHAR" bag|equip|chest INDEX TEMPLATEID   [upgrade=N] [qty=N] [locked=1] (locked: never traded)
 *   skill "CHAR" TEMPLATEID TYPE COOLDOWNMS RANGEX RANGEY MAXTARGETS DAMAGE   [effect=N]
 *   effect ID TYPE SECONDS [mob=weaken|slow|mark]
 *        (TYPE: the effect's kind as the client reads it; a skill with effect=ID cast on oneself (10) puts the
 *         effect on the caster for SECONDS, sent in the own record (3); with mob=, a hit of the skill puts that
 *         state on each mob it hits until the mob dies, sent in the mob record (9))
 *   map ID "NAME" ZONES   [x=N] [y=N] [width=N] [ground=N]   (x/y: where "change map" puts a character;
 *                                  default: home x/y; width/ground: map width and ground line, default 480/200)
 *   npc MAP TEMPLATEID "NAME" X Y
 *   menu MAP NPCTEMPLATEID ENTRY[.SUB] "TEXT" ACTION ARGS...
 *        (opening the NPC lists the texts of its plain ENTRY lines in ENTRY order; choosing entry E with
 *         option O runs the E.O line if there is one, else the plain E line)
 *        actions: text "MSG" (pop-up) | task "DIALOG TEXT" (task dialog; \n = new line) | map MAPID [X Y]
 *                 | dv take "NO MORE TASKS TEXT" | dv handin "TEXT" | dv cancel "TEXT" (reputation tasks)
 *                 | give TEMPLATEID [QTY] | shop SHOPID | zone (zone list) | heal | none
 *                 | ask "QUESTION" ACTION ARGS... (task dialog; the action runs on confirmMenu)
 *                 | checkin "MSG" (once a day per character; the entry is not listed again that day)
 *                 | quest ID GOAL (gives quest ID, progress 0; each mob the character kills advances it)
 *                 | questdone ID (takes back quest ID once its progress reached its goal)
 *                 | cave TASKID MAP,MAP... "NO-ENTRY TEXT" "END TEXT" (uses one of "taskinfo TASKID"'s entries and
 *                   puts the character in the first MAP, every mob of those maps alive again; when all mobs of
 *                   those maps (zone 0) are dead: END TEXT and back to where it entered)
 *                 | cavereward ITEMTPL [QTY] (gives the item once per cleared cave)
 *   taskinfo ID REMAINING            answer to "task info" ID
 *   stone TEMPLATEID                 upgrade material given back by "split" (one per upgrade level)
 *   mob MAP ZONE TEMPLATEID "NAME" TIER HP LEVEL X Y RESPAWNSECONDS   [exp=N] [drop=ITEMTPL] [hit=N]
 *   shop ID ITEMTPLID ITEMTPLID ...
 *   transport MAPID MAPID ...        destinations of a transport item by index (none: the index is the map id)
 *   dvtask COUNT ON "DIALOG" "PROGRESS" "DONE"
 *        one reputation task of the day (in file order), handed out by the menu action "dv take"; ON is what
 *        counts: mob:TIER (a kill of a mob of that tier), pk (a kill of a character), arena (an arena win);
 *        DIALOG: task dialog text (\n = new line, {n} = progress so far); each count sends the server text
 *        "PROGRESS n/COUNT", the last one also DONE
 *   arena LOBBYMAP FIGHTMAP          an accepted arena invite takes both to LOBBYMAP; when both have bet
 *                                    (a bot bets at once) both go to FIGHTMAP; the first to fall loses
 *   bot "NAME" MAP ZONE X Y HP   [accepts=trade,arena] [offers=1] [level=N] [class=N] [pk=N] [maxhp=N]
 *        (a world-file character: stands still, loses hp when hit, comes back after 10 s when killed,
 *         goes back to its own place once its arena fight is over and it stands again,
 *         accepts a trade / arena invite when listed in accepts; offers=1: invites the players of its zone
 *         to trade and offers its whole bag; otherwise it takes what it is offered and gives nothing)
 *        [invites=NAME]: every 5 s it invites the player NAME to the arena (29) while both stand in its map and
 *         zone and neither has a rival; the player's sendAttack (8) on it accepts; it bets what the player bets
 *         and in FIGHTMAP hits its rival once a second (its first skill's damage, else 5+level)
 *
 * Characters (of accounts and bots) get ids 1, 2, 3... in file order; mobs get ids 0, 1, 2... in file order.
 */
public class World {

	public static class ItemTpl {
		public int id, type, requiredLevel, price, heal, hostility, entry;
		public boolean quest, dvTask;
		public String name;
	}

	public static class Item {
		private static int nextId = 1;
		public final int id;                   // instance id (the protocol's itemId)
		public int templateId, upgrade, qty = 1;
		public boolean locked;                 // a locked item is never traded
		public Item(int templateId, int upgrade, int qty) {
			synchronized (Item.class) { id = nextId++; }
			this.templateId = templateId; this.upgrade = upgrade; this.qty = qty;
		}
	}

	public static class Skill {
		public int templateId, type, cooldown, rangeX, rangeY, maxTargets, damage, effectId;
		public long lastUse;
	}

	public static class Effect {
		public int id, type, seconds;
		public String mob;                     // weaken, slow or mark: the state a hit puts on a mob, or null
	}

	public static class Char {
		public int id, charClass, level, x, y, map, zone, hp, maxHp, mp, maxMp, gold, pkType, hostility, shopGroup, passes;
		public int gender, head = -1, leg = -1, body = -1, weapon = -1;   // -1: the client's default part
		public int clone = -1;                 // item template that made its clone, -1: no clone
		public Map<Integer, Long> effects = new HashMap<Integer, Long>();   // effect id -> end time (ms)
		public long diedAt;
		public int rivalId = -1;               // arena rival
		public long exp;
		public String name, user;
		public boolean bot, offers;            // offers: a bot that invites players to take its bag
		public String invites;                 // a bot that invites this player to the arena, or null
		public int placeMap, placeZone, placeX, placeY;   // a bot's own place in the world file
		public List<Char> party;               // its party ("party" record), or null
		public Set<String> accepts = new HashSet<String>();
		public Item[] bag = new Item[BAG_SIZE], equipped = new Item[EQUIP_SIZE], chest = new Item[CHEST_SIZE];
		public List<Skill> skills = new ArrayList<Skill>();
		public Conn conn;                      // the client playing this character, or null
		public int selectedSkill = -1;         // template id chosen by "select skill"
		public boolean dead() { return hp <= 0; }
	}

	public static class Account {
		public String user, pass;
		public List<Char> chars = new ArrayList<Char>();
	}

	public static class Npc {
		public int map, templateId, x, y;
		public String name;
	}

	public static class MenuEntry {
		public int map, npc, index, sub = -1;
		public String text;
		public String action;
		public String[] args;
	}

	public static class Mob {
		public int id, map, zone, templateId, tier, hp, maxHp, level, x, y, respawnSeconds, exp, drop, hit;
		public String name;
		public long diedAt;
		public Set<String> states = new HashSet<String>();   // weaken, slow, mark (until it dies)
		public boolean dead() { return hp <= 0; }
	}

	public static class Drop {
		public int id, map, zone, templateId, x, y;
		public String owner;
	}

	public static class DvTask {
		public int count;
		public String on, dialog, progress, done;
	}

	public static class GMap {
		public int id, zones, entryX, entryY;   // entry: where "change map" puts a character
		public int width, ground;
		public String name;
		public List<Npc> npcs = new ArrayList<Npc>();
	}

	public static final int BAG_SIZE = 30, EQUIP_SIZE = 16, CHEST_SIZE = 60, MAX_CHARS = 3;

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<Integer, GMap> maps = new LinkedHashMap<Integer, GMap>();
	public final Map<Integer, ItemTpl> itemTpls = new LinkedHashMap<Integer, ItemTpl>();
	public final Map<Integer, int[]> shops = new LinkedHashMap<Integer, int[]>();
	public final Map<Integer, Effect> effects = new LinkedHashMap<Integer, Effect>();
	public final List<Char> chars = new ArrayList<Char>();
	public final List<Mob> mobs = new ArrayList<Mob>();
	public final List<MenuEntry> menus = new ArrayList<MenuEntry>();
	public final List<Drop> drops = new ArrayList<Drop>();
	public final Map<Integer, Integer> taskInfo = new LinkedHashMap<Integer, Integer>();
	public long[] expTable = { 100 };
	public int stoneTpl = -1;
	public int[] transport;
	public final List<DvTask> dvTasks = new ArrayList<DvTask>();
	public int arenaLobby = -1, arenaFight = -1;
	public int homeMap, homeZone, homeX, homeY;
	public String motd;                      // scrolling server text sent on entering the world, or null
	public String notice;                    // notice text sent on entering the world, or null
	public int nextDropId = 1;

	public static World load(File file) throws IOException {
		World w = new World();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			int no = 0;
			while ((line = r.readLine()) != null) {
				no++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) continue;
				try {
					w.parseLine(split(line));
				} catch (RuntimeException e) {
					throw new IOException(file + ":" + no + ": " + e.getMessage() + ": " + line);
				}
			}
		} finally {
			r.close();
		}
		return w;
	}

	static List<String> split(String line) {
		List<String> out = new ArrayList<String>();
		int i = 0, n = line.length();
		while (i < n) {
			char c = line.charAt(i);
			if (c == ' ' || c == '\t') { i++; continue; }
			StringBuilder sb = new StringBuilder();
			if (c == '"') {
				i++;
				while (i < n && line.charAt(i) != '"') sb.append(line.charAt(i++));
				i++;
			} else {
				while (i < n && line.charAt(i) != ' ' && line.charAt(i) != '\t') sb.append(line.charAt(i++));
			}
			out.add(sb.toString());
		}
		return out;
	}

	private void parseLine(List<String> all) {
		Map<String, String> opt = new LinkedHashMap<String, String>();
		List<String> f = new ArrayList<String>();
		for (int i = 0; i < all.size(); i++) {
			String s = all.get(i);
			int eq = s.indexOf('=');
			if (i > 0 && eq > 0 && !all.get(0).equals("menu") && f.size() >= minFields(all.get(0))) opt.put(s.substring(0, eq), s.substring(eq + 1));
			else f.add(s);
		}
		String kind = f.get(0);
		if (f.size() < minFields(kind)) throw new IllegalArgumentException("too few fields for " + kind);
		if (kind.equals("exptable")) {
			expTable = new long[f.size() - 1];
			for (int i = 1; i < f.size(); i++) expTable[i - 1] = Long.parseLong(f.get(i));
		} else if (kind.equals("taskinfo")) {
			taskInfo.put(num(f, 1), num(f, 2));
		} else if (kind.equals("stone")) {
			stoneTpl = num(f, 1);
		} else if (kind.equals("motd")) {
			motd = f.get(1);
		} else if (kind.equals("notice")) {
			notice = f.get(1);
		} else if (kind.equals("effect")) {
			Effect e = new Effect();
			e.id = num(f, 1); e.type = num(f, 2); e.seconds = num(f, 3); e.mob = opt.get("mob");
			effects.put(e.id, e);
		} else if (kind.equals("party")) {
			List<Char> party = new ArrayList<Char>();
			for (int i = 1; i < f.size(); i++) {
				Char c = charNamed(f.get(i));
				if (c == null) throw new IllegalArgumentException("unknown character " + f.get(i));
				party.add(c);
			}
			for (Char c : party) c.party = party;
		} else if (kind.equals("home")) {
			homeMap = num(f, 1); homeZone = num(f, 2); homeX = num(f, 3); homeY = num(f, 4);
		} else if (kind.equals("itemtpl")) {
			ItemTpl t = new ItemTpl();
			t.id = num(f, 1); t.name = f.get(2); t.type = num(f, 3); t.requiredLevel = num(f, 4); t.price = num(f, 5);
			t.quest = "1".equals(opt.get("quest"));
			t.heal = opt(opt, "heal", 0);
			t.hostility = opt(opt, "hostility", 0);
			t.dvTask = "1".equals(opt.get("dvtask"));
			t.entry = opt(opt, "entry", -1);
			itemTpls.put(t.id, t);
		} else if (kind.equals("account")) {
			Account a = new Account();
			a.user = f.get(1); a.pass = f.get(2);
			accounts.put(a.user, a);
		} else if (kind.equals("char")) {
			Account a = accounts.get(f.get(1));
			if (a == null) throw new IllegalArgumentException("unknown account " + f.get(1));
			if (a.chars.size() >= MAX_CHARS) throw new IllegalArgumentException("more than " + MAX_CHARS + " characters");
			Char c = new Char();
			c.user = a.user; c.name = f.get(2); c.charClass = num(f, 3); c.level = num(f, 4); c.x = num(f, 5); c.y = num(f, 6);
			c.map = num(f, 7); c.zone = num(f, 8); c.hp = num(f, 9); c.maxHp = num(f, 10); c.gold = num(f, 11);
			c.exp = opt(opt, "exp", 0); c.mp = opt(opt, "mp", 100); c.maxMp = Math.max(c.mp, opt(opt, "maxmp", c.mp));
			c.pkType = opt(opt, "pk", 0); c.hostility = opt(opt, "hostility", 0); c.shopGroup = opt(opt, "shopgroup", 0);
			c.gender = opt(opt, "gender", 0); c.head = opt(opt, "head", -1); c.leg = opt(opt, "leg", -1);
			c.body = opt(opt, "body", -1); c.weapon = opt(opt, "weapon", -1); c.passes = opt(opt, "passes", 0);
			c.clone = opt(opt, "clone", -1);
			c.id = chars.size() + 1;
			a.chars.add(c);
			chars.add(c);
		} else if (kind.equals("bot")) {
			Char c = new Char();
			c.bot = true; c.name = f.get(1); c.map = num(f, 2); c.zone = num(f, 3); c.x = num(f, 4); c.y = num(f, 5);
			c.hp = num(f, 6); c.maxHp = opt(opt, "maxhp", c.hp); c.level = opt(opt, "level", 1); c.charClass = opt(opt, "class", 0);
			c.pkType = opt(opt, "pk", 0); c.offers = opt(opt, "offers", 0) == 1;
			c.invites = opt.get("invites");
			c.placeMap = c.map; c.placeZone = c.zone; c.placeX = c.x; c.placeY = c.y;
			if (c.hp <= 0) c.diedAt = System.currentTimeMillis(); // a bot that starts fallen comes back like one that fell now
			if (opt.get("accepts") != null) for (String s : opt.get("accepts").split(",")) c.accepts.add(s.trim());
			c.id = chars.size() + 1;
			chars.add(c);
		} else if (kind.equals("item")) {
			Char c = charNamed(f.get(1));
			if (c == null) throw new IllegalArgumentException("unknown character " + f.get(1));
			Item[] where = f.get(2).equals("bag") ? c.bag : f.get(2).equals("equip") ? c.equipped : f.get(2).equals("chest") ? c.chest : null;
			if (where == null) throw new IllegalArgumentException("bag, equip or chest expected");
			where[num(f, 3)] = new Item(num(f, 4), opt(opt, "upgrade", 0), opt(opt, "qty", 1));
			where[num(f, 3)].locked = opt(opt, "locked", 0) == 1;
		} else if (kind.equals("skill")) {
			Char c = charNamed(f.get(1));
			if (c == null) throw new IllegalArgumentException("unknown character " + f.get(1));
			Skill s = new Skill();
			s.templateId = num(f, 2); s.type = num(f, 3); s.cooldown = num(f, 4); s.rangeX = num(f, 5); s.rangeY = num(f, 6);
			s.maxTargets = num(f, 7); s.damage = num(f, 8); s.effectId = opt(opt, "effect", 0);
			c.skills.add(s);
		} else if (kind.equals("map")) {
			GMap m = new GMap();
			m.id = num(f, 1); m.name = f.get(2); m.zones = num(f, 3);
			m.entryX = opt(opt, "x", homeX); m.entryY = opt(opt, "y", homeY);
			m.width = opt(opt, "width", 480); m.ground = opt(opt, "ground", 200);
			maps.put(m.id, m);
		} else if (kind.equals("npc")) {
			GMap m = maps.get(num(f, 1));
			if (m == null) throw new IllegalArgumentException("unknown map " + f.get(1));
			Npc n = new Npc();
			n.map = m.id; n.templateId = num(f, 2); n.name = f.get(3); n.x = num(f, 4); n.y = num(f, 5);
			m.npcs.add(n);
		} else if (kind.equals("menu")) {
			MenuEntry e = new MenuEntry();
			e.map = num(f, 1); e.npc = num(f, 2);
			String idx = f.get(3);
			int dot = idx.indexOf('.');
			if (dot < 0) e.index = Integer.parseInt(idx);
			else { e.index = Integer.parseInt(idx.substring(0, dot)); e.sub = Integer.parseInt(idx.substring(dot + 1)); }
			e.text = f.get(4); e.action = f.get(5);
			e.args = f.subList(6, f.size()).toArray(new String[0]);
			menus.add(e);
		} else if (kind.equals("mob")) {
			Mob m = new Mob();
			m.map = num(f, 1); m.zone = num(f, 2); m.templateId = num(f, 3); m.name = f.get(4); m.tier = num(f, 5);
			m.hp = m.maxHp = num(f, 6); m.level = num(f, 7); m.x = num(f, 8); m.y = num(f, 9); m.respawnSeconds = num(f, 10);
			m.exp = opt(opt, "exp", m.level * 10); m.drop = opt(opt, "drop", -1); m.hit = opt(opt, "hit", Math.max(1, m.level));
			m.id = mobs.size();
			mobs.add(m);
		} else if (kind.equals("transport")) {
			transport = new int[f.size() - 1];
			for (int i = 1; i < f.size(); i++) transport[i - 1] = num(f, i);
		} else if (kind.equals("dvtask")) {
			DvTask t = new DvTask();
			t.count = num(f, 1); t.on = f.get(2); t.dialog = f.get(3); t.progress = f.get(4); t.done = f.get(5);
			dvTasks.add(t);
		} else if (kind.equals("arena")) {
			arenaLobby = num(f, 1); arenaFight = num(f, 2);
		} else if (kind.equals("shop")) {
			int[] ids = new int[f.size() - 2];
			for (int i = 2; i < f.size(); i++) ids[i - 2] = num(f, i);
			shops.put(num(f, 1), ids);
		} else {
			throw new IllegalArgumentException("unknown record " + kind);
		}
	}

	private static int minFields(String kind) {
		if (kind.equals("exptable")) return 2;
		if (kind.equals("home")) return 5;
		if (kind.equals("motd")) return 2;
		if (kind.equals("notice")) return 2;
		if (kind.equals("effect")) return 4;
		if (kind.equals("party")) return 3;
		if (kind.equals("taskinfo")) return 3;
		if (kind.equals("stone")) return 2;
		if (kind.equals("itemtpl")) return 6;
		if (kind.equals("account")) return 3;
		if (kind.equals("char")) return 12;
		if (kind.equals("bot")) return 7;
		if (kind.equals("item")) return 5;
		if (kind.equals("skill")) return 9;
		if (kind.equals("map")) return 4;
		if (kind.equals("npc")) return 6;
		if (kind.equals("menu")) return 6;
		if (kind.equals("mob")) return 11;
		if (kind.equals("shop")) return 2;
		if (kind.equals("transport")) return 2;
		if (kind.equals("dvtask")) return 6;
		if (kind.equals("arena")) return 3;
		return 1;
	}

	private static int num(List<String> f, int i) { return Integer.parseInt(f.get(i)); }

	private static int opt(Map<String, String> o, String k, int def) { return o.containsKey(k) ? Integer.parseInt(o.get(k)) : def; }

	public Char charNamed(String name) {
		for (Char c : chars) if (c.name.equals(name)) return c;
		return null;
	}

	public Char charById(int id) {
		for (Char c : chars) if (c.id == id) return c;
		return null;
	}

	public Mob mobById(int id) {
		return id >= 0 && id < mobs.size() ? mobs.get(id) : null;
	}

	/** Exp needed at this level to reach the next one. */
	public long expToNext(int level) {
		return expTable[Math.min(Math.max(level - 1, 0), expTable.length - 1)];
	}

	/** Characters standing in a map and zone: bots always, players while a client plays them. */
	public List<Char> charsIn(int map, int zone) {
		List<Char> out = new ArrayList<Char>();
		for (Char c : chars) if (c.map == map && c.zone == zone && (c.bot || c.conn != null)) out.add(c);
		return out;
	}

	public List<Mob> mobsIn(int map, int zone) {
		List<Mob> out = new ArrayList<Mob>();
		for (Mob m : mobs) if (m.map == map && m.zone == zone) out.add(m);
		return out;
	}

	public List<Drop> dropsIn(int map, int zone) {
		List<Drop> out = new ArrayList<Drop>();
		for (Drop d : drops) if (d.map == map && d.zone == zone) out.add(d);
		return out;
	}

	public List<MenuEntry> menuOf(int map, int npc) {
		List<MenuEntry> out = new ArrayList<MenuEntry>();
		for (MenuEntry e : menus) if (e.map == map && e.npc == npc) out.add(e);
		return out;
	}

	/** Puts an item into the first free bag slot; returns the slot or -1 when the bag is full. */
	public static int addToBag(Char c, Item it) {
		for (int i = 0; i < c.bag.length; i++) if (c.bag[i] == null) { c.bag[i] = it; return i; }
		return -1;
	}
}
