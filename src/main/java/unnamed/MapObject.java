package unnamed;

/** A mob on the map. */
public class MapObject {
    /** Mob templates by template id, sent by the server. */
    public static MobTemplate[] templates = new MobTemplate[0];

    public int id;
    public int templateId;
    public int x;
    public int y;
    public int destX;
    public int destY;
    public int hp;
    public int maxHp;
    public int level;
    public int state;
    public int tier;
    public boolean special;
    public boolean weakened;
    public boolean slowed;
    public boolean marked;

    public MapObject() {
    }

    public MobTemplate getTemplate() {
        // Returns null for any id outside the array, including a negative one. readMob grows the
        // array as new ids arrive.
        if (templateId >= 0 && templateId < templates.length) {
            return templates[templateId];
        }
        return null;
    }
}
