package unnamed;

import main.GameManager;

/**
 * Three-slot character picker. The per-character arrays are indexed by slot 0..2, and a null
 * characterNames entry marks an empty slot. Slot i starts at startX + i * (slotWidth + gap).
 */
public final class ItemMenu extends Task implements EventHandler {
    private static ItemMenu instance;
    private int slotWidth;
    private int slotHeight;
    private int gap;
    private int startX;
    private int startY;
    public int selectedIndex;
    public int[] headParts;
    public int[] legParts;
    public int[] bodyParts;
    public int[] weaponParts;
    public int[] levels;
    public String[] characterNames;
    public String[] descriptions;
    public byte[] genders;
    private Command selectCommand;
    private int hideTicks;
    public boolean empty = true;
    static {
        NHQuyet.regClass(38);
        initStatics();
    }
    public static String selectedName;

    public static void initStatics() {
        selectedName = "";
    }

    public static ItemMenu getInstance() {
        if (ItemMenu.instance == null) {
            ItemMenu.instance = new ItemMenu();
        }
        return ItemMenu.instance;
    }

    public ItemMenu() {
        this.slotWidth = 48;
        this.slotHeight = 85;
        if (GameManager.screenWidth < 160) {
            this.slotWidth = 32;
        }
        this.gap = 7;
        // Subtraction binds tighter than >>, so this centres three slots without their gaps. For
        // example, width 176 and slot 48 give (176 - 144) >> 1 = 16, minus 5 = 11.
        this.startX = (GameManager.screenWidth - 3 * this.slotWidth >> 1) - 5;
        this.startY = GameManager.halfHeight - (this.slotHeight >> 1) + 10;
        // Touch layout on wider screens replaces the sizes above. Width 360 gives startX (360 -
        // 222) >> 1 - 20 = 49. Width 240 falls into the narrow case below: gap 6 and startX 9 - 6
        // = 3.
        if (GameManager.touchScreen && GameManager.screenWidth > 200) {
            final int slotWidth = 74;
            this.slotWidth = slotWidth;
            this.gap = 25;
            this.slotHeight = 110;
            this.startX = (GameManager.screenWidth - 3 * slotWidth >> 1) - 20;
            this.startY = GameManager.halfHeight - (this.slotHeight >> 1);
            if (GameManager.screenWidth < 320) {
                this.gap = 6;
                this.startX = (GameManager.screenWidth - 3 * slotWidth >> 1) - 6;
            }
        }
        leftCommand = null;
        this.selectCommand = new Command(Strings.selectLabel, this, 1000, null);
        centerCommand = new Command("", this, 1000, null);
        rightCommand = new Command(Strings.backLabel, this, 1001, null);
        leftCommand = this.selectCommand;
        // On touch screens only the back command stays, since selection happens by tapping a slot.
        if (GameManager.touchScreen) {
            centerCommand = null;
            leftCommand = null;
        }
        if (GameManager.touchScreen && GameManager.screenWidth >= 320) {
            rightCommand.x = GameManager.screenWidth / 2 + 88;
            rightCommand.y = GameManager.screenHeight - Task.commandBarHeight;
        }
    }

    /**
     * An empty slot opens the DialogState screen instead of sending a selection. After sending,
     * the screen waits for the server.
     */
    private void selectCharacter() {
        if (this.characterNames[this.selectedIndex] != null) {
            ItemMenu.selectedName = this.characterNames[this.selectedIndex];
            ActionSender.getInstance().selectCharacter(this.characterNames[this.selectedIndex]);
            GameManager.showWaiting(Strings.waitText);
            GameManager.waiting = true;
        } else {
            DialogState.getInstance().onEnter();
        }
    }

    public final void handleInput() {
        super.handleInput();
        // Keys 6 and 4 step the selection right and left, wrapping 2 to 0 and 0 to 2.
        if (GameManager.keyPressed[6]) {
            if (++this.selectedIndex >= 3) {
                this.selectedIndex = 0;
            }
        }
        if (GameManager.keyPressed[4]) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 2;
            }
        }
        if (GameManager.pointerDown && GameManager.isPointerIn(this.startX, this.startY, 3 * (this.slotWidth + this.gap), this.slotHeight)) {
            int tappedSlot;
            // The slot comes from the pointer offset divided by the slot pitch, clamped to 0..2.
            // With pitch 55, an offset of 160 gives slot 2.
            if ((tappedSlot = (GameManager.pointerX - this.startX) / (this.slotWidth + this.gap)) > 2) {
                tappedSlot = 2;
            }
            if (tappedSlot < 0) {
                tappedSlot = 0;
            }
            this.selectedIndex = tappedSlot;
        }
        // A release inside the grid starts a 5-tick countdown before selecting. A release outside
        // sets the selection to -1, so the countdown selects nothing.
        if (GameManager.pointerReleased) {
            if (GameManager.isPointerIn(this.startX, this.startY, 3 * (this.slotWidth + this.gap), this.slotHeight)) {
                this.hideTicks = 5;
            } else {
                this.selectedIndex = -1;
            }
        }
        // Clearing keys every frame means each press moves the selection only once.
        GameManager.clearKeyHeld();
        GameManager.clearKeyPressed();
    }

    public final void tick() {
        // The background scroll wraps back to 100 after passing 3 * screenWidth + 100.
        if (++GameScreen.backgroundOffset > GameManager.screenWidth * 3 + 100) {
            GameScreen.backgroundOffset = 100;
        }
        // Selection fires on the tick the countdown reaches 0, and only if a slot is still
        // selected at that moment.
        if (this.hideTicks > 0 && --this.hideTicks == 0 && this.selectedIndex >= 0) {
            this.selectCharacter();
        }
    }

    /**
     * Once hidden, if no slot holds a character, the DialogState screen is entered.
     */
    public final void hide() {
        GameState.clearCache();
        System.gc();
        super.hide();
        this.empty = true;
        for (int i = 0; i < this.characterNames.length; ++i) {
            if (this.characterNames[i] != null) {
                this.empty = false;
                break;
            }
        }
        if (this.empty) {
            DialogState.getInstance().onEnter();
        }
    }

    public final void paint(final ScaledGraphics g) {
        GameManager.drawBackground(g);
        // Slot boxes are drawn first so the characters paint over them.
        for (int i = 0; i < 3; ++i) {
            if (this.selectedIndex == i) {
                Drawing.fillSelectedSlot(this.startX + i * (this.slotWidth + this.gap), this.startY, this.slotWidth, this.slotHeight, g);
            } else {
                Drawing.fillSlot(this.startX + i * (this.slotWidth + this.gap), this.startY, this.slotWidth, this.slotHeight, g);
            }
            Drawing.drawFrame(this.startX + i * (this.slotWidth + this.gap), this.startY, this.slotWidth, this.slotHeight, g);
        }
        for (int j = 0; j < 3; ++j) {
            if (this.characterNames[j] != null) {
                CharPart headPart = GameScreen.parts[this.headParts[j]];
                final CharPart legPart = GameScreen.parts[this.legParts[j]];
                final CharPart bodyPart = GameScreen.parts[this.bodyParts[j]];
                final CharPart weaponPart = GameScreen.parts[this.weaponParts[j]];
                // The head falls back to the gender default if it has fewer than 8 frames, or if
                // any frame is null or its image is not loaded. The other parts are used as they
                // are.
                if (headPart.frames != null && headPart.frames.length >= 8) {
                    for (int n = 0; n < headPart.frames.length; ++n) {
                        if (headPart.frames[n] == null || !ImageCache.isLoaded(headPart.frames[n].imageId)) {
                            headPart = GameCharacter.getDefaultPart(this.genders[j]);
                            break;
                        }
                    }
                } else {
                    headPart = GameCharacter.getDefaultPart(this.genders[j]);
                }
                final int centerX = this.startX + j * (this.slotWidth + this.gap) + this.slotWidth / 2;
                // Without touch, only the selected character's details are shown, above the grid.
                // With touch, every slot shows name and level beneath it, and a description only
                // when width > 200.
                if (!GameManager.touchScreen) {
                    final int baseY = this.startY + this.slotHeight / 2 + 16;
                    // Draw order is weapon, head, legs, body; later parts overlap earlier ones.
                    // Each partOffsets[0][k] holds a frame index, an x offset, and a y offset
                    // subtracted from the baseline.
                    ImageCache.draw(g, weaponPart.frames[GameCharacter.partOffsets[0][3][0]].imageId, centerX + GameCharacter.partOffsets[0][3][1] + weaponPart.frames[GameCharacter.partOffsets[0][3][0]].dx, baseY - GameCharacter.partOffsets[0][3][2] + weaponPart.frames[GameCharacter.partOffsets[0][3][0]].dy, 0, 0);
                    ImageCache.draw(g, headPart.frames[GameCharacter.partOffsets[0][0][0]].imageId, centerX + GameCharacter.partOffsets[0][0][1] + headPart.frames[GameCharacter.partOffsets[0][0][0]].dx, baseY - GameCharacter.partOffsets[0][0][2] + headPart.frames[GameCharacter.partOffsets[0][0][0]].dy, 0, 0);
                    ImageCache.draw(g, legPart.frames[GameCharacter.partOffsets[0][1][0]].imageId, centerX + GameCharacter.partOffsets[0][1][1] + legPart.frames[GameCharacter.partOffsets[0][1][0]].dx, baseY - GameCharacter.partOffsets[0][1][2] + legPart.frames[GameCharacter.partOffsets[0][1][0]].dy, 0, 0);
                    ImageCache.draw(g, bodyPart.frames[GameCharacter.partOffsets[0][2][0]].imageId, centerX + GameCharacter.partOffsets[0][2][1] + bodyPart.frames[GameCharacter.partOffsets[0][2][0]].dx, baseY - GameCharacter.partOffsets[0][2][2] + bodyPart.frames[GameCharacter.partOffsets[0][2][0]].dy, 0, 0);
                    if (this.selectedIndex == j) {
                        Font.nameFont.drawString(g, String.valueOf(Strings.infoLabels[0]) + ": " + this.characterNames[j], GameManager.halfWidth, this.startY - 45, 2);
                        Font.infoFont.drawStringStyled(g, String.valueOf(Strings.infoLabels[1]) + ": " + this.levels[j], GameManager.halfWidth, this.startY - 28, 2, Font.infoColor);
                        Font.infoFont.drawStringStyled(g, this.descriptions[j], GameManager.halfWidth, this.startY - 16, 2, Font.infoColor);
                    }
                } else {
                    final int baseY = this.startY + this.slotHeight / 2 - 5;
                    ImageCache.draw(g, weaponPart.frames[GameCharacter.partOffsets[0][3][0]].imageId, centerX + GameCharacter.partOffsets[0][3][1] + weaponPart.frames[GameCharacter.partOffsets[0][3][0]].dx, baseY - GameCharacter.partOffsets[0][3][2] + weaponPart.frames[GameCharacter.partOffsets[0][3][0]].dy, 0, 0);
                    ImageCache.draw(g, headPart.frames[GameCharacter.partOffsets[0][0][0]].imageId, centerX + GameCharacter.partOffsets[0][0][1] + headPart.frames[GameCharacter.partOffsets[0][0][0]].dx, baseY - GameCharacter.partOffsets[0][0][2] + headPart.frames[GameCharacter.partOffsets[0][0][0]].dy, 0, 0);
                    ImageCache.draw(g, legPart.frames[GameCharacter.partOffsets[0][1][0]].imageId, centerX + GameCharacter.partOffsets[0][1][1] + legPart.frames[GameCharacter.partOffsets[0][1][0]].dx, baseY - GameCharacter.partOffsets[0][1][2] + legPart.frames[GameCharacter.partOffsets[0][1][0]].dy, 0, 0);
                    ImageCache.draw(g, bodyPart.frames[GameCharacter.partOffsets[0][2][0]].imageId, centerX + GameCharacter.partOffsets[0][2][1] + bodyPart.frames[GameCharacter.partOffsets[0][2][0]].dx, baseY - GameCharacter.partOffsets[0][2][2] + bodyPart.frames[GameCharacter.partOffsets[0][2][0]].dy, 0, 0);
                    Font.nameFont.drawString(g, this.characterNames[j], centerX, this.startY + this.slotHeight / 2 + 5, 2);
                    Font.infoFont.drawString(g, String.valueOf(Strings.infoLabels[1]) + ": " + this.levels[j], centerX, this.startY + this.slotHeight / 2 + 22, 2);
                    if (GameManager.screenWidth > 200) {
                        Font.infoFont.drawString(g, this.descriptions[j], centerX, this.startY + this.slotHeight / 2 + 34, 2);
                    }
                }
            }
        }
        super.paint(g);
    }

    /**
     * Both the select and centre commands send 1000. 1001 disconnects and returns to login.
     */
    public final void onEvent(int n, Object o) {
        switch(n) {
            case 1000: {
                this.selectCharacter();
                return;
            }
            case 1001: {
                NetworkSession.getInstance().disconnect();
                GameManager.instance.showLogin();
                break;
            }
        }
    }

    /**
     * selectedName stays null until initStatics sets it back to "".
     */
    public static void clearStatics() {
        ItemMenu.instance = null;
        ItemMenu.selectedName = null;
    }
}
