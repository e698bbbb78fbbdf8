package unnamed;

import java.util.Vector;

import main.GameManager;

/**
 * The world view: the map with the player, other characters, NPCs, mobs and drops drawn as plain
 * shapes and names. The message handler fills the static lists; the autos read them.
 */
public class GameScreen extends Task implements ChatTarget, EventHandler {
    public static GameScreen instance;

    // ---- world state (filled by the message handler) ----
    public static GameCharacter player;
    /** Other characters on the map (GameCharacter). */
    public static Vector characters = new Vector();
    /** Mobs (MapObject). */
    public static Vector mobs = new Vector();
    /** Drops on the ground (DropItem). */
    public static Vector items = new Vector();
    /** NPCs of the map (MapNpc). */
    public static Vector npcs = new Vector();
    /** Party (PartyMember). */
    public static Vector partyMembers = new Vector();
    /** Exp needed for the next level, by level. */
    public static long[] expTable = new long[0];
    /** Skill names by skill template id. */
    public static String[] skillNames = new String[0];
    /** Attack kind sent for each target request kind (index kind - 1). */
    public static int[] attackKinds = new int[0];
    /**
     * Character parts by part id. No art ships with the client, so each is a blank placeholder (its frames
     * name missing images). Ids 0/1 are the default heads of gender 0/1, then the default leg, body, weapon.
     */
    public static CharPart[] parts = new CharPart[0];
    public static final int DEFAULT_LEG = 2, DEFAULT_BODY = 3, DEFAULT_WEAPON = 4;
    static {
        // Builds blank parts for ids 0-4. Starting from an empty array, partId(4, 0) makes 5
        // entries, so every default id exists before any part arrives.
        partId(DEFAULT_WEAPON, 0);
    }

    /** The part id to use for a server part id (-1: the default one), with a blank part at that id. */
    public static int partId(int id, int defaultId) {
        // Any negative id falls back to defaultId.
        if (id < 0) {
            id = defaultId;
        }
        // The array grows to exactly id + 1 and keeps the existing parts. For example, with length
        // 5 and id 9, the array becomes 10 entries and slots 5-9 are new blanks.
        if (id >= parts.length) {
            CharPart[] grown = new CharPart[id + 1];
            System.arraycopy(parts, 0, grown, 0, parts.length);
            for (int i = parts.length; i < grown.length; i++) {
                // Every new blank part gets 8 frames.
                PartFrame[] frames = new PartFrame[8];
                for (int f = 0; f < frames.length; f++) {
                    frames[f] = new PartFrame(-1, 0, 0);
                }
                grown[i] = new CharPart(frames);
            }
            parts = grown;
        }
        return id;
    }
    public static TaskInfo taskInfo = new TaskInfo();

    // trade
    public static boolean tradeOpen;
    public static InventoryItem[] tradeItems = new InventoryItem[0];
    public int tradeMoney;
    public int myTradeState;
    public int partnerTradeState;

    // upgrade / split (chosen by the bots before asking the server)
    public static InventoryItem upgradeTarget;
    public static InventoryItem[] upgradeMaterials = new InventoryItem[30];   // from the bag: at most a bag's worth
    public static InventoryItem splitTarget;

    // shops by shop id
    public static InventoryItem[] shop2 = new InventoryItem[0];
    public static InventoryItem[] shop16 = new InventoryItem[0];
    public static InventoryItem[] shop17 = new InventoryItem[0];
    public static InventoryItem[] shop18 = new InventoryItem[0];
    public static InventoryItem[] shop19 = new InventoryItem[0];
    public static InventoryItem[] shop20 = new InventoryItem[0];
    public static InventoryItem[] shop21 = new InventoryItem[0];
    public static InventoryItem[] shop22 = new InventoryItem[0];
    public static InventoryItem[] shop23 = new InventoryItem[0];
    public static InventoryItem[] shop24 = new InventoryItem[0];
    public static InventoryItem[] shop25 = new InventoryItem[0];
    public static InventoryItem[] shop26 = new InventoryItem[0];
    public static InventoryItem[] shop27 = new InventoryItem[0];
    public static InventoryItem[] shop28 = new InventoryItem[0];
    public static InventoryItem[] shop29 = new InventoryItem[0];

    /** Players per zone of the current map (from the zone list). */
    public int[] zonePlayers = new int[0];

    // ---- view state ----
    /** A pop-up drawn over the view (closed when a screen resets it). */
    public static Object activePopup;
    /** Scroll of the drawn background. */
    public static int backgroundOffset = 100;
    /** Ticks since the last movement input. */
    public static int moveTicks;
    /** Height of the world view. */
    public static int viewHeight;
    /** Hides the notice overlay. */
    public static boolean hideOverlay;
    private static boolean backgroundVisible = true;

    private static final int STEP = 6;
    private static final long FLOAT_MS = 1500L;
    private final Notice joystick = new Notice();
    private int camX;
    private int camY;
    private boolean moved;
    private final Command chatCommand;
    private final Command menuCommand;

    public GameScreen() {
        chatCommand = new Command("Chat", this, 1, null);
        menuCommand = new Command("Menu", this, 2, null);
        // The soft keys start as Chat/Menu. handleInput swaps in the chat panel's buttons while
        // the panel is visible.
        leftCommand = chatCommand;
        rightCommand = menuCommand;
        centerCommand = null;
    }

    /**
     * Made on first use. onEnter also points instance at whichever screen is entered.
     */
    public static GameScreen getInstance() {
        if (instance == null) {
            instance = new GameScreen();
        }
        return instance;
    }

    // ---- lookups used by the bots ----

    /** The NPC of this map with the template id, or null. */
    public static MapNpc findNpc(int templateId) {
        // Searches a copy, since other threads change npcs. The first NPC with the template id
        // wins.
        Object[] list = snapshot(npcs);
        for (int i = 0; i < list.length; i++) {
            MapNpc n = (MapNpc) list[i];
            if (n.template.id == templateId) {
                return n;
            }
        }
        return null;
    }

    /** Makes NPC templateId of this map the player's focused NPC (null when it is not on the map). */
    public static void focusNpc(int templateId) {
        if (player != null) {
            player.focusedNpc = findNpc(templateId);
        }
    }

    public static void showMessage(String text) {
        Notice.showMessage(text);
    }

    public static void setBackgroundVisible(boolean v) {
        backgroundVisible = v;
    }

    /** A chat line from the server: over the speaker and in the scrolling messages. */
    public static void addChat(String from, String text) {
        GameCharacter c = null;
        // The player's own lines go over the player, otherwise over the first character with that
        // name. Unknown speakers appear only in the scrolling messages.
        if (player != null && player.name.equals(from)) {
            c = player;
        } else {
            for (int i = 0; i < characters.size(); i++) {
                GameCharacter o = (GameCharacter) characters.elementAt(i);
                if (o.name.equals(from)) {
                    c = o;
                    break;
                }
            }
        }
        if (c != null) {
            c.showText(text, 0xffffff);
        }
        SubtitleManager.addMessage(from + ": " + text, 60, Font.infoFont);
    }

    // ---- Task ----

    public void onEnter() {
        instance = this;
        super.onEnter();
        // An unset height falls back to the full screen height.
        if (viewHeight <= 0) {
            viewHeight = GameManager.screenHeight;
        }
    }

    public void tick() {
        super.tick();
        Notice.tick();
        SubtitleManager.update();
        // the joystick only while the pointer is down (its release frame clears the keys it held)
        if (GameManager.touchScreen && GameManager.pointerDown) {
            joystick.updateMove();
        }
        moveByKeys();
        // a focused mob that has died is no target (an auto may focus it just after its death)
        if (player != null && player.targetMob != null && player.targetMob.state == 0) {
            player.targetMob = null;
        }
    }

    private void moveByKeys() {
        GameCharacter me = player;
        // Keys do not move the player while the chat panel is open.
        if (me == null || ChatPanel.getInstance().visible) {
            return;
        }
        int dx = 0;
        int dy = 0;
        // Index 1 moves left and up, and 3 moves right and up. Only 8 moves down. Opposite keys
        // held together cancel out.
        if (GameManager.keyHeld[4] || GameManager.keyHeld[1]) {
            dx -= STEP;
        }
        if (GameManager.keyHeld[6] || GameManager.keyHeld[3]) {
            dx += STEP;
        }
        if (GameManager.keyHeld[2] || GameManager.keyHeld[1] || GameManager.keyHeld[3]) {
            dy -= STEP;
        }
        if (GameManager.keyHeld[8]) {
            dy += STEP;
        }
        // x is kept in [0, mapWidth] and y in [0, groundY]. A bound of 0 or less is not applied.
        if (dx != 0 || dy != 0) {
            moveTicks = 0;
            int nx = me.x + dx;
            int ny = me.y + dy;
            if (nx < 0) {
                nx = 0;
            }
            if (GameState.mapWidth > 0 && nx > GameState.mapWidth) {
                nx = GameState.mapWidth;
            }
            if (ny < 0) {
                ny = 0;
            }
            if (GameState.groundY > 0 && ny > GameState.groundY) {
                ny = GameState.groundY;
            }
            me.x = nx;
            me.y = ny;
            moved = true;
            // tell the server every third step, and when the keys are let go
            if (++moveTicks % 3 == 0) {
                GameCharacter.moveTo(nx, ny);
                moved = false;
            }
        } else {
            // While idle, moveTicks counts the frames since the last movement.
            moveTicks++;
            // On the first frame without keys, the final position is sent once.
            if (moved) {
                GameCharacter.moveTo(me.x, me.y);
                moved = false;
            }
        }
    }

    public void handleInput() {
        ChatPanel chat = ChatPanel.getInstance();
        if (chat.visible) {
            leftCommand = chat.sendButton;
            rightCommand = chat.closeButton;
            // typed characters (digits too) go to the chat line; only the soft keys and taps act as commands
            int[] codes = GameManager.keyCodes;
            for (int i = 0; i < codes.length; i++) {
                int key = GameManager.keyIndex(codes[i]);
                if (key == GameManager.KEY_LEFT_SOFT) {
                    perform(leftCommand);
                    // Returning here skips the taps and super.handleInput for this frame.
                    return;
                } else if (key == GameManager.KEY_RIGHT_SOFT || key == GameManager.KEY_CLEAR) {
                    perform(rightCommand);
                    return;
                } else if (codes[i] >= 32 && codes[i] < 127 || codes[i] == 8) {
                    chat.textField.handleKey(codes[i]);
                }
            }
            // Taps still work while chat is open. super.handleInput is skipped.
            handleTaps();
            return;
        } else {
            leftCommand = chatCommand;
            rightCommand = menuCommand;
            if (GameManager.keyPressed[GameManager.KEY_POUND]) {
                onEvent(1, null);
            } else if (GameManager.keyPressed[GameManager.KEY_STAR]) {
                onEvent(2, null);
            } else if (GameManager.keyPressed[5] && mobs.size() > 0) {
                // fire focuses the next mob of the map (the mob whose template "Tàn sát" hunts)
                GameCharacter me = GameCharacter.getPlayer();
                // indexOf gives -1 when there is no target or the target is gone, so index 0 is
                // picked. After the last mob it wraps around. For example, with 3 mobs and the
                // target at 2, focus moves to 0.
                me.targetMob = (MapObject) mobs.elementAt((mobs.indexOf(me.targetMob) + 1) % mobs.size());
                // Cleared so that one press moves the focus by exactly one mob.
                GameManager.keyPressed[5] = false;
            }
        }
        super.handleInput();
    }

    public void onEvent(int id, Object data) {
        if (id == 1) {
            ChatPanel chat = ChatPanel.getInstance();
            chat.target = this;
            chat.openChatText("Chat");
            // On touch screens the keyboard is not opened here.
            if (!GameManager.touchScreen) {
                chat.textField.openKeyboard();
            }
        } else if (id == 2) {
            ItemPickupTask.openMainMenu();
        }
    }

    public void onChatSubmit(String text, String title) {
        // Null or empty text is not sent.
        if (text != null && text.length() > 0) {
            ActionSender.getInstance().chat(text);
        }
    }

    public void onChatClose() {
        leftCommand = chatCommand;
        rightCommand = menuCommand;
    }

    // ---- drawing ----

    public void paint(ScaledGraphics g) {
        int w = GameManager.screenWidth;
        // h only places the camera. The fill and the clip always cover the full screen height.
        int h = viewHeight > 0 ? viewHeight : GameManager.screenHeight;
        g.setClip(0, 0, w, GameManager.screenHeight);
        if (backgroundVisible) {
            g.setColor(0x6fa8dc);
        } else {
            g.setColor(0);
        }
        g.fillRect(0, 0, w, GameManager.screenHeight);

        GameCharacter me = player;
        if (me != null) {
            // The player is kept at the horizontal centre, two thirds down the view, with only the
            // left and top edges clamped. For example, a player at (100, 300) with w 240 and h 320
            // gives camX -20, clamped to 0, and camY 300 - 213 = 87.
            camX = me.x - w / 2;
            camY = me.y - h * 2 / 3;
            if (camX < 0) {
                camX = 0;
            }
            if (camY < 0) {
                camY = 0;
            }
        }
        // Without a known ground row, no ground is drawn.
        if (GameState.groundY > 0) {
            int gy = GameState.groundY - camY;
            g.setColor(0x7a5c2e);
            g.fillRect(0, gy, w, GameManager.screenHeight - gy);
            g.setColor(0x38761d);
            g.drawLine(0, gy, w, gy);
        }

        Object[] list = snapshot(npcs);
        for (int i = 0; i < list.length; i++) {
            MapNpc n = (MapNpc) list[i];
            int sx = n.x - camX;
            int sy = n.y - camY;
            g.setColor(0x3d85c6);
            g.fillRect(sx - 8, sy - 24, 16, 24);
            g.setColor(0xffffff);
            g.drawRect(sx - 8, sy - 24, 16, 24);
            Font.nameFont.drawStringStyled(g, n.template.name, sx, sy - 38, 2, 0xffff99);
        }

        list = snapshot(mobs);
        for (int i = 0; i < list.length; i++) {
            MapObject m = (MapObject) list[i];
            // Only mobs with hp 0 or below and state 0 are hidden. A mob at 0 hp in another state
            // is still drawn.
            if (m.hp <= 0 && m.state == 0) {
                continue;
            }
            int sx = m.x - camX;
            int sy = m.y - camY;
            g.setColor(m.special ? 0xcc0000 : 0x990000);
            g.drawCircle(sx - 8, sy - 16, 16, 16, 0, 360);
            g.fillRoundRect(sx - 7, sy - 15, 14, 14, 14, 14);
            drawBar(g, sx - 10, sy - 21, 20, m.hp, m.maxHp, 0xff0000);
            MobTemplate t = m.getTemplate();
            if (t != null && t.name != null) {
                Font.infoFont.drawStringStyled(g, t.name, sx, sy - 34, 2, 0xffffff);
            }
            if (me != null && me.targetMob == m) {
                g.setColor(0xffff00);
                g.drawRect(sx - 10, sy - 18, 20, 20);
            }
        }

        list = snapshot(items);
        for (int i = 0; i < list.length; i++) {
            DropItem d = (DropItem) list[i];
            // Drops already picked up are not drawn.
            if (d.picked) {
                continue;
            }
            g.setColor(d.template != null && d.template.questItem ? 0xff9900 : 0xffff00);
            g.fillRect(d.x - camX - 3, d.y - camY - 6, 6, 6);
        }

        list = snapshot(characters);
        for (int i = 0; i < list.length; i++) {
            GameCharacter c = (GameCharacter) list[i];
            if (c.visible) {
                drawCharacter(g, c, 0x999999);
            }
        }
        // The player is drawn last, so it stays on top of the other characters.
        if (me != null) {
            drawCharacter(g, me, 0x00cc00);
        }

        // header: map / zone, hp, exp
        g.setColor(0);
        g.fillRect(0, 0, w, 30);
        String header = (GameState.mapName != null && GameState.mapName.length() > 0 ? GameState.mapName + " " : "")
                + "(" + GameState.mapId + ") khu " + GameState.zoneId;
        Font.infoFont.drawStringStyled(g, header, 2, 2, 0, 0xffffff);
        if (me != null) {
            String line = "HP " + me.hp + "/" + me.maxHp + "  Lv " + me.level;
            // The bounds and positive-entry checks keep the index valid and avoid dividing by
            // zero. For example, exp 250 of 1000 shows 25%.
            if (me.level >= 0 && me.level < expTable.length && expTable[me.level] > 0) {
                line += "  " + (me.exp * 100L / expTable[me.level]) + "%";
            }
            Font.infoFont.drawStringStyled(g, line, 2, 15, 0, 0xffffff);
        }
        CombatBot auto = GameConstants.currentAuto;
        if (auto != null) {
            Font.infoFont.drawStringStyled(g, auto.toString(), w - 2, 2, 1, 0x00ff00);
        }
        if (GameManager.touchScreen && me != null) {
            g.setColor(0xcccccc);
            g.drawCircle(joystick.anchorX - 28, joystick.anchorY - 28, 56, 56, 0, 360);
            g.drawCircle(joystick.targetX - 8, joystick.targetY - 8, 16, 16, 0, 360);
        }

        Notice.draw(g);
        SubtitleManager.render(g);
        g.setClip(0, 0, w, GameManager.screenHeight);
        ChatPanel.getInstance().draw(g);
        super.paint(g);
    }

    /** A copy of the list, since the network and auto threads change the lists while drawing. */
    private static Object[] snapshot(Vector v) {
        // Locks on the Vector itself, which is the lock Vector's own methods hold, so the copy is
        // consistent.
        synchronized (v) {
            Object[] a = new Object[v.size()];
            v.copyInto(a);
            return a;
        }
    }

    private void drawCharacter(ScaledGraphics g, GameCharacter c, int color) {
        int sx = c.x - camX;
        int sy = c.y - camY;
        // Characters with hp 0 or below are drawn grey.
        g.setColor(c.hp <= 0 ? 0x444444 : color);
        g.fillRect(sx - 6, sy - 28, 12, 28);
        g.setColor(0);
        g.drawRect(sx - 6, sy - 28, 12, 28);
        drawBar(g, sx - 10, sy - 33, 20, c.hp, c.maxHp, 0x00ff00);
        Font.nameFont.drawStringStyled(g, c.name, sx, sy - 46, 2, 0xffffff);
        if (c.floatText != null) {
            // The text rises 1 px per 100 ms, so at 800 ms it is 8 px above sy - 60. It is cleared
            // only when drawn after 1.5 s.
            long age = System.currentTimeMillis() - c.floatTime;
            if (age < FLOAT_MS) {
                Font.infoFont.drawStringStyled(g, c.floatText, sx, sy - 60 - (int) (age / 100L), 2,
                        c.floatColor != 0 ? c.floatColor : 0xffff00);
            } else {
                c.floatText = null;
            }
        }
    }

    private static void drawBar(ScaledGraphics g, int x, int y, int width, int value, int max, int color) {
        g.setColor(0x333333);
        g.fillRect(x, y, width, 3);
        // When max or value is 0 or below, only the dark background is drawn.
        if (max > 0 && value > 0) {
            g.setColor(color);
            // The fill is proportional, with integer division. For example, 30/120 of a 20 px bar
            // fills 5 px. A value at or above max fills the whole bar.
            g.fillRect(x, y, value >= max ? width : width * value / max, 3);
        }
    }
}
