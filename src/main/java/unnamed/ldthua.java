package unnamed;

public final class ldthua extends CombatBot {

	private String opponentName;
	private int mapld;
	private int zoneId;
	private int step;
	private int danh;

	private long stateStartTime;
	private long phaseStartTime;
	private long tickA, tickB;

	private GameCharacter targetChar;
	private GameCharacter selfChar;
	private static boolean opponentListed;
	private static String doithuld;

	// Remembers the given name if it is one of the configured arena opponents.
	public static void setOpponent(String challenger) {
		if (challenger != null && menudv.opponentList != null) {
			opponentListed = false;
			for (int i = 0; i < menudv.opponentList.length; i++) {
				if (challenger.equals(menudv.opponentList[i])) {
					opponentListed = true;
					doithuld = challenger;
					break;
				}
			}
		}

	}

	public final void start(int mapArg, byte zoneArg, String doithu) {
		super.prepareRound();
		this.stateStartTime = System.currentTimeMillis();
		this.phaseStartTime = System.currentTimeMillis();
		this.step = 0;
		this.danh = 0;
		this.mapld = mapArg;
		this.zoneId = zoneArg;
		this.opponentName = doithu;
		this.targetChar = null;
		this.selfChar = GameCharacter.getPlayer();
		if (this.mapld == 0 || this.opponentName.length() <= 2 || menudv.dvCoins == 0) {
			GameScreen.showMessage("Chưa nhập thông tin lôi đài");
			GameConstants.stopAuto();
		}
	}

	@Override
	public final void runCycle() throws InterruptedException {
		if (CombatBot.isDead()) {
			if (GameCharacter.autoReturn) {
				CombatBot.respawnRoutine(false);
			}
			return;
		}

		if (step == 0) {
			opponentListed = false;
			if (mapld != GameState.mapId || zoneId != GameState.zoneId) {
				if (GameState.mapId >= 139 && GameState.mapId <= 148) {
					GameConstants.leaveSpecialMap();
					GameConstants.sleep(100);
					CombatBot.respawnRoutine(false);
					GameConstants.sleep(100);
				}
				travelTo(mapld, zoneId, -1, -1);
				return;
			}
			if (mapld == GameState.mapId && zoneId == GameState.zoneId) {
				step = 1;
			}
		} else if (step == 1) {
			if (mapld == GameState.mapId && zoneId == GameState.zoneId && System.currentTimeMillis() - stateStartTime >= 500) {
				stateStartTime = System.currentTimeMillis();
				for (int jj = 0; jj < GameScreen.characters.size(); jj++) {
					this.targetChar = (GameCharacter) GameScreen.characters.elementAt(jj);
					if ((this.targetChar.name).equals(doithuld) && opponentListed) {
						ActionSender.getInstance().sendAttack(this.targetChar.id);
						break;
					}
				}
			}
			if (110 == GameState.mapId) {
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				step = 2;
				opponentListed = false;
				return;
			}
			if (mapld != GameState.mapId || zoneId != GameState.zoneId) {
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				step = 0;
				return;
			}
			if (System.currentTimeMillis() - this.phaseStartTime >= 120000) {
				GameState.setPhase(1);
				this.phaseStartTime = System.currentTimeMillis();
				return;
			}
		} else if (step == 2) {
			if (110 == GameState.mapId && System.currentTimeMillis() - stateStartTime >= 3000) {
				stateStartTime = System.currentTimeMillis();
				GameScreen.focusNpc(0);
				ActionSender.getInstance().openNpcMenu(GameCharacter.getPlayer().focusedNpc.template.id);
				ActionSender.getInstance().selectMenu(0, 1, 0);
				GameConstants.sleep(100);
				ActionSender.getInstance().sendCommand((short) 3, String.valueOf(menudv.dvCoins));
				GameConstants.sleep(1000);
				return;
			}
			if (160 == GameState.mapId || 111 == GameState.mapId) {
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				step = 3;
				opponentListed = false;
				return;
			}
			if (System.currentTimeMillis() - this.phaseStartTime >= 30000) {
				if (110 != GameState.mapId) {
					step = 0;
					this.phaseStartTime = System.currentTimeMillis();
					this.stateStartTime = System.currentTimeMillis();
					return;
				}
				GameScreen.focusNpc(0);
				ActionSender.getInstance().selectMenu(0, 0, 0);
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				step = 0;
				return;
			}
		} else if (step == 3) {
			if (160 == GameState.mapId && System.currentTimeMillis() - stateStartTime >= 59000
			|| 111 == GameState.mapId && System.currentTimeMillis() - stateStartTime >= 59000) {
				step = 4;
				opponentListed = false;
				GameScreen.showMessage("Huhuhu");
				danh = 0;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				GameConstants.sleep(1000);
				return;
			}
			if (160 == GameState.mapId
			&& System.currentTimeMillis() - stateStartTime < 59000
			|| 111 == GameState.mapId
			&& System.currentTimeMillis() - stateStartTime < 59000) {
				step = 4;
				opponentListed = false;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				GameConstants.sleep(200);
				GameConstants.leaveSpecialMap();
				return;
			}
			if (111 != GameState.mapId
			&& 160 != GameState.mapId
			&& System.currentTimeMillis() - stateStartTime >= 59000
			|| System.currentTimeMillis() - this.phaseStartTime >= 600000) {
				step = 0;
				opponentListed = false;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
			}
		} else if (step == 4) {
			if ((160 == GameState.mapId || 111 == GameState.mapId) && System.currentTimeMillis() - stateStartTime >= 5000) {
				stateStartTime = System.currentTimeMillis();
				GameScreen.showMessage("Huhuhu");
				return;
			}
			if (111 == GameState.mapId || 160 == GameState.mapId) {
				if (System.currentTimeMillis() - this.phaseStartTime < 600000) return;
			}
			step = 0;
			opponentListed = false;
			this.phaseStartTime = System.currentTimeMillis();
			this.stateStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public final String toString() {
		return "Lôi đài lose";
	}
}
