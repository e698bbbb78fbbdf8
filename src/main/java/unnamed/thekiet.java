/*
 * Holds one public table of eleven name strings, with repeats, read by index.
 */
package unnamed;

public class thekiet {
	public static String[] svName = { "NSOKUN", "NSOKUN", "NSOG", "NSOG", "NSOKUN", "NSOKUN", "NSOG", "NSOG", "NSOG",
			"NSOG", "NSOG" };
}
