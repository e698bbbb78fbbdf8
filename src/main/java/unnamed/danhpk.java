package unnamed;

public final class danhpk extends CombatBot {
    private long lastTickTime;
    private static MessageList sss;
    private static MessageList ttt;

    public static int trangthai;
    public static String tenpk;

    public danhpk() {
        trangthai = 0;
        sss = new MessageList();
        ttt = new MessageList();
    }

    public final void start(int mapId, int zoneId) {
        super.prepareRound();
        trangthai = 0;
        this.targetMapId = mapId;
        this.zoneIndex = zoneId;
        this.targetMapRef = GameState.lookupMap(this.targetMapId);
    }

    @Override
    public final void runCycle() throws InterruptedException {
        if (CombatBot.isDead()) {
            CombatBot.respawnRoutine(false);
            return;
        }

        if (this.targetMapId != GameState.mapId || this.zoneIndex != GameState.zoneId) {
            this.travelTo(this.targetMapId, this.zoneIndex, this.lastX, this.lastY);
            return;
        }

        if (trangthai == 0) {
            this.checkpk();
        } else {
            if (CombatBot.upphanthan && GameConstants.goipthan && GameCharacter.getPlayer().summonedClone == null && GameCharacter.hasItem(545)) {
                this.goiphanthan();
            }
            this.danhpk();
        }
    }

    protected final void checkpk() {
        GameCharacter di1 = GameCharacter.getPlayer();
        for (int n = 0; n < GameScreen.characters.size(); n++) {
            GameCharacter di2 = (GameCharacter)GameScreen.characters.elementAt(n);
            boolean kt = false; 
            for (int k = 0; k < caipk.nvkpk.length; k++) {
                if (di2.name.equals(caipk.nvkpk[k])) { 
                    kt = true;
                    break;
                }
            }
            if (!kt) {
                if (!caipk.pkAnyone) {
                    for (int f = 0; f < caipk.nvpk.length; f++) {
                        if (di2.name.equals(caipk.nvpk[f])) {
                            tenpk = di2.name;
                            trangthai = 1;
                            GameScreen.showMessage(tenpk);
                            return;
                        }
                    }
                } else {
                    if (!(di2.name.equals(GameCharacter.getPlayer().name)) && 
                        di2.visible && 
                        di2.maxHp > 0 &&
                        di2.hp > 0 && 
                        di2.status != 14 && 
                        di2.status != 5 && 
                        di2.status != 15 && 
                        (di2.pkType == 3 || di1.pkType == 3)) {
                        tenpk = di2.name;
                        trangthai = 1;
                        GameScreen.showMessage(tenpk);
                        return;
                    }
                }
            }
        }
    }

    protected final void danhpk() {
        GameCharacter di = GameCharacter.getPlayer();
        if (CombatBot.isStunned()) return;

        if (CombatBot.activeSkill == null) {
            return;
        }

        SkillSlot g = CombatBot.activeSkill;
        if (SSkill.rotateSkills) {
            g = (SkillSlot)di.skills.elementAt(rotationSkill);
            advanceSkillRotation();
        }

        if (g.template.type == 2) {
            ActionSender.getInstance().castSelf();
            return;
        }

        if ((System.currentTimeMillis() - g.lastUse) < (long)g.cooldown) return;

        sss.removeAllElements();
        ttt.removeAllElements();
        for (int n = 0; n < GameScreen.characters.size() && ttt.size() < 2; n++) {
            GameCharacter di2 = (GameCharacter)GameScreen.characters.elementAt(n);
            lastTarget = (GameCharacter)GameScreen.characters.elementAt(n);
            if (!(di2.name.equals(tenpk)) || !di2.visible || di2.maxHp <= 0) continue;

            ttt.addElement(di2);
            if (Math.abs(GameCharacter.getPlayer().x - di2.x) <= 50 && Math.abs(GameCharacter.getPlayer().y - di2.y) <= 50) {
                ActionSender.getInstance().selectSkill(g.template.id);
                ActionSender.getInstance().attack(sss, ttt, 2);
                if (di2.hp <= 0 || di2.status == 14 || di2.status == 5 || di2.status == 15) {
                    tenpk = ""; trangthai = 0;
                    GameCharacter.getPlayer().focusedChar = null;
                }
                if (System.currentTimeMillis() - g.lastUse >= g.cooldown + 2) {
                    GameConstants.sleep(2L);
                    g.lastUse = System.currentTimeMillis();
                    g.used = true;
                    if (!GameConstants.muteSkillText) di.showText(GameScreen.skillNames[g.template.id], 0);
                }
            } else {
                GameCharacter.moveTo(di2.x, di2.y);
            }
            break;
        }
        if (!lastTarget.name.equals(tenpk)) trangthai = 0;
    }

    @Override
    public final String toString() {
        return "Auto đánh pk";
    }

    private static GameCharacter lastTarget = new GameCharacter();
}
