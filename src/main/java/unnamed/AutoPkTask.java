/*
 * Runs an automated PK loop on one configured map: each runCycle call checks the experience ratio,
 * then either heads to the rest zone to restock potions or holds position in the PK zone. The
 * potionsStocked flag carries state between cycles, so restocking and fighting alternate instead
 * of flickering around one potion count. Each movement step returns early so the next cycle
 * re-checks the position.
 */
package unnamed;

public final class AutoPkTask extends CombatBot {
	private boolean potionsStocked = false;
	private long lastChatTime;

	/**
	 * Resets round state through prepareRound, then aims the task at the PK map and the PK zone.
	 */
	public final void start(int zone) {
		super.prepareRound();
		targetMapId = GameConstants.pkMapId;
		zoneIndex = GameConstants.pkZoneId;
		targetMapRef = GameState.lookupMap(GameConstants.pkMapId);
	}

	public AutoPkTask() {
	}

	@Override
	public final void runCycle() throws InterruptedException {
		// Uses exp when it is positive, otherwise expDown, as a percent of the level's table
		// entry; for example exp 300 against a table value of 1000 gives 30.
		final long expPercent = (GameCharacter.getPlayer().exp > 0L ? GameCharacter.getPlayer().exp
				: GameCharacter.getPlayer().expDown) * 100L / GameScreen.expTable[GameCharacter.getPlayer().level];

		// With positive exp the task goes on only at 10% or less (80 of 1000 gives 8, so it
		// continues; 300 gives 30, so it stops with PK mode 0); with exp at zero or below the
		// percentage test passes, so it keeps running.
		if (!((GameCharacter.getPlayer().exp > 0L && Math.abs(expPercent) <= 10L)
				|| (GameCharacter.getPlayer().exp <= 0L && Math.abs(expPercent) >= 0L))) {
			ActionSender.getInstance().setPkMode(0);
			GameScreen.showMessage("Đã pk xong!!");
			GameConstants.stopAuto();
			return;
		}

		// Hysteresis: while the flag is true, fighting continues down to 7 potions; at 6 or fewer
		// the else branch clears the flag and the next cycle restocks, after which a count above 6
		// sets it again.
		if (GameCharacter.getPlayer().potionCount <= 10 && potionsStocked == false) {
			if (isDead()) {
				respawnRoutine(true);
				return;
			}

			if (GameState.mapId == GameConstants.pkMapId && GameState.zoneId == GameConstants.restZoneId) {
				// Walks toward TargetPoint and returns, so the next cycle checks again; refill
				// runs only when standing exactly on it.
				if (GameCharacter.getPlayer().x != TargetPoint.x || GameCharacter.getPlayer().y != TargetPoint.y) {
					ActionSender.getInstance().setPkMode(3);
					GameCharacter.moveTo(TargetPoint.x, TargetPoint.y);
					GameConstants.sleep(500L);
					return;
				}
				refill();
				GameConstants.sleep(100L);
			} else {
				travelTo(GameConstants.pkMapId, GameConstants.restZoneId, -1, -1);
			}
		} else {
			if (GameCharacter.getPlayer().potionCount <= 6) {
				potionsStocked = false;
			} else {
				potionsStocked = true;
			}
			if (isDead()) {
				respawnRoutine(true);
				return;
			}

			if (GameState.mapId == GameConstants.pkMapId && GameState.zoneId == GameConstants.pkZoneId) {
				if (GameCharacter.getPlayer().x != TargetPoint.x || GameCharacter.getPlayer().y != TargetPoint.y) {
					ActionSender.getInstance().setPkMode(3);
					GameCharacter.moveTo(TargetPoint.x, TargetPoint.y);
					GameConstants.sleep(500L);
					return;
				}
				// lastChatTime starts at 0, so the first chat goes out at once, then at most once
				// per 100 s.
				if (System.currentTimeMillis() - lastChatTime >= 100000) {
					ActionSender.getInstance().chat("Hello");
					lastChatTime = System.currentTimeMillis();
				}
			} else {
				travelTo(GameConstants.pkMapId, GameConstants.pkZoneId, -1, -1);
			}
		}
	}

	@Override
	public final String toString() {
		return "Auto pk âm";
	}

	// Buys hp potions (shop 2, slot 0) up to above the low mark and waits for the bag update.
	public final void refill() {
		// The quantity tops the count up to 20: holding 6 buys 14.
		ActionSender.getInstance().buyItem(2, 0, 20 - GameCharacter.getPlayer().potionCount);
		SyncGate.pauseOnLock();
		ActionSender.getInstance().requestInventory(GameCharacter.getPlayer().name);
	}
}
