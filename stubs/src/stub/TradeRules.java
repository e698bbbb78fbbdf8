package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trades and the arena.
 * Trade: invite (32) opens a trade at once when the partner is a connected player or a world-file character that
 * accepts trades (25 to both). lock (33) shows the offer to the partner (26 state 1), accept (34) tells the partner
 * (26 state 2); when both locked and accepted the goods change hands (5, then 27). A world-file character offers
 * everything in its bag, locks when invited and accepts when the other side has accepted.
 * Arena: sendCommand(2, name) invites; a world-file character that accepts arenas, or a player who invited back,
 * becomes the rival (32 with rivalId to both); rivals may hit each other without pk; sendAttack (8) hits the rival.
 */
public class TradeRules {

	static class Trade {
		World.Char[] side = new World.Char[2];
		int[] money = new int[2];
		List<List<Integer>> items = new ArrayList<List<Integer>>();
		boolean[] locked = new boolean[2], accepted = new boolean[2];
		Trade() { items.add(new ArrayList<Integer>()); items.add(new ArrayList<Integer>()); }
		int of(World.Char c) { return side[0] == c ? 0 : 1; }
	}

	static final Map<World.Char, Trade> trades = new HashMap<World.Char, Trade>();
	static final Map<World.Char, World.Char> arenaInvites = new HashMap<World.Char, World.Char>();

	static void install(final GameServer s) {
		s.on(32, (c, in) -> { if (CoreRules.playing(c)) invite(s, c.ch, in.readInt()); });
		s.on(33, (c, in) -> {
			if (!CoreRules.playing(c)) return;
			int money = in.readInt();
			int n = in.readByte() & 255;
			List<Integer> idx = new ArrayList<Integer>();
			for (int i = 0; i < n; i++) idx.add((int) in.readByte());
			lock(s, c.ch, money, idx);
		});
		s.on(34, (c, in) -> { if (CoreRules.playing(c)) accept(s, c.ch); });
		s.on(35, (c, in) -> {
			if (!CoreRules.playing(c)) return;
			int cmd = in.readShort();
			String arg = in.readUTF();
			if (cmd == 2) arenaInvite(s, c.ch, arg);
			else s.log("command " + cmd + " " + arg + " by " + c.ch.name);
		});
		s.on(8, (c, in) -> {
			if (!CoreRules.playing(c)) return;
			World.Char t = s.world.charById(in.readInt());
			World.Char ch = c.ch;
			if (t == null || t.dead() || ch.dead() || t.map != ch.map || t.zone != ch.zone) return;
			if (t.id != ch.rivalId && ch.pkType == 0) { c.send(Out.text(1, "Not your rival")); return; }
			World.Skill k = CoreRules.skillOf(ch);
			CoreRules.damageChar(s, ch, t, k != null ? k.damage : 5 + ch.level);
		});
	}

	static void send(World.Char c, Msg m) { if (c.conn != null) c.conn.send(m); }

	static void invite(GameServer s, World.Char ch, int id) {
		World.Char t = s.world.charById(id);
		if (t == null || t == ch || t.map != ch.map || t.zone != ch.zone || trades.containsKey(ch) || trades.containsKey(t)
				|| (t.bot ? !t.accepts.contains("trade") : t.conn == null)) {
			s.log("trade invite " + ch.name + " -> " + id + " refused");
			send(ch, Out.text(1, "The trade is refused"));
			return;
		}
		Trade tr = new Trade();
		tr.side[0] = ch; tr.side[1] = t;
		trades.put(ch, tr);
		trades.put(t, tr);
		s.log("trade open " + ch.name + " <-> " + t.name);
		send(ch, new Msg(Out.TRADE_OPEN).i(t.id).utf(t.name));
		send(t, new Msg(Out.TRADE_OPEN).i(ch.id).utf(ch.name));
		if (t.bot) {
			List<Integer> all = new ArrayList<Integer>();
			for (int i = 0; i < t.bag.length; i++) if (t.bag[i] != null) all.add(i);
			lock(s, t, 0, all);
		}
	}

	static void lock(GameServer s, World.Char ch, int money, List<Integer> idx) {
		Trade tr = trades.get(ch);
		if (tr == null) return;
		int me = tr.of(ch);
		tr.money[me] = Math.max(0, Math.min(money, ch.gold));
		tr.items.set(me, idx);
		tr.locked[me] = true;
		s.log("trade lock " + ch.name + " money " + tr.money[me] + " items " + idx.size());
		Msg m = new Msg(Out.TRADE_STATE).b(1).i(tr.money[me]);
		int n = 0;
		for (int i : idx) if (i >= 0 && i < ch.bag.length && ch.bag[i] != null) n++;
		m.b(n);
		for (int i : idx) if (i >= 0 && i < ch.bag.length && ch.bag[i] != null) Out.item(m, s.world, ch.bag[i], i);
		send(tr.side[1 - me], m);
	}

	static void accept(GameServer s, World.Char ch) {
		Trade tr = trades.get(ch);
		if (tr == null) return;
		int me = tr.of(ch);
		if (!tr.locked[0] || !tr.locked[1]) { send(ch, Out.text(1, "Both sides must lock first")); return; }
		tr.accepted[me] = true;
		s.log("trade accept " + ch.name);
		send(tr.side[1 - me], new Msg(Out.TRADE_STATE).b(2).i(tr.money[me]).b(0));
		World.Char other = tr.side[1 - me];
		if (other.bot && !tr.accepted[1 - me]) accept(s, other);
		else if (tr.accepted[0] && tr.accepted[1]) finish(s, tr);
	}

	static void finish(GameServer s, Trade tr) {
		if (!trades.containsKey(tr.side[0])) return;
		List<List<World.Item>> goods = new ArrayList<List<World.Item>>();
		for (int k = 0; k < 2; k++) {
			List<World.Item> g = new ArrayList<World.Item>();
			for (int i : tr.items.get(k)) {
				World.Item it = i >= 0 && i < tr.side[k].bag.length ? tr.side[k].bag[i] : null;
				if (it != null) { g.add(it); tr.side[k].bag[i] = null; }
			}
			goods.add(g);
		}
		for (int k = 0; k < 2; k++) {
			World.Char to = tr.side[1 - k];
			for (World.Item it : goods.get(k))
				if (World.addToBag(to, it) < 0) World.addToBag(tr.side[k], it);   // no room: stays with the giver
			tr.side[k].gold -= tr.money[k];
			to.gold += tr.money[k];
		}
		s.log("trade done " + tr.side[0].name + " gave " + goods.get(0).size() + ", " + tr.side[1].name + " gave " + goods.get(1).size());
		end(s, tr, true, "Trade done");
	}

	static void end(GameServer s, Trade tr, boolean done, String text) {
		for (World.Char c : tr.side) {
			trades.remove(c);
			if (c.conn != null) {
				c.conn.send(Out.inventory(s.world, c));
				c.conn.send(new Msg(Out.TRADE_END).bool(done).utf(text));
			}
		}
	}

	/** A character leaves: its open trade ends undone. */
	static void leave(GameServer s, World.Char ch) {
		Trade tr = trades.get(ch);
		if (tr != null) { s.log("trade cancelled " + ch.name); end(s, tr, false, ch.name + " left"); }
		arenaInvites.remove(ch);
	}

	static void arenaInvite(GameServer s, World.Char ch, String name) {
		World.Char t = s.world.charNamed(name);
		if (t == null || t == ch || (t.bot ? !t.accepts.contains("arena") : t.conn == null)) {
			s.log("arena invite " + ch.name + " -> " + name + " refused");
			send(ch, Out.text(1, name + " does not accept the arena"));
			return;
		}
		s.log("arena invite " + ch.name + " -> " + t.name);
		if (t.bot || arenaInvites.get(t) == ch) {
			arenaInvites.remove(t);
			ch.rivalId = t.id;
			t.rivalId = ch.id;
			s.log("arena start " + ch.name + " vs " + t.name);
			s.toZone(ch.map, ch.zone, null, Out.pkState(ch, ch.rivalId));
			s.toZone(t.map, t.zone, null, Out.pkState(t, t.rivalId));
			send(ch, Out.text(1, "Arena: " + ch.name + " vs " + t.name));
			send(t, Out.text(1, "Arena: " + t.name + " vs " + ch.name));
		} else {
			arenaInvites.put(ch, t);
			send(t, new Msg(Out.ARENA_INVITE).utf(ch.name));
		}
	}
}
