package unnamed;

public final class SendQueueThread implements Runnable {

	private MessageQueue queue;
	private GameConnection owner;

	public SendQueueThread(GameConnection owner) {
		this.owner = owner;
		this.queue = new MessageQueue();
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
				if (GameConnection.hasOutput(this.owner)) {
					while (this.queue.size() > 0) {
						Packet packet = (Packet) this.queue.elementAt(0);
						this.queue.removeElementAt(0);
						GameConnection.send(this.owner, packet);
					}
				}
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			return;
		}
	}
}
