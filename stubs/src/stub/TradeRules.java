package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trades and the arena.
 * Trade: invite (32) opens a trade at once when the partner is a connected player or a world-file character that
 * accepts trades (25 to both). lock (33) shows the offer to the partner (26 state 1; locked items are left out),
 * accept (34) tells the partner (26 state 2); when both locked and accepted the goods change hands (5, then 27).
 * A trade not done within 30 s ends undone. A world-file character with offers=1 invites a player of its zone
 * who is not trading (every 5 s while its bag holds something) and offers its whole bag at once; any other one
 * takes: it locks an empty offer when the partner locks. A world-file character accepts once both sides locked.
 * Arena: sendCommand(2, name) invites (29 to the invited: the inviter's name and id; the client keeps the id as the
 * player's challenger); a world-file character that accepts arenas, or a player who invited back, becomes the rival
 * (32 with rivalId to both); rivals may hit each other without pk; sendAttack (8) hits the rival.
 * A world-file character with invites=NAME invites that player (29) and, once accepted, bets and hits back.
 */
public class TradeRules {

	static class Trade {
		World.Char[] side = new World.Char[2];
		int[] money = new int[2];
		List<List<Integer>> items = new ArrayList<List<Integer>>();
		boolean[] locked = new boolean[2], accepted = new boolean[2];
		final long opened = System.currentTimeMillis();
		Trade() { items.add(new ArrayList<Integer>()); items.add(new ArrayList<Integer>()); }
		int of(World.Char c) { return side[0] == c ? 0 : 1; }
	}

	static final Map<World.Char, Trade> trades = new HashMap<World.Char, Trade>();
	static final Map<World.Char, World.Char> arenaInvites = new HashMap<World.Char, World.Char>();
	static final Map<World.Char, Long> botInvites = new HashMap<World.Char, Long>();
	static final Map<World.Char, Long> botHits = new HashMap<World.Char, Long>();
	static final long TRADE_MS = 30000, BOT_INVITE_MS = 5000;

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
			else if (cmd == 3) arenaBet(s, c.ch, arg);
			else s.log("command " + cmd + " " + arg + " by " + c.ch.name);
		});
		s.on(8, (c, in) -> {
			if (!CoreRules.playing(c)) return;
			World.Char t = s.world.charById(in.readInt());
			World.Char ch = c.ch;
			if (t == null || t.dead() || ch.dead() || t.map != ch.map || t.zone != ch.zone) return;
			if (arenaInvites.get(t) == ch) { arenaStart(s, t, ch); return; }   // answering an arena invite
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
		for (World.Char b : tr.side) {
			if (b.bot && b.offers) {
				List<Integer> all = new ArrayList<Integer>();
				for (int i = 0; i < b.bag.length; i++) if (b.bag[i] != null) all.add(i);
				lock(s, b, 0, all);
			}
		}
	}

	static void lock(GameServer s, World.Char ch, int money, List<Integer> idx) {
		Trade tr = trades.get(ch);
		if (tr == null) return;
		int me = tr.of(ch);
		tr.money[me] = Math.max(0, Math.min(money, ch.gold));
		List<Integer> free = new ArrayList<Integer>();
		for (int i : idx) if (i >= 0 && i < ch.bag.length && ch.bag[i] != null && !ch.bag[i].locked && !free.contains(i)) free.add(i);
		idx = free;
		tr.items.set(me, idx);
		tr.locked[me] = true;
		s.log("trade lock " + ch.name + " money " + tr.money[me] + " items " + idx.size());
		Msg m = new Msg(Out.TRADE_STATE).b(1).i(tr.money[me]).b(idx.size());
		for (int i : idx) Out.item(m, s.world, ch.bag[i], i);
		send(tr.side[1 - me], m);
		World.Char other = tr.side[1 - me];
		if (other.bot && !tr.locked[1 - me]) lock(s, other, 0, new ArrayList<Integer>());
		for (int k = 0; k < 2; k++) if (tr.side[k].bot && tr.locked[1 - k] && tr.locked[k] && !tr.accepted[k]) accept(s, tr.side[k]);
	}

	static void accept(GameServer s, World.Char ch) {
		Trade tr = trades.get(ch);
		if (tr == null) return;
		int me = tr.of(ch);
		if (!tr.locked[0] || !tr.locked[1]) { send(ch, Out.text(1, "Both sides must lock first")); return; }
		tr.accepted[me] = true;
		s.log("trade accept " + ch.name);
		send(tr.side[1 - me], new Msg(Out.TRADE_STATE).b(2).i(tr.money[me]).b(0));
		if (tr.accepted[0] && tr.accepted[1]) finish(s, tr);
	}

	static void finish(GameServer s, Trade tr) {
		if (!trades.containsKey(tr.side[0])) return;
		List<List<World.Item>> goods = new ArrayList<List<World.Item>>();
		for (int k = 0; k < 2; k++) {
			List<World.Item> g = new ArrayList<World.Item>();
			for (int i : tr.items.get(k)) {
				World.Item it = tr.side[k].bag[i];
				if (it != null && !it.locked) { g.add(it); tr.side[k].bag[i] = null; }
			}
			goods.add(g);
		}
		String[] given = new String[2];
		for (int k = 0; k < 2; k++) {
			List<Integer> ids = new ArrayList<Integer>();
			for (World.Item it : goods.get(k)) ids.add(it.templateId);
			given[k] = tr.side[k].name + " gave " + ids;
		}
		for (int k = 0; k < 2; k++) {
			World.Char to = tr.side[1 - k];
			for (World.Item it : goods.get(k))
				if (World.addToBag(to, it) < 0) World.addToBag(tr.side[k], it);   // no room: stays with the giver
			tr.side[k].gold -= tr.money[k];
			to.gold += tr.money[k];
		}
		s.log("trade done " + given[0] + ", " + given[1]);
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

	static final Map<World.Char, Integer> arenaBets = new HashMap<World.Char, Integer>();

	/** The invite is taken: both become rivals and go to the arena lobby (world file "arena"). */
	static void arenaStart(GameServer s, World.Char ch, World.Char t) {
		arenaInvites.remove(t);
		arenaInvites.remove(ch);
		ch.rivalId = t.id;
		t.rivalId = ch.id;
		s.log("arena start " + ch.name + " vs " + t.name);
		if (s.world.arenaLobby >= 0) {
			World.GMap g = s.world.maps.get(s.world.arenaLobby);
			CoreRules.relocate(s, ch, g.id, 0, g.entryX, g.entryY);
			CoreRules.relocate(s, t, g.id, 0, g.entryX, g.entryY);
		}
		s.toZone(ch.map, ch.zone, null, Out.pkState(ch, ch.rivalId));
		s.toZone(t.map, t.zone, null, Out.pkState(t, t.rivalId));
		send(ch, Out.text(1, "Arena: " + ch.name + " vs " + t.name));
		send(t, Out.text(1, "Arena: " + t.name + " vs " + ch.name));
	}

	/** A bet (command 3) in the lobby; a bot matches it; when both have bet both go to the fight map in fight mode. */
	static void arenaBet(GameServer s, World.Char ch, String coins) {
		World.Char t = s.world.charById(ch.rivalId);
		if (t == null || arenaBets.containsKey(ch) || ch.map != s.world.arenaLobby) return;
		int bet = Integer.parseInt(coins.trim());
		if (bet <= 0 || bet > ch.gold) { send(ch, Out.text(1, "Not enough money to bet")); return; }
		ch.gold -= bet;
		arenaBets.put(ch, bet);
		s.log("arena bet " + ch.name + " " + bet);
		if (ch.conn != null) ch.conn.send(new Msg(Out.MONEY).i(ch.gold));
		if (t.bot && !arenaBets.containsKey(t)) arenaBets.put(t, bet);
		if (!arenaBets.containsKey(t)) return;
		World.GMap g = s.world.maps.get(s.world.arenaFight);
		s.log("arena fight " + ch.name + " vs " + t.name);
		for (World.Char c : new World.Char[] { ch, t }) {
			c.pkType = 3;
			CoreRules.relocate(s, c, g.id, 0, g.entryX, g.entryY);
		}
		s.toZone(g.id, 0, null, Out.pkState(ch, ch.rivalId));
		s.toZone(g.id, 0, null, Out.pkState(t, t.rivalId));
	}

	/** A rival fell: the other wins both bets; both leave fight mode. */
	static void arenaDeath(GameServer s, World.Char loser) {
		World.Char w = s.world.charById(loser.rivalId);
		if (w == null || w.rivalId != loser.id) return;
		int pot = (arenaBets.containsKey(w) ? arenaBets.remove(w) : 0) + (arenaBets.containsKey(loser) ? arenaBets.remove(loser) : 0);
		w.gold += pot;
		s.log("arena win " + w.name + " over " + loser.name + " " + pot);
		for (World.Char c : new World.Char[] { w, loser }) {
			c.rivalId = -1;
			c.pkType = 0;
			s.toZone(c.map, c.zone, null, Out.pkState(c, -1));
		}
		if (w.conn != null) w.conn.send(new Msg(Out.MONEY).i(w.gold));
		send(w, Out.text(1, "Thắng lôi đài"));
		DvRules.count(s, w, "arena");
	}

	/** Timed: trades left undone end; bots that offer invite the players of their zone. */
	static void tick(GameServer s) {
		long now = System.currentTimeMillis();
		for (Trade tr : new ArrayList<Trade>(trades.values())) {
			if (trades.containsKey(tr.side[0]) && now - tr.opened >= TRADE_MS) {
				s.log("trade expired " + tr.side[0].name + " <-> " + tr.side[1].name);
				end(s, tr, false, "The trade timed out");
			}
		}
		for (World.Char b : s.world.chars) {
			Long last = botInvites.get(b);
			if (!b.bot || !b.offers || b.dead() || trades.containsKey(b) || last != null && now - last < BOT_INVITE_MS) continue;
			boolean has = false;
			for (World.Item it : b.bag) if (it != null) has = true;
			if (!has) continue;
			for (World.Char p : s.world.charsIn(b.map, b.zone)) {
				if (p.conn != null && !trades.containsKey(p) && !p.dead()) {
					botInvites.put(b, now);
					invite(s, b, p.id);
					break;
				}
			}
		}
		for (World.Char b : s.world.chars) {
			if (!b.bot || b.invites == null || b.dead()) continue;
			World.Char p = b.rivalId >= 0 ? s.world.charById(b.rivalId) : s.world.charNamed(b.invites);
			if (p == null || p.dead() || p.map != b.map || p.zone != b.zone) continue;
			if (b.rivalId < 0 && p.rivalId < 0 && p.conn != null) {
				Long last = botInvites.get(b);
				if (last != null && now - last < BOT_INVITE_MS) continue;
				botInvites.put(b, now);
				arenaInvites.put(b, p);
				s.log("arena invite " + b.name + " -> " + p.name);
				send(p, new Msg(Out.ARENA_INVITE).utf(b.name).i(b.id));
			} else if (b.rivalId == p.id && b.map == s.world.arenaFight && arenaBets.containsKey(b)) {
				Long last = botHits.get(b);
				if (last != null && now - last < 1000) continue;
				botHits.put(b, now);
				World.Skill k = CoreRules.skillOf(b);
				CoreRules.damageChar(s, b, p, k != null ? k.damage : 5 + b.level);
			}
		}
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
			arenaStart(s, ch, t);
		} else {
			arenaInvites.put(ch, t);
			send(t, new Msg(Out.ARENA_INVITE).utf(ch.name).i(ch.id));
		}
	}
}
