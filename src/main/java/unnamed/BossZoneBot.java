package unnamed;

/**
 * Marks an auto that hunts bosses across zones: it does not dodge bosses or enemy players, skips
 * looting, and steps five zones at a time.
 */
public interface BossZoneBot {
}
