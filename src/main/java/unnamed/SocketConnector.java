/*
 * Opens a socket connection for a NetworkSession on its own thread. It first starts a
 * ConnectWatchdog, which interrupts the attempt if connecting is still set after 20 s. Then it
 * opens the data streams and starts the session's sender and receiver threads. It records the
 * connect time and sends a type -27 packet. Success clears connecting and calls onOpen; any
 * exception disconnects and calls onError.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketConnector implements Runnable {
   private final String address;
   final NetworkSession session;

   SocketConnector(NetworkSession session, String address) {
      this.session = session;
      this.address = address;
   }

   public final void run() {
      try {
         // The watchdog is started before Connector.open, so a blocking open can still be cut off.
         NetworkSession.setWatchdogThread(this.session, new Thread(new ConnectWatchdog(this)));
         NetworkSession.getWatchdogThread(this.session).start();
         this.session.lastActivity = System.currentTimeMillis();
         this.session.connecting = true;
         // This must be set before the receiver thread starts, since SocketReader loops only while
         // connected is true.
         this.session.connected = true;

         this.session.connection = (SocketConnection)Connector.open(this.address);
         this.session.output = this.session.connection.openDataOutputStream();
         this.session.input = this.session.connection.openDataInputStream();

         NetworkSession.setSendThread(this.session, new Thread(NetworkSession.getSender(this.session)));
         NetworkSession.setReceiveThread(this.session, new Thread(NetworkSession.getReceiver(this.session)));
         NetworkSession.getSendThread(this.session).start();
         NetworkSession.getReceiveThread(this.session).start();
         NetworkSession.setConnectTime(this.session, System.currentTimeMillis());

         // SocketReader handles an incoming -27 packet as the key table. This packet goes out
         // right after the threads start.
         NetworkSession.sendMessage(this.session, new Packet((byte)-27));

         // The watchdog aborts only while this flag is set.
         this.session.connecting = false;
         this.session.listener.onOpen();
      } catch (Exception x) {
         this.session.disconnect();
         if (this.session.listener != null) {
            this.session.listener.onError();
         }
      }
   }
}
