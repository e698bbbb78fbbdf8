package unnamed;

/** A member of the player's party. */
public class PartyMember {
    public int charId;
    public String name;
    /** The member's character when it is on this map, else null. */
    public GameCharacter character;

    public PartyMember() {
    }
}
