package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the first phase: login, character list and selection, moving, chat, zones and maps, fighting mobs
 * and characters within the skill's range (damage, death, drop, exp, level-up, hit back, respawn), picking up
 * within reach, revive/return home, pk.
 * All rules run under the world lock (GameServer.handle).
 */
public class CoreRules {
	/** Distance within which the zone changer NPC must stand for a zone change without a zone scroll. */
	static final int ZONE_NPC = 13, ZONE_NPC_REACH = 40;
	static final int[] ZONE_SCROLLS = { 35, 37 };
	/** How far from a drop (in x and in y) a character may stand to pick it up. */
	static final int PICKUP_REACH = 50;
	static final long BOT_REVIVE_MS = 10000;

	static void install(final GameServer s) {
		final World w = s.world;
		s.on(1, (c, in) -> login(s, c, in.readUTF(), in.readUTF(), in.readUTF()));
		s.on(2, (c, in) -> select(s, c, in.readUTF()));
		s.on(3, (c, in) -> { if (playing(c)) move(s, c.ch, in.readShort(), in.readShort()); });
		s.on(4, (c, in) -> { if (playing(c)) changeMap(s, c.ch, in.readShort()); });
		s.on(5, (c, in) -> { if (playing(c)) changeZone(s, c.ch, in.readByte(), in.readShort()); });
		s.on(6, (c, in) -> { if (playing(c)) zoneList(s, c.ch); });
		s.on(7, (c, in) -> {
			if (!playing(c)) return;
			int kind = in.readByte();
			List<Integer> mobs = ids(in), chars = ids(in);
			attack(s, c.ch, kind, mobs, chars);
		});
		s.on(9, (c, in) -> { if (playing(c)) { c.ch.selectedSkill = in.readShort(); s.log("skill " + c.ch.name + " " + c.ch.selectedSkill); } });
		s.on(10, (c, in) -> { if (playing(c)) castSelf(s, c.ch); });
		s.on(11, (c, in) -> { if (playing(c)) s.log("select mob " + in.readInt() + " by " + c.ch.name); });
		s.on(12, (c, in) -> { if (playing(c)) pickUp(s, c.ch, in.readInt()); });
		s.on(16, (c, in) -> { if (playing(c)) chat(s, c.ch, in.readUTF()); });
		s.on(17, (c, in) -> { if (playing(c)) privateChat(s, c.ch, in.readUTF(), in.readUTF()); });
		s.on(18, (c, in) -> { if (playing(c)) setPk(s, c.ch, in.readByte()); });
		s.on(19, (c, in) -> { if (playing(c)) returnHome(s, c.ch); });
		s.on(20, (c, in) -> { if (playing(c)) reviveHere(s, c.ch); });
		s.on(21, (c, in) -> { if (playing(c)) reviveOther(s, c.ch, in.readInt()); });
	}

	static boolean playing(Conn c) { return c.ch != null; }

	static List<Integer> ids(DataInputStream in) throws IOException {
		int n = in.readByte() & 255;
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) out.add(in.readInt());
		return out;
	}

	// ---- login and selection ----

	static void login(GameServer s, Conn c, String user, String pass, String version) {
		World.Account a = s.world.accounts.get(user);
		if (a == null) {
			s.log("login " + user + " unknown user");
			c.send(new Msg(Out.LOGIN_ERROR).utf("Unknown user: " + user));
		} else if (!a.pass.equals(pass)) {
			s.log("login " + user + " wrong password");
			c.send(new Msg(Out.LOGIN_ERROR).utf("Wrong password"));
		} else {
			s.log("login " + user + " ok");
			c.account = a;
			c.send(Out.charList(a));
		}
	}

	static void select(GameServer s, Conn c, String name) {
		World.Char ch = null;
		if (c.account != null) for (World.Char x : c.account.chars) if (x.name.equals(name)) ch = x;
		if (ch == null) {
			s.log("select " + name + " refused");
			c.send(new Msg(Out.LOGIN_ERROR).utf("No such character: " + name));
			return;
		}
		if (c.ch != null) leave(s, c);
		if (ch.conn != null && ch.conn != c) {           // played elsewhere: that client is dropped
			Conn old = ch.conn;
			leave(s, old);
			old.ch = null;
			try { old.socket.close(); } catch (IOException e) { }
		}
		ch.conn = c;
		c.ch = ch;
		s.log("select " + ch.name);
		c.send(Out.ownChar(s.world, ch));
		c.send(Out.inventory(s.world, ch));
		c.send(Out.mapTable(s.world));
		c.send(Out.tables(s.world));
		enter(s, ch);
		if (s.world.motd != null) c.send(Out.text(0, s.world.motd));
		if (s.world.notice != null) c.send(Out.text(2, s.world.notice));
		if (ch.party != null) {
			Msg party = new Msg(Out.PARTY).b(ch.party.size());
			for (World.Char m : ch.party) party.i(m.id).utf(m.name);
			c.send(party);
		}
	}

	/** A client's character leaves the world (disconnect or another selection). */
	static void leave(GameServer s, Conn c) {
		World.Char ch = c.ch;
		if (ch == null) return;
		TradeRules.leave(s, ch);
		ch.conn = null;
		s.toZone(ch.map, ch.zone, ch, new Msg(Out.CHAR_REMOVE).i(ch.id));
		s.log("leave " + ch.name);
	}

	/** Sends the map to the character's client and shows the character to the others in its map and zone. */
	static void enter(GameServer s, World.Char ch) {
		if (ch.conn != null) ch.conn.send(Out.map(s.world, ch));
		s.toZone(ch.map, ch.zone, ch, Out.charAdd(ch));
	}

	static void relocate(GameServer s, World.Char ch, int map, int zone, int x, int y) {
		s.toZone(ch.map, ch.zone, ch, new Msg(Out.CHAR_REMOVE).i(ch.id));
		ch.map = map; ch.zone = zone; ch.x = x; ch.y = y;
		enter(s, ch);
	}

	// ---- moving, chat, zones, maps ----

	static void move(GameServer s, World.Char ch, int x, int y) {
		ch.x = x; ch.y = y;
		s.log("move " + ch.name + " " + x + " " + y);
		s.toZone(ch.map, ch.zone, ch, new Msg(Out.CHAR_MOVE).i(ch.id).s(x).s(y));
	}

	static void chat(GameServer s, World.Char ch, String text) {
		s.log("chat " + ch.name + " " + text);
		s.toZone(ch.map, ch.zone, null, new Msg(Out.CHAT).b(0).utf(ch.name).utf(text));
	}

	static void privateChat(GameServer s, World.Char ch, String to, String text) {
		World.Char o = s.world.charNamed(to);
		s.log("tell " + ch.name + " -> " + to + " " + text);
		if (o == null || o.conn == null) {
			ch.conn.send(Out.text(1, to + " is not online"));
			return;
		}
		o.conn.send(new Msg(Out.CHAT).b(1).utf(ch.name).utf(text));
	}

	static void zoneList(GameServer s, World.Char ch) {
		World.GMap g = s.world.maps.get(ch.map);
		int zones = g != null ? g.zones : 1;
		Msg m = new Msg(Out.ZONE_LIST).b(zones);
		for (int z = 0; z < zones; z++) m.s(s.world.charsIn(ch.map, z).size());
		s.log("zonelist " + ch.name + " map " + ch.map);
		ch.conn.send(m);
	}

	static void changeZone(GameServer s, World.Char ch, int zone, int bagIndex) {
		World.GMap g = s.world.maps.get(ch.map);
		if (g == null || zone < 0 || zone >= g.zones || zone == ch.zone || ch.dead()) {
			s.log("zone " + ch.name + " " + zone + " refused");
			ch.conn.send(Out.text(1, "Cannot change to zone " + zone));
			return;
		}
		boolean byScroll = false;
		if (bagIndex >= 0 && bagIndex < ch.bag.length && ch.bag[bagIndex] != null)
			for (int t : ZONE_SCROLLS) if (ch.bag[bagIndex].templateId == t) byScroll = true;
		boolean nearKeeper = false;
		for (World.Npc n : g.npcs)
			if (n.templateId == ZONE_NPC && Math.abs(n.x - ch.x) <= ZONE_NPC_REACH && Math.abs(n.y - ch.y) <= ZONE_NPC_REACH) nearKeeper = true;
		if (!byScroll && !nearKeeper) {
			s.log("zone " + ch.name + " " + zone + " refused: not near the zone keeper");
			ch.conn.send(Out.text(1, "Talk to the zone keeper to change zone"));
			return;
		}
		if (byScroll && !nearKeeper) {
			World.Item it = ch.bag[bagIndex];
			if (--it.qty <= 0) ch.bag[bagIndex] = null;
			ch.conn.send(Out.inventory(s.world, ch));
		}
		s.log("zone " + ch.name + " " + zone);
		relocate(s, ch, ch.map, zone, ch.x, ch.y);
	}

	static void changeMap(GameServer s, World.Char ch, int mapId) {
		World.GMap g = s.world.maps.get(mapId);
		if (g == null || ch.dead() || NpcRules.caveClosed(s, ch, mapId)) {
			s.log("map " + ch.name + " " + mapId + " refused");
			ch.conn.send(Out.text(1, "Cannot go to map " + mapId));
			return;
		}
		s.log("map " + ch.name + " " + mapId);
		relocate(s, ch, mapId, 0, g.entryX, g.entryY);
	}

	// ---- fighting ----

	static World.Skill skillOf(World.Char ch) {
		for (World.Skill k : ch.skills) if (k.templateId == ch.selectedSkill) return k;
		return ch.skills.isEmpty() ? null : ch.skills.get(0);
	}

	static void castSelf(GameServer s, World.Char ch) {
		World.Skill k = skillOf(ch);
		if (k != null) k.lastUse = System.currentTimeMillis();
		s.log("cast self " + ch.name + " skill " + (k != null ? k.templateId : -1));
		World.Effect e = k != null ? s.world.effects.get(k.effectId) : null;
		if (e != null && e.mob == null) {
			ch.effects.put(e.id, System.currentTimeMillis() + e.seconds * 1000L);
			ch.conn.send(Out.ownChar(s.world, ch));
		}
		if (k != null && k.templateId >= 67 && k.templateId <= 72 && ch.clone >= 0) {
			s.log("clone " + ch.name);
			Msg m = new Msg(Out.CLONE).bool(true);
			Out.chr(m, ch);
			ch.conn.send(m);
		}
	}

	static void attack(GameServer s, World.Char ch, int kind, List<Integer> mobIds, List<Integer> charIds) {
		if (ch.dead()) return;
		World.Skill k = skillOf(ch);
		int damage = k != null ? k.damage : 5 + ch.level;
		int max = k != null ? Math.max(1, k.maxTargets) : 1;
		if (k != null) k.lastUse = System.currentTimeMillis();
		int hits = 0;
		for (int id : mobIds) {
			if (hits >= max) break;
			World.Mob m = s.world.mobById(id);
			if (m == null || m.dead() || m.map != ch.map || m.zone != ch.zone) continue;
			if (outOfRange(s, ch, k, m.x, m.y, "attack mob " + m.id)) continue;
			hits++;
			m.hp = Math.max(0, m.hp - damage);
			s.log("attack mob " + m.id + " by " + ch.name + " dmg " + damage + " hp " + m.hp);
			s.toZone(ch.map, ch.zone, null, new Msg(Out.MOB_HP).i(m.id).i(m.hp).b(m.dead() ? 0 : 2));
			World.Effect e = k != null ? s.world.effects.get(k.effectId) : null;
			if (!m.dead() && e != null && e.mob != null && m.states.add(e.mob)) {
				s.log("mob " + m.id + " " + e.mob);
				s.toZone(ch.map, ch.zone, null, Out.mobAdd(m));
			}
			if (m.dead()) killMob(s, ch, m);
			else hitBack(s, m, ch);
			if (ch.dead()) return;
		}
		for (int id : charIds) {
			if (hits >= max) break;
			World.Char t = s.world.charById(id);
			if (t == null || t == ch || t.dead() || t.map != ch.map || t.zone != ch.zone || (!t.bot && t.conn == null)) continue;
			if (ch.pkType == 0 && t.id != ch.rivalId) {
				s.log("attack char " + t.id + " by " + ch.name + " refused: pk off");
				ch.conn.send(Out.text(1, "Turn on PK to attack players"));
				return;
			}
			if (outOfRange(s, ch, k, t.x, t.y, "attack char " + t.id)) continue;
			hits++;
			damageChar(s, ch, t, damage);
		}
		if (hits > 0 && ch.conn != null) ch.conn.send(new Msg(Out.ATTACK_REPLY).b(kind));
	}

	/** A target beyond the skill's range (in x or in y) is refused and logged. */
	static boolean outOfRange(GameServer s, World.Char ch, World.Skill k, int x, int y, String what) {
		if (k == null || Math.abs(x - ch.x) <= k.rangeX && Math.abs(y - ch.y) <= k.rangeY) return false;
		s.log(what + " by " + ch.name + " refused: out of range");
		return true;
	}

	static void damageChar(GameServer s, World.Char by, World.Char t, int damage) {
		t.hp = Math.max(0, t.hp - damage);
		s.log("attack char " + t.id + " " + t.name + " by " + by.name + " dmg " + damage + " hp " + t.hp);
		s.toZone(t.map, t.zone, null, new Msg(Out.CHAR_HP).i(t.id).i(t.hp).i(t.maxHp));
		if (t.dead()) {
			if (t.pkType == 0 && by != null) {
				by.hostility++;
				s.toZone(by.map, by.zone, null, Out.pkState(by, t.id));
			}
			if (by != null && t.rivalId == by.id) TradeRules.arenaDeath(s, t);
			else if (by != null) DvRules.count(s, by, "pk");
			die(s, t);
		}
	}

	static void die(GameServer s, World.Char t) {
		t.hp = 0;
		t.diedAt = System.currentTimeMillis();
		s.log("death " + t.name);
		s.toZone(t.map, t.zone, null, new Msg(Out.DEATH).i(t.id));
	}

	static void hitBack(GameServer s, World.Mob m, World.Char ch) {
		ch.hp = Math.max(0, ch.hp - m.hit);
		s.toZone(ch.map, ch.zone, null, new Msg(Out.CHAR_HP).i(ch.id).i(ch.hp).i(ch.maxHp));
		if (ch.dead()) die(s, ch);
	}

	static void killMob(GameServer s, World.Char ch, World.Mob m) {
		m.diedAt = System.currentTimeMillis();
		s.log("kill mob " + m.id + " tpl " + m.templateId + " by " + ch.name);
		DvRules.count(s, ch, "mob:" + m.tier);
		if (m.drop >= 0) {
			World.Drop d = new World.Drop();
			d.id = s.world.nextDropId++;
			d.map = m.map; d.zone = m.zone; d.templateId = m.drop; d.x = m.x; d.y = m.y; d.owner = ch.name;
			s.world.drops.add(d);
			s.log("drop " + d.id + " tpl " + d.templateId);
			s.toZone(m.map, m.zone, null, Out.dropAdd(s.world, d));
		}
		gainExp(s, ch, m.exp);
		NpcRules.onKill(s, ch, m);
	}

	/** Public so a test can give exp as the world would (e.g. for kills made elsewhere). */
	public static void gainExp(GameServer s, World.Char ch, long exp) {
		ch.exp += exp;
		boolean up = false;
		while (ch.exp >= s.world.expToNext(ch.level)) {
			ch.exp -= s.world.expToNext(ch.level);
			ch.level++;
			ch.maxHp += ch.maxHp / 10;
			ch.hp = ch.maxHp;
			up = true;
			s.log("levelup " + ch.name + " " + ch.level);
		}
		ch.conn.send(new Msg(Out.EXP).l(ch.exp).s(ch.level));
		if (up) {
			s.toZone(ch.map, ch.zone, null, new Msg(Out.CHAR_HP).i(ch.id).i(ch.hp).i(ch.maxHp));
			s.toZone(ch.map, ch.zone, ch, Out.charAdd(ch));
		}
	}

	// ---- drops ----

	static void pickUp(GameServer s, World.Char ch, int dropId) {
		World.Drop d = null;
		for (World.Drop x : s.world.drops) if (x.id == dropId) d = x;
		if (d == null || d.map != ch.map || d.zone != ch.zone || ch.dead()) {
			s.log("pickup " + ch.name + " " + dropId + " refused");
			return;
		}
		if (Math.abs(d.x - ch.x) > PICKUP_REACH || Math.abs(d.y - ch.y) > PICKUP_REACH) {
			s.log("pickup " + ch.name + " " + dropId + " refused: out of range");
			return;
		}
		if (World.addToBag(ch, new World.Item(d.templateId, 0, 1)) < 0) {
			s.log("pickup " + ch.name + " " + dropId + " refused: bag full");
			ch.conn.send(Out.text(1, "Bag full"));
			return;
		}
		s.world.drops.remove(d);
		s.log("pickup " + ch.name + " " + d.id + " tpl " + d.templateId);
		ch.conn.send(Out.inventory(s.world, ch));
		s.toZone(ch.map, ch.zone, null, new Msg(Out.DROP_REMOVE).i(d.id).i(ch.id));
	}

	// ---- death, revive, pk ----

	static void revive(GameServer s, World.Char ch, int hp) {
		ch.hp = hp;
		s.toZone(ch.map, ch.zone, null, new Msg(Out.REVIVE).i(ch.id).i(ch.hp).s(ch.x).s(ch.y));
	}

	static void reviveHere(GameServer s, World.Char ch) {
		if (!ch.dead()) return;
		s.log("revive here " + ch.name);
		revive(s, ch, Math.max(1, ch.maxHp / 2));
	}

	static void reviveOther(GameServer s, World.Char ch, int id) {
		World.Char t = s.world.charById(id);
		if (t == null || !t.dead() || t.map != ch.map || t.zone != ch.zone || ch.dead()) return;
		s.log("revive " + t.name + " by " + ch.name);
		revive(s, t, Math.max(1, t.maxHp / 2));
	}

	static void returnHome(GameServer s, World.Char ch) {
		s.log("return home " + ch.name);
		World w = s.world;
		boolean wasDead = ch.dead();
		if (wasDead) ch.hp = ch.maxHp;
		relocate(s, ch, w.homeMap, w.homeZone, w.homeX, w.homeY);
		if (wasDead) revive(s, ch, ch.maxHp);
	}

	static void setPk(GameServer s, World.Char ch, int mode) {
		ch.pkType = mode;
		s.log("pk " + ch.name + " " + mode);
		s.toZone(ch.map, ch.zone, null, Out.pkState(ch, ch.rivalId));
	}

	// ---- timed: mob respawn, bots come back and leave the arena ----

	static void tick(GameServer s) {
		long now = System.currentTimeMillis();
		for (World.Mob m : s.world.mobs) {
			if (m.dead() && now - m.diedAt >= m.respawnSeconds * 1000L) {
				m.hp = m.maxHp;
				m.states.clear();
				s.log("respawn mob " + m.id);
				s.toZone(m.map, m.zone, null, Out.mobAdd(m));
			}
		}
		for (World.Char c : s.world.chars) {
			if (c.bot && c.dead() && now - c.diedAt >= BOT_REVIVE_MS) {
				s.log("revive bot " + c.name);
				revive(s, c, c.maxHp);
			}
			if (c.bot && !c.dead() && c.rivalId < 0 && c.map == s.world.arenaFight && c.placeMap != c.map) {
				s.log("arena leave " + c.name);
				relocate(s, c, c.placeMap, c.placeZone, c.placeX, c.placeY);
			}
		}
		TradeRules.tick(s);
	}
}
