package unnamed;

/** The account of the last login, kept for the auto-reconnect. */
public final class LoginInfo {
	public static String username;
	public static String password;
}
