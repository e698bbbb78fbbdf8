package unnamed;

public final class AttackTask extends CombatBot {
    public int targetLevel;

    /**
     * Configures map slot, zone and mob level; anyZone lets any zone of that map count as on
     * target.
     */
    public final void isBlockedAt(int level, int slot, int zone) {
        super.prepareRound();
        lastSlot = slot;
        zoneIndex = zone;
        anyZone = GameState.ignoresZone(slot);
        targetLevel = level;
    }

    @Override
    public final void runCycle() throws InterruptedException {
        if (CombatBot.canAct()) {
            if (GameCharacter.autoReturn) {
                CombatBot.respawnRoutine(true);
            }
        } else if (!CombatBot.upphanthan && GameCharacter.getPlayer().cloneMode) {
            if (GameState.mapId != 22) {
                moveAndAttack(22, -2, -1, -1);
                return;
            }
            if (GameState.mapId == 22 && GameCharacter.hasItem(545)) {
                goiphanthan();
            }
            GameCharacter player;
            if ((player = GameCharacter.getPlayer()).nhanvat1 != null) {
                GameScreen.focusNpc(12);
                ActionSender.getInstance().useItem(GameCharacter.getPlayer().cloneInfo.item.id);
                GameConstants.sleep(1000L);
                for (int i = 0; i < CardSlots.stt; i++) {
                    if (CardSlots.thekiet[i] != null && CardSlots.thekiet[i].equals("Thứ thân")) {
                        ActionSender.getInstance().selectMenu(12, i, 0);
                        GameConstants.sleep(100L);
                        return;
                    }
                }
                return;
            }
        } else if (lastSlot == GameState.mapId && (anyZone || zoneIndex == GameState.zoneId)) {
            if (CombatBot.upphanthan && GameConstants.goipthan && GameCharacter.getPlayer().nhanvat1 == null
                    && GameCharacter.hasItem(545)) {
                goiphanthan();
            }
            // Experience percent, for example exp 300 against 1000 gives 30, compared with
            // TargetPoint.phong before switching to PK handling.
            long hpPercent = GameCharacter.getPlayer().exp * 100L / GameScreen.expTable[GameCharacter.getPlayer().level];
            if (hpPercent >= TargetPoint.phong && GameConstants.pkMode) {
                GameConstants.instance.handlePk();
                GameConstants.sleep(500L);
                return;
            }
            // Five attack passes per cycle, each with flags rebuilt from the current skill
            // settings.
            attackAt(targetLevel, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(targetLevel, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(targetLevel, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(targetLevel, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(targetLevel, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            lootNearby(-1);
        } else {
            moveAndAttack(lastSlot, zoneIndex, lastX, lastY);
        }
    }

    @Override
    public final String toString() {
        String suffix;
        suffix = GameConstants.pkMode ? " pk" : "";
        if (targetLevel >= 0 && targetLevel < MapObject.templates.length) {
            return "Tàn sát " + MapObject.templates[targetLevel].name + suffix;
        }
        return "Tàn sát" + suffix;
    }
}
