package unnamed;

import java.util.Vector;

/**
 * A character on the map: the player (GameScreen.player), other players, and (as MapNpc) NPCs.
 * The message handler fills the fields from the server's messages; the static settings are
 * the autos' options (edited by MainMenu).
 */
public class GameCharacter {
    // ---- settings read by the autos (plain defaults; MainMenu edits and saves them) ----
    public static boolean allowSkill31;
    public static boolean autoBuff = true;
    public static boolean autoChangeZone = true;
    public static boolean autoHang9x;
    /** Go back to the start map/place after dying or leaving it. */
    public static boolean autoReturn = true;
    public static boolean autoRevive = true;
    public static boolean avoidPlayers;
    public static boolean collectStones;
    public static boolean groupAttackEnabled;
    public static boolean hpGuard;
    public static boolean preferElites;
    public static boolean returnToStart;
    public static boolean useSecondSkill = true;
    public static boolean useThirdSkill = true;
    public static int healPercent = 60;
    public static int hpGuardPercent = 30;
    public static int stoneLevel = 3;

    /**
     * Layout of the four character parts for the selection preview:
     * [pose][part: 0 head, 1 leg, 2 body, 3 weapon][frame index, dx, dy up from the feet].
     */
    public static int[][][] partOffsets = {
        { { 0, 0, 34 }, { 0, 0, 10 }, { 0, 0, 22 }, { 0, 8, 22 } }
    };

    // ---- state from the server ----
    public int id;
    public String name = "";
    public int x;
    public int y;
    public int hp;
    public int maxHp;
    /** Action state (5: dead/fallen, 14/15: special states the bots test). */
    public int status;
    public int pkType;
    public int rivalId = -1;
    /** The character that challenged the player (its arena invite), -1: none. */
    public int challengerId = -1;
    public int level;
    public int charLevel;
    public long playerKey;
    public long exp;
    /** How far the exp is below zero (exp is then 0). */
    public long expDown;
    public int currency;
    public int potionCount;
    public int hostility;
    public int shopGroup;
    /** Buys left today of the cave pass (shop 14 item 22), sent by the server. */
    public int purchasesLeft;
    public boolean visible = true;
    public boolean cloneMode;
    /** The player's summoned clone while it exists, else null. */
    public GameCharacter summonedClone;
    public CloneInfo cloneInfo;
    public CharClass charClass = new CharClass();
    public MapNpc focusedNpc;
    public GameCharacter focusedChar;
    public MapObject targetMob;
    public DropItem targetItem;
    public TargetEntry[] attackTargets;
    public SkillSlot defaultSkill;
    public InventoryItem[] bag = new InventoryItem[0];
    public InventoryItem[] equipped = new InventoryItem[0];
    public InventoryItem[] chest = new InventoryItem[0];
    /** SkillSlot elements. */
    public Vector skills = new Vector();
    /** BuffEntry elements. */
    public Vector effects = new Vector();
    /** Quest elements. */
    public Vector quests = new Vector();

    // ---- floating text drawn by GameScreen over the character ----
    public String floatText;
    public int floatColor;
    public long floatTime;

    public GameCharacter() {
    }

    public static GameCharacter getPlayer() {
        return GameScreen.player;
    }

    /** Moves the player to (x, y) and tells the server. */
    public static void moveTo(int x, int y) {
        GameCharacter me = GameScreen.player;
        if (me == null) {
            return;
        }
        // The local position changes before the request is sent, with no wait for the server.
        me.x = x;
        me.y = y;
        ActionSender.getInstance().move(x, y);
    }

    /** Moves the player when it can move (alive, target on the map); true when it moved. */
    public static boolean tryMoveTo(int x, int y) {
        GameCharacter me = GameScreen.player;
        // No player, a dead player or a negative coordinate refuses the move.
        if (me == null || me.hp <= 0 || x < 0 || y < 0) {
            return false;
        }
        // The right edge is checked only once mapWidth is known (above 0). y is checked only
        // against 0.
        if (GameState.mapWidth > 0 && x > GameState.mapWidth) {
            return false;
        }
        moveTo(x, y);
        return true;
    }

    /** Bag index of the first item of this template, or -1. */
    public static int findItem(int templateId) {
        GameCharacter me = GameScreen.player;
        if (me == null) {
            return -1;
        }
        // The first match in bag order wins. Empty slots and items without a template are skipped.
        for (int i = 0; i < me.bag.length; i++) {
            InventoryItem it = me.bag[i];
            if (it != null && it.template != null && it.template.id == templateId) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasItem(int templateId) {
        return findItem(templateId) >= 0;
    }

    public static int freeSlotCount() {
        GameCharacter me = GameScreen.player;
        if (me == null) {
            return 0;
        }
        // Each null slot counts as free. With no player the count is 0.
        int n = 0;
        for (int i = 0; i < me.bag.length; i++) {
            if (me.bag[i] == null) {
                n++;
            }
        }
        return n;
    }

    /** How many more cave passes the player may buy today. */
    public static int remainingPurchases() {
        GameCharacter me = GameScreen.player;
        return me == null ? 0 : me.purchasesLeft;
    }

    /** The default head part of a gender (the first entries of GameScreen.parts). */
    public static CharPart getDefaultPart(byte gender) {
        // The gender indexes parts directly, so gender 0 gives parts[0]. Out-of-range values give
        // null.
        if (GameScreen.parts == null || gender < 0 || gender >= GameScreen.parts.length) {
            return null;
        }
        return GameScreen.parts[gender];
    }

    public static Quest getQuest(int questId) {
        GameCharacter me = GameScreen.player;
        if (me == null) {
            return null;
        }
        // Returns the first quest with this id, or null.
        for (int i = 0; i < me.quests.size(); i++) {
            Quest q = (Quest) me.quests.elementAt(i);
            if (q.id == questId) {
                return q;
            }
        }
        return null;
    }

    private SkillSlot reachSkill() {
        // Only the player uses CombatBot.activeSkill. Other characters always use defaultSkill.
        if (CombatBot.activeSkill != null && this == GameScreen.player) {
            return CombatBot.activeSkill;
        }
        return defaultSkill;
    }

    /** Horizontal reach of the active (else default) skill. */
    public int getReachX() {
        SkillSlot s = reachSkill();
        return s == null ? 0 : s.rangeX;
    }

    /** Vertical reach of the active (else default) skill. */
    public int getReachY() {
        SkillSlot s = reachSkill();
        return s == null ? 0 : s.rangeY;
    }

    /** Radius that groups targets for one attack. */
    public int getAttackRange() {
        int rx = getReachX();
        int ry = getReachY();
        // The larger reach. rangeX 60 and rangeY 40 give 60.
        return rx > ry ? rx : ry;
    }

    public SkillSlot findSkill(int templateId) {
        // Returns the first matching skill. Null slots and slots without a template are skipped.
        for (int i = 0; i < skills.size(); i++) {
            SkillSlot s = (SkillSlot) skills.elementAt(i);
            if (s != null && s.template != null && s.template.id == templateId) {
                return s;
            }
        }
        return null;
    }

    /** Shows a floating text (e.g. a skill name) over this character for a moment. */
    public void showText(String text, int color) {
        floatText = text;
        floatColor = color;
        // The start time of the text in milliseconds. A new text replaces the old one and restarts
        // its time.
        floatTime = System.currentTimeMillis();
    }
}
