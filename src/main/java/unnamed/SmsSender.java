package unnamed;

/**
 * Stand-in for the SMS top-up (billing). It sends nothing and always answers "not paid":
 * the failure command's handler gets its action. The success command is never fired.
 */
public final class SmsSender {
	public static void send(String text, String url, Command success, Command failure) {
		// With a null failure command, the call does nothing.
		if (failure != null) {
			failure.perform();
		}
	}
}
