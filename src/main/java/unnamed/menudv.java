package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

public final class menudv extends Form implements CommandListener, ItemStateListener {

	private ChoiceGroup dvHourGroup;
	private final Command saveCommand;
	private TextField dvHourField;
	private TextField dvMinuteField;
	private TextField hlctThresholdField;
	private TextField dvCoinsField;
	private TextField opponentNamesField;
	private TextField mapLoiDaiField;
	private TextField khuLoiDaiField;
	private TextField mapDanhVongField;
	private TextField khuDanhVongField;
	private ChoiceGroup autoBuyGroup;
	private ChoiceGroup noItemGroup;
	private ChoiceGroup cancelTaskGroup;
	private ChoiceGroup enhanceGroup;
	private TextField mapCuuSatField;
	private TextField khuCuuSatField;
	private TextField mapKiemYenField;
	private TextField khuKiemYenField;
	private TextField hieuChienMapField;
	private ChoiceGroup autoDvGroup;
	private ChoiceGroup hieuChienGroup;

	public static boolean dvByHour;
	public static byte dvHour;
	public static byte dvMinute;
	public static byte hlctThreshold;
	public static int dvCoins;
	public static String opponentNames;
	public static int mapLoiDai;
	public static byte khuLoiDai;
	public static int mapDanhVong;
	public static byte khuDanhVong;
	public static int mapCuuSat;
	public static byte khuCuuSat;
	public static int mapKiemYen;
	public static byte khuKiemYen;
	public static boolean autoDanhVongPhu;
	public static int autoBuyIndex;
	public static boolean stopOnNoItem;
	public static boolean cancelTA;
	public static boolean cancelTL;
	public static boolean cancelLoiDai;
	public static boolean cancelNongDan;
	public static boolean cancelAmSat;
	public static boolean cancelDapDo;
	public static boolean insuranceEnhance;
	public static int hieuChienMap;
	public static boolean hieuChienUseHlct;
	public static String[] opponentList;

	public menudv() {
		super("Cài đặt DV");
		String[] bangchon1 = new String[]{"Bật", "Tắt"};
		append(this.dvHourGroup = new ChoiceGroup("Danh vọng theo giờ ?",  Choice.EXCLUSIVE, bangchon1, null));
		append(this.dvHourField = new TextField("Giờ đi DV", String.valueOf(dvHour), 2, TextField.NUMERIC));
		append(this.dvMinuteField = new TextField("Phút đi DV", String.valueOf(dvMinute), 2, TextField.NUMERIC));
		String[] bangchon2 = new String[]{"Pk giảm hiếu chiến", "Dùng hlct"};
		append(this.hieuChienGroup = new ChoiceGroup("Giảm hiếu chiến ?", Choice.EXCLUSIVE, bangchon2, null));
		append(this.hieuChienMapField  = new TextField("Map đánh giảm hiếu chiến ", String.valueOf(hieuChienMap), 3, TextField.NUMERIC));
		append(this.hlctThresholdField = new TextField("Sử dụng hlct khi hiếu chiến >= ", String.valueOf(hlctThreshold), 2, TextField.NUMERIC));
		append(this.dvCoinsField  = new TextField("Số xu cược lôi đài ", String.valueOf(dvCoins), 10, TextField.NUMERIC));
		append(this.opponentNamesField = new TextField("Đối thủ lôi đài >>Nhiều tên cách nhau bằng dấu ; (chỉ dành cho acc thua)", opponentNames, 50, TextField.ANY));
		append(this.mapLoiDaiField  = new TextField("Map lôi đài ", String.valueOf(mapLoiDai), 3, TextField.NUMERIC));
		append(this.khuLoiDaiField  = new TextField("Khu lôi đài ", String.valueOf(khuLoiDai), 2, TextField.NUMERIC));
		append(this.mapDanhVongField  = new TextField("Map danh vọng ", String.valueOf(mapDanhVong), 3, TextField.NUMERIC));
		append(this.khuDanhVongField  = new TextField("Khu danh vọng ", String.valueOf(khuDanhVong), 2, TextField.NUMERIC));
		String[] muado = new String[]{"Ko tự mua", "Dưới 4x", "Dưới 5x", "Dưới 6x", "Dưới 7x", "Mua tất cả"};
		append(this.autoBuyGroup = new ChoiceGroup("Auto mua đồ ?", Choice.EXCLUSIVE, muado, null));
		String[] bangchon3 = new String[]{"Dừng auto", "Hủy nhiệm vụ"};
		append(this.noItemGroup = new ChoiceGroup("Nếu thiếu item ?", Choice.EXCLUSIVE, bangchon3, null));
		String[] bangchon4 = new String[]{"Hủy nv đánh TA", "Hủy nv đánh TL", "Hủy nv lôi đài", "Hủy nv nông dân", "Hủy nv ám sát",
		"Hủy nv đập đồ"};
		append(this.cancelTaskGroup = new ChoiceGroup("Hủy nhiệm vụ ?", Choice.MULTIPLE, bangchon4, null));
		String[] bangchon5 = new String[]{"Mua bảo hiểm", "Đập chay"};
		append(this.enhanceGroup = new ChoiceGroup("Đập đồ +7 trở lên ?", Choice.EXCLUSIVE, bangchon5, null));
		append(this.mapCuuSatField  = new TextField("Map cừu sát ", String.valueOf(mapCuuSat), 3, TextField.NUMERIC));
		append(this.khuCuuSatField  = new TextField("Khu cừu sát ", String.valueOf(khuCuuSat), 2, TextField.NUMERIC));
		append(this.mapKiemYenField  = new TextField("Map kiếm yên ", String.valueOf(mapKiemYen), 3, TextField.NUMERIC));
		append(this.khuKiemYenField  = new TextField("Khu kiếm yên ", String.valueOf(khuKiemYen), 2, TextField.NUMERIC));
		String[] bangchon6 = new String[]{"Có", "Không"};
		append(this.autoDvGroup = new ChoiceGroup("Auto danh vọng phù ?", Choice.EXCLUSIVE, bangchon6, null));
		if (dvByHour) {
			this.dvHourGroup.setSelectedIndex(0, true);
		} else {
			this.dvHourGroup.setSelectedIndex(1, true);
		}
		this.autoBuyGroup.setSelectedIndex(autoBuyIndex, true);
		if (stopOnNoItem) {
			this.noItemGroup.setSelectedIndex(0, true);
		} else {
			this.noItemGroup.setSelectedIndex(1, true);
		}
		this.cancelTaskGroup.setSelectedIndex(0, cancelTA);
		this.cancelTaskGroup.setSelectedIndex(1, cancelTL);
		this.cancelTaskGroup.setSelectedIndex(2, cancelLoiDai);
		this.cancelTaskGroup.setSelectedIndex(3, cancelNongDan);
		this.cancelTaskGroup.setSelectedIndex(4, cancelAmSat);
		this.cancelTaskGroup.setSelectedIndex(5, cancelDapDo);
		if (insuranceEnhance) {
			this.enhanceGroup.setSelectedIndex(0, true);
		} else {
			this.enhanceGroup.setSelectedIndex(1, true);
		}
		if (autoDanhVongPhu) {
			this.autoDvGroup.setSelectedIndex(0, true);
		} else {
			this.autoDvGroup.setSelectedIndex(1, true);
		}
		if (hieuChienUseHlct) {
			this.hieuChienGroup.setSelectedIndex(0, true);
		} else {
			this.hieuChienGroup.setSelectedIndex(1, true);
		}
		if (opponentNames != null) {
			opponentList = opponentNames.split(";");
		}
		addCommand(this.saveCommand = new Command("Lưu", Command.OK, 0));
		addCommand(new Command("Thoát", Command.EXIT, 0));
		setCommandListener(this);
	}


	public final void itemStateChanged(Item item) {
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.saveCommand) {
			try {
				dvByHour = this.dvHourGroup.isSelected(0);
				dvHour = Byte.valueOf(this.dvHourField.getString()).byteValue();
				dvMinute = Byte.valueOf(this.dvMinuteField.getString()).byteValue();
				hlctThreshold = Byte.valueOf(this.hlctThresholdField.getString()).byteValue();
				dvCoins = Integer.valueOf(this.dvCoinsField.getString()).intValue();
				opponentNames = this.opponentNamesField.getString();
				mapLoiDai = Integer.valueOf(this.mapLoiDaiField.getString()).intValue();
				khuLoiDai = Byte.valueOf(this.khuLoiDaiField.getString()).byteValue();
				mapDanhVong = Integer.valueOf(this.mapDanhVongField.getString()).intValue();
				khuDanhVong = Byte.valueOf(this.khuDanhVongField.getString()).byteValue();
				mapCuuSat = Integer.valueOf(this.mapCuuSatField.getString()).intValue();
				khuCuuSat = Byte.valueOf(this.khuCuuSatField.getString()).byteValue();
				mapKiemYen = Integer.valueOf(this.mapKiemYenField.getString()).intValue();
				khuKiemYen = Byte.valueOf(this.khuKiemYenField.getString()).byteValue();
				hieuChienMap = Integer.valueOf(this.hieuChienMapField.getString()).intValue();
				autoBuyIndex = this.autoBuyGroup.getSelectedIndex();
				stopOnNoItem = this.noItemGroup.isSelected(0);
				cancelTA = this.cancelTaskGroup.isSelected(0);
				cancelTL = this.cancelTaskGroup.isSelected(1);
				cancelLoiDai = this.cancelTaskGroup.isSelected(2);
				cancelNongDan = this.cancelTaskGroup.isSelected(3);
				cancelAmSat = this.cancelTaskGroup.isSelected(4);
				cancelDapDo = this.cancelTaskGroup.isSelected(5);
				insuranceEnhance = this.enhanceGroup.isSelected(0);
				autoDanhVongPhu = this.autoDvGroup.isSelected(0);
				hieuChienUseHlct = this.hieuChienGroup.isSelected(0);
				opponentList = opponentNames.split(";");
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				DataOutputStream dataOut = new DataOutputStream(byteOut);
				dataOut.writeUTF(Boolean.toString(dvByHour));
				dataOut.writeByte(dvHour);
				dataOut.writeByte(dvMinute);
				dataOut.writeByte(hlctThreshold);
				dataOut.writeInt(dvCoins);
				dataOut.writeUTF(opponentNames == null ? "" : opponentNames);
				dataOut.writeByte(mapLoiDai);
				dataOut.writeByte(khuLoiDai);
				dataOut.writeInt(mapDanhVong);
				dataOut.writeByte(khuDanhVong);
				dataOut.writeInt(mapCuuSat);
				dataOut.writeByte(khuCuuSat);
				dataOut.writeInt(mapKiemYen);
				dataOut.writeByte(khuKiemYen);
				dataOut.writeUTF(Boolean.toString(autoDanhVongPhu));
				dataOut.writeInt(autoBuyIndex);
				dataOut.writeUTF(Boolean.toString(stopOnNoItem));
				dataOut.writeUTF(Boolean.toString(cancelTA));
				dataOut.writeUTF(Boolean.toString(cancelTL));
				dataOut.writeUTF(Boolean.toString(cancelLoiDai));
				dataOut.writeUTF(Boolean.toString(cancelNongDan));
				dataOut.writeUTF(Boolean.toString(cancelAmSat));
				dataOut.writeUTF(Boolean.toString(cancelDapDo));
				dataOut.writeUTF(Boolean.toString(insuranceEnhance));
				dataOut.writeUTF(Boolean.toString(hieuChienUseHlct));
				dataOut.writeInt(hieuChienMap);
				dataOut.flush();
				byteOut.flush();
				Settings.save("ddv", byteOut.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				// nothing is stored: the form stays open to be corrected
				return;
			}
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
		GameCanvas.instance.setFullScreenMode(true);
	}

	static {
		try {
			ByteArrayInputStream byteIn = new ByteArrayInputStream(Settings.load("ddv"));
			DataInputStream dataIn = new DataInputStream(byteIn);
			String dvByHourText = dataIn.readUTF();
			dvHour = dataIn.readByte();
			dvMinute = dataIn.readByte();
			hlctThreshold = dataIn.readByte();
			dvCoins = dataIn.readInt();
			opponentNames = dataIn.readUTF();
			if (opponentNames.length() == 0) {
				opponentNames = "Doithu01";
			}
			// one byte of the record: arena maps 0 to 255
			mapLoiDai = dataIn.readUnsignedByte();
			khuLoiDai = dataIn.readByte();
			mapDanhVong = dataIn.readInt();
			khuDanhVong = dataIn.readByte();
			mapCuuSat = dataIn.readInt();
			khuCuuSat = dataIn.readByte();
			mapKiemYen = dataIn.readInt();
			khuKiemYen = dataIn.readByte();
			String autoDvPhuText = dataIn.readUTF();
			autoBuyIndex = dataIn.readInt();
			String stopOnNoItemText = dataIn.readUTF();
			String cancelTAText = dataIn.readUTF();
			String cancelTLText = dataIn.readUTF();
			String cancelLoiDaiText = dataIn.readUTF();
			String cancelNongDanText = dataIn.readUTF();
			String cancelAmSatText = dataIn.readUTF();
			String cancelDapDoText = dataIn.readUTF();
			String insuranceEnhanceText = dataIn.readUTF();
			String hieuChienUseHlctText = dataIn.readUTF();
			hieuChienMap = dataIn.readInt();
			dvByHour = Boolean.parseBoolean(dvByHourText);
			autoDanhVongPhu = Boolean.parseBoolean(autoDvPhuText);
			stopOnNoItem = Boolean.parseBoolean(stopOnNoItemText);
			cancelTA = Boolean.parseBoolean(cancelTAText);
			cancelTL = Boolean.parseBoolean(cancelTLText);
			cancelLoiDai = Boolean.parseBoolean(cancelLoiDaiText);
			cancelNongDan = Boolean.parseBoolean(cancelNongDanText);
			cancelAmSat = Boolean.parseBoolean(cancelAmSatText);
			cancelDapDo = Boolean.parseBoolean(cancelDapDoText);
			insuranceEnhance = Boolean.parseBoolean(insuranceEnhanceText);
			hieuChienUseHlct = Boolean.parseBoolean(hieuChienUseHlctText);
			opponentList = opponentNames.split(";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
