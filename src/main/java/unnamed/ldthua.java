package unnamed;

public final class ldthua extends CombatBot {

	private String opponentName;
	private int mapld;
	private int zoneId;
	private int level;
	private int danh;

	private long stateStartTime;
	private long phaseStartTime;
	private long tickA, tickB;

	private GameCharacter targetChar;
	private GameCharacter selfChar;
	private static boolean check;
	private static String doithuld;

	// Remembers the given name if it is one of the configured arena opponents.
	public static void setOpponent(String thongbao) {
		if (thongbao != null) {
			check = false;
			for (int i = 0; i < menudv.opponentList.length; i++) {
				if (thongbao.equals(menudv.opponentList[i])) {
					check = true;
					doithuld = thongbao;
					break;
				}
			}
		}

	}

	public final void start(byte mapArg, byte zoneArg, String doithu) {
		super.prepareRound();
		this.stateStartTime = System.currentTimeMillis();
		this.level = 0;
		this.danh = 0;
		this.mapld = mapArg;
		this.zoneId = zoneArg;
		this.opponentName = doithu;
		this.targetChar = null;
		this.selfChar = GameCharacter.getSelf();
		if (this.mapld == 0 || this.opponentName.length() <= 2 || menudv.dvCoins == 0) {
			GameScreen.showMessage("Chưa nhập thông tin lôi đài");
			GameConstants.shared.reset();
		}
	}

	@Override
	public final void runCycle() throws InterruptedException {
		if (CombatBot.canAct()) {
			if (GameCharacter.dead) {
				CombatBot.respawnRoutine(false);
			}
			return;
		}

		if (level == 0) {
			check = false;
			if (mapld != GameState.stateCode || zoneId != GameState.currentZone) {
				if (GameState.stateCode >= 139 && GameState.stateCode <= 148) {
					GameConstants.resetState();
					GameConstants.pause(100);
					CombatBot.respawnRoutine(false);
					GameConstants.pause(100);
				}
				moveAndAttack(mapld, zoneId, -1, -1);
				return;
			}
			if (mapld == GameState.stateCode && zoneId == GameState.currentZone) {
				level = 1;
			}
		} else if (level == 1) {
			if (mapld == GameState.stateCode && zoneId == GameState.currentZone && System.currentTimeMillis() - stateStartTime >= 500) {
				stateStartTime = System.currentTimeMillis();
				for (int jj = 0; jj < GameScreen.characters.size(); jj++) {
					this.targetChar = (GameCharacter) GameScreen.characters.elementAt(jj);
					if ((this.targetChar.playerName).equals(doithuld) && check) {
						ActionSender.get().sendAttack(this.targetChar.id);
						break;
					}
				}
			}
			if (110 == GameState.stateCode) {
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				level = 2;
				check = false;
				return;
			}
			if (mapld != GameState.stateCode || zoneId != GameState.currentZone) {
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				level = 0;
				return;
			}
			if (System.currentTimeMillis() - this.phaseStartTime >= 120000) {
				GameState.setPhase(1);
				this.phaseStartTime = System.currentTimeMillis();
				return;
			}
		} else if (level == 2) {
			if (110 == GameState.stateCode && System.currentTimeMillis() - stateStartTime >= 3000) {
				stateStartTime = System.currentTimeMillis();
				GameScreen.setMode(0);
				ActionSender.get().sendTarget(GameCharacter.getSelf().info.header.id);
				ActionSender.get().sendAction(0, 1, 0);
				GameConstants.pause(100);
				ActionSender.get().sendCommand((short) 3, String.valueOf(menudv.dvCoins));
				GameConstants.pause(1000);
				return;
			}
			if (160 == GameState.stateCode || 111 == GameState.stateCode) {
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				level = 3;
				check = false;
				return;
			}
			if (System.currentTimeMillis() - this.phaseStartTime >= 30000) {
				if (110 != GameState.stateCode) {
					level = 0;
					this.phaseStartTime = System.currentTimeMillis();
					this.stateStartTime = System.currentTimeMillis();
					return;
				}
				GameScreen.setMode(0);
				ActionSender.get().sendAction(0, 0, 0);
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				level = 0;
				return;
			}
		} else if (level == 3) {
			if (160 == GameState.stateCode && System.currentTimeMillis() - stateStartTime >= 59000
			|| 111 == GameState.stateCode && System.currentTimeMillis() - stateStartTime >= 59000) {
				level = 4;
				check = false;
				GameScreen.showMessage("Huhuhu");
				danh = 0;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				GameConstants.pause(1000);
				return;
			}
			if (160 == GameState.stateCode
			&& System.currentTimeMillis() - stateStartTime < 59000
			|| 111 == GameState.stateCode
			&& System.currentTimeMillis() - stateStartTime < 59000) {
				level = 4;
				check = false;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				GameConstants.pause(200);
				GameConstants.resetState();
				return;
			}
			if (111 != GameState.stateCode
			&& 160 != GameState.stateCode
			&& System.currentTimeMillis() - stateStartTime >= 59000
			|| System.currentTimeMillis() - this.phaseStartTime >= 600000) {
				level = 0;
				check = false;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
			}
		} else if (level == 4) {
			if ((160 == GameState.stateCode || 111 == GameState.stateCode) && System.currentTimeMillis() - stateStartTime >= 5000) {
				stateStartTime = System.currentTimeMillis();
				GameScreen.showMessage("Huhuhu");
				return;
			}
			if (111 == GameState.stateCode || 160 == GameState.stateCode) {
				if (System.currentTimeMillis() - this.phaseStartTime < 600000) return;
			}
			level = 0;
			check = false;
			this.phaseStartTime = System.currentTimeMillis();
			this.stateStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public final String toString() {
		return "Lôi đài lose";
	}
}
