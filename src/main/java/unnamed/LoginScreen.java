package unnamed;

import main.GameManager;
import main.GameMidlet;

/**
 * The login screen: account, password and server (names from thekiet.svName). The login command
 * keeps the account in LoginInfo, connects NetworkSession and sends the login; the message handler
 * reacts to the answer (error text, or the character list in ItemMenu).
 */
public final class LoginScreen extends Task implements EventHandler {
	private static final int LOGIN = 1;

	public TextField userField = new TextField();
	public TextField passwordField = new TextField();
	/** Focused row: 0 account, 1 password, 2 server. */
	private int focus;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int serverY;

	public LoginScreen() {
		userField.name = "user";
		userField.setMaxLength(30);
		passwordField.name = "password";
		passwordField.password = true;
		passwordField.setMaxLength(30);
	}

	public void onEnter() {
		userField.title = Strings.userLabel;
		passwordField.title = Strings.passwordLabel;
		int lineHeight = Font.infoFont.getHeight();
		panelWidth = GameManager.screenWidth - 20 > 200 ? 200 : GameManager.screenWidth - 20;
		panelHeight = 36 + 3 * (lineHeight + TextField.HEIGHT + 8);
		panelX = (GameManager.screenWidth - panelWidth) / 2;
		panelY = (GameManager.screenHeight - Task.commandBarHeight - panelHeight) / 2;
		if (panelY < 2) {
			panelY = 2;
		}
		int rowY = panelY + 30;
		userField.x = panelX + 10;
		userField.width = panelWidth - 20;
		userField.y = rowY + lineHeight + 2;
		rowY += lineHeight + TextField.HEIGHT + 8;
		passwordField.x = panelX + 10;
		passwordField.width = panelWidth - 20;
		passwordField.y = rowY + lineHeight + 2;
		rowY += lineHeight + TextField.HEIGHT + 8;
		serverY = rowY + lineHeight + 2;
		leftCommand = new Command(Strings.loginLabel, this, LOGIN, null);
		centerCommand = null;
		rightCommand = new Command(Strings.exitLabel, GameManager.getInstance(), 8885, null);
		setFocus(focus);
		super.onEnter();
	}

	private void setFocus(int index) {
		focus = index;
		userField.focused = index == 0;
		passwordField.focused = index == 1;
	}

	private TextField focusedField() {
		return focus == 0 ? userField : passwordField;
	}

	private void changeServer(int step) {
		int n = thekiet.svName.length;
		GameMidlet.serverIndex = (GameMidlet.serverIndex + step + n) % n;
	}

	public void handleInput() {
		int[] codes = GameManager.keyCodes;
		for (int i = 0; i < codes.length; i++) {
			int code = codes[i];
			int key = GameManager.keyIndex(code);
			if (key == GameManager.KEY_LEFT_SOFT) {
				perform(leftCommand);
			} else if (key == GameManager.KEY_RIGHT_SOFT) {
				perform(rightCommand);
			} else if (focus < 2 && code >= 32 && code < 127) {
				focusedField().handleKey(code);
			} else if (key == GameManager.KEY_CLEAR) {
				if (focus < 2) {
					focusedField().deleteChar();
				}
			} else if (key == 2) {
				setFocus(focus == 0 ? 2 : focus - 1);
			} else if (key == 8) {
				setFocus((focus + 1) % 3);
			} else if (focus == 2 && (key == 4 || key == 6)) {
				changeServer(key == 6 ? 1 : -1);
			} else if (key == 5) {
				if (focus < 2) {
					focusedField().openKeyboard();
				} else {
					login();
				}
			}
		}
		if (GameManager.pointerReleased) {
			if (userField.isPointerOn()) {
				setFocus(0);
				userField.openKeyboard();
			} else if (passwordField.isPointerOn()) {
				setFocus(1);
				passwordField.openKeyboard();
			} else if (GameManager.isPointerIn(panelX + 10, serverY, panelWidth - 20, TextField.HEIGHT)) {
				setFocus(2);
				changeServer(GameManager.pointerX < GameManager.halfWidth ? -1 : 1);
			} else {
				handleTaps();
			}
		}
	}

	public void onEvent(int action, Object param) {
		if (action == LOGIN) {
			login();
		}
	}

	private void login() {
		String user = userField.getText().trim();
		String pass = passwordField.getText();
		if (user.length() == 0 || pass.length() == 0) {
			Notice.show(Strings.emptyLoginText, null, 60);
			return;
		}
		LoginInfo.username = user;
		LoginInfo.password = pass;
		NetworkSession.serverIndex = GameMidlet.serverIndex;
		GameManager.showWaiting(Strings.waitText);
		GameManager.waiting = true;
		// connect() starts its own connect thread; the login waits in the send queue until the key exchange is done.
		NetworkSession.getInstance().connect(NetworkSession.host, NetworkSession.port);
		ActionSender.getInstance().login(user, pass, "1.4.8");
	}

	public void paint(ScaledGraphics g) {
		GameManager.drawBackground(g);
		Drawing.drawPanel(panelX, panelY, panelWidth, panelHeight, g);
		Font.titleFont.drawString(g, Strings.loginTitle, GameManager.halfWidth, panelY + 8, 2);
		userField.paint(g);
		passwordField.paint(g);
		int x = panelX + 10;
		int w = panelWidth - 20;
		Font.infoFont.drawString(g, Strings.serverLabel, x, serverY - Font.infoFont.getHeight() - 1, 0);
		g.setColor(focus == 2 ? Drawing.highlightColor : Drawing.boxColor);
		g.fillRect(x, serverY, w, TextField.HEIGHT);
		g.setColor(0x8A9AAA);
		g.drawRect(x, serverY, w - 1, TextField.HEIGHT - 1);
		int textY = serverY + (TextField.HEIGHT - Font.infoFont.getHeight()) / 2;
		Font.infoFont.drawString(g, "<", x + 4, textY, 0);
		Font.infoFont.drawString(g, ">", x + w - 4, textY, 1);
		Font.infoFont.drawString(g, (GameMidlet.serverIndex + 1) + ". " + thekiet.svName[GameMidlet.serverIndex], x + w / 2, textY, 2);
		super.paint(g);
	}
}
