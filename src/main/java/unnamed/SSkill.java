package unnamed;

/**
 * Skill rotation settings. When rotateSkills is on, the autos cast the bag skills chosen here in
 * turn (CombatBot.advanceSkillRotation/buildSkillRotation). rotationColumns holds the chosen
 * columns of CombatBot.dskill (the skill ids per character class), sdskill their labels, and
 * dskill the labels of all columns (null: no rotation chosen).
 */
public class SSkill {
    public static boolean rotateSkills;
    public static Object dskill;
    public static Object[] sdskill = new Object[0];
    public static int[] rotationColumns = new int[0];

    /** Chooses the rotation from the columns flagged in picked (index = column of CombatBot.dskill). */
    public static void choose(String[] labels, boolean[] picked) {
        int n = 0;
        for (int i = 0; i < picked.length; i++) {
            if (picked[i]) {
                n++;
            }
        }
        rotationColumns = new int[n];
        sdskill = new Object[n];
        n = 0;
        for (int i = 0; i < picked.length; i++) {
            if (picked[i]) {
                rotationColumns[n] = i;
                sdskill[n] = labels[i];
                n++;
            }
        }
        // When nothing is picked, dskill is null and rotation is off.
        dskill = n > 0 ? labels : null;
        rotateSkills = n > 0;
    }
}
