package unnamed;

/** PK settings: names to attack / spare (comma lists and their split arrays). */
public class caipk {
    public static boolean autoPk;
    public static boolean pkAnyone;
    public static String pkList = "";
    public static String noPkList = "";
    /**
     * These arrays are not derived from the strings here; update both together.
     */
    public static String[] nvpk = new String[0];
    public static String[] nvkpk = new String[0];
}
