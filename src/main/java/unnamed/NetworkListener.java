package unnamed;

/**
 * Callbacks for connection open, close and error, and for each received packet.
 */
public interface NetworkListener {
	public void onPacket(Packet packet);

	public void onOpen();

	public void onClose();

	public void onError();
}
