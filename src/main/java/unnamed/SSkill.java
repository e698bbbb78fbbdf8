package unnamed;

/**
 * Skill rotation settings. When ah is on, the autos cast the bag skills chosen here in turn
 * (CombatBot.skill1/skill3). killx holds the chosen columns of CombatBot.dskill (the skill ids per
 * character class), sdskill their labels, and dskill the labels of all columns (null: no rotation
 * chosen).
 */
public class SSkill {
    public static boolean ah;
    public static Object dskill;
    public static Object[] sdskill = new Object[0];
    public static int[] killx = new int[0];

    /** Chooses the rotation from the columns flagged in picked (index = column of CombatBot.dskill). */
    public static void choose(String[] labels, boolean[] picked) {
        int n = 0;
        for (int i = 0; i < picked.length; i++) {
            if (picked[i]) {
                n++;
            }
        }
        killx = new int[n];
        sdskill = new Object[n];
        n = 0;
        for (int i = 0; i < picked.length; i++) {
            if (picked[i]) {
                killx[n] = i;
                sdskill[n] = labels[i];
                n++;
            }
        }
        dskill = n > 0 ? labels : null;
        ah = n > 0;
    }
}
