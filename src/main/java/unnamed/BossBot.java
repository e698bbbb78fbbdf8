package unnamed;

/** Marks an auto that attacks boss-tier mobs (tier 3) instead of dodging them. */
public interface BossBot {
}
