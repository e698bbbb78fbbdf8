/*
 * Runs one character's automatic fighting. It chooses a skill by level, finds mobs and walks to
 * them, casts on them and on nearby hostile players, revives party members, picks up drops, and
 * moves between zones and maps. Subclasses supply runCycle. prepareRound must run before the
 * attack, loot and cast helpers, because it sets activeSkill, the rotation and the path index they
 * read. The mob, player and attack lists are static, so every instance shares them. initStatics
 * creates them and clearStatics nulls them. A typical cycle goes attackAt, then findBestMob or
 * walkQueue, then an attack request through ActionSender, then lootNearby, with Thread.sleep
 * pacing each request.
 */
package unnamed;

import lombok.SneakyThrows;

public abstract class CombatBot {
    /**
     * Subclasses implement one pass of their loop here. It may throw InterruptedException, as
     * every sleeping helper below does.
     */
    protected abstract void runCycle() throws InterruptedException;

    /**
     * Set to -1 by prepareRound. findBestMob stores GameState.slotForMap here when paused and no
     * mob qualifies.
     */
    public int targetMapId;
    /**
     * The zone this bot last asked to enter, or -1 after prepareRound. cycleZone stores the
     * current zone when it cannot change zone.
     */
    public int zoneIndex;
    /**
     * When true, buildFlags returns -1 so every tier matches, findBestMob orders mobs by tier and
     * position instead of scoring them, and attackAt skips the elite preference.
     */
    public boolean paused;
    /**
     * Player position recorded after each successful moveToMob. findBestMob sets it back to -1
     * when paused and nothing is found.
     */
    public int lastX;
    public int lastY;
    /**
     * Position before the latest move. attackAt walks back here when it must dodge and finds no
     * target. lootNearby also accepts drops within lootRadius of it. moveToMob copies the older
     * lastX/lastY pair here, while walkQueue stores the player's current position.
     */
    private int prevX;
    private int prevY;
    /**
     * Shared by all bots and chosen in prepareRound. attackAt and castSkillAOE do nothing while it
     * is null, and findBestMob caps its density count at this skill's maxTargets.
     */
    public static SkillSlot activeSkill;
    /**
     * Snapshot of the player's level taken by prepareRound, stored next to playerKey and the round
     * start time.
     */
    public int charLevel;
    public long playerKey;
    public long lastActionTime;
    /**
     * Cleared by prepareRound at the start of every round.
     */
    public CombatBot nextBot;

    /**
     * Cleared both by resetTimer and by respawnRoutine.
     */
    public static boolean waiting;

    /**
     * Elite mobs remembered by addMob. isBlockedAt prunes dead entries while it scans, and
     * attackAt picks from the list when elites are preferred.
     */
    public static MessageList pendingMobs;
    /**
     * Players currently counted as hostile by trackPlayer. isEnemyNear measures distance against
     * this list.
     */
    private static MessageList enemyPlayers;

    /**
     * Together with reviveTime, gives respawnRoutine a one-second grace while a living class-6
     * party member might revive the player.
     */
    private static boolean reviveWait;
    private static long    reviveTime;

    /**
     * Rebuilt before each attack request. pickTargets reads both lists to fill the player's
     * attackTargets.
     */
    private static MessageList attackMobs;
    private static MessageList attackPlayers;
    /**
     * Time of this bot's last cast attempt. attackAt searches again after 2000 ms without a cast,
     * and findBestMob only considers loot and roaming once 100 ms have passed.
     */
    private long lastSkillTime = 0;

    /**
     * Drops chosen by lootNearby for the current pass, cleared at its start.
     */
    private static MessageList lootTargets;

    /**
     * A position in the player's skill list, not a skill id. When SSkill.rotateSkills is on,
     * attackAt and castSkillAOE cast the skill at this position and then advance it.
     */
    public int rotationSkill;

    // Skill ids per character class (row) and skill position (column)
    public static byte[][] dskill;

    /**
     * Skill-list positions collected by buildSkillRotation. Only the first rotationLength entries
     * are valid, and rotationPos is the next one advanceSkillRotation reads.
     */
    public static int[] rotationSlots;
    public static int rotationLength;
    public static int rotationPos;
    /**
     * Copied from the player's cloneMode by prepareRound.
     */
    public static boolean upphanthan;

    /**
     * Remembers a mob as an elite. Non-special mobs are ignored when in state 0, tier 3, or still
     * at the template's base HP. Special mobs bypass every check and are only de-duplicated.
     */
    public static void addMob(MapObject mob) {
        if (!mob.special && (mob.state == 0 || mob.tier == 3
                || mob.maxHp == mob.getTemplate().baseHp)) {
            return;
        }
        // An untiered mob is classed by its HP multiple. With baseHp 500, maxHp 5000 gives tier 1,
        // maxHp 50000 gives tier 2, and maxHp 1500 matches neither and is dropped.
        if (!mob.special && mob.tier == 0) {
            if (mob.maxHp == 10 * mob.getTemplate().baseHp) {
                mob.tier = 1;
            } else if (mob.maxHp == 100 * mob.getTemplate().baseHp) {
                mob.tier = 2;
            } else {
                return;
            }
        }
        // contains stops the same mob from being queued twice when it is reported again.
        if (!pendingMobs.contains(mob)) {
            pendingMobs.addElement(mob);
        }
    }

    public static void removeMob(MapObject mob) {
        pendingMobs.removeElement(mob);
    }

    public static void clearMobs() {
        pendingMobs.removeAllElements();
    }

    /**
     * Keeps enemyPlayers in step with each player's pkType and rivalry. A listed player who is no
     * longer pkType 3 and no longer our rival is removed. An unlisted one who now is either gets
     * added. The player's own character is never tracked.
     */
    public static void trackPlayer(GameCharacter player) {
        if (player == GameCharacter.getPlayer()) {
            return;
        }
        if (enemyPlayers.contains(player)) {
            boolean noLongerEnemy = player.pkType != 3
                    && player.rivalId != GameCharacter.getPlayer().id;
            if (noLongerEnemy) {
                enemyPlayers.removeElement(player);
            }
        } else {
            boolean enemyFaction = player.pkType == 3
                    || player.rivalId == GameCharacter.getPlayer().id;
            if (enemyFaction) {
                enemyPlayers.addElement(player);
                // The alert fires only when a player is newly added, and only if they are within
                // 300 units on both axes. Standing at (1000, 200), an enemy at (1250, 450) alerts,
                // while one at (1400, 200) does not.
                if (SyncGate.alertEnabled
                        && DateUtil.abs(GameCharacter.getPlayer().x
                                - player.x) <= 300
                        && DateUtil.abs(GameCharacter.getPlayer().y
                                - player.y) <= 300) {
                    SyncGate.alert();
                }
            }
        }
    }

    public static void clearPlayers() {
        enemyPlayers.removeAllElements();
    }

    /**
     * Resets per-round state and chooses the attack skill. The level checks run from highest to
     * lowest. The first threshold the player meets, whose skill is also learned, sets
     * GameConstants.skillSlot. If none match, the slot keeps its earlier value.
     */
    public void prepareRound() {
        upphanthan = GameCharacter.getPlayer().cloneMode;
        resetTimer();
        rotationSkill = 0;
        targetMapId = -1;
        zoneIndex = -1;
        paused = false;
        nextBot = null;
        charLevel = GameCharacter.getPlayer().charLevel;
        playerKey = GameCharacter.getPlayer().playerKey;
        lastActionTime = System.currentTimeMillis();
        hasLeader = false;
        // A path index of -1 makes attackAt's first call walk the configured path through
        // walkQueue before anything else.
        GameConstants.pathIndex = -1;
        GameConstants.zoneListIndex = 0;

        // Auto-select best skill set based on level
        if (GameCharacter.getPlayer().level >= 107
                && GameCharacter.getPlayer().findSkill(
                        GameCharacter.getPlayer().charClass.skillIds[13]) != null) {
            GameConstants.skillSlot = 13;
        } else if (GameCharacter.getPlayer().level >= 87
                && GameCharacter.getPlayer().findSkill(
                        GameCharacter.getPlayer().charClass.skillIds[12]) != null) {
            GameConstants.skillSlot = 12;
        } else if (GameCharacter.getPlayer().level >= 77
                && GameCharacter.getPlayer().findSkill(
                        GameCharacter.getPlayer().charClass.skillIds[10]) != null) {
            GameConstants.skillSlot = 10;
        } else if (GameCharacter.getPlayer().level >= 57
                && GameCharacter.getPlayer().findSkill(
                        GameCharacter.getPlayer().charClass.skillIds[8]) != null) {
            GameConstants.skillSlot = 8;
        } else if (GameCharacter.getPlayer().level >= 37
                && GameCharacter.getPlayer().findSkill(
                        GameCharacter.getPlayer().charClass.skillIds[4]) != null) {
            GameConstants.skillSlot = 4;
        } else if (GameCharacter.getPlayer().level >= 27
                && GameCharacter.getPlayer().findSkill(
                        GameCharacter.getPlayer().charClass.skillIds[2]) != null) {
            GameConstants.skillSlot = 2;
        } else if (GameCharacter.getPlayer().level >= 17
                && GameCharacter.getPlayer().findSkill(
                        GameCharacter.getPlayer().charClass.skillIds[0]) != null) {
            GameConstants.skillSlot = 0;
        }

        // If the chosen slot's skill is not learned, for example when no threshold matched,
        // defaultSkill is used instead.
        if (GameCharacter.getPlayer().findSkill(
                GameCharacter.getPlayer().charClass.skillIds[GameConstants.skillSlot]) != null) {
            activeSkill = GameCharacter.getPlayer().findSkill(
                    GameCharacter.getPlayer().charClass.skillIds[GameConstants.skillSlot]);
        } else {
            activeSkill = GameCharacter.getPlayer().defaultSkill;
        }
        buildSkillRotation();
    }

    /**
     * Clears the waiting flag and stamps GameConstants.roundStart with the current time.
     */
    protected void resetTimer() {
        waiting = false;
        GameConstants.roundStart = System.currentTimeMillis();
    }

    /**
     * Counts the player as dead with zero or less HP, and also with status 14 or 5 even when HP
     * remains.
     */
    protected static boolean isDead() {
        if (GameCharacter.getPlayer().hp > 0) {
            if (GameCharacter.getPlayer().status != 14
                    && GameCharacter.getPlayer().status != 5) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enters targetMap and then picks a zone. This happens when the target is inside maps 139 to
     * 148, or when the player is outside that range. Leaving that range for another map calls
     * waitForDeath instead. When enterMap fails the method returns at once, sleeping 100 ms if
     * entry is still in progress, and the next call tries again.
     */
    protected final void travelTo(int targetMap, int zone,
            int spotX, int spotY) throws InterruptedException {
        if (targetMap >= 139 && targetMap <= 148
                || GameState.mapId < 139
                || GameState.mapId > 148) {
            if (!GameState.enterMap(targetMap)) {
                if (GameState.isEnteringMap(targetMap)) {
                    Thread.sleep(100L);
                }
                return;
            }
            Thread.sleep(100L);
            // A zone of 0 or more goes straight there. -1 uses the first zone-list entry or
            // cycleZone. Any value below -1 leaves the zone unchanged.
            if (zone != -1) {
                if (zone >= 0) {
                    goToZone(zone);
                }
            } else {
                if (GameConstants.useZoneList) {
                    GameConstants.zoneListIndex = 0;
                    goToZone(zoneIndex = GameConstants.zoneList[0]);
                } else {
                    // Passing -1 makes cycleZone treat the last zone as current, so the search
                    // starts from zone 0.
                    cycleZone(zone);
                }
            }
            // The spot is used only when both coordinates are positive. Clearing targetMob
            // afterwards makes the next attackAt search around the new spot.
            if (spotX > 0 && spotY > 0) {
                GameCharacter.moveTo(spotX, spotY);
                Thread.sleep(50L);
                GameCharacter.getPlayer().targetMob = null;
            }
        } else {
            waitForDeath();
        }
    }

    /**
     * Drops to the ground line at the same x, then polls every 200 ms. It returns once HP reaches
     * zero or 5 seconds have passed, whichever comes first.
     */
    protected static void waitForDeath()
            throws InterruptedException {
        GameCharacter me = GameCharacter.getPlayer();
        GameCharacter.moveTo(me.x, GameState.groundY);
        long startTime = System.currentTimeMillis();
        while (!(me.hp <= 0
                || System.currentTimeMillis() - startTime
                        >= 5000L)) {
            Thread.sleep(200L);
        }
    }

    /**
     * With item 37 or 35 it only drops to the ground line. Otherwise it steps 200 units away from
     * NPC 13 when within 200 of it on both axes, then opens the zone list. Either way it waits up
     * to 5 seconds as waitForDeath does.
     */
    public static void escapeAndWait() throws InterruptedException {
        GameCharacter me = GameCharacter.getPlayer();
        if (GameCharacter.hasItem(37)
                || GameCharacter.hasItem(35)) {
            GameCharacter.moveTo(me.x, GameState.groundY);
        } else {
            GameCharacter manager = GameScreen.findNpc(13);
            if (manager != null) {
                if (Math.abs(manager.x - me.x) <= 200
                        && Math.abs(manager.y - me.y) <= 200) {
                    // Moves left of the NPC unless that would go below x = 200. An NPC at x = 150
                    // sends the player to x = 350.
                    int tx = manager.x > 200
                            ? manager.x - 200 : manager.x + 200;
                    GameCharacter.moveTo(tx, manager.y);
                }
            }
            ActionSender.getInstance().openZoneList();
        }
        long startTime = System.currentTimeMillis();
        while (!(me.hp <= 0
                || System.currentTimeMillis() - startTime
                        >= 5000L)) {
            Thread.sleep(200L);
        }
    }

    /**
     * Revives the player after death. With isRespawning, autoRevive and a living class-6 party
     * member, the first call starts a one-second wait and returns. Calls during that second also
     * return. The first call after it clears the flag and revives without checking the party
     * again.
     */
    protected static void respawnRoutine(boolean isRespawning) {
        GameCharacter me = GameCharacter.getPlayer();
        if (isRespawning) {
            if (reviveWait) {
                if (System.currentTimeMillis()
                        - reviveTime < 1000L) {
                    return;
                }
                reviveWait = false;
            } else if (GameCharacter.autoRevive
                    && GameScreen.partyMembers.size() > 0) {
                for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
                    PartyMember pm = (PartyMember) GameScreen.partyMembers
                            .elementAt(i);
                    if (pm.charId != me.id
                            && pm.character != null
                            && pm.character.hp > 0
                            && pm.character.charClass.id == 6) {
                        reviveTime = System.currentTimeMillis();
                        reviveWait = true;
                        GameScreen.showMessage("Chờ hồi sinh!");
                        return;
                    }
                }
            }
        }
        // Remembered elites belong to the old location, so the list is cleared before the revive
        // request.
        pendingMobs.removeAllElements();
        waiting = false;
        // SyncGate.busy is held true only around the revive or return request, including the
        // map-load wait after returnHome.
        SyncGate.busy = true;
        if (GameConstants.reviveInPlace) {
            ActionSender.getInstance().reviveHere();
        } else {
            ActionSender.getInstance().returnHome();
            GameState.waitForLoad();
        }
        SyncGate.busy = false;
    }

    /**
     * Moves to a zone if not already there. Near a usable NPC 13 (present and not status 15), it
     * first walks within 22 units. Without that NPC it proceeds only on maps 99, 103 and 134 to
     * 137, and only when item 37 or 35 is carried. Otherwise it returns without changing zone.
     */
    private static void goToZone(int zone)
            throws InterruptedException {
        if (GameState.zoneId == zone) {
            return;
        }
        int questScroll = -1;
        GameCharacter manager = GameScreen.findNpc(13);
        if (manager == null
                || manager.status == 15) {
            if (!(GameState.mapId == 99
                    || GameState.mapId == 103
                    || GameState.mapId == 134
                    || GameState.mapId == 135
                    || GameState.mapId == 136
                    || GameState.mapId == 137)) {
                return;
            }
            // findItem gives a negative index when the item is absent. Item 37 is tried before 35,
            // and the found index is sent as questScroll.
            if ((questScroll = GameCharacter.findItem(37)) < 0
                    && (questScroll = GameCharacter.findItem(35)) < 0) {
                return;
            }
        } else {
            if (Math.abs(manager.x - GameCharacter.getPlayer().x) > 22
                    || Math.abs(manager.y - GameCharacter.getPlayer().y) > 22) {
                Thread.sleep(100L);
                GameCharacter.moveTo(manager.x, manager.y);
                Thread.sleep(100L);
            }
        }
        // The 250 ms pause after the load lets the new zone settle before the caller acts on it.
        ActionSender.getInstance().changeZone(zone, questScroll);
        GameState.waitForLoad();
        Thread.sleep(250L);
    }

    /**
     * Picks and enters another zone of the current map. In a party with a configured leader name,
     * only that named character changes zone. It needs the same NPC-or-item access as goToZone and
     * records the current zone when that access is missing. The zone list is opened first so
     * screen.zonePlayers holds one player count per zone.
     */
    protected final void cycleZone(int currentZone)
            throws InterruptedException {
        if (hasLeader
                && GameConstants.leaderName != null) {
            if (!GameCharacter.getPlayer().name.equals(
                    GameConstants.leaderName)) {
                return;
            }
        }
        GameScreen screen = GameScreen.getInstance();
        int questScroll = -1;
        GameCharacter manager = GameScreen.findNpc(13);
        if (manager == null
                || manager.status == 15) {
            if (!(GameState.mapId == 99
                    || GameState.mapId == 103
                    || GameState.mapId == 134
                    || GameState.mapId == 135
                    || GameState.mapId == 136
                    || GameState.mapId == 137)) {
                zoneIndex = GameState.zoneId;
                return;
            }
            if ((questScroll = GameCharacter.findItem(37)) < 0
                    && (questScroll = GameCharacter.findItem(35)) < 0) {
                zoneIndex = GameState.zoneId;
                return;
            }
        } else {
            if (Math.abs(manager.x - GameCharacter.getPlayer().x) > 22
                    || Math.abs(manager.y - GameCharacter.getPlayer().y) > 22) {
                Thread.sleep(100L);
                GameCharacter.moveTo(manager.x, manager.y);
                Thread.sleep(100L);
            }
        }
        ActionSender.getInstance().openZoneList();
        SyncGate.waitForZoneList();

        int nextZone = -1;
        // currentZone is wrapped into range. A negative value becomes the last zone and an
        // out-of-range value becomes 0.
        if (currentZone < 0) {
            currentZone = screen.zonePlayers.length - 1;
        } else if (currentZone >= screen.zonePlayers.length) {
            currentZone = 0;
        }

        if (!(this instanceof BossZoneBot)) {
            // Pick the least crowded zone after the current one
            int minPlayers = -1;
            // Walks the other zones in a circle starting after currentZone, keeping the lowest
            // count and the first on ties. With counts [5, 2, 7, 2] and currentZone 0, zone 1 is
            // chosen. With a single zone the loop never runs and nextZone stays -1.
            for (int i = (currentZone + 1) % screen.zonePlayers.length;
                    i != currentZone; i = (i + 1) % screen.zonePlayers.length) {
                if (minPlayers == -1
                        || screen.zonePlayers[i] < minPlayers) {
                    minPlayers = screen.zonePlayers[i];
                    nextZone = i;
                }
                if (GameConstants.zoneMode == GameConstants.sequentialMode) {
                    break;
                }
            }
        } else {
            // Boss-zone bots jump to the next multiple of five. With 10 zones, zone 3 gives 5 and
            // zone 7 gives (1 + 1) * 5 % 10 = 0.
            nextZone = (currentZone / 5 + 1) * 5
                    % screen.zonePlayers.length;
        }

        // Sequential mode overrides both choices above with the zone after the current one,
        // wrapping to 1 rather than 0. With 15 zones, zone 14 gives 1.
        if (GameConstants.zoneMode == GameConstants.sequentialMode) {
            nextZone = GameState.zoneId + 1;
            if (nextZone >= screen.zonePlayers.length) {
                nextZone = 1;
            }
        }

        // When item 37 is held its index replaces whatever scroll index the access check found.
        if (GameCharacter.findItem(37) >= 0) {
            questScroll = GameCharacter.findItem(37);
        }

        ActionSender.getInstance().changeZone(nextZone, questScroll);
        zoneIndex = nextZone;
        GameState.waitForLoad();
        // After the move, the party leader announces the new zone number in chat.
        if (isPartyLeader()) {
            ActionSender.getInstance()
                    .chat(new StringBuffer("khu ")
                            .append(nextZone)
                            .toString());
        }
        Thread.sleep(5L);
    }

    /**
     * Template 202 in state 8 never matches. Any other mob matches a negative templateId, or its
     * own template id.
     */
    private static boolean matchesTemplate(MapObject mob,
            int templateId) {
        if (mob.templateId == 202 && mob.state == 8) {
            return false;
        }
        boolean ok = true;
        if (templateId >= 0 && mob.templateId != templateId) {
            ok = false;
        }
        return ok;
    }

    /**
     * Each tier has one flag bit: 1 for tier 0, 2 for tier 1, 4 for tier 2 and 8 for tier 3.
     * Negative flags accept every tier. With flags 3, tiers 0 and 1 match while tiers 2 and 3 do
     * not, and a tier outside 0 to 3 never matches non-negative flags.
     */
    private static boolean matchesFlags(int tier,
            int flags) {
        if (flags >= 0
                && (tier != 0
                        || (flags & 1) <= 0)
                && (tier != 1
                        || (flags & 2) <= 0)
                && (tier != 2
                        || (flags & 4) <= 0)
                && (tier != 3
                        || (flags & 8) <= 0)) {
            return false;
        }
        return true;
    }

    /**
     * Builds the tier mask that matchesFlags reads. Tier 0 is always allowed, allowTier1 adds bit
     * 2 and allowTier2 adds bit 4, and tier 3 is never added. For example (true, true, false)
     * gives 3 and allowTier2 alone gives 5. A paused bot gets -1, which matches every tier.
     */
    public final int buildFlags(boolean enabled, boolean allowTier1,
            boolean allowTier2, boolean deaths) {
        if (paused) {
            return -1;
        }
        int flags = 1;
        if (allowTier1) {
            flags = 3;
        }
        if (allowTier2) {
            flags |= 4;
        }
        return flags;
    }

    /**
     * Walks to the mob's destination and makes it the player's target on success, clearing the
     * target when the move fails. The previous recorded position shifts into prevX/prevY before
     * each successful move. A null mob does nothing.
     */
    private void moveToMob(MapObject mob)
            throws InterruptedException {
        if (GameState.mapId == 114) {
            if (mob != null) {
                GameCharacter me = GameCharacter.getPlayer();
                // On map 114, a mob headed for (84, 168) or (108, 168) is approached at (96, 168)
                // with a plain moveTo, which keeps the target without checking the move.
                if ((mob.destX != 84
                        && mob.destX != 108)
                        || mob.destY != 168) {
                    if (GameCharacter.tryMoveTo(mob.destX, mob.destY)) {
                        prevX = lastX;
                        prevY = lastY;
                        lastX = me.x;
                        lastY = me.y;
                        me.targetMob = mob;
                        Thread.sleep(2L);
                    } else {
                        me.targetMob = null;
                    }
                } else {
                    GameCharacter.moveTo(96, 168);
                    prevX = lastX;
                    prevY = lastY;
                    lastX = me.x;
                    lastY = me.y;
                    me.targetMob = mob;
                    Thread.sleep(2L);
                }
            }
        } else if (mob != null) {
            GameCharacter me = GameCharacter.getPlayer();
            if (GameCharacter.tryMoveTo(mob.destX, mob.destY)) {
                prevX = lastX;
                prevY = lastY;
                lastX = me.x;
                lastY = me.y;
                me.targetMob = mob;
                Thread.sleep(2L);
            } else {
                me.targetMob = null;
            }
        }
    }

    /**
     * Turns attackMobs and attackPlayers into the player's attackTargets, mobs first, each tagged
     * with attackKinds[request.kind - 1]. request.kind therefore counts from 1. With both lists
     * empty, attackTargets is left untouched.
     */
    public static void pickTargets(
            TargetRequest request) {
        if (attackMobs.size() > 0
                || attackPlayers.size() > 0) {
            TargetEntry[] targets = new TargetEntry[attackMobs.size()
                    + attackPlayers.size()];
            for (int i = 0; i < attackMobs.size(); i++) {
                targets[i] = new TargetEntry();
                targets[i].kind = GameScreen.attackKinds[request.kind - 1];
                targets[i].mob = (MapObject) attackMobs.elementAt(i);
            }
            for (int i = 0; i < attackPlayers.size(); i++) {
                targets[i + attackMobs.size()] = new TargetEntry();
                targets[i + attackMobs.size()].kind = GameScreen.attackKinds[request.kind - 1];
                targets[i + attackMobs.size()].player = (GameCharacter) attackPlayers
                        .elementAt(i);
            }
            // With several targets, the first is the center. Up to six more positions are passed
            // to TargetPlanner with the player's attack range: the loop adds points for i = 1 to
            // 6, then breaks.
            if (targets.length > 1) {
                Settings center = new Settings();
                if (targets[0].mob != null) {
                    center = new Settings(
                            targets[0].mob.x,
                            targets[0].mob.y);
                } else if (targets[0].player != null) {
                    center = new Settings(
                            targets[0].player.x,
                            targets[0].player.y);
                }
                MessageList points = new MessageList();
                for (int i = 1; i < targets.length; i++) {
                    if (targets[i].mob != null) {
                        points.addElement(
                                new Settings(
                                        targets[i].mob.x,
                                        targets[i].mob.y));
                    } else if (targets[i].player != null) {
                        points.addElement(
                                new Settings(
                                        targets[i].player.x,
                                        targets[i].player.y));
                    }
                    if (i > 5) {
                        break;
                    }
                }
                TargetPlanner.plan(points, center,
                        GameCharacter.getPlayer().getAttackRange());
            }
            GameCharacter.getPlayer().attackTargets = targets;
        }
    }

    /**
     * The first party member counts as leader, and only when hasLeader is set. With no party, this
     * and isPartyFollower both return false.
     */
    private boolean isPartyLeader() {
        boolean result = false;
        if (hasLeader
                && GameScreen.partyMembers.size() > 0) {
            result = ((PartyMember) GameScreen.partyMembers
                    .firstElement()).charId == GameCharacter.getPlayer().id;
        }
        return result;
    }

    protected final boolean isPartyFollower() {
        boolean result = false;
        if (hasLeader
                && GameScreen.partyMembers.size() > 0) {
            result = ((PartyMember) GameScreen.partyMembers
                    .firstElement()).charId != GameCharacter.getPlayer().id;
        }
        return result;
    }

    /**
     * With a zone list, the index advances in a circle: with a list of 3 at index 2, it goes to
     * entry 0. Otherwise cycleZone picks from the live zone counts.
     */
    private void switchToNextZone()
            throws InterruptedException {
        if (GameConstants.useZoneList) {
            GameConstants.zoneListIndex = (GameConstants.zoneListIndex + 1)
                    % GameConstants.zoneList.length;
            goToZone(zoneIndex = GameConstants.zoneList[GameConstants.zoneListIndex]);
            if (isPartyLeader()) {
                ActionSender.getInstance()
                        .chat(new StringBuffer("khu ")
                                .append(zoneIndex)
                                .toString());
            }
        } else {
            cycleZone(GameState.zoneId);
        }
    }

    // True when a remembered mob of a tier the flags do not allow is close to (x, y)
    private boolean isBlockedAt(int flags, int x,
            int y) {
        // Flags of 4 or more allow tier 2, and the check is skipped entirely. Below 4, bit 4 is
        // never set, so every special mob and every tier-2 mob counts as blocking.
        if (flags >= 4) {
            return false;
        }
        for (int i = 0; i < pendingMobs.size(); i++) {
            MapObject mob = (MapObject) pendingMobs.elementAt(i);
            if (mob.tier == 0
                    || mob.hp <= 0
                    || mob.state == 0) {
                // Tier-0, dead and state-0 entries are pruned while scanning. Stepping i back
                // keeps the element that shifted into this slot from being skipped.
                pendingMobs.removeElement(mob);
                i--;
            } else {
                boolean blocked = false;
                // Tier-3 mobs block every bot except BossZoneBot and BossBot instances.
                if (mob.tier == 3) {
                    blocked = true;
                    if (this instanceof BossZoneBot) {
                        blocked = false;
                    } else if (this instanceof BossBot) {
                        blocked = false;
                    }
                } else if ((mob.special
                        && (flags & 6) != 6)
                        || mob.tier == 1
                                && (flags & 2) == 0
                        || mob.tier == 2
                                && (flags & 4) == 0) {
                    blocked = true;
                }
                // A blocking mob matters only within 100 units of (x, y) on both axes, measured at
                // its destination.
                if (blocked
                        && DateUtil.abs(x - mob.destX) <= 100
                        && DateUtil.abs(y - mob.destY) <= 100) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports an enemyPlayers member within 300 units on both axes. The check is off without
     * avoidPlayers and always off for BossZoneBot.
     */
    private boolean isEnemyNear(int x, int y) {
        if (!GameCharacter.avoidPlayers
                || this instanceof BossZoneBot) {
            return false;
        }
        for (int i = 0; i < enemyPlayers.size(); i++) {
            GameCharacter enemy = (GameCharacter) enemyPlayers
                    .elementAt(i);
            if (DateUtil.abs(x - enemy.x) <= 300
                    && DateUtil.abs(y - enemy.y) <= 300) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the mob nearest (x, y) inside the player's reach box. HP is not checked, and states 0
     * and 1 are skipped.
     */
    protected static MapObject findMobAt(int x,
            int y) {
        GameCharacter me = GameCharacter.getPlayer();
        MapObject nearest = null;
        int bestDist = -1;
        // The box spans x ± (reachX + 10). Vertically it runs from y - reachY, lowered 40 more for
        // classes 0, 1, 3 and 5, down to y + reachY capped at y + 30. With reachX 60 at x = 500,
        // mobs between 430 and 570 qualify.
        int minX = x - me.getReachX() - 10;
        int maxX = x + me.getReachX() + 10;
        int minY = y
                - me.getReachY() - (me.charClass.id == 0
                        || me.charClass.id == 1
                        || me.charClass.id == 3
                        || me.charClass.id == 5 ? 40
                                : 0);
        int maxY = y + me.getReachY();
        if (maxY > y + 30) {
            maxY = y + 30;
        }
        for (int i = 0; i < GameScreen.mobs.size(); i++) {
            MapObject mob = (MapObject) GameScreen.mobs
                    .elementAt(i);
            int dx = Math.abs(x - mob.x);
            int dy = Math.abs(y - mob.y);
            // Distance is the larger axis gap, so dx 30, dy 50 counts as 50. The first mob seen
            // wins ties.
            int dist = dx > dy ? dx : dy;
            if (!(minX > mob.x
                    || mob.x > maxX
                    || minY > mob.y
                    || mob.y > maxY
                    || mob.state == 0
                    || mob.state == 1)
                    && (bestDist == -1
                            || dist < bestDist)) {
                nearest = mob;
                bestDist = dist;
            }
        }
        return nearest;
    }

    /**
     * Steps through the configured path points from pathIndex. It takes the first point that has
     * no blocking elite or enemy nearby and whose findMobAt mob is itself unblocked. It moves
     * there, targets the mob, selects it on the server, and returns. pathIndex persists, so the
     * next call resumes at the accepted point.
     */
    protected final void walkQueue(int flags,
            boolean allowRoam) throws InterruptedException {
        // An index out of range, including the -1 set by prepareRound, restarts the path at point
        // 0.
        if (GameConstants.pathIndex < 0
                || GameConstants.pathIndex >= GameConstants.pathXs
                        .size()) {
            GameConstants.pathIndex = 0;
        }

        while (true) {
            int targetX = ((Integer) GameConstants.pathXs
                    .elementAt(GameConstants.pathIndex))
                            .intValue();
            int targetY = ((Integer) GameConstants.pathYs
                    .elementAt(GameConstants.pathIndex))
                            .intValue();
            MapObject foundMob = findMobAt(
                    targetX, targetY);
            boolean canMove = true;
            if (isBlockedAt(flags, targetX,
                    targetY)) {
                canMove = false;
            } else if (isEnemyNear(targetX,
                    targetY)) {
                canMove = false;
            } else if (foundMob == null) {
                canMove = false;
            } else if (isBlockedAt(flags,
                    foundMob.x, foundMob.y)) {
                canMove = false;
            }

            if (canMove) {
                prevX = GameCharacter.getPlayer().x;
                prevY = GameCharacter.getPlayer().y;
                GameCharacter.moveTo(targetX, targetY);
                GameCharacter.getPlayer().targetMob = foundMob;
                ActionSender.getInstance().selectMob(foundMob.id);
                Thread.sleep(50L);
                return;
            }

            // Each rejected point advances the index. After a full pass, roaming switches zone and
            // the loop keeps scanning from point 0 in the new zone.
            GameConstants.pathIndex++;
            if (GameConstants.pathIndex == GameConstants.pathXs
                    .size()) {
                GameConstants.pathIndex = 0;
                if (GameCharacter.autoChangeZone && allowRoam) {
                    switchToNextZone();
                } else {
                    // no point has a mob to hit and no other zone is tried: the next cycle looks again
                    return;
                }
            }
        }
    }

    /**
     * Chooses the mob to fight next. Without a configured path it scores visible mobs, walks to
     * the best and returns it. With a path it delegates to walkQueue and returns the mob nearest
     * the player. When nothing qualifies it may leave a drop for lootNearby, record a map slot, or
     * roam to another zone, and returns null.
     */
    protected MapObject findBestMob(
            GameCharacter player, int mobTemplate, int flags,
            GameCharacter partyLeader,
            boolean allowRoam)
                    throws InterruptedException {
        if (!GameConstants.followPath
                || GameConstants.pathXs.size() <= 0) {
            int playerX = player.x;
            int playerY = player.y;

            int bestKey = -1;
            int bestTie = -1;
            int bestRank = -1;
            MapObject bestMob = null;
            for (int i = 0; i < GameScreen.mobs.size(); i++) {
                MapObject mob = (MapObject) GameScreen.mobs
                        .elementAt(i);
                boolean skip = false;
                if (mob == null) {
                    skip = true;
                } else if (mob.hp <= 0
                        || mob.state == 0
                        || mob.state == 1) {
                    skip = true;
                } else if (!matchesTemplate(mob, mobTemplate)) {
                    skip = true;
                } else if (!matchesFlags(mob.tier, flags)) {
                    skip = true;
                } else if (partyLeader != null
                        && partyLeader.id != GameCharacter.getPlayer().id
                        && DateUtil.distance(
                                mob.destX,
                                mob.destY,
                                partyLeader.x,
                                partyLeader.y) > 1000) {
                    skip = true;
                } else if (isBlockedAt(flags,
                        mob.x, mob.y)) {
                    skip = true;
                } else if (isEnemyNear(mob.x,
                        mob.y)) {
                    skip = true;
                } else if (paused) {
                    if (GameState.mapId != 157
                            && GameState.mapId != 158
                            && GameState.mapId != 159) {
                        // Lowest tier first, then topmost, then leftmost
                        if (bestKey == -1
                                || mob.tier < bestRank
                                || mob.tier == bestRank
                                        && (mob.destY < bestKey
                                                || mob.destY == bestKey
                                                        && mob.destX < bestTie)) {
                            bestRank = mob.tier;
                            bestKey = mob.destY;
                            bestTie = mob.destX;
                            bestMob = mob;
                        }
                    } else if (mob.special) {
                        bestMob = mob;
                        break;
                    }
                    skip = true;
                } else if (GameConstants.huntRadius != -1
                        && DateUtil.distance(
                                GameConstants.huntX,
                                GameConstants.huntY,
                                mob.destX,
                                mob.destY) > GameConstants.huntRadius) {
                    skip = true;
                }
                if (skip) {
                    continue;
                }

                // Counts matching mobs within 100 x and 50 y of this one. The inner loop includes
                // the mob itself, so a lone mob counts 1.
                int densityCount = 0;
                for (int j = 0; j < GameScreen.mobs.size(); j++) {
                    MapObject other = (MapObject) GameScreen.mobs
                            .elementAt(j);
                    if (other == null
                            || other.hp <= 0
                            || other.state == 0
                            || other.state == 1
                            || !matchesTemplate(other, mobTemplate)
                            || !matchesFlags(other.tier, flags)) {
                        continue;
                    }
                    if (DateUtil.abs(other.x - mob.x) <= 100
                            && DateUtil.abs(other.y - mob.y) <= 50) {
                        densityCount++;
                    }
                }

                if (densityCount > activeSkill.maxTargets) {
                    densityCount = activeSkill.maxTargets;
                }

                // Tier in the high bits, nearby mob count in the low four bits
                int score = mob.tier << 4
                        | densityCount & 15;
                int distance;
                if (partyLeader != null
                        && partyLeader.id != GameCharacter.getPlayer().id) {
                    distance = DateUtil.distance(
                            partyLeader.x,
                            partyLeader.y,
                            mob.destX, mob.destY);
                } else {
                    distance = DateUtil.distance(
                            playerX, playerY,
                            mob.destX, mob.destY);
                }

                // Higher score wins. Equal scores go to the closer mob, measured from the leader
                // for a follower and otherwise from the player.
                if (score > bestRank
                        || score == bestRank
                                && distance < bestKey) {
                    bestRank = score;
                    bestKey = distance;
                    bestMob = mob;
                }
            }
            if (bestMob != null) {
                Thread.sleep(100L);
                moveToMob(bestMob);
                Thread.sleep(100L);
                return bestMob;
            }
            // Loot and roaming are considered only once 100 ms have passed since the last cast.
            if (System.currentTimeMillis()
                    - lastSkillTime > 100L) {
                boolean skipRoam = false;
                if (!(this instanceof BossZoneBot)
                        && !GameConstants.noLoot) {
                    GameCharacter me = GameCharacter.getPlayer();
                    // A negative lootRadius means no distance limit on drops.
                    int lootRadius = GameConstants.lootRadius < 0
                            ? -1 : GameConstants.lootRadius;
                    for (int i = 0; i < GameScreen.items.size(); i++) {
                        DropItem drop = (DropItem) GameScreen.items
                                .elementAt(i);
                        boolean pickup = false;
                        // A drop counts as worth staying for if it is item 218 for class 1, or any
                        // type-19 item. A wanted item also counts when more than two slots are
                        // free, or when it is a quest item already carried.
                        if (me.charClass.id == 1
                                && drop.template.id == 218) {
                            pickup = true;
                        } else if (drop.template.type == 19) {
                            pickup = true;
                        } else if (GameConstants.isWanted(drop.template)
                                && (GameCharacter.freeSlotCount() > 2
                                        || drop.template.questItem
                                                && GameCharacter.hasItem(drop.template.id))) {
                            pickup = true;
                        }
                        if (!pickup) {
                            continue;
                        }
                        if (lootRadius >= 0
                                && DateUtil.distance(
                                        me.x,
                                        me.y,
                                        drop.x, drop.y) >= lootRadius) {
                            continue;
                        }
                        if (isEnemyNear(drop.dropX,
                                drop.dropY)) {
                            continue;
                        }
                        // One reachable drop is enough to stay put. lootNearby then collects it
                        // instead of this method roaming away.
                        skipRoam = true;
                        break;
                    }
                }
                if (!skipRoam) {
                    if (paused) {
                        // Paused with no target: the map's slot becomes targetMapId, the recorded
                        // position resets, and the bot waits 500 ms.
                        int mapId = GameState.slotForMap(GameState.mapId);
                        if (mapId >= 0) {
                            targetMapId = mapId;
                        }
                        lastY = -1;
                        lastX = -1;
                        Thread.sleep(500L);
                    } else if (allowRoam
                            && (GameCharacter.autoChangeZone
                                    || this instanceof BossZoneBot)) {
                        Thread.sleep(10L);
                        switchToNextZone();
                        Thread.sleep(10L);
                    }
                }
            }
        } else {
            walkQueue(flags, allowRoam);
            return findMobAt(
                    player.x,
                    player.y);
        }
        return null;
    }

    /**
     * Runs one fighting step. It may dodge, find or keep a target, revive a fallen party member,
     * prefer elites, choose a skill, then send either a self cast or an attack covering nearby
     * mobs and hostile players. It returns early after walking the path, changing zone, reviving,
     * or losing range.
     */
    protected final void attackAt(int mobTemplate,
            int flags) throws InterruptedException {
        boolean mustDodge;
        GameCharacter leader;
        boolean roaming;
        MapObject target;
        GameCharacter me = GameCharacter.getPlayer();
        if (isStunned()) {
            return;
        }
        leader = null;
        if (hasLeader
                && GameScreen.partyMembers.size() > 0) {
            leader = ((PartyMember) GameScreen.partyMembers
                    .firstElement()).character;
        }
        roaming = true;
        // With a named party leader, roaming is allowed only for that character, and only while
        // SyncGate reports all targets in range.
        if (hasLeader) {
            if (GameConstants.leaderName != null) {
                if (!me.name.equals(GameConstants.leaderName)
                        || !SyncGate.allTargetsInRange()) {
                    roaming = false;
                }
            }
        }
        target = me.targetMob;
        // On a fresh path (index -1) the first call only walks the path and returns.
        if (GameConstants.followPath
                && GameConstants.pathXs.size() > 0) {
            if (GameConstants.pathIndex < 0) {
                walkQueue(flags, roaming);
                return;
            }
        }
        mustDodge = false;
        if (isBlockedAt(flags, me.x, me.y)) {
            mustDodge = true;
        } else if (isEnemyNear(me.x, me.y)) {
            mustDodge = true;
        } else if (target != null
                && isBlockedAt(flags,
                        target.x,
                        target.y)) {
            mustDodge = true;
        }

        // Dodge: change zone when allowed, otherwise drop the current target
        if (mustDodge) {
            GameScreen.showMessage("Né");
            if (GameCharacter.autoChangeZone && roaming) {
                switchToNextZone();
                return;
            }
            target = null;
        }

        // The target is replaced when missing, dead, no longer matching, or idle: more than 2000
        // ms without a cast forces a new search.
        if (target == null
                || target.state == 0
                || !matchesTemplate(target, mobTemplate)
                || !matchesFlags(target.tier, flags)
                || System.currentTimeMillis()
                        - lastSkillTime > 2000L) {
            target = findBestMob(me, mobTemplate,
                    flags, leader, roaming);
        }

        // If mustDodge but no target was found, try
        // returning to position
        if (mustDodge && target == null) {
            if (prevX > 0 && prevY > 0) {
                Thread.sleep(10L);
                GameCharacter.moveTo(prevX, prevY);
                Thread.sleep(10L);
            }
        }

        // A class-6 player with autoRevive uses only the first type-4 skill in its list. When it
        // is ready, the player moves within 50 units of the first dead party member, revives them,
        // marks the skill used and ends the step.
        if (GameCharacter.autoRevive
                && GameScreen.partyMembers.size() > 0) {
            if (me.charClass.id == 6
                    && me.hp > 0) {
                for (int i = 0; i < me.skills.size(); i++) {
                    SkillSlot reviveSkill = (SkillSlot) me.skills
                            .elementAt(i);
                    if (reviveSkill != null
                            && reviveSkill.template.type == 4) {
                        if (!reviveSkill.isOnCooldown()) {
                            for (int j = 0; j < GameScreen.partyMembers.size(); j++) {
                                PartyMember member = (PartyMember) GameScreen.partyMembers
                                        .elementAt(j);
                                if (member.charId != me.id
                                        && member.character != null
                                        && member.character.hp <= 0) {
                                    GameCharacter deadMember = member.character;
                                    if (Math.abs(me.x - deadMember.x) > 50
                                            || Math.abs(me.y - deadMember.y) > 50) {
                                        Thread.sleep(100L);
                                        GameCharacter.moveTo(deadMember.x, deadMember.y);
                                    }
                                    Thread.sleep(100L);
                                    ActionSender.getInstance().revive(member.charId);
                                    reviveSkill.lastUse = System.currentTimeMillis();
                                    reviveSkill.used = true;
                                    me.showText(
                                            GameScreen.skillNames[reviveSkill.template.id],
                                            0);
                                    Thread.sleep(200L);
                                    return;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        // Elites are preferred only when there is no target, or the target is tier 0 while tier 1
        // or tier 2 is allowed. The first remembered elite passing every filter is taken.
        if (GameCharacter.preferElites
                && !paused) {
            if (target == null
                    || target.tier == 0
                            && (flags & 6) != 0) {
                boolean wantTier1 = (flags & 2) != 0;
                boolean wantTier2 = (flags & 4) != 0;
                for (int i = 0; i < pendingMobs.size(); i++) {
                    MapObject tm = (MapObject) pendingMobs
                            .elementAt(i);
                    if (tm.hp > 0
                            && tm.state != 0
                            && tm.state != 1
                            && !isBlockedAt(flags, tm.x, tm.y)
                            && !isEnemyNear(tm.x, tm.y)
                            && matchesTemplate(tm, mobTemplate)
                            && (wantTier1 && tm.tier == 1
                                    || wantTier2 && tm.tier == 2)) {
                        target = tm;
                        moveToMob(tm);
                        break;
                    }
                }
            }
        }
        // Without an activeSkill, only the target search and the revive and elite steps above take
        // effect.
        if (CombatBot.activeSkill != null) {
            if (target != null
                    && (mobTemplate == -1
                            || target.templateId == mobTemplate)
                    && matchesFlags(target.tier, flags)) {
                SkillSlot selected = CombatBot.activeSkill;
                // While the main skill cools down and autoBuff is on, the first skill that is
                // ready, or ready within 300 ms, can stand in. With a 1000 ms cooldown, a skill
                // last used 750 ms ago qualifies, because 750 >= 700.
                if (selected.isOnCooldown() && GameCharacter.autoBuff) {
                    for (int i = 0; i < me.skills.size(); i++) {
                        SkillSlot s = (SkillSlot) me.skills
                                .elementAt(i);
                        if (s != null
                                && System.currentTimeMillis()
                                        - s.lastUse >= s.cooldown - 300L) {
                            // Type-2 self skills are passed over for ids 67 to 72, for id 31
                            // unless allowed, and for id 15 unless the HP guard is on and HP is
                            // below its line. For maxHp 2000 at 40 percent, the line is 800.
                            if (s.template.type == 2) {
                                if (s.template.id >= 67
                                        && s.template.id <= 72) {
                                    continue;
                                }
                                if (!GameCharacter.allowSkill31
                                        && s.template.id == 31) {
                                    continue;
                                }
                                if (s.template.id == 15
                                        && (!GameCharacter.hpGuard
                                                || me.hp >= me.maxHp
                                                        * GameCharacter.hpGuardPercent / 100)) {
                                    continue;
                                }
                                int nowSeconds = (int) (System
                                        .currentTimeMillis()
                                        / 1000L);
                                boolean isBuffed = false;
                                for (int j = 0; j < me.effects.size(); j++) {
                                    BuffEntry buff = (BuffEntry) me.effects
                                            .elementAt(j);
                                    // A self skill is also passed over while its effect, or for
                                    // skill 58 any type-7 effect, has 2 or more seconds left. A
                                    // 30-second buff started 29 seconds ago has 1 left, so it may
                                    // be recast.
                                    if (buff != null
                                            && (buff.effect.id == s.template.effectId
                                                    || s.template.id == 58
                                                            && buff.effect.type == 7)
                                            && buff.duration - (nowSeconds
                                                    - buff.startSecond) >= 2) {
                                        isBuffed = true;
                                        break;
                                    }
                                }
                                if (isBuffed) {
                                    continue;
                                }
                            } else {
                                boolean skipDebuff;
                                // For a type-3 skill against a tier-0 target above half HP, only
                                // id 4 can be set aside, and only while the HP guard is off or HP
                                // is at or above its line. Any other such skill is taken.
                                if (s.template.type == 3
                                        && target.tier == 0
                                        && target.hp > target.maxHp / 2) {
                                    skipDebuff = s.template.id == 4
                                            && (!GameCharacter.hpGuard
                                                    || me.hp >= me.maxHp
                                                            * GameCharacter.hpGuardPercent / 100);
                                } else {
                                    // Otherwise only ids 7, 16, 25, 34 and 43 can stand in, never
                                    // against a tier-0 target below half HP. Ids 7 and 16 need an
                                    // unweakened target, 25 and 34 a slowed one, and 43 a marked
                                    // one.
                                    skipDebuff = s.template.id != 7
                                            && s.template.id != 16
                                            && s.template.id != 25
                                            && s.template.id != 34
                                            && s.template.id != 43
                                            || target.tier == 0
                                                    && target.hp < target.maxHp / 2
                                            || (s.template.id == 7
                                                    || s.template.id == 16)
                                                    && target.weakened
                                            || (s.template.id == 25
                                                    || s.template.id == 34)
                                                    && !target.slowed
                                            || s.template.id == 43
                                                    && !target.marked;
                                }
                                if (skipDebuff) {
                                    continue;
                                }
                            }
                            selected = s;
                            break;
                        }
                    }
                }
                // A type-1 or type-3 skill whose target lies beyond range + 30 on either axis
                // drops the target and ends the step, so the next call searches again. With rangeX
                // 100, a target 140 units away is dropped.
                if ((selected.template.type == 1
                        || selected.template.type == 3)
                        && (DateUtil.abs(me.x - target.destX) > selected.rangeX + 30
                                || DateUtil.abs(me.y - target.destY) > selected.rangeY + 30)) {
                    me.targetMob = null;
                    return;
                }
                if (selected.template.type == 2) {
                    ActionSender.getInstance().selectSkill(selected.template.id);
                    ActionSender.getInstance().castSelf();
                } else {
                    if (SSkill.rotateSkills) {
                        // The rotation overrides the chosen skill by list position. After
                        // prepareRound, rotationSkill starts at 0, so the first rotated cast uses
                        // position 0.
                        selected = (SkillSlot) me.skills
                                .elementAt(rotationSkill);
                        advanceSkillRotation();
                    }
                    ActionSender.getInstance().selectSkill(selected.template.id);
                    int reachX = selected.rangeX;
                    int reachY = selected.rangeY;
                    attackMobs.removeAllElements();
                    attackPlayers.removeAllElements();
                    // The lists are filled only when the skill is off cooldown by 2 ms. Otherwise
                    // the attack request goes out with both lists empty.
                    if (target != null
                            && System.currentTimeMillis()
                                    - selected.lastUse >= selected.cooldown
                                            + 2L) {
                        attackMobs.addElement(target);
                        // Extra mobs must be within 100 x and 50 y of the target's destination and
                        // pass the same tier and template filters. Additions stop once mobs plus
                        // players reach maxTargets.
                        for (int i = 0; i < GameScreen.mobs.size()
                                && attackMobs.size() + attackPlayers
                                        .size() < selected.maxTargets; i++) {
                            MapObject tm = (MapObject) GameScreen.mobs
                                    .elementAt(i);
                            if (tm.state != 0
                                    && tm.state != 1) {
                                if (!tm.equals(target)
                                        && target.destX - 100 <= tm.destX
                                        && tm.destX <= target.destX + 100) {
                                    if (target.destY - 50 <= tm.destY
                                            && tm.destY <= target.destY + 50) {
                                        if (matchesFlags(tm.tier, flags)) {
                                            if (mobTemplate == -1
                                                    || tm.templateId == mobTemplate) {
                                                attackMobs.addElement(tm);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < GameScreen.characters.size()
                                && attackMobs.size() + attackPlayers
                                        .size() < selected.maxTargets; i++) {
                            GameCharacter tp = (GameCharacter) GameScreen.characters
                                    .elementAt(i);
                            if (tp.status != 14
                                    && tp.status != 5
                                    && tp.status != 15) {
                                boolean isEnemy = false;
                                // A player is hostile if either side is pkType 3, if both are
                                // pkType 1, or if they are our rival or the challenger recorded
                                // for us. Friends are excluded, and only players inside the
                                // skill's reach of the target count.
                                if (tp.pkType == 3) {
                                    isEnemy = true;
                                } else if (me.pkType == 3) {
                                    isEnemy = true;
                                } else if (tp.pkType == 1
                                        && me.pkType == 1) {
                                    isEnemy = true;
                                } else if (me.rivalId < 0
                                        || me.rivalId != tp.id) {
                                    if (me.challengerId >= 0) {
                                        if (me.challengerId == tp.id) {
                                            isEnemy = true;
                                        }
                                    }
                                } else {
                                    isEnemy = true;
                                }
                                if (isEnemy
                                        && !GameConstants.isFriend(tp.name)
                                        && target.x - reachX <= tp.x
                                        && tp.x <= target.x + reachX
                                        && target.y - reachY <= tp.y
                                        && tp.y <= target.y + reachY) {
                                    attackPlayers.addElement(tp);
                                }
                            }
                        }
                    }
                    ActionSender.getInstance().attack(
                            attackMobs,
                            attackPlayers, 1);
                }
                // Cooldown bookkeeping and the skill name display happen only when the skill was
                // actually ready. lastSkillTime is updated on every pass.
                if (System.currentTimeMillis()
                        - selected.lastUse >= selected.cooldown
                                + 2L) {
                    GameConstants.markCast(2L);
                    selected.lastUse = System.currentTimeMillis();
                    selected.used = true;
                    if (!GameConstants.muteSkillText) {
                        me.showText(
                                GameScreen.skillNames[selected.template.id],
                                0);
                    }
                }
                lastSkillTime = System.currentTimeMillis();
                // Skill 15 is followed by a two-second pause before the next step.
                if (selected.template.id == 15) {
                    Thread.sleep(2000L);
                }
            }
            return;
        }
    }

    /**
     * Collects nearby drops and returns to where the player stood. Each drop needs to be unpicked
     * and either item 218 for class 1, or wanted (or template id -1). It also needs more than four
     * free slots, type 19, or to be a quest item already carried. This free-slot requirement is
     * stricter than findBestMob's, which asks for more than two.
     */
    protected final void lootNearby(int slot)
            throws InterruptedException {
        if (GameConstants.noLoot) {
            return;
        }
        GameCharacter me = GameCharacter.getPlayer();
        if (isStunned()) {
            return;
        }
        lootTargets.removeAllElements();
        // Blocking during loot uses the tiers the second and third skill settings allow.
        int lootFlags = buildFlags(true,
                GameCharacter.useSecondSkill,
                GameCharacter.useThirdSkill, false);
        for (int i = 0; i < GameScreen.items.size(); i++) {
            DropItem drop = (DropItem) GameScreen.items
                    .elementAt(i);
            boolean lootable = false;
            if (!drop.picked
                    && (me.charClass.id == 1
                            && drop.template.id == 218
                            || (GameConstants.isWanted(drop.template)
                                    || drop.template.id == -1)
                                    && (GameCharacter.freeSlotCount() > 4
                                            || drop.template.type == 19
                                            || drop.template.questItem
                                                    && GameCharacter.hasItem(drop.template.id)))) {
                lootable = true;
            }
            if (!lootable) {
                continue;
            }
            boolean allowed = true;
            if (isBlockedAt(lootFlags, drop.x,
                    drop.y)) {
                allowed = false;
            } else if (GameConstants.huntRadius >= 0
                    && !(Math.abs(GameConstants.huntX
                            - drop.x) < GameConstants.huntRadius
                            && Math.abs(GameConstants.huntY
                                    - drop.y) < GameConstants.huntRadius)) {
                allowed = false;
            } else if (isEnemyNear(drop.x,
                    drop.y)) {
                allowed = false;
            } else if (GameConstants.lootRadius >= 0
                    && !(DateUtil.distance(me.x,
                            me.y, drop.x,
                            drop.y) < GameConstants.lootRadius)
                    && !(prevX > 0
                            && prevY > 0
                            && DateUtil.distance(
                                    prevX,
                                    prevY,
                                    drop.x,
                                    drop.y) < GameConstants.lootRadius)) {
                allowed = false;
            }
            if (allowed) {
                lootTargets.addElement(drop);
            }
        }
        if (lootTargets.size() > 0) {
            int origX = me.x;
            int origY = me.y;
            MapObject prevMob = me.targetMob;
            outer:
            for (int i = 0; i < lootTargets.size(); i++) {
                DropItem drop = (DropItem) lootTargets
                        .elementAt(i);
                if (drop != null) {
                    Thread.sleep(1L);
                    GameCharacter.moveTo(drop.x,
                            GameState.groundYAt(
                                    drop.x,
                                    drop.y));
                    Thread.sleep(1L);
                    me.targetItem = drop;
                    // Each drop gets up to four pickup requests, ending early when
                    // SyncGate.waitBriefly returns true or the drop's state becomes 2.
                    for (int attempt = 0; attempt < 4
                            && drop.state != 2
                            && !drop.picked; attempt++) {
                        ActionSender.getInstance()
                                .pickUp(drop.id);
                        if (SyncGate.waitBriefly()) {
                            break;
                        }
                        if (isEnemyNear(me.x,
                                me.y)
                                || me.hp <= 0) {
                            // A nearby enemy or death abandons the remaining drops. The current
                            // drop is then left unmarked, but the player still returns to the
                            // starting spot.
                            break outer;
                        }
                    }
                    // Drops are marked picked after their attempts, whether or not the pickup
                    // succeeded, so later passes skip them.
                    drop.picked = true;
                    drop.pickedAt = System.currentTimeMillis();
                }
            }
            Thread.sleep(1L);
            GameCharacter.moveTo(origX, origY);
            Thread.sleep(1L);
            // Restores the target held before looting, so the next attackAt continues with it.
            me.targetMob = prevMob;
            return;
        }
    }

    /**
     * Only checked in clone mode with HP below maximum. It then returns true when any effect has
     * type 12, and in every other case false.
     */
    public static boolean isStunned() {
        int i;
        GameCharacter me = GameCharacter.getPlayer();
        if (me.cloneMode && me.hp < me.maxHp) {
            i = 0;
        } else {
            return false;
        }
        while (i < me.effects.size()) {
            BuffEntry buff = (BuffEntry) me.effects
                    .elementAt(i);
            if (buff == null
                    || buff.effect.type != 12) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return "";
    }

    public boolean hasLeader;

    static {
        // Class loading runs the NHQuyet.regClass call, then creates the shared lists and skill
        // table.
        NHQuyet.regClass(9);
        initStatics();
    }

    /**
     * Creates the shared lists and fills dskill rows 1 to 6 with 11 skill ids each. Row 0 keeps
     * the zeros from new byte[7][11]. It also clears the revive wait and resets the rotation
     * position.
     */
    public static void initStatics() {
        dskill = new byte[7][11];
        rotationSlots = new int[10];
        rotationPos = 0;
        pendingMobs = new MessageList();
        enemyPlayers = new MessageList();
        reviveWait = false;
        reviveTime = -1L;
        attackMobs = new MessageList();
        attackPlayers = new MessageList();
        lootTargets = new MessageList();
        dskill[2] = new byte[]{0, 10, 12, 14, 16, 18, 0, 62, 78, 0, 83};
        dskill[3] = new byte[]{0, 19, 21, 23, 0, 27, 0, 63, 75, 0, 81};
        dskill[4] = new byte[]{0, 28, 30, 32, 0, 36, 0, 64, 76, 0, 82};
        dskill[5] = new byte[]{0, 37, 39, 41, 0, 45, 0, 65, 74, 0, 80};
        dskill[6] = new byte[]{0, 46, 0, 50, 0, 54, 0, 66, 77, 0, 84};
        dskill[1] = new byte[]{0, 1, 3, 5, 7, 9, 0, 61, 73, 0, 79};
    }

    /**
     * Nulls the shared lists. Any helper that touches them afterwards throws NullPointerException
     * until initStatics runs again.
     */
    public static void clearStatics() {
        activeSkill = null;
        waiting = false;
        pendingMobs = null;
        enemyPlayers = null;
        reviveWait = false;
        reviveTime = 0L;
        attackMobs = null;
        attackPlayers = null;
        lootTargets = null;
    }

    /**
     * Reads the next slot, then wraps. With rotationLength 3, positions go 0, 1, 2 and back to 0.
     * With an empty rotation, it keeps yielding the zero in slot 0.
     */
    public final void advanceSkillRotation() {
        rotationSkill = rotationSlots[rotationPos++];
        if (rotationPos >= rotationLength) {
            rotationPos = 0;
        }
    }

    @SneakyThrows
    public final void buildSkillRotation() {
        if (SSkill.dskill != null) {
            GameCharacter me = GameCharacter.getPlayer();
            rotationLength = 0;
            rotationSlots = new int[10];
            for (int j = 0; j < me.skills.size(); j++) {
                SkillSlot ss = (SkillSlot) me.skills
                        .elementAt(j);
                if (ss != null) {
                    for (int s = 0; s < SSkill.sdskill.length; s++) {
                        if (ss.template.id == dskill[me.charClass.id][SSkill.rotationColumns[s]]) {
                            rotationSlots[rotationLength] = j;
                            rotationLength++;
                        }
                    }
                    Thread.sleep(1L);
                }
            }
        }
    }

    /**
     * Casts the current skill at hostile players within 50 units on both axes, never at mobs. A
     * player qualifies if alive, not in status 14, 5 or 15, and either they are pkType 3 or we are
     * pkType 3, 4 or 5. The attack goes out only when at least one player qualifies. Type-2 skills
     * are cast on self instead, followed by a 200 ms pause.
     */
    protected final void castSkillAOE()
            throws InterruptedException {
        GameCharacter me = GameCharacter.getPlayer();
        if (isStunned()) {
            return;
        }
        if (CombatBot.activeSkill != null) {
            SkillSlot selected = CombatBot.activeSkill;
            if (SSkill.rotateSkills) {
                selected = (SkillSlot) me.skills
                        .elementAt(rotationSkill);
                advanceSkillRotation();
            }
            ActionSender.getInstance()
                    .selectSkill(selected.template.id);
            if (selected.template.type == 2) {
                ActionSender.getInstance().castSelf();
                Thread.sleep(200L);
            } else if (System.currentTimeMillis()
                    - selected.lastUse >= selected.cooldown) {
                attackMobs.removeAllElements();
                attackPlayers.removeAllElements();
                for (int i = 0; i < GameScreen.characters.size()
                        && attackPlayers.size() < selected.maxTargets; i++) {
                    GameCharacter tp = (GameCharacter) GameScreen.characters
                            .elementAt(i);
                    if (tp.hp > 0
                            && Math.abs(GameCharacter.getPlayer().x
                                    - tp.x) <= 50
                            && Math.abs(GameCharacter.getPlayer().y
                                    - tp.y) <= 50
                            && tp.status != 14
                            && tp.status != 5
                            && tp.status != 15
                            && (tp.pkType == 3
                                    || me.pkType == 5
                                    || me.pkType == 4
                                    || me.pkType == 3)) {
                        attackPlayers.addElement(tp);
                    }
                }
                if (attackPlayers.size() > 0) {
                    ActionSender.getInstance()
                            .attack(
                                    attackMobs,
                                    attackPlayers,
                                    2);
                }
            }
            // Same cooldown bookkeeping as attackAt: lastUse and the name display change only when
            // the skill was ready.
            if (System.currentTimeMillis()
                    - selected.lastUse >= selected.cooldown
                            + 2L) {
                GameConstants.markCast(2L);
                selected.lastUse = System.currentTimeMillis();
                selected.used = true;
                if (!GameConstants.muteSkillText) {
                    me.showText(
                            GameScreen.skillNames[selected.template.id],
                            0);
                }
            }
            lastSkillTime = System.currentTimeMillis();
            if (selected.template.id == 15) {
                Thread.sleep(2000L);
            }
        }
    }

    /**
     * Casts every ready skill with id 67 to 72 on the player. Each cast is followed by
     * SyncGate.pauseAttack.
     */
    protected final void goiphanthan() {
        GameCharacter me = GameCharacter.getPlayer();
        for (int i = 0; i < me.skills.size(); i++) {
            SkillSlot sp = (SkillSlot) me.skills
                    .elementAt(i);
            if (sp != null) {
                if (sp.template.id >= 67
                        && sp.template.id <= 72) {
                    if (!sp.isOnCooldown()) {
                        ActionSender.getInstance()
                                .selectSkill(sp.template.id);
                        ActionSender.getInstance().castSelf();
                        SyncGate.pauseAttack();
                    }
                }
            }
        }
    }

    // Zone choice left open by the auto's settings (any zone of the map will do).
    public boolean anyZone;
    // Map entry looked up for the auto's target map (GameState.lookupMap).
    public Object targetMapRef;
}
