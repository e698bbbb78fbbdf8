package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * NPC menus: opening an NPC sends its entry texts (19, menuId = the NPC template id); choosing an entry runs the
 * world-file action of that entry (see World.java "menu"). "ask" actions wait for confirmMenu (15).
 * Also task info (31) from the world file's "taskinfo" records.
 */
public class NpcRules {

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
		for (World.MenuEntry e : s.world.menuOf(ch.map, npcTpl)) if (e.sub < 0) plain.add(e);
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
		} else if (action.equals("zone")) {
			CoreRules.zoneList(s, ch);
		} else if (action.equals("heal")) {
			ch.hp = ch.maxHp;
			s.toZone(ch.map, ch.zone, null, new Msg(Out.CHAR_HP).i(ch.id).i(ch.hp).i(ch.maxHp));
		}
	}
}
