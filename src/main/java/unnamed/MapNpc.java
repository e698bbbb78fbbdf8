package unnamed;

/** An NPC standing on the map. */
public class MapNpc extends GameCharacter {
    public NpcTemplate template;

    public MapNpc() {
    }
}
