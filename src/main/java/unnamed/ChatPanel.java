package unnamed;

import main.GameManager;

/**
 * Singleton chat input bar. Its two buttons report back through onEvent, with 8000 for send and
 * 8001 for close/delete.
 */
public final class ChatPanel implements EventHandler {
	private static ChatPanel instance;
	public TextField textField;
	public boolean visible;
	public ChatTarget target;
	private long lastSendTime;
	public Command sendButton;
	public Command closeButton;
	public Command extraButton;
	public String title;

	static {
		NHQuyet.regClass(37);
		initStatics();
	}

	protected ChatPanel() {
		this.visible = false;
		this.lastSendTime = 0L;
		this.sendButton = new Command(Strings.sendLabel, this, 8000, null, 1,
				GameManager.screenHeight - Task.commandBarHeight + 1);
		this.closeButton = new Command(Strings.closeLabel, this, 8001, null,
				GameManager.screenWidth - 53, GameManager.screenHeight - Task.commandBarHeight + 1);
		this.extraButton = null;
		this.textField = new TextField();
		this.textField.name = "chat";
		this.textField.x = 16;

		// The field spans the canvas width less 16px on each side, which matches x = 16.
		this.textField.width = GameCanvas.instance.getWidth() - 32;

		this.textField.y = Task.topOffset + 2;
		this.textField.focused = true;
		this.textField.setMaxLength(40);
	}

	public static ChatPanel getInstance() {
		if (ChatPanel.instance == null) {
			return ChatPanel.instance = new ChatPanel();
		}
		return ChatPanel.instance;
	}

	public final void openChat(final int keyCode, final ChatTarget target, final String text) {
		this.closeButton.label = Strings.deleteLabel;
		this.title = text;
		this.textField.handleKey(keyCode);
		// The key is always fed to the field. The panel only opens if that key left some text and
		// no dialog is showing.
		if (!this.textField.getText().equals("") && GameManager.currentDialog == null) {
			this.target = target;
			this.visible = true;
		}
		this.textField.title = text;
	}

	public final void openChatText(final String s) {
		this.closeButton.label = Strings.deleteLabel;
		this.title = s;
		if (GameManager.currentDialog == null) {
			this.visible = true;
			if (GameManager.touchScreen) {
				this.textField.openKeyboard();
			}
		}
		this.textField.title = s;
	}

	public final void draw(final ScaledGraphics g) {
		if (this.visible) {
			this.textField.paint(g);
		}
	}

	public final void onEvent(final int n, final Object o) {
		switch (n) {
			case 8000: {
				if (this.target != null) {
					final long currentTimeMillis;
					// Sends are limited to one per 1000 ms. A press inside that window is dropped,
					// and the text is not cleared.
					if ((currentTimeMillis = System.currentTimeMillis())
							- this.lastSendTime < 1000L) {
						return;
					}
					this.lastSendTime = currentTimeMillis;
					this.target.onChatSubmit(this.textField.getText(), this.title);
					this.textField.setText("");
					this.closeButton.label = Strings.deleteLabel;
					return;
				}
				break;
			}
			case 8001: {
				// Each close press deletes one character. The panel hides and notifies the target
				// only once the field is empty.
				this.textField.deleteChar();
				if (this.textField.getText().equals("")) {
					this.visible = false;
					if (this.target != null) {
						this.target.onChatClose();
					}
				}
				break;
			}
		}
	}

	public static void initStatics() {
	}

	/**
	 * The next getInstance builds a new panel, sized from the current screen dimensions.
	 */
	public static void clearStatics() {
		ChatPanel.instance = null;
	}
}
