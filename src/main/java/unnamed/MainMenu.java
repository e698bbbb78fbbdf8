package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

/**
 * The mod menu: starts and stops the autos, opens the DV settings, and edits the auto settings
 * (saved ones: record V6Rec through ItemPickupTask.saveSettings(), record V6Updhd through
 * the AutoUpgradeTask setters; the rest last for the session).
 */
public final class MainMenu extends Form implements CommandListener {

	private static final String[] AUTOS = new String[]{"Tự đánh", "Tàn sát (quái đang chọn)", "Auto pk âm",
			"AUTO UPĐHD (quái đang chọn)", "Auto DV", "Auto đánh pk", "Đi điểm danh", "Hang 9x", "Lôi đài thắng",
			"Lôi đài thua", "Nhận đồ", "Giao đồ"};
	private static final String[] OPTIONS = new String[]{"Tự đổi khu", "Tự về chỗ đánh", "Dùng skill 2",
			"Dùng skill 3", "Tự hồi sinh đồng đội", "Tự buff", "Né người chơi", "Ưu tiên tinh anh", "Hồi sinh tại chỗ",
			"Pk khi đủ exp", "Gọi phân thân", "Không nhặt đồ", "Ẩn tên skill", "Hang 9x theo giờ", "Đánh nhóm",
			"Về chỗ đầu", "Pk tất cả", "Tự pk", "Đi theo điểm", "Báo khi địch đến gần"};
	private static final String[] SKILL_LABELS = new String[]{"", "Skill 1", "Skill 2", "Skill 3", "Skill 4",
			"Skill 5", "Skill 6", "Skill 7", "Skill 8", "Skill 9", "Skill 10"};

	final StringItem statusItem;
	final ChoiceGroup autoGroup;
	final ChoiceGroup upgradeModeGroup;
	final TextField giveNameField;
	final ChoiceGroup giveGroup;
	final ChoiceGroup optionGroup;
	final ChoiceGroup skillGroup;
	final ChoiceGroup zoneModeGroup;
	final TextField zoneListField;
	final TextField huntRadiusField;
	final TextField lootRadiusField;
	final TextField leaderField;
	final TextField partyField;
	final TextField pkMapField;
	final TextField pkZoneField;
	final TextField restZoneField;
	final TextField pkXField;
	final TextField pkYField;
	final TextField pkExpField;
	final TextField accountNameField;
	final TextField accountPassField;
	final TextField accountServerField;
	final TextField useItemsField;
	final TextField give0Field;
	final TextField give1Field;
	final TextField give2Field;
	final TextField scheduleHourField;
	final TextField scheduleMinuteField;
	final TextField loginDelayField;
	final TextField pkListField;
	final TextField noPkListField;
	final TextField startMapField;
	final TextField startKhuField;
	final TextField hang9xHourField;
	final TextField hang9xMinuteField;
	final TextField groupSwitchHourField;
	final TextField attendanceHourField;

	final Command startCommand;
	final Command stopCommand;
	final Command dvCommand;
	final Command addPointCommand;
	final Command clearPointsCommand;
	final Command saveCommand;
	final Command exitCommand;

	public MainMenu() {
		super("Menu auto");
		CombatBot running = GameConstants.currentAuto;
		append(this.statusItem = new StringItem("Đang chạy: ", running == null ? "không" : running.toString()));
		append(this.autoGroup = new ChoiceGroup("Chọn auto", Choice.EXCLUSIVE, AUTOS, null));
		append(this.upgradeModeGroup = new ChoiceGroup("UPĐHD", Choice.MULTIPLE, new String[]{"Hỗ trợ (buff đồng đội)",
				"Hồi sinh đồng đội"}, null));
		append(this.giveNameField = new TextField("Giao đồ cho", "", 20, TextField.ANY));
		append(this.giveGroup = new ChoiceGroup("Nhóm đồ giao", Choice.EXCLUSIVE, new String[]{"Nhóm 1", "Nhóm 2",
				"Nhóm 3"}, null));
		append(this.optionGroup = new ChoiceGroup("Tùy chọn", Choice.MULTIPLE, OPTIONS, null));
		String[] skillNames = new String[SKILL_LABELS.length - 1];
		for (int i = 1; i < SKILL_LABELS.length; i++) {
			skillNames[i - 1] = SKILL_LABELS[i];
		}
		append(this.skillGroup = new ChoiceGroup("Xoay skill", Choice.MULTIPLE, skillNames, null));
		append(this.zoneModeGroup = new ChoiceGroup("Đổi khu", Choice.EXCLUSIVE, new String[]{"Khu vắng nhất",
				"Lần lượt"}, null));
		append(this.zoneListField = new TextField("Danh sách khu (cách nhau ;)", joinZones(), 60, TextField.ANY));
		append(this.huntRadiusField = new TextField("Bán kính đánh (-1: tất cả)", String.valueOf(GameConstants.huntRadius), 5, TextField.ANY));
		append(this.lootRadiusField = new TextField("Bán kính nhặt (-1: tất cả)", String.valueOf(GameConstants.lootRadius), 5, TextField.ANY));
		append(this.leaderField = new TextField("Trưởng nhóm", GameConstants.leaderName == null ? "" : GameConstants.leaderName, 50, TextField.ANY));
		append(this.partyField = new TextField("Đồng đội (cách nhau ;)", joinParty(), 300, TextField.ANY));
		append(this.pkMapField = new TextField("Map pk", String.valueOf(GameConstants.pkMapId), 3, TextField.NUMERIC));
		append(this.pkZoneField = new TextField("Khu pk", String.valueOf(GameConstants.pkZoneId), 2, TextField.NUMERIC));
		append(this.restZoneField = new TextField("Khu hồi máu", String.valueOf(GameConstants.restZoneId), 2, TextField.NUMERIC));
		append(this.pkXField = new TextField("Tọa độ x pk", String.valueOf(TargetPoint.x), 5, TextField.NUMERIC));
		append(this.pkYField = new TextField("Tọa độ y pk", String.valueOf(TargetPoint.y), 5, TextField.NUMERIC));
		append(this.pkExpField = new TextField("Pk khi exp >= (%)", String.valueOf(TargetPoint.pkExpPercent), 3, TextField.NUMERIC));
		append(this.accountNameField = new TextField("Tài khoản", ItemPickupTask.accountName, 100, TextField.ANY));
		append(this.accountPassField = new TextField("Mật khẩu", ItemPickupTask.accountPass, 100, TextField.PASSWORD));
		append(this.accountServerField = new TextField("Máy chủ", ItemPickupTask.accountServer, 100, TextField.ANY));
		append(this.useItemsField = new TextField("Id đồ tự dùng (cách nhau ;)", ItemPickupTask.idvatpham, 300, TextField.ANY));
		append(this.give0Field = new TextField("Id đồ nhóm 1", ItemPickupTask.giveGroup0, 300, TextField.ANY));
		append(this.give1Field = new TextField("Id đồ nhóm 2", ItemPickupTask.giveGroup1, 300, TextField.ANY));
		append(this.give2Field = new TextField("Id đồ nhóm 3", ItemPickupTask.giveGroup2, 300, TextField.ANY));
		append(this.scheduleHourField = new TextField("Giờ hẹn", String.valueOf(ItemPickupTask.scheduleHour), 2, TextField.NUMERIC));
		append(this.scheduleMinuteField = new TextField("Phút hẹn", String.valueOf(ItemPickupTask.scheduleMinute), 2, TextField.NUMERIC));
		append(this.loginDelayField = new TextField("Chờ đăng nhập lại (giây)", String.valueOf(ItemPickupTask.delaydangnhap), 3, TextField.NUMERIC));
		append(this.pkListField = new TextField("Tên cần pk (cách nhau ;)", caipk.pkList, 300, TextField.ANY));
		append(this.noPkListField = new TextField("Tên không pk (cách nhau ;)", caipk.noPkList, 300, TextField.ANY));
		append(this.startMapField = new TextField("Map đánh nhóm", String.valueOf(AutoUpgradeTask.startMap), 3, TextField.NUMERIC));
		append(this.startKhuField = new TextField("Khu đánh nhóm", String.valueOf(AutoUpgradeTask.startKhu), 2, TextField.NUMERIC));
		append(this.hang9xHourField = new TextField("Giờ đi hang 9x", String.valueOf(AutoUpgradeTask.getHang9xHour()), 2, TextField.NUMERIC));
		append(this.hang9xMinuteField = new TextField("Phút đi hang 9x", String.valueOf(AutoUpgradeTask.getHang9xMinute()), 2, TextField.NUMERIC));
		append(this.groupSwitchHourField = new TextField("Giờ đổi đánh nhóm", String.valueOf(AutoUpgradeTask.getGroupSwitchHour()), 2, TextField.NUMERIC));
		append(this.attendanceHourField = new TextField("Giờ điểm danh", String.valueOf(AutoUpgradeTask.giodiemdanh()), 2, TextField.NUMERIC));

		this.giveGroup.setSelectedIndex(SortMode.sttgd >= 0 && SortMode.sttgd < 3 ? SortMode.sttgd : 0, true);
		this.zoneModeGroup.setSelectedIndex(GameConstants.zoneMode == GameConstants.sequentialMode ? 1 : 0, true);
		boolean[] options = new boolean[]{GameCharacter.autoChangeZone, GameCharacter.autoReturn,
				GameCharacter.useSecondSkill, GameCharacter.useThirdSkill, GameCharacter.autoRevive, GameCharacter.autoBuff,
				GameCharacter.avoidPlayers, GameCharacter.preferElites, GameConstants.reviveInPlace, GameConstants.pkMode,
				GameConstants.goipthan, GameConstants.noLoot, GameConstants.muteSkillText, GameCharacter.autoHang9x,
				GameCharacter.groupAttackEnabled, GameCharacter.returnToStart, caipk.pkAnyone, caipk.autoPk,
				GameConstants.followPath, SyncGate.alertEnabled};
		this.optionGroup.setSelectedFlags(options);
		for (int i = 0; i < SSkill.rotationColumns.length; i++) {
			if (SSkill.rotationColumns[i] >= 1 && SSkill.rotationColumns[i] < SKILL_LABELS.length) {
				this.skillGroup.setSelectedIndex(SSkill.rotationColumns[i] - 1, true);
			}
		}

		addCommand(this.startCommand = new Command("Bắt đầu", Command.SCREEN, 0));
		addCommand(this.stopCommand = new Command("Dừng auto", Command.SCREEN, 1));
		addCommand(this.dvCommand = new Command("Cài đặt DV", Command.SCREEN, 2));
		addCommand(this.addPointCommand = new Command("Thêm điểm đi", Command.SCREEN, 3));
		addCommand(this.clearPointsCommand = new Command("Xóa điểm đi", Command.SCREEN, 4));
		addCommand(this.saveCommand = new Command("Lưu", Command.OK, 0));
		addCommand(this.exitCommand = new Command("Thoát", Command.EXIT, 0));
		setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		try {
			if (command == this.exitCommand) {
				backToGame();
				return;
			}
			if (command == this.stopCommand) {
				ItemPickupTask.stopRequested = true;
				SyncGate.releaseOrCancel();
				GameConstants.stopAuto();
				GameScreen.showMessage("Đã dừng auto");
				backToGame();
				return;
			}
			if (command == this.dvCommand) {
				Display.getDisplay(GameMidlet.instance).setCurrent(new menudv());
				return;
			}
			if (command == this.addPointCommand) {
				GameCharacter me = GameCharacter.getPlayer();
				GameConstants.pathXs.addElement(new Integer(me.x));
				GameConstants.pathYs.addElement(new Integer(me.y));
				this.statusItem.setText("Điểm đi: " + GameConstants.pathXs.size());
				return;
			}
			if (command == this.clearPointsCommand) {
				GameConstants.pathXs.removeAllElements();
				GameConstants.pathYs.removeAllElements();
				GameConstants.pathIndex = -1;
				this.statusItem.setText("Điểm đi: 0");
				return;
			}
			apply();
			if (command == this.saveCommand) {
				save();
				backToGame();
				return;
			}
			if (command == this.startCommand) {
				startSelected();
				backToGame();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.statusItem.setText(String.valueOf(e));
		}
	}

	/** Starts the auto chosen in autoGroup, each configured by its own methods. */
	private void startSelected() {
		GameCharacter me = GameCharacter.getPlayer();
		GameConstants.clearStop();
		GameConstants.huntX = me.x;
		GameConstants.huntY = me.y;
		int mob = me.targetMob != null ? me.targetMob.templateId : -1;
		switch (this.autoGroup.getSelectedIndex()) {
			case 0: {
				AutoFightTask fight = new AutoFightTask();
				fight.prepareRound();
				GameConstants.switchAuto(fight);
				break;
			}
			case 1:
				GameConstants.attackTask.start(mob, GameState.mapId, GameState.zoneId);
				GameConstants.switchAuto(GameConstants.attackTask);
				break;
			case 2: {
				AutoPkTask pk = new AutoPkTask();
				pk.start(GameConstants.pkZoneId);
				GameConstants.switchAuto(pk);
				break;
			}
			case 3:
				GameConstants.instance.upgradeAuto.start(mob, GameState.mapId, GameState.zoneId,
						this.upgradeModeGroup.isSelected(0), this.upgradeModeGroup.isSelected(1));
				GameConstants.switchAuto(GameConstants.instance.upgradeAuto);
				break;
			case 4:
				GameConstants.dv.dvong();
				GameConstants.switchAuto(GameConstants.dv);
				break;
			case 5: {
				danhpk pk = new danhpk();
				pk.start(GameState.mapId, GameState.zoneId);
				GameConstants.switchAuto(pk);
				break;
			}
			case 6:
				GameConstants.autodd.prepareRound();
				GameConstants.switchAuto(GameConstants.autodd);
				break;
			case 7:
				GameConstants.hd9x.prepareRound();
				GameConstants.switchAuto(GameConstants.hd9x);
				break;
			case 8:
				GameConstants.ldt.start(menudv.mapLoiDai, menudv.khuLoiDai, menudv.opponentNames);
				GameConstants.switchAuto(GameConstants.ldt);
				break;
			case 9: {
				ldthua lose = new ldthua();
				lose.start(menudv.mapLoiDai, menudv.khuLoiDai, menudv.opponentNames);
				GameConstants.switchAuto(lose);
				break;
			}
			case 10:
				GameConstants.switchAuto(new ItemPickupTask());
				break;
			case 11: {
				final String name = this.giveNameField.getString().trim();
				SortMode.sttgd = this.giveGroup.getSelectedIndex();
				ItemPickupTask.stopRequested = false;
				new Thread() {
					public void run() {
						ItemPickupTask.giveItemsTo(name);
					}
				}.start();
				break;
			}
			default:
				break;
		}
	}

	/** Copies the form into the settings. */
	private void apply() {
		boolean[] o = new boolean[OPTIONS.length];
		this.optionGroup.getSelectedFlags(o);
		GameCharacter.autoChangeZone = o[0];
		GameCharacter.autoReturn = o[1];
		GameCharacter.useSecondSkill = o[2];
		GameCharacter.useThirdSkill = o[3];
		GameCharacter.autoRevive = o[4];
		GameCharacter.autoBuff = o[5];
		GameCharacter.avoidPlayers = o[6];
		GameCharacter.preferElites = o[7];
		GameConstants.reviveInPlace = o[8];
		GameConstants.pkMode = o[9];
		GameConstants.goipthan = o[10];
		GameConstants.noLoot = o[11];
		GameConstants.muteSkillText = o[12];
		GameCharacter.autoHang9x = o[13];
		GameCharacter.groupAttackEnabled = o[14];
		GameCharacter.returnToStart = o[15];
		caipk.pkAnyone = o[16];
		caipk.autoPk = o[17];
		GameConstants.followPath = o[18];
		SyncGate.alertEnabled = o[19];

		boolean[] picked = new boolean[SKILL_LABELS.length];
		boolean[] chosen = new boolean[SKILL_LABELS.length - 1];
		this.skillGroup.getSelectedFlags(chosen);
		for (int i = 0; i < chosen.length; i++) {
			picked[i + 1] = chosen[i];
		}
		SSkill.choose(SKILL_LABELS, picked);

		GameConstants.zoneMode = this.zoneModeGroup.getSelectedIndex() == 1 ? GameConstants.sequentialMode : 0;
		String[] zones = RandomUtil.splitString(this.zoneListField.getString(), ";");
		int[] zoneList = new int[this.zoneListField.getString().trim().length() == 0 ? 0 : zones.length];
		for (int i = 0; i < zoneList.length; i++) {
			zoneList[i] = number(zones[i], 0);
		}
		GameConstants.zoneList = zoneList;
		GameConstants.zoneListIndex = 0;
		GameConstants.useZoneList = zoneList.length > 0;
		GameConstants.huntRadius = number(this.huntRadiusField.getString(), -1);
		GameConstants.lootRadius = number(this.lootRadiusField.getString(), -1);
		String leader = this.leaderField.getString().trim();
		GameConstants.leaderName = leader.length() > 0 ? leader : null;
		String[] party = RandomUtil.splitString(this.partyField.getString(), ";");
		GameConstants.partyNames.removeAllElements();
		for (int i = 0; i < party.length; i++) {
			if (party[i].trim().length() > 0) {
				GameConstants.partyNames.addElement(party[i].trim());
			}
		}
		GameConstants.instance.refresh();

		GameConstants.pkMapId = number(this.pkMapField.getString(), GameConstants.pkMapId);
		GameConstants.pkZoneId = number(this.pkZoneField.getString(), GameConstants.pkZoneId);
		GameConstants.restZoneId = number(this.restZoneField.getString(), GameConstants.restZoneId);
		TargetPoint.x = number(this.pkXField.getString(), TargetPoint.x);
		TargetPoint.y = number(this.pkYField.getString(), TargetPoint.y);
		TargetPoint.pkExpPercent = number(this.pkExpField.getString(), TargetPoint.pkExpPercent);

		ItemPickupTask.accountName = this.accountNameField.getString();
		ItemPickupTask.accountPass = this.accountPassField.getString();
		ItemPickupTask.accountServer = this.accountServerField.getString();
		ItemPickupTask.idvatpham = orZero(this.useItemsField.getString());
		ItemPickupTask.giveGroup0 = orZero(this.give0Field.getString());
		ItemPickupTask.giveGroup1 = orZero(this.give1Field.getString());
		ItemPickupTask.giveGroup2 = orZero(this.give2Field.getString());
		ItemPickupTask.scheduleHour = (byte) number(this.scheduleHourField.getString(), ItemPickupTask.scheduleHour);
		ItemPickupTask.scheduleMinute = (byte) number(this.scheduleMinuteField.getString(), ItemPickupTask.scheduleMinute);
		ItemPickupTask.delaydangnhap = (byte) number(this.loginDelayField.getString(), ItemPickupTask.delaydangnhap);
		ItemPickupTask.idvatphamdel = ItemPickupTask.idvatpham.split(";");
		ItemPickupTask.soitemdel = ItemPickupTask.idvatphamdel.length;
		ItemPickupTask.giveGroup0Ids = ItemPickupTask.giveGroup0.split(";");
		ItemPickupTask.giveGroup1Ids = ItemPickupTask.giveGroup1.split(";");
		ItemPickupTask.giveGroup2Ids = ItemPickupTask.giveGroup2.split(";");
		caipk.pkList = this.pkListField.getString();
		caipk.noPkList = this.noPkListField.getString();
		caipk.nvpk = RandomUtil.splitString(caipk.pkList, ";");
		caipk.nvkpk = RandomUtil.splitString(caipk.noPkList, ";");
		AutoUpgradeTask.ddanh(number(this.attendanceHourField.getString(), AutoUpgradeTask.giodiemdanh()));
	}

	/** Saves V6Rec (ItemPickupTask and caipk) and the V6Updhd schedule. */
	private void save() {
		ItemPickupTask.saveSettings();
		AutoUpgradeTask.setStartMap(number(this.startMapField.getString(), AutoUpgradeTask.startMap));
		AutoUpgradeTask.setStartKhu(number(this.startKhuField.getString(), AutoUpgradeTask.startKhu));
		AutoUpgradeTask.setHang9xHour(number(this.hang9xHourField.getString(), AutoUpgradeTask.getHang9xHour()));
		AutoUpgradeTask.setHang9xMinute(number(this.hang9xMinuteField.getString(), AutoUpgradeTask.getHang9xMinute()));
		AutoUpgradeTask.setGroupSwitchHour(number(this.groupSwitchHourField.getString(), AutoUpgradeTask.getGroupSwitchHour()));
		GameScreen.showMessage("Đã lưu");
	}

	private static void backToGame() {
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
		GameCanvas.instance.setFullScreenMode(true);
	}

	private static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static String orZero(String text) {
		return text == null || text.trim().length() == 0 ? "0" : text.trim();
	}

	private static String joinZones() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < GameConstants.zoneList.length; i++) {
			if (i > 0) {
				sb.append(';');
			}
			sb.append(GameConstants.zoneList[i]);
		}
		return sb.toString();
	}

	private static String joinParty() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < GameConstants.partyNames.size(); i++) {
			if (i > 0) {
				sb.append(';');
			}
			sb.append(GameConstants.partyNames.elementAt(i));
		}
		return sb.toString();
	}
}
