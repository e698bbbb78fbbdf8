package unnamed;

public class thekiet {
	public static String[] svName = { "NSOKUN", "NSOKUN", "NSOG", "NSOG", "NSOKUN", "NSOKUN", "NSOG", "NSOG", "NSOG",
			"NSOG", "NSOG" };
	int columns = 3, rows = 3, cellOffset = ((columns - rows) * 3);
}
