package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import lombok.SneakyThrows;

import main.GameManager;

/**
 * The auto runner and the settings the autos read. One instance (instance); the running auto
 * (currentAuto) is looped by one auto thread; a timer runs ItemUseTask while in the world.
 */
public class GameConstants {
    /**
     * The static initializer sets this, so the first use of the class builds the autos and starts
     * the item timer.
     */
    public static GameConstants instance;

    // The running auto and its thread
    public static volatile CombatBot currentAuto;
    private static volatile Thread autoThread;
    /** The thread that last called stopAuto(), until its next switchAuto or clearStop. */
    private static Thread stoppedBy;

    // Autos that other autos hand over to (made once)
    public static danhvong dv;
    public static hang9x hd9x;
    public static diemddanh autodd;
    public static ldthang ldt;
    public static AttackTask attackTask;
    public AutoUpgradeTask upgradeAuto;
    private AutoPkTask pkAuto;

    // Settings read by the autos
    /** Revive in place instead of returning home. */
    public static boolean reviveInPlace;
    /** Hand over to the PK auto when the exp percent reaches TargetPoint.pkExpPercent. */
    public static boolean pkMode;
    /** Call the clone (item 545) when it is missing. */
    public static boolean goipthan;
    public static boolean muteSkillText;
    public static boolean noLoot;
    /** Walk the points pathXs/pathYs instead of picking the best mob. */
    public static boolean followPath;
    /** Change zones through zoneList instead of the least crowded zone. */
    public static boolean useZoneList;
    /** Names (String) of the party members the leader waits for. */
    public static Vector partyNames = new Vector();
    public static Vector pathXs = new Vector();
    public static Vector pathYs = new Vector();
    /** The party entry of leaderName (null when leaderName is not in the party); see refresh(). */
    public static PartyMember partyLeader;
    /** Name of the party leader: only the leader changes zones and roams. */
    public static String leaderName;
    /** Milliseconds per frame of the screen loop. */
    public static int frameDelay = 50;
    /** Hunt only within huntRadius of (huntX, huntY); -1: anywhere. */
    public static int huntRadius = -1;
    public static int huntX;
    public static int huntY;
    /** Loot only within this distance; -1: anywhere. */
    public static int lootRadius = -1;
    public static int pathIndex = -1;
    public static int zoneListIndex;
    public static int[] zoneList = new int[0];
    /** The zone change mode; sequentialMode steps to the next zone, others pick the emptiest. */
    public static int zoneMode;
    public static final int sequentialMode = 1;
    public static int skillSlot;
    public static long roundStart;
    /** Where the PK auto goes (map, zone) and the zone it rests in to refill. */
    public static int pkMapId;
    public static int pkZoneId;
    public static int restZoneId;

    /**
     * One timer for the whole class. A Timer built this way runs on a non-daemon thread, so it
     * keeps the process alive.
     */
    private static final Timer itemTimer = new Timer();

    static {
        instance = new GameConstants();
    }

    /**
     * Each construction replaces the shared static autos and adds one more 5 s task to itemTimer.
     */
    public GameConstants() {
        dv = new danhvong();
        hd9x = new hang9x();
        autodd = new diemddanh();
        ldt = new ldthang();
        attackTask = new AttackTask();
        upgradeAuto = new AutoUpgradeTask();
        pkAuto = new AutoPkTask();
        final ItemUseTask itemUse = new ItemUseTask(this);
        // The first run is after 5 s, then every 5 s. It runs on the timer thread, alongside the
        // auto thread.
        itemTimer.schedule(new TimerTask() {
            public void run() {
                // Skipped while any other screen is shown or before the player exists.
                if (GameManager.currentScreen == GameScreen.instance && GameCharacter.getPlayer() != null) {
                    itemUse.run();
                }
            }
        }, 5000L, 5000L);
    }

    /**
     * Stops the running auto and runs bot (already configured) on a new auto thread. Does nothing, once,
     * when this thread called stopAuto() since its last switchAuto or clearStop: a stop asked while the
     * bot was being configured (its start found its settings missing) keeps it from running.
     */
    public static synchronized void switchAuto(final CombatBot bot) {
        // A stop asked by this same thread is used up here. The auto stays stopped, because
        // stopAuto already cleared it.
        if (stoppedBy == Thread.currentThread()) {
            stoppedBy = null;
            return;
        }
        // Clearing the old auto first makes its loop check fail.
        halt();
        // The party leader is looked up again before the new bot's first cycle.
        instance.refresh();
        currentAuto = bot;
        autoThread = new Thread() {
            public void run() {
                // Both checks are needed. A thread replaced by a later switchAuto with the same
                // bot also ends, because autoThread is no longer this thread.
                while (currentAuto == bot && autoThread == this) {
                    try {
                        bot.runCycle();
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException ie) {
                            break;
                        }
                    }
                }
            }
        };
        autoThread.start();
    }

    /** Clears a stop this thread asked, so that its next switchAuto runs (a new start from the menu). */
    public static synchronized void clearStop() {
        stoppedBy = null;
    }

    /** Stops the running auto; its thread ends after the current cycle (woken if it waits). */
    public static synchronized void stopAuto() {
        // The stopping thread is recorded before halting, so a switchAuto that follows on this
        // thread is skipped.
        stoppedBy = Thread.currentThread();
        halt();
    }

    private static void halt() {
        Thread t = autoThread;
        // Both fields are cleared before the interrupt, so the loop ends at its next check even if
        // a cycle swallows the interrupt.
        currentAuto = null;
        autoThread = null;
        // When an auto stops itself from its own thread, it is not interrupted. It ends at the
        // loop check after the current cycle.
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    /** Sleeps; an interrupt (the auto being stopped) is passed on as InterruptedException. */
    @SneakyThrows
    public static void sleep(long ms) {
        // @SneakyThrows lets callers omit a throws clause. The interrupt still reaches the auto
        // loop's catch.
        Thread.sleep(ms);
    }

    /** Leaves the server a short gap after a skill cast. */
    public static void markCast(long gap) {
        sleep(gap);
    }

    /** Leaves the special maps 139-148 by returning home; elsewhere does nothing. */
    public static void leaveSpecialMap() {
        // Both ends of the range are included.
        if (GameState.mapId >= 139 && GameState.mapId <= 148) {
            ActionSender.getInstance().returnHome();
            GameState.waitForLoad();
        }
    }

    /** Hands over to the PK auto at pkMapId/pkZoneId. */
    public void handlePk() {
        // The PK auto is configured first. If this thread called stopAuto since its last switch,
        // switchAuto does not run it.
        pkAuto.start(pkZoneId);
        switchAuto(pkAuto);
    }

    /** Looks up the party entry of leaderName again (the party may have changed). */
    public void refresh() {
        // Reset first, so a leader who has left the party gives null. The first member with a
        // matching name wins.
        partyLeader = null;
        if (leaderName != null) {
            for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
                PartyMember pm = (PartyMember) GameScreen.partyMembers.elementAt(i);
                if (leaderName.equals(pm.name)) {
                    partyLeader = pm;
                    break;
                }
            }
        }
    }

    /**
     * Loot rule: stones (templates 0-11, level = id + 1) only while GameCharacter.collectStones,
     * and then only from GameCharacter.stoneLevel up; every other item is wanted.
     */
    public static boolean isWanted(ItemTemplate t) {
        // For example, with stoneLevel 6, template 4 (a level 5 stone) is skipped and template 5
        // (level 6) is kept.
        if (t.id >= 0 && t.id <= 11) {
            return GameCharacter.collectStones && t.id + 1 >= GameCharacter.stoneLevel;
        }
        return true;
    }

    /** Friends are never attacked: the listed party names, the party, and the no-PK list. */
    public static boolean isFriend(String name) {
        // name must not be null, because it is dereferenced below.
        if (partyNames.contains(name)) {
            return true;
        }
        for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
            if (name.equals(((PartyMember) GameScreen.partyMembers.elementAt(i)).name)) {
                return true;
            }
        }
        for (int i = 0; i < caipk.nvkpk.length; i++) {
            if (name.equals(caipk.nvkpk[i])) {
                return true;
            }
        }
        return false;
    }

    /** Items whose template id is in the V6Rec list ItemPickupTask.idvatpham (0 = none). */
    public static boolean isAutoUseItem(InventoryItem item) {
        if (item.template == null || ItemPickupTask.idvatphamdel == null) {
            return false;
        }
        for (int i = 0; i < ItemPickupTask.idvatphamdel.length; i++) {
            try {
                // Entries are trimmed text. Non-numbers are skipped, and 0 or negative ids never
                // match.
                int id = Integer.parseInt(ItemPickupTask.idvatphamdel[i].trim());
                if (id > 0 && id == item.template.id) {
                    return true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    /** Sends a private chat message. */
    public static void guitinnhan(String name, String text) {
        ActionSender.getInstance().privateChat(name, text);
    }
}
