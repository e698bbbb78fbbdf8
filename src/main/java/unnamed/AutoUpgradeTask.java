/*
 * Settings for the group schedule are stored under the key "V6Updhd" as five ints. initStatics
 * loads them when the class is first used, and each setter rewrites all five. start configures a
 * run and runCycle then acts once per call, checking the clock every cycle. In state 0 it can hand
 * control to the dv, hang9x or roll-call tasks, or toggle into state 1. Daily counters shared with
 * other tasks (dangdiemdanh, hang9x.luothd) are cleared by resetdiemdanh when the day of month
 * changes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

/**
 * Leveling task with two states. In state 0 it fights at targetMapId/zoneIndex and hands off to
 * other tasks at scheduled times. In state 1 it runs group attacks from startMap/startKhu for up to
 * two hours.
 */
public final class AutoUpgradeTask extends CombatBot {
    /**
     * When either party flag is set, the on-target branch heals or revives instead of attacking.
     */
    private boolean buffParty;
    private boolean reviveParty;
    private int lastState;
    /**
     * False after a toggle; the next state-0 cycle then restores the saved target and sets it back
     * to true.
     */
    private boolean stateReady;
    /**
     * 0 means solo levelling and 1 means group attack; toggleGroupAttack flips it.
     */
    public int state;
    /**
     * The saved fields are a snapshot taken on entering state 1 and restored when state 0 resumes.
     */
    private int savedMap;
    private long savedTime;
    private int savedKhu;
    private boolean savedHasLeader;
    private int savedDay;
    /**
     * Skill bitmask built in start: 1 is the base, plus 2 for the second skill and 4 for the
     * third.
     */
    private int attackFlags;
    /**
     * Time of the last toggle; state 1 ends once 7200000 ms (two hours) have passed since it.
     */
    private long stateStart;
    /**
     * Time of the last scheduled hand-off, which spaces the timed actions at least 60 s or 120 s
     * apart.
     */
    private long startTime;
    public int targetTemplate;
    public static boolean inAutoUp;
    public static boolean autoUpFlagQ;
    public static boolean autoUpFlagR;
    public static int startMap;
    public static int startKhu;
    private static int hang9xHour;
    private static int hang9xMinute;
    private static int groupSwitchHour;
    /**
     * Roll-call hour, defaulting to 5; unlike the other schedule values it is not saved.
     */
    private static int Hdiemdanh;
    /**
     * Nonzero means roll call is done for day ngaydiemdanh.
     */
    public static int dangdiemdanh;
    public static int ngaydiemdanh;
    public static boolean checkdd;
    public static int mapup;
    public static int khuup;
    public static int levelquai;

    /**
     * Each setter saves all five settings, so one change rewrites the whole record.
     */
    public static void setStartMap(int zone) {
        startMap = zone;
        saveSettings();
    }

    public static void setStartKhu(int khu) {
        startKhu = khu;
        saveSettings();
    }

    public static void setHang9xHour(int hour) {
        hang9xHour = hour;
        saveSettings();
    }

    public static void setHang9xMinute(int minute) {
        hang9xMinute = minute;
        saveSettings();
    }

    public static void setGroupSwitchHour(int hour) {
        groupSwitchHour = hour;
        saveSettings();
    }

    /**
     * Writes five ints in a fixed order that initStatics reads back. Reordering or adding fields
     * breaks loading of existing data. Failures are printed and dropped.
     */
    private static void saveSettings() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeInt(startMap);
            out.writeInt(startKhu);
            out.writeInt(hang9xHour);
            out.writeInt(hang9xMinute);
            out.writeInt(groupSwitchHour);
            out.flush();
            buffer.flush();
            Settings.save("V6Updhd", buffer.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start(int mobTemplate, int map, int zone, boolean buffParty, boolean reviveParty) {
        // Shows the name of item 573 as a message.
        GameScreen.showMessage(ItemTable.get((short) 573).name);
        super.prepareRound();
        targetMapId = map;
        zoneIndex = zone;
        mapup = map;
        khuup = zone;
        levelquai = mobTemplate;
        targetTemplate = mobTemplate;
        this.buffParty = buffParty;
        this.reviveParty = reviveParty;
        // For example, the second skill only gives 3, the third only gives 5, both give 7 and
        // neither gives 1.
        attackFlags = GameCharacter.useSecondSkill && GameCharacter.useThirdSkill ? 7
                : (GameCharacter.useSecondSkill ? 3 : (GameCharacter.useThirdSkill ? 5 : 1));
        state = 0;
        stateReady = true;
        lastState = -1;
        // Scheduled hand-offs need 60 s to pass after this point.
        startTime = System.currentTimeMillis();
        Calendar cal = DateUtil.now();
        // Before 02:00 the previous day is used, so 01:30 on the 10th gives 9, and on the 1st
        // gives 0.
        savedDay = cal.get(Calendar.HOUR_OF_DAY) < 2 ? cal.get(Calendar.DAY_OF_MONTH) - 1 : cal.get(Calendar.DAY_OF_MONTH);
    }

    public final void toggleGroupAttack() {
        // Entering state 1 snapshots the solo target and clears inAutoUp.
        if (this.state == 0) {
            this.state = 1;
            this.stateStart = System.currentTimeMillis();
            Calendar cal = DateUtil.now();
            this.savedDay = cal.get(Calendar.DAY_OF_MONTH);
            this.savedMap = this.targetMapId;
            this.savedKhu = this.zoneIndex;
            this.savedHasLeader = this.hasLeader;
            this.stateReady = false;
            inAutoUp = false;
        } else {
            // Leaving state 1 lets the next state-0 cycle restore the snapshot. With returnToStart
            // on, it first leaves maps 139 to 148, then goes to startMap/startKhu and selects menu
            // 5/1/0.
            this.state = 0;
            this.stateReady = false;
            this.stateStart = System.currentTimeMillis();
            if (GameCharacter.returnToStart) {
                try {
                    if (GameState.mapId >= 139 && GameState.mapId <= 148) {
                        Thread.sleep(100L);
                        GameConstants.leaveSpecialMap();
                        Thread.sleep(100L);
                        CombatBot.respawnRoutine(false);
                        Thread.sleep(100L);
                    }
                    if (GameState.mapId != startMap || GameState.zoneId != startKhu) {
                        travelTo(startMap, startKhu, -1, -1);
                    }
                    ActionSender.getInstance().selectMenu(5, 1, 0);
                    GameConstants.instance.refresh();
                } catch (Throwable th) {
                    // Lets the InterruptedException from Thread.sleep escape, since this method
                    // declares no throws clause.
                    throw rethrow(th);
                }
            }
        }
    }

    public final void resetTimer() {
        super.resetTimer();
    }

    public final void runCycle() throws InterruptedException {
        // When isDead reports true, only the respawn routine runs this cycle.
        if (CombatBot.isDead()) {
            CombatBot.respawnRoutine(true);
            return;
        }
        // Hour and minute are read once, so every schedule check in a cycle sees the same time.
        Calendar cal = DateUtil.now();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        switch (this.state) {
            case 0:
                if (!stateReady) {
                    stateReady = true;
                    // Either a zone or a map mismatch restores all three saved values together.
                    if (zoneIndex != savedKhu) {
                        targetMapId = savedMap;
                        zoneIndex = savedKhu;
                        hasLeader = savedHasLeader;
                    }
                    if (targetMapId != savedMap) {
                        targetMapId = savedMap;
                        zoneIndex = savedKhu;
                        hasLeader = savedHasLeader;
                    }
                }
                // Clears the daily counters before the schedule checks read them.
                this.resetdiemdanh();
                // && binds tighter than ||, so the roll-call hour matches all of its minutes. For
                // example, Hdiemdanh 5 opens the gate from 05:00 to 05:59, while the other windows
                // need exact minutes.
                if (hour == Hdiemdanh || hour == menudv.dvHour && minute == menudv.dvMinute
                        || hour == hang9xHour && minute == hang9xMinute || hour == groupSwitchHour && minute < 2) {
                    // The dv hand-off fires only at the exact minute, once 60 s have passed since
                    // startTime, and marks quaylaiup before switching.
                    if (true == menudv.dvByHour && System.currentTimeMillis() - startTime >= 60000L
                            && hour == menudv.dvHour && minute == menudv.dvMinute) {
                        danhvong.quaylaiup = true;
                        GameConstants.dv.dvong();
                        GameConstants.switchAuto(GameConstants.dv);
                        startTime = System.currentTimeMillis();
                        return;
                    }
                    // The window is minutes 0 to 1 of groupSwitchHour, and the 120000 ms gap covers
                    // both minutes.
                    if (hour == groupSwitchHour && minute <= 1 && System.currentTimeMillis() - startTime >= 120000L) {
                        startTime = System.currentTimeMillis();
                        this.toggleGroupAttack();
                        return;
                    }
                    // Runs the 9x task only while hang9x.luothd is 0, that is, not yet done today.
                    if (hour == hang9xHour && minute == hang9xMinute && 0 == hang9x.luothd
                            && true == GameCharacter.autoHang9x && System.currentTimeMillis() - startTime >= 60000L) {
                        startTime = System.currentTimeMillis();
                        GameConstants.hd9x.prepareRound();
                        GameConstants.switchAuto(GameConstants.hd9x);
                        return;
                    }
                    // There is no time gap here, so roll call is retried every cycle in that hour
                    // until dangdiemdanh becomes nonzero.
                    if (0 == dangdiemdanh && hour == Hdiemdanh) {
                        GameScreen.showMessage("Đi điểm danh!");
                        GameConstants.autodd.prepareRound();
                        GameConstants.switchAuto(GameConstants.autodd);
                        return;
                    }
                }
                // The zone must match exactly; there is no anyZone shortcut here.
                if (targetMapId == GameState.mapId && zoneIndex == GameState.zoneId) {
                    if (!reviveParty && !buffParty) {
                        long expPercent = GameCharacter.getPlayer().exp * 100L
                                / GameScreen.expTable[GameCharacter.getPlayer().level];
                        // The PK threshold is fixed at 10 percent here. For example, exp 150 of a
                        // 1000 table entry gives 15 and goes to handlePk.
                        if (expPercent >= 10L && GameConstants.pkMode) {
                            GameConstants.instance.handlePk();
                            GameConstants.sleep(500L);
                            return;
                        }
                        attackAt(targetTemplate, attackFlags);
                        attackAt(targetTemplate, attackFlags);
                        attackAt(targetTemplate, attackFlags);
                        attackAt(targetTemplate, attackFlags);
                        attackAt(targetTemplate, attackFlags);
                        lootNearby(-1);
                        return;
                    }
                    GameCharacter player = GameCharacter.getPlayer();
                    // The heal target is the first listed party member's character, or null with
                    // an empty party.
                    GameCharacter target = GameScreen.partyMembers.size() > 0
                            ? ((PartyMember) GameScreen.partyMembers.firstElement()).character : null;
                    // Revive needs class id 6. Only the first skill of template type 4 is tried,
                    // because the break below ends the scan whether or not it was ready.
                    if (reviveParty && GameScreen.partyMembers.size() > 0 && player.charClass.id == 6) {
                        for (int i = 0; i < player.skills.size(); i++) {
                            SkillSlot skill = (SkillSlot) player.skills.elementAt(i);
                            if (skill != null && skill.template.type == 4) {
                                if (!skill.isOnCooldown()) {
                                    for (int j = 0; j < GameScreen.partyMembers.size(); j++) {
                                        PartyMember member = (PartyMember) GameScreen.partyMembers.elementAt(j);
                                        // Revives the first member that is not the player and has
                                        // hp 0 or less. The player walks there, revives, marks the
                                        // skill used, waits 1 s and walks back.
                                        if (member.charId != player.id && member.character != null
                                                && member.character.hp <= 0) {
                                            int lastX = player.x;
                                            int lastY = player.y;
                                            GameCharacter memberChar = member.character;
                                            GameCharacter.moveTo(memberChar.x, memberChar.y);
                                            ActionSender.getInstance().revive(member.charId);
                                            skill.lastUse = System.currentTimeMillis();
                                            skill.used = true;
                                            player.showText(GameScreen.skillNames[skill.template.id], 0);
                                            Thread.sleep(1000L);
                                            GameCharacter.moveTo(lastX, lastY);
                                            return;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Buffs only as a party follower with class id 6, casting the first ready
                    // type-2 skill outside ids 67 to 72.
                    if (buffParty && isPartyFollower() && target != null && player.charClass.id == 6) {
                        for (int i = 0; i < player.skills.size(); i++) {
                            SkillSlot skill = (SkillSlot) player.skills.elementAt(i);
                            if (skill != null && !skill.isOnCooldown() && skill.template.type == 2
                                    && (skill.template.id < 67 || skill.template.id > 72)
                                    && (skill.template.id != 47
                                            || target.hp < target.maxHp * GameCharacter.healPercent / 100)) {
                                int lastX = player.x;
                                int lastY = player.y;
                                GameCharacter.moveTo(target.x, target.y);
                                ActionSender.getInstance().selectSkill(skill.template.id);
                                ActionSender.getInstance().castSelf();
                                skill.lastUse = System.currentTimeMillis();
                                skill.used = true;
                                player.showText(GameScreen.skillNames[skill.template.id], 0);
                                Thread.sleep(1000L);
                                GameCharacter.moveTo(lastX, lastY);
                                return;
                            }
                        }
                        // Returns even when nothing was cast, so buff mode never attacks.
                        return;
                    }
                    // The buff and revive modes never fall through to travelTo while on the target
                    // map and zone.
                    break;
                }
                // Reached only when off the target map or zone.
                travelTo(targetMapId, zoneIndex, lastX, lastY);
                return;
            case 1:
                // State 1 continues only while group attack is enabled and under two hours have
                // passed; otherwise control goes back to state 0.
                if (GameCharacter.groupAttackEnabled && System.currentTimeMillis() - this.stateStart < 7200000L) {
                    if (GameState.mapId == startMap && GameState.zoneId == startKhu) {
                        Quest quest = GameCharacter.getQuest(1);
                        // With no quest 1, it asks NPC 25 (menu 2/0) and waits up to 2 s on the
                        // map gate. If there is still no quest, it returns to state 0.
                        if (quest == null) {
                            GameScreen.focusNpc(25);
                            ActionSender.getInstance().selectMenu(25, 2, 0);
                            SyncGate.pauseMap();
                            Thread.sleep(100L);
                            quest = GameCharacter.getQuest(1);
                            if (quest == null) {
                                this.toggleGroupAttack();
                                return;
                            }
                        }
                        // A finished quest is handed in via menu 2/2, then accepted again if it
                        // disappeared; failing that, it returns to state 0.
                        if (quest.progress >= quest.goal) {
                            GameScreen.focusNpc(25);
                            ActionSender.getInstance().selectMenu(25, 2, 2);
                            SyncGate.pauseTrain();
                            Thread.sleep(100L);
                            if (GameCharacter.getQuest(1) == null) {
                                GameScreen.focusNpc(25);
                                ActionSender.getInstance().selectMenu(25, 2, 0);
                                SyncGate.pauseMap();
                                Thread.sleep(100L);
                                if (GameCharacter.getQuest(1) == null) {
                                    this.toggleGroupAttack();
                                    return;
                                }
                            }
                        }
                        AttackTask attackTask = GameConstants.attackTask;
                        // Any mob (-1) at the group's map and zone: prepareRound alone would leave
                        // both at -1, a map the server refuses.
                        attackTask.start(-1, startMap, startKhu);
                        attackTask.hasLeader = true;
                        // Hands control to the shared AttackTask, which then fights at the group
                        // spot.
                        GameConstants.switchAuto(attackTask);
                        // Announces "att <map> <zone> <mob template>" in chat.
                        ActionSender.getInstance().chat(new StringBuffer("att ").append(attackTask.targetMapId).append(" ")
                                .append(attackTask.zoneIndex).append(" ").append(attackTask.targetTemplate).toString());
                        return;
                    }
                    // Away from the group spot: it travels there and selects menu 5/1/0, and the
                    // next cycle rechecks.
                    travelTo(startMap, startKhu, -1, -1);
                    ActionSender.getInstance().selectMenu(5, 1, 0);
                    return;
                }
                this.toggleGroupAttack();
                return;
            default:
                break;
        }
    }

    public final String toString() {
        // Guards the template index, so an unset template falls back to the plain name.
        if (targetTemplate >= 0 && targetTemplate < MapObject.templates.length) {
            return new StringBuffer("AUTO UPĐHD ").append(MapObject.templates[targetTemplate].name).toString();
        }
        return "AUTO UPĐHĐ";
    }

    /**
     * Zeroes the schedule values rather than restoring initStatics defaults. The roll-call fields
     * and mapup/khuup/levelquai are left as they are.
     */
    public static void clearStatics() {
        inAutoUp = false;
        autoUpFlagQ = false;
        autoUpFlagR = false;
        startMap = 0;
        startKhu = 0;
        hang9xHour = 0;
        hang9xMinute = 0;
        groupSwitchHour = 0;
    }

    public static int getGroupSwitchHour() {
        return groupSwitchHour;
    }

    public static int getHang9xHour() {
        return hang9xHour;
    }

    public static int getHang9xMinute() {
        return hang9xMinute;
    }

    public static int giodiemdanh() {
        return Hdiemdanh;
    }

    /**
     * Sets the roll-call hour in memory only; saveSettings does not write it.
     */
    public static void ddanh(int hour) {
        Hdiemdanh = hour;
    }

    /**
     * For example, dangdiemdanh 1 with ngaydiemdanh 9 is cleared on day 10. hang9x.luothd is
     * cleared the same way against hang9x.ngaydihang.
     */
    public final void resetdiemdanh() {
        Calendar cal = DateUtil.now();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (0 != dangdiemdanh && day != ngaydiemdanh) {
            dangdiemdanh = 0;
        }
        if (0 != hang9x.luothd && day != hang9x.ngaydihang) {
            hang9x.luothd = 0;
        }
    }

    static {
        NHQuyet.regClass(15);
        // Loads saved settings when the class initialises.
        initStatics();
    }

    /**
     * Defaults are assigned first and then overwritten in read order. If the read fails partway,
     * the exception is printed, the ints already read stay, and the rest keep their defaults. For
     * example, data holding only two ints keeps hang9xHour 3.
     */
    public static void initStatics() {
        dangdiemdanh = 0;
        Hdiemdanh = 5;
        startMap = 1;
        checkdd = false;
        startKhu = 27;
        hang9xHour = 3;
        hang9xMinute = 0;
        groupSwitchHour = 1;
        mapup = 0;
        khuup = 0;
        levelquai = 0;
        try {
            ByteArrayInputStream bais;
            DataInputStream dis = new DataInputStream(bais = new ByteArrayInputStream(Settings.load("V6Updhd")));
            startMap = dis.readInt();
            startKhu = dis.readInt();
            hang9xHour = dis.readInt();
            hang9xMinute = dis.readInt();
            groupSwitchHour = dis.readInt();
            dis.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
