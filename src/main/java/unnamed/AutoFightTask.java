/*
 * Fights wherever the player stands when prepareRound runs, recording that map, zone and position
 * as home. Each cycle attacks any mob (-1) twice, the second time with raw flags 8, then loots. It
 * travels back home only when autoReturn is on.
 */
package unnamed;

public final class AutoFightTask extends CombatBot {
    @Override
    public final void prepareRound() {
        super.prepareRound();
        targetMapId = GameState.mapId;
        zoneIndex = GameState.zoneId;
        lastX = GameCharacter.getPlayer().x;
        lastY = GameCharacter.getPlayer().y;
    }

    @Override
    public final void runCycle() throws InterruptedException {
        if (CombatBot.isDead()) {
            if (GameCharacter.autoReturn) {
                CombatBot.respawnRoutine(true);
            }
        } else if (targetMapId == GameState.mapId && (anyZone || zoneIndex == GameState.zoneId)) {
            attackAt(-1, buildFlags(true, GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, false));
            attackAt(-1, 8);
            lootNearby(-1);
        } else if (GameCharacter.autoReturn) {
            travelTo(targetMapId, zoneIndex, lastX, lastY);
        }
    }

    @Override
    protected final MapObject findBestMob(GameCharacter player, int mobTemplate, int flags, GameCharacter partyLeader, boolean allowRoam) throws InterruptedException {
        // Walks the queued path only when following is on and the path has points; template, flags
        // and leader are ignored.
        if (GameConstants.followPath && GameConstants.pathXs.size() > 0) {
            walkQueue(flags, allowRoam);
        }
        // The mob at the player's own coordinates is returned.
        return CombatBot.findMobAt(player.x, player.y);
    }

    @Override
    public final String toString() {
        return "Tự đánh";
    }
}
