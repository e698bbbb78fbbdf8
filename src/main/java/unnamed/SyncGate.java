/*
 * Lets the bot thread block until another thread signals an event, or until a timeout passes. All
 * gates wait and notify on one shared lock. A pause sets its own pending flag and waits, and the
 * matching release notifies only if that flag is set, then clears it. Since notifyAll on the
 * shared lock wakes every waiter, a release for one gate also wakes pauses on the others. The
 * boolean waits report true when they return before their timeout. The file also holds party
 * presence and distance checks, matching GameConstants.partyNames against GameScreen.partyMembers,
 * and a sound-and-vibrate alert.
 */
package unnamed;

public final class SyncGate {
    /**
     * Each pending flag means a pause of that kind has begun; its release notifies only while the
     * flag is set.
     */
    private static boolean pausePending;
    public static boolean hasPaused;
    public static boolean briefPending;
    private static boolean attackPending;
    private static boolean restPending;
    private static boolean mapPending;
    private static boolean trainPending;
    private static boolean idlePending;
    private static boolean cyclePending;
    private static boolean foreverPending;
    private static boolean zoneListPending;
    private static boolean questPending;
    private static boolean travelPending;
    private static boolean deadPending;
    private static boolean timeoutPending;
    /** Set by every releaseOrCancel; an unbounded waitOrCancel finding it set returns at once, and clears it. */
    private static boolean timeoutReleased;
    /**
     * Shared by every gate. Only initStatics creates it; after clearStatics it is null, and any pause
     * or release then throws NullPointerException until initStatics runs again.
     */
    private static Object lockObject;
    /**
     * Snapshot of the current task's zoneIndex taken by waitForZoneIndexRise.
     */
    private static int zoneIndexBefore;

    public static void clearStatics() {
        pausePending = false;
        hasPaused = false;
        briefPending = false;
        attackPending = false;
        restPending = false;
        mapPending = false;
        trainPending = false;
        idlePending = false;
        cyclePending = false;
        foreverPending = false;
        zoneListPending = false;
        questPending = false;
        travelPending = false;
        deadPending = false;
        timeoutPending = false;
        lockObject = null;
        zoneIndexBefore = 0;
    }

    /**
     * Waits up to 2 s. An interrupt is swallowed, which clears the thread's interrupt status and
     * lets the caller carry on.
     */
    public static void pauseOnLock() {
        pausePending = true;
        synchronized (lockObject) {
            try {
                lockObject.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void resumeLock() {
        if (pausePending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                pausePending = false;
            }
        }
    }

    /**
     * Returns true when woken within 100 ms. For example, a release after 30 ms gives true, and no
     * release gives false after 100 ms.
     */
    public static boolean waitBriefly() {
        briefPending = true;
        long startTime = System.currentTimeMillis();
        synchronized (lockObject) {
            try {
                lockObject.wait(100L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 100L) {
            return true;
        }
        return false;
    }

    public static void releaseBrief() {
        if (briefPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                briefPending = false;
            }
        }
    }

    /**
     * The timed pauses from here on all work the same way: set the flag, wait on the shared lock
     * up to the given time, and ignore interrupts.
     */
    public static void pauseAttack() {
        attackPending = true;
        synchronized (lockObject) {
            try {
                lockObject.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseAttack() {
        if (attackPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                attackPending = false;
            }
        }
    }

    public static void pauseRest() {
        restPending = true;
        synchronized (lockObject) {
            try {
                lockObject.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseRest() {
        if (restPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                restPending = false;
            }
        }
    }

    /**
     * Has no timeout. The flag is set while holding the lock, and releaseForever checks it while
     * holding the lock too, so a release issued after this wait has begun cannot be missed. It
     * ends on an interrupt, releaseForever, or any other notifyAll on the lock.
     */
    public static void pauseForever() {
        synchronized (lockObject) {
            foreverPending = true;
            try {
                lockObject.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseForever() {
        synchronized (lockObject) {
            if (foreverPending) {
                lockObject.notifyAll();
                foreverPending = false;
            }
        }
    }

    public static void pauseMap() {
        mapPending = true;
        synchronized (lockObject) {
            try {
                lockObject.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseMap() {
        if (mapPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                mapPending = false;
            }
        }
    }

    public static void pauseTrain() {
        trainPending = true;
        synchronized (lockObject) {
            try {
                lockObject.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseTrain() {
        if (trainPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                trainPending = false;
            }
        }
    }

    public static void noop() {
    }

    public static void pauseIdle() {
        cyclePending = true;
        synchronized (lockObject) {
            try {
                lockObject.wait(2000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseIdle() {
        if (cyclePending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                cyclePending = false;
            }
        }
    }

    /**
     * Returns true when released within 7 s and false on timeout.
     */
    public static boolean waitForZoneList() {
        zoneListPending = true;
        long startTime = System.currentTimeMillis();
        synchronized (lockObject) {
            try {
                lockObject.wait(7000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 7000L) {
            return true;
        }
        return false;
    }

    public static void releaseZoneList() {
        if (zoneListPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                zoneListPending = false;
            }
        }
    }

    /**
     * Records GameConstants.currentAuto.zoneIndex before waiting up to 3000 ms. Returns true only if it
     * rose or current is null. For example, 4 before and 5 after gives true; 4 and 4 gives false.
     */
    public static boolean waitForZoneIndexRise() {
        // With no current task the baseline is 0, and the check after the wait returns true.
        zoneIndexBefore = GameConstants.currentAuto != null ? GameConstants.currentAuto.zoneIndex : 0;
        questPending = true;
        synchronized (lockObject) {
            try {
                lockObject.wait(3000L);
            } catch (InterruptedException e) {
            }
        }
        if (GameConstants.currentAuto != null && GameConstants.currentAuto.zoneIndex <= zoneIndexBefore) {
            return false;
        }
        return true;
    }

    public static void releaseQuest() {
        if (questPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                questPending = false;
            }
        }
    }

    public static void pauseTravel() {
        travelPending = true;
        synchronized (lockObject) {
            try {
                lockObject.wait(3000L);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void releaseTravel() {
        if (travelPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                travelPending = false;
            }
        }
    }

    /**
     * Returns true when released within 5 s and false on timeout.
     */
    public static boolean waitForDeathOrRevive() {
        deadPending = true;
        long startTime = System.currentTimeMillis();
        synchronized (lockObject) {
            try {
                lockObject.wait(5000L);
            } catch (InterruptedException e) {
            }
        }
        if (System.currentTimeMillis() - startTime < 5000L) {
            return true;
        }
        return false;
    }

    public static void releaseDead() {
        if (deadPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                deadPending = false;
            }
        }
    }

    /**
     * Every name in partyNames must match a listed member whose character is loaded and within 100
     * of the player. The first matching entry decides; an empty name list gives true. For example,
     * a member at distance 150 gives false.
     */
    public static boolean allTargetsInRange() {
        for (int i = 0; i < GameConstants.partyNames.size(); i++) {
            String targetName = (String) GameConstants.partyNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameScreen.partyMembers.size(); j++) {
                PartyMember entry = (PartyMember) GameScreen.partyMembers.elementAt(j);
                if (entry.name.equals(targetName)) {
                    found = true;
                    if (entry.character == null
                            || DateUtil.distance(GameCharacter.getPlayer().x, GameCharacter.getPlayer().y,
                                    entry.character.x, entry.character.y) > 100) {
                        return false;
                    }
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same checks as allTargetsInRange, but with a limit of 1000.
     */
    public static boolean allTargetsInWideRange() {
        for (int i = 0; i < GameConstants.partyNames.size(); i++) {
            String targetName = (String) GameConstants.partyNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameScreen.partyMembers.size(); j++) {
                PartyMember entry = (PartyMember) GameScreen.partyMembers.elementAt(j);
                if (entry.name.equals(targetName)) {
                    found = true;
                    if (entry.character == null
                            || DateUtil.distance(GameCharacter.getPlayer().x, GameCharacter.getPlayer().y,
                                    entry.character.x, entry.character.y) > 1000) {
                        return false;
                    }
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs only a loaded character for each listed name, whatever its distance.
     */
    public static boolean allTargetsLoaded() {
        for (int i = 0; i < GameConstants.partyNames.size(); i++) {
            String targetName = (String) GameConstants.partyNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameScreen.partyMembers.size(); j++) {
                PartyMember entry = (PartyMember) GameScreen.partyMembers.elementAt(j);
                if (entry.name.equals(targetName)) {
                    found = true;
                    if (entry.character == null) {
                        return false;
                    }
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs each name to appear in the party list, loaded or not.
     */
    public static boolean allTargetsListed() {
        for (int i = 0; i < GameConstants.partyNames.size(); i++) {
            String targetName = (String) GameConstants.partyNames.elementAt(i);
            boolean found = false;
            for (int j = 0; j < GameScreen.partyMembers.size(); j++) {
                if (((PartyMember) GameScreen.partyMembers.elementAt(j)).name.equals(targetName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns at once with no party leader. Otherwise it polls every 2 s, so it can overrun the
     * timeout by up to 2 s. For example, a timeout of 5000 checks at 0, 2 and 4 s and leaves after
     * about 6 s.
     */
    public static void waitWhileNotReady(long timeout) throws InterruptedException {
        if (GameConstants.partyLeader == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        while (!allTargetsInRange() && System.currentTimeMillis() - startTime < timeout) {
            Thread.sleep(2000L);
        }
    }

    public static void waitWhileNotLoaded(long timeout) throws InterruptedException {
        if (GameConstants.partyLeader == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        while (!allTargetsLoaded() && System.currentTimeMillis() - startTime < 15000L) {
            Thread.sleep(2000L);
        }
    }

    /**
     * A negative timeout waits without limit, unless a release already set timeoutReleased, and
     * consumes that flag. A pending stop request is consumed and gives false, otherwise true.
     */
    public static boolean waitOrCancel(long timeout) {
        timeoutPending = true;
        if (timeout < 0L) {
            synchronized (lockObject) {
                try {
                    if (!timeoutReleased) {
                        lockObject.wait();
                    }
                } catch (InterruptedException e) {
                }
                timeoutReleased = false;
            }
            if (ItemPickupTask.stopRequested) {
                ItemPickupTask.stopRequested = false;
                return false;
            }
            return true;
        }
        // This timed path neither reads nor clears timeoutReleased. A timeout of 0 becomes
        // wait(0), which Java treats as no limit; the elapsed check then cannot be under 0, so the
        // result is false.
        long startTime = System.currentTimeMillis();
        synchronized (lockObject) {
            try {
                lockObject.wait(timeout);
            } catch (InterruptedException e) {
            }
        }
        // The stop request is checked before elapsed time, so it wins even after an early wake.
        if (ItemPickupTask.stopRequested) {
            ItemPickupTask.stopRequested = false;
            return false;
        }
        if (System.currentTimeMillis() - startTime < timeout) {
            return true;
        }
        return false;
    }

    /**
     * Records the release even when nobody is waiting, then notifies only if a wait is pending.
     */
    public static void releaseOrCancel() {
        synchronized (lockObject) {
            timeoutReleased = true;
        }
        if (timeoutPending) {
            synchronized (lockObject) {
                lockObject.notifyAll();
                timeoutPending = false;
            }
        }
    }

    /**
     * Wakes every waiter first, so timed pauses return early and the boolean waits report true. It
     * then clears all pending flags and resets GameState.
     */
    public static void resetAllGates() {
        synchronized (lockObject) {
            lockObject.notifyAll();
        }
        briefPending = false;
        attackPending = false;
        restPending = false;
        mapPending = false;
        trainPending = false;
        idlePending = false;
        foreverPending = false;
        pausePending = false;
        cyclePending = false;
        hasPaused = false;
        zoneListPending = false;
        questPending = false;
        travelPending = false;
        deadPending = false;
        timeoutPending = false;
        GameState.waiting = false;
        GameState.reset();
    }

    static {
        NHQuyet.regClass(14);
        // Must run in the static block, since only initStatics creates lockObject.
        initStatics();
    }

    /**
     * A new lock on each call, so threads still waiting on a previous lock are not woken by
     * releases on the new one.
     */
    public static void initStatics() {
        pausePending = false;
        hasPaused = false;
        briefPending = false;
        attackPending = false;
        restPending = false;
        mapPending = false;
        trainPending = false;
        idlePending = false;
        cyclePending = false;
        foreverPending = false;
        zoneListPending = false;
        questPending = false;
        travelPending = false;
        deadPending = false;
        timeoutPending = false;
        lockObject = new Object();
    }

    // Sound and vibrate (alert()) when CombatBot.trackPlayer counts a new enemy player within 300
    // of the player; the mod menu's option "Báo khi địch đến gần" sets it.
    public static boolean alertEnabled;
    // Set while the player is revived or sent home.
    public static boolean busy;

    /**
     * Uses the MIDP Display of the running midlet to play the warning sound and vibrate for 200
     * ms; it does nothing when no display is returned.
     */
    public static void alert() {
        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(main.GameMidlet.instance);
        if (display != null) {
            javax.microedition.lcdui.AlertType.WARNING.playSound(display);
            display.vibrate(200);
        }
    }
}
