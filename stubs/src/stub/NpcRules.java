package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * NPC menus: opening an NPC sends its entry texts (19, menuId = the NPC template id); choosing an entry runs the
 * world-file action of that entry (see World.java "menu"). "ask" actions wait for confirmMenu (15).
 * Also task info (31) from the world file's "taskinfo" records, quests (sent as 31 quests) that mob kills advance,
 * the once-a-day check-in and the cave (entries counted by a "taskinfo" record; ends when its mobs are all dead).
 */
public class NpcRules {

	/** What a character did through NPC menus (kept while the stand-in runs). */
	static class Progress {
		String checkinDay;                                  // the day of the last "checkin"
		Map<Integer, int[]> quests = new LinkedHashMap<Integer, int[]>();   // quest id -> {progress, goal}
		String[] cave;                                      // the "cave" action's args while in its maps
		int[] caveFrom;                                     // map, zone, x, y where the cave was entered
		boolean caveCleared;                                // cleared, reward not taken yet
	}

	private static final Map<World.Char, Progress> progress = new WeakHashMap<World.Char, Progress>();

	static synchronized Progress of(World.Char ch) {
		Progress p = progress.get(ch);
		if (p == null) progress.put(ch, p = new Progress());
		return p;
	}

	static void install(final GameServer s) {
		s.on(13, (c, in) -> { if (CoreRules.playing(c)) open(s, c, in.readShort()); });
		s.on(14, (c, in) -> { if (CoreRules.playing(c)) select(s, c, in.readByte(), in.readByte(), in.readByte()); });
		s.on(15, (c, in) -> {
			if (!CoreRules.playing(c)) return;
			World.MenuEntry e = c.pendingConfirm;
			c.pendingConfirm = null;
			s.log("confirm " + c.ch.name + (e != null && e.args.length > 1 ? " " + e.args[1] : " nothing"));
			if (e != null) run(s, c, e, 2);
		});
		s.on(31, (c, in) -> {
			if (!CoreRules.playing(c)) return;
			int id = in.readShort();
			Integer left = s.world.taskInfo.get(id);
			s.log("taskinfo " + id);
			c.send(new Msg(Out.TASK_INFO).s(id).s(left != null ? left : 0));
		});
	}

	static World.Npc npcHere(GameServer s, World.Char ch, int templateId) {
		World.GMap g = s.world.maps.get(ch.map);
		if (g != null) for (World.Npc n : g.npcs) if (n.templateId == templateId) return n;
		return null;
	}

	static void open(GameServer s, Conn c, int npcTpl) {
		World.Char ch = c.ch;
		if (npcHere(s, ch, npcTpl) == null) {
			s.log("npc " + ch.name + " " + npcTpl + " refused: not on this map");
			c.send(Out.text(1, "Nobody here"));
			return;
		}
		List<World.MenuEntry> plain = new ArrayList<World.MenuEntry>();
		for (World.MenuEntry e : s.world.menuOf(ch.map, npcTpl)) {
			// a check-in entry is gone for the rest of the day once used
			if (e.sub < 0 && !(e.action.equals("checkin") && today().equals(of(ch).checkinDay))) plain.add(e);
		}
		Collections.sort(plain, (a, b) -> a.index - b.index);
		Msg m = new Msg(Out.NPC_MENU).b(npcTpl).b(plain.size());
		for (World.MenuEntry e : plain) m.utf(e.text);
		s.log("npc " + ch.name + " " + npcTpl);
		c.send(m);
	}

	static void select(GameServer s, Conn c, int npc, int index, int option) {
		World.Char ch = c.ch;
		s.log("menu npc=" + npc + " idx=" + index + " sub=" + option);
		World.MenuEntry found = null;
		for (World.MenuEntry e : s.world.menuOf(ch.map, npc)) {
			if (e.index != index) continue;
			if (e.sub == option) { found = e; break; }
			if (e.sub < 0) found = e;
		}
		if (found == null || npcHere(s, ch, npc) == null) {
			c.send(Out.text(1, "Nothing to do here"));
			return;
		}
		run(s, c, found, 0);
	}

	/** Runs a menu action; args start at position from (2 after "ask" and its question). */
	static void run(GameServer s, Conn c, World.MenuEntry e, int from) {
		World.Char ch = c.ch;
		String action = from == 0 ? e.action : e.args.length > 1 ? e.args[1] : "none";
		String[] a = new String[Math.max(0, e.args.length - from)];
		System.arraycopy(e.args, e.args.length - a.length, a, 0, a.length);
		if (action.equals("text")) {
			c.send(Out.text(1, a.length > 0 ? a[0] : ""));
		} else if (action.equals("task")) {
			c.send(new Msg(Out.TASK_DIALOG).utf((a.length > 0 ? a[0] : "").replace("\\n", "\n")));
		} else if (action.equals("ask")) {
			c.pendingConfirm = e;
			c.send(new Msg(Out.TASK_DIALOG).utf((a.length > 0 ? a[0] : "").replace("\\n", "\n")));
		} else if (action.equals("map")) {
			int map = Integer.parseInt(a[0]);
			World.GMap g = s.world.maps.get(map);
			if (g == null) { c.send(Out.text(1, "No such place")); return; }
			s.log("map " + ch.name + " " + map);
			CoreRules.relocate(s, ch, map, 0, a.length > 2 ? Integer.parseInt(a[1]) : g.entryX, a.length > 2 ? Integer.parseInt(a[2]) : g.entryY);
		} else if (action.equals("give")) {
			int tpl = Integer.parseInt(a[0]);
			int qty = a.length > 1 ? Integer.parseInt(a[1]) : 1;
			if (World.addToBag(ch, new World.Item(tpl, 0, qty)) < 0) { c.send(Out.text(1, "Bag full")); return; }
			s.log("give " + ch.name + " " + tpl + " x" + qty);
			c.send(Out.inventory(s.world, ch));
			World.ItemTpl t = s.world.itemTpls.get(tpl);
			c.send(Out.text(1, "Received " + qty + " " + (t != null ? t.name : "item " + tpl)));
		} else if (action.equals("shop")) {
			ItemRules.sendShop(s, c, Integer.parseInt(a[0]));
		} else if (action.equals("dv")) {
			DvRules.menu(s, c, a);
		} else if (action.equals("zone")) {
			CoreRules.zoneList(s, ch);
		} else if (action.equals("heal")) {
			ch.hp = ch.maxHp;
			s.toZone(ch.map, ch.zone, null, new Msg(Out.CHAR_HP).i(ch.id).i(ch.hp).i(ch.maxHp));
		} else if (action.equals("checkin")) {
			Progress p = of(ch);
			if (today().equals(p.checkinDay)) { c.send(Out.text(1, "Already checked in today")); return; }
			p.checkinDay = today();
			s.log("checkin " + ch.name);
			c.send(Out.text(1, a.length > 0 ? a[0] : "Checked in"));
		} else if (action.equals("quest")) {
			Map<Integer, int[]> q = of(ch).quests;
			int id = Integer.parseInt(a[0]);
			if (!q.containsKey(id)) q.put(id, new int[] { 0, Integer.parseInt(a[1]) });
			s.log("quest " + ch.name + " " + id);
			sendQuests(c, ch);
		} else if (action.equals("questdone")) {
			Map<Integer, int[]> q = of(ch).quests;
			int id = Integer.parseInt(a[0]);
			int[] pg = q.get(id);
			if (pg == null || pg[0] < pg[1]) { c.send(Out.text(1, "Quest not finished")); return; }
			q.remove(id);
			s.log("quest done " + ch.name + " " + id);
			sendQuests(c, ch);
		} else if (action.equals("cave")) {
			int task = Integer.parseInt(a[0]);
			Integer left = s.world.taskInfo.get(task);
			if (left == null || left <= 0) { c.send(Out.text(0, a[2])); return; }
			s.world.taskInfo.put(task, left - 1);
			int map = Integer.parseInt(a[1].split(",")[0]);
			World.GMap g = s.world.maps.get(map);
			Progress p = of(ch);
			p.cave = a;
			p.caveFrom = new int[] { ch.map, ch.zone, ch.x, ch.y };
			p.caveCleared = false;
			s.log("cave " + ch.name + " " + map);
			for (String id : a[1].split(",")) for (World.Mob o : s.world.mobsIn(Integer.parseInt(id), 0)) o.hp = o.maxHp;
			CoreRules.relocate(s, ch, map, 0, g.entryX, g.entryY);
		} else if (action.equals("cavereward")) {
			Progress p = of(ch);
			if (!p.caveCleared) { c.send(Out.text(1, "Nothing to collect")); return; }
			p.caveCleared = false;
			s.log("cave reward " + ch.name);
			run(s, c, rewardOf(e, a), 0);
		}
	}

	/** The "give" entry a "cavereward ITEMTPL [QTY]" stands for. */
	private static World.MenuEntry rewardOf(World.MenuEntry e, String[] a) {
		World.MenuEntry give = new World.MenuEntry();
		give.text = e.text;
		give.action = "give";
		give.args = a;
		return give;
	}

	/** True when mapId is a map of a world-file cave that ch is not in (caves are entered only by their entry). */
	static boolean caveClosed(GameServer s, World.Char ch, int mapId) {
		String[] in = of(ch).cave;
		for (World.MenuEntry e : s.world.menus) {
			String[] a = e.action.equals("cave") ? e.args : e.action.equals("ask") && e.args.length > 1 && e.args[1].equals("cave")
					? java.util.Arrays.copyOfRange(e.args, 2, e.args.length) : null;
			if (a == null || a.length < 2) continue;
			for (String id : a[1].split(",")) {
				if (Integer.parseInt(id) == mapId) return in == null || !java.util.Arrays.asList(in[1].split(",")).contains(id);
			}
		}
		return false;
	}

	static String today() {
		return java.time.LocalDate.now().toString();
	}

	static void sendQuests(Conn c, World.Char ch) {
		Map<Integer, int[]> q = of(ch).quests;
		Msg m = new Msg(Out.QUESTS).b(q.size());
		for (Map.Entry<Integer, int[]> en : q.entrySet()) m.s(en.getKey()).s(en.getValue()[0]).s(en.getValue()[1]);
		c.send(m);
	}

	/**
	 * After ch killed m (CoreRules.killMob): its quests advance by one; in a cave whose mobs are now all dead the
	 * journey ends (the cave's end text, back to where it was entered, the reward can be collected).
	 */
	static void onKill(GameServer s, World.Char ch, World.Mob m) {
		if (ch.conn == null) return;
		Progress p = of(ch);
		if (!p.quests.isEmpty()) {
			for (int[] pg : p.quests.values()) if (pg[0] < pg[1]) pg[0]++;
			sendQuests(ch.conn, ch);
		}
		if (p.cave == null) return;
		String[] maps = p.cave[1].split(",");
		boolean inCave = false;
		for (String id : maps) if (Integer.parseInt(id) == ch.map) inCave = true;
		if (!inCave) return;
		for (String id : maps) for (World.Mob o : s.world.mobsIn(Integer.parseInt(id), 0)) if (!o.dead()) return;
		s.log("cave cleared " + ch.name);
		ch.conn.send(Out.text(0, p.cave[3]));
		int[] from = p.caveFrom;
		p.cave = null;
		p.caveCleared = true;
		CoreRules.relocate(s, ch, from[0], from[1], from[2], from[3]);
	}
}
