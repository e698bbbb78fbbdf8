/*
 * Holds every screen label as a static string that load() fills in Vietnamese or English according
 * to language. The static initializer runs load() once, so the labels exist before any screen
 * reads them. A later change to language takes effect only when load() is called again, because
 * screens read these fields directly.
 */
package unnamed;

/** The labels of the screens in the chosen language (0 Vietnamese, 1 English). */
public final class Strings {
	/**
	 * Only the value 1 selects English in load(); any other value, including the default 0,
	 * selects Vietnamese.
	 */
	public static int language;

	public static String okLabel;
	public static String sendLabel;
	public static String closeLabel;
	public static String deleteLabel;
	public static String selectLabel;
	public static String exitLabel;
	public static String backLabel;
	public static String waitText;
	public static String languageTitle;
	public static String[] languageNames;
	public static String[] infoLabels;
	public static String loginTitle;
	public static String loginLabel;
	public static String userLabel;
	public static String passwordLabel;
	public static String serverLabel;
	public static String emptyLoginText;
	public static String connectFailText;
	public static String disconnectedText;
	public static String noCharacterText;
	public static String smsSentText;
	public static String smsFailedText;

	static {
		// Runs when the class is first used, while language still holds its default 0, so the
		// first labels are the Vietnamese ones.
		load();
	}

	/** Fills the labels in the language set in {@link #language}. */
	public static void load() {
		// Both branches share this array: each name is written in its own language and sits at the
		// index that language uses, so the picker reads the same whatever is chosen.
		languageNames = new String[] { "Tiếng Việt", "English" };
		if (language == 1) {
			okLabel = "OK";
			sendLabel = "Send";
			closeLabel = "Close";
			deleteLabel = "Delete";
			selectLabel = "Select";
			exitLabel = "Exit";
			backLabel = "Back";
			waitText = "Please wait...";
			languageTitle = "Language";
			// Index 0 is the name label and index 1 the level label. Each call builds a new array,
			// so a screen that kept the old array keeps the old language.
			infoLabels = new String[] { "Name", "Level" };
			loginTitle = "Login";
			loginLabel = "Login";
			userLabel = "Account";
			passwordLabel = "Password";
			serverLabel = "Server";
			emptyLoginText = "Enter account and password";
			connectFailText = "Cannot connect to the server";
			disconnectedText = "Lost connection to the server";
			noCharacterText = "This account has no character.";
			smsSentText = "Message sent";
			smsFailedText = "Message not sent";
		} else {
			okLabel = "OK";
			sendLabel = "Gửi";
			closeLabel = "Đóng";
			deleteLabel = "Xóa";
			selectLabel = "Chọn";
			exitLabel = "Thoát";
			backLabel = "Trở lại";
			waitText = "Xin chờ...";
			languageTitle = "Ngôn ngữ";
			infoLabels = new String[] { "Tên", "Cấp" };
			loginTitle = "Đăng nhập";
			loginLabel = "Đăng nhập";
			userLabel = "Tài khoản";
			passwordLabel = "Mật khẩu";
			serverLabel = "Máy chủ";
			emptyLoginText = "Nhập tài khoản và mật khẩu";
			connectFailText = "Không kết nối được máy chủ";
			disconnectedText = "Mất kết nối máy chủ";
			noCharacterText = "Tài khoản này chưa có nhân vật.";
			smsSentText = "Đã gửi tin nhắn";
			smsFailedText = "Gửi tin nhắn thất bại";
		}
	}
}
