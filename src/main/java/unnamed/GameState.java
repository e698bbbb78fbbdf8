package unnamed;

/**
 * Where the player is: map, zone, the map's ground line and size; and the map-change handshake.
 * The message handler calls {@link #onMapLoaded} when the server's map info arrives, and
 * {@link #setMapTable} when the server sends the list of maps.
 */
public class GameState {
    public static int mapId = -1;
    public static int zoneId;
    public static String mapName = "";
    /** Number of zones of the current map. */
    public static int zoneCount;
    public static int mapWidth;
    public static int groundY;
    public static byte backgroundType;
    public static String noticeText;
    /** True while a map/zone change asked of the server has not been answered by the map info. */
    public static boolean waiting;
    /** The map being entered (asked by enterMap), -1 when none. */
    public static int enteringMap = -1;
    /** Map phase: 0 normal, 1 waiting for a fresh map info. */
    public static int phase;

    /** Names and zone counts of all maps by id (from the server's map table; null when not sent). */
    public static String[] mapNames = new String[0];
    public static int[] mapZoneCounts = new int[0];

    private static long requestTime;
    private static final Object loadLock = new Object();
    private static final long LOAD_TIMEOUT = 5000L;

    /** Called by the message handler when a map info message (4) arrives, after it has filled the lists. */
    public static void onMapLoaded(int newMapId, int newZoneId, String name, int zones, int width, int ground) {
        synchronized (loadLock) {
            mapId = newMapId;
            zoneId = newZoneId;
            mapName = name == null ? "" : name;
            zoneCount = zones;
            mapWidth = width;
            groundY = ground;
            waiting = false;
            phase = 0;
            if (enteringMap == newMapId) {
                enteringMap = -1;
            }
            loadLock.notifyAll();
        }
    }

    /** Called by the message handler with the server's map table. */
    public static void setMapTable(String[] names, int[] zoneCounts) {
        mapNames = names;
        mapZoneCounts = zoneCounts;
    }

    /** Marks a request that changes map or zone (ActionSender calls it when sending one). */
    public static void expectLoad() {
        synchronized (loadLock) {
            waiting = true;
            requestTime = System.currentTimeMillis();
        }
    }

    /**
     * True when the player is on targetMap; otherwise asks the server once to go there, waits for
     * the map load (bounded, as waitForLoad) and returns whether the player arrived.
     */
    public static boolean enterMap(int targetMap) {
        if (mapId == targetMap) {
            return true;
        }
        if (!isEnteringMap(targetMap)) {
            enteringMap = targetMap;
            expectLoad();
            ActionSender.getInstance().changeMap(targetMap);
        }
        waitForLoad();
        return mapId == targetMap;
    }

    /** True while a change to targetMap was asked and its map info has not arrived yet (bounded). */
    public static boolean isEnteringMap(int targetMap) {
        return waiting && enteringMap == targetMap
                && System.currentTimeMillis() - requestTime < LOAD_TIMEOUT;
    }

    /**
     * Waits, at most 5 s, until the map info of the pending map/zone change has arrived
     * (the change is pending from expectLoad(), which ActionSender calls when sending it).
     */
    public static void waitForLoad() {
        synchronized (loadLock) {
            long end = System.currentTimeMillis() + LOAD_TIMEOUT;
            while (waiting || phase == 1) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    loadLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            waiting = false;
        }
    }

    /** The slot a bot keeps for this map (the map id itself), or -1 for special maps. */
    public static int slotForMap(int map) {
        if (map < 0 || map >= 139 && map <= 148) {
            return -1;
        }
        return map;
    }

    /** True when the map has a single zone, so the zone does not matter. */
    public static boolean ignoresZone(int map) {
        if (map == mapId && zoneCount > 0) {
            return zoneCount <= 1;
        }
        return map >= 0 && map < mapZoneCounts.length && mapZoneCounts[map] == 1;
    }

    /** The ground height under (x, y): a point above the ground line stays (a platform), else the ground. */
    public static int groundYAt(int x, int y) {
        if (groundY <= 0 || y <= groundY) {
            return y;
        }
        return groundY;
    }

    /** The map's name by id, or null when unknown. */
    public static Object lookupMap(int map) {
        if (map >= 0 && map < mapNames.length) {
            return mapNames[map];
        }
        return null;
    }

    /** Drops what was kept of the last map (its objects), e.g. when leaving character selection. */
    public static void clearCache() {
        GameScreen.mobs.removeAllElements();
        GameScreen.items.removeAllElements();
        GameScreen.npcs.removeAllElements();
        GameScreen.characters.removeAllElements();
    }

    /** Forgets any pending map change. */
    public static void reset() {
        synchronized (loadLock) {
            waiting = false;
            enteringMap = -1;
            phase = 0;
            loadLock.notifyAll();
        }
    }

    public static void setPhase(int p) {
        phase = p;
    }
}
