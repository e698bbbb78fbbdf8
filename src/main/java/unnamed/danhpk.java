package unnamed;

/**
 * trangthai 0 means checkpk picks a target. Any other value attacks the character named tenpk.
 */
public final class danhpk extends CombatBot {
    private long lastTickTime;
    private static MessageList mobTargets;
    private static MessageList charTargets;

    public static int trangthai;
    public static String tenpk;

    public danhpk() {
        trangthai = 0;
        mobTargets = new MessageList();
        charTargets = new MessageList();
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

        // Travel takes the whole cycle; attacking resumes once the map and zone match.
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

    /**
     * Takes the first character on screen not in caipk.nvkpk. If caipk.pkAnyone is false, the
     * character must also be in caipk.nvpk. Otherwise any other visible, living character
     * qualifies, unless its status is 14, 5 or 15, provided either side has pkType 3.
     */
    protected final void checkpk() {
        GameCharacter me = GameCharacter.getPlayer();
        for (int n = 0; n < GameScreen.characters.size(); n++) {
            GameCharacter other = (GameCharacter)GameScreen.characters.elementAt(n);
            boolean spared = false; 
            for (int k = 0; k < caipk.nvkpk.length; k++) {
                if (other.name.equals(caipk.nvkpk[k])) { 
                    spared = true;
                    break;
                }
            }
            if (!spared) {
                if (!caipk.pkAnyone) {
                    for (int f = 0; f < caipk.nvpk.length; f++) {
                        if (other.name.equals(caipk.nvpk[f])) {
                            tenpk = other.name;
                            trangthai = 1;
                            GameScreen.showMessage(tenpk);
                            return;
                        }
                    }
                } else {
                    if (!(other.name.equals(GameCharacter.getPlayer().name)) && 
                        other.visible && 
                        other.maxHp > 0 &&
                        other.hp > 0 && 
                        other.status != 14 && 
                        other.status != 5 && 
                        other.status != 15 && 
                        (other.pkType == 3 || me.pkType == 3)) {
                        tenpk = other.name;
                        trangthai = 1;
                        GameScreen.showMessage(tenpk);
                        return;
                    }
                }
            }
        }
    }

    protected final void danhpk() {
        GameCharacter me = GameCharacter.getPlayer();
        if (CombatBot.isStunned()) return;

        if (CombatBot.activeSkill == null) {
            return;
        }

        SkillSlot castSkill = CombatBot.activeSkill;
        // In rotation mode the skill is taken from the rotationSkill index, which then advances.
        if (SSkill.rotateSkills) {
            castSkill = (SkillSlot)me.skills.elementAt(rotationSkill);
            advanceSkillRotation();
        }

        // Type 2 skills are cast on self without a target.
        if (castSkill.template.type == 2) {
            ActionSender.getInstance().castSelf();
            return;
        }

        // The whole cycle is skipped until the skill's cooldown has elapsed.
        if ((System.currentTimeMillis() - castSkill.lastUse) < castSkill.cooldown) return;

        mobTargets.removeAllElements();
        charTargets.removeAllElements();
        // The loop stops at the first character named tenpk. charTargets then holds just that one,
        // and mobTargets stays empty.
        for (int n = 0; n < GameScreen.characters.size() && charTargets.size() < 2; n++) {
            GameCharacter other = (GameCharacter)GameScreen.characters.elementAt(n);
            lastTarget = (GameCharacter)GameScreen.characters.elementAt(n);
            if (!(other.name.equals(tenpk)) || !other.visible || other.maxHp <= 0) continue;

            charTargets.addElement(other);
            // Attacks within 50px on both axes; otherwise moves toward the target.
            if (Math.abs(GameCharacter.getPlayer().x - other.x) <= 50 && Math.abs(GameCharacter.getPlayer().y - other.y) <= 50) {
                ActionSender.getInstance().selectSkill(castSkill.template.id);
                ActionSender.getInstance().attack(mobTargets, charTargets, 2);
                // If the target is dead or has status 14, 5 or 15, the bot goes back to searching
                // and drops its focus.
                if (other.hp <= 0 || other.status == 14 || other.status == 5 || other.status == 15) {
                    tenpk = ""; trangthai = 0;
                    GameCharacter.getPlayer().focusedChar = null;
                }
                // The cooldown stamp is only renewed once cooldown + 2 ms has passed, after a 2 ms
                // sleep.
                if (System.currentTimeMillis() - castSkill.lastUse >= castSkill.cooldown + 2) {
                    GameConstants.sleep(2L);
                    castSkill.lastUse = System.currentTimeMillis();
                    castSkill.used = true;
                    if (!GameConstants.muteSkillText) me.showText(GameScreen.skillNames[castSkill.template.id], 0);
                }
            } else {
                GameCharacter.moveTo(other.x, other.y);
            }
            break;
        }
        // lastTarget is the last character examined. If it is not named tenpk, for instance
        // because the target is off screen, the bot searches again. With an empty list, lastTarget
        // keeps its previous value.
        if (!lastTarget.name.equals(tenpk)) trangthai = 0;
    }

    @Override
    public final String toString() {
        return "Auto đánh pk";
    }

    private static GameCharacter lastTarget = new GameCharacter();
}
