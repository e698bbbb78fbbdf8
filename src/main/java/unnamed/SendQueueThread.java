package unnamed;

public final class SendQueueThread implements Runnable {

	private MessageList queue;
	private NetworkSession owner;

	public SendQueueThread(NetworkSession owner) {
		this.owner = owner;
		this.queue = new MessageList();
	}

	public final void clearQueue() {
		this.queue.removeAllElements();
	}

	public final void enqueue(Packet packet) {
		this.queue.addElement(packet);
	}

	public final void run() {
		try {
			while (this.owner.running) {
				if (NetworkSession.hasOutput(this.owner)) {
					while (this.queue.size() > 0) {
						Packet packet = (Packet) this.queue.elementAt(0);
						this.queue.removeElementAt(0);
						NetworkSession.send(this.owner, packet);
					}
				}
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			return;
		}
	}
}
