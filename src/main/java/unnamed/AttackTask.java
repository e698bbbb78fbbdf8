/*
 * Kills mobs of one template at a configured map and zone, driven by repeated runCycle calls.
 * start must run first to set the target map, zone, template and whether any zone of that map
 * counts. Each cycle takes one branch. It respawns when dead, sets up a clone at map 22 when clone
 * mode is on, attacks and loots when on target, and otherwise travels there. toString builds a
 * label from the template name plus a " pk" suffix.
 */
package unnamed;

public final class AttackTask extends CombatBot {
    /**
     * Index into MapObject.templates; -1 is passed for any mob, and toString then falls back to
     * the bare label.
     */
    public int targetTemplate;

    /**
     * Configures the map, zone and mob template; anyZone lets any zone of that map count as on
     * target.
     */
    public final void start(int mobTemplate, int map, int zone) {
        // Runs before the assignments, so the values set below are the ones kept.
        super.prepareRound();
        targetMapId = map;
        zoneIndex = zone;
        anyZone = GameState.ignoresZone(map);
        targetTemplate = mobTemplate;
    }

    @Override
    public final void runCycle() throws InterruptedException {
        // Dead with autoReturn off: the cycle does nothing.
        if (CombatBot.isDead()) {
            if (GameCharacter.autoReturn) {
                CombatBot.respawnRoutine(true);
            }
        } else if (!CombatBot.upphanthan && GameCharacter.getPlayer().cloneMode) {
            // Zone -2 and coordinates -1 are passed through to travelTo; the return makes the next
            // cycle recheck the map.
            if (GameState.mapId != 22) {
                travelTo(22, -2, -1, -1);
                return;
            }
            if (GameState.mapId == 22 && GameCharacter.hasItem(545)) {
                goiphanthan();
            }
            // With a clone out, opens NPC 12, uses the clone item, then picks the menu index of
            // the first "Thứ thân" card. Either way the cycle returns without attacking.
            if (GameCharacter.getPlayer().summonedClone != null) {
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
        } else if (targetMapId == GameState.mapId && (anyZone || zoneIndex == GameState.zoneId)) {
            if (CombatBot.upphanthan && GameConstants.goipthan && GameCharacter.getPlayer().summonedClone == null
                    && GameCharacter.hasItem(545)) {
                goiphanthan();
            }
            // Experience percent, for example exp 300 against 1000 gives 30, compared with
            // TargetPoint.pkExpPercent before switching to PK handling.
            long expPercent = GameCharacter.getPlayer().exp * 100L / GameScreen.expTable[GameCharacter.getPlayer().level];
            if (expPercent >= TargetPoint.pkExpPercent && GameConstants.pkMode) {
                GameConstants.instance.handlePk();
                GameConstants.sleep(500L);
                return;
            }
            // Five attack passes per cycle with the configured skill flags, then one loot pass.
            attackAt(targetTemplate, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(targetTemplate, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(targetTemplate, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(targetTemplate, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(targetTemplate, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            lootNearby(-1);
        } else {
            // lastX and lastY are passed as the destination point.
            travelTo(targetMapId, zoneIndex, lastX, lastY);
        }
    }

    @Override
    public final String toString() {
        String suffix;
        suffix = GameConstants.pkMode ? " pk" : "";
        if (targetTemplate >= 0 && targetTemplate < MapObject.templates.length) {
            return "Tàn sát " + MapObject.templates[targetTemplate].name + suffix;
        }
        return "Tàn sát" + suffix;
    }
}
