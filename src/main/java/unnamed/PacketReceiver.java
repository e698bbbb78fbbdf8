package unnamed;

/**
 * Single callback for handing a received packet to its consumer.
 */
public interface PacketReceiver {
	public void onReceive(Packet packet);
}
