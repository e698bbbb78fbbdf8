package unnamed;

public final class ldthang extends CombatBot {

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


	public final void start(int mapArg, byte zoneArg, String doithu) {
		super.prepareRound();
		this.stateStartTime = System.currentTimeMillis();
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
			if (mapld != GameState.mapId || zoneId != GameState.zoneId) {
				GameConstants.leaveSpecialMap();
				GameConstants.sleep(100);
				CombatBot.respawnRoutine(false);
				GameConstants.sleep(100);
				travelTo(mapld, zoneId, -1, -1);
				return;
			}
			if (mapld == GameState.mapId && zoneId == GameState.zoneId) {
				step = 1;
			}
		} else if (step == 1) {
			if (mapld == GameState.mapId && zoneId == GameState.zoneId && System.currentTimeMillis() - stateStartTime >= 2000) {
				stateStartTime = System.currentTimeMillis();
				for (int jj = 0; jj < GameScreen.characters.size(); jj++) {
					GameCharacter character = (GameCharacter) GameScreen.characters.elementAt(jj);
					if (character.name.equals(opponentName)) {
						GameScreen.focusNpc(0);
						ActionSender.getInstance().openNpcMenu(GameCharacter.getPlayer().focusedNpc.template.id);
						GameConstants.sleep(500);
						for (int i = 0; i < CardSlots.stt; i++) {
							if (CardSlots.thekiet[i] != null) {
								if (CardSlots.thekiet[i].equals("Lôi đài")) {
									ActionSender.getInstance().selectMenu(0, i, 0);
									ActionSender.getInstance().selectMenu(0, 0, 0);
									GameConstants.sleep(100);
									break;
								}
							}
						}
						GameConstants.sleep(100);
						ActionSender.getInstance().sendCommand((short) 2, opponentName);
						break;
					}
				}
			}
			if (110 == GameState.mapId) {
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				step = 2;
				return;
			}
			if (mapld != GameState.mapId || zoneId != GameState.zoneId) {
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				step = 0;
				return;
			}
		} else if (step == 2) {
			if (110 == GameState.mapId && System.currentTimeMillis() - stateStartTime >= 2000) {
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
				danh = 0;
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
			if ((160 == GameState.mapId
			&& System.currentTimeMillis() - stateStartTime >= 59000) || (
			111 == GameState.mapId
			&& System.currentTimeMillis() - stateStartTime >= 59000)) {
				step = 4;
				danh = 0;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				GameConstants.sleep(1000);
				return;
			}

			if ((160 == GameState.mapId
			|| 111 == GameState.mapId)
			&& danh == 0
			&& System.currentTimeMillis() - stateStartTime < 59000 && danhvong.dvloidai == 2) {
				for (int i = 0; i < GameScreen.characters.size(); i++) {
					GameCharacter character = (GameCharacter) GameScreen.characters.elementAt(i);
					if (character.name.equals(opponentName)) {
						if (character.hp > 0 && character.status != 14 && character.status != 5) {
							GameConstants.sleep(100);
						} else {
							character = null;
							danh = 1;
							step = 5;
							this.phaseStartTime = System.currentTimeMillis();
							this.stateStartTime = System.currentTimeMillis();
							return;
						}
						break;
					}
				}
			}
			if (111 == GameState.mapId || 160 == GameState.mapId) {
				if (System.currentTimeMillis() - this.phaseStartTime < 600000) return;
			}
			step = 0;
			this.phaseStartTime = System.currentTimeMillis();
			this.stateStartTime = System.currentTimeMillis();
		} else if (step == 4) {
			if ((160 == GameState.mapId
			|| 111 == GameState.mapId)
			&& danh == 0) {
				for (int i = 0; i < GameScreen.characters.size(); i++) {
					GameCharacter character = (GameCharacter) GameScreen.characters.elementAt(i);
					if (character.name.equals(opponentName)) {
						if (GameCharacter.getPlayer().x != character.x
						|| GameCharacter.getPlayer().y != character.y) {
							GameCharacter.moveTo(character.x, character.y);
						}
						if (character.hp > 0 && character.status != 14 && character.status != 5) {
							castSkillAOE();
							GameConstants.sleep(1);
							return;
						}
						character = null;
						danh = 1;
						return;
					}
				}
			}
			if (danh == 1) {
				step = 5;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				return;
			}
			if (111 == GameState.mapId || 160 == GameState.mapId) {
				if (System.currentTimeMillis() - this.phaseStartTime < 600000) return;
			}
			step = 5;
			this.phaseStartTime = System.currentTimeMillis();
			this.stateStartTime = System.currentTimeMillis();
			return;
		} else if (step == 5) {
			if (danhvong.dvloidai != 2) {
				step = 0;
				this.phaseStartTime = System.currentTimeMillis();
				this.stateStartTime = System.currentTimeMillis();
				return;
			}
			danhvong.Ca++;
			GameConstants.sleep(11000);
			GameConstants.stopAuto();
			NetworkSession.getInstance().disconnect();
			return;
		}
	}

	@Override
	public final String toString() {
		if (danhvong.loainv == 3 && danhvong.dvloidai == 2) {
			return "Auto DV - Lôi đài " + danhvong.Ca + "/" + danhvong.Cb;
		} else {
			return "Lôi đài win";
		}
	}
}
