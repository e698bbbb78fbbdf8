package unnamed;

public final class ConnectWatchdog implements Runnable {
   private SocketConnector owner;

   ConnectWatchdog(SocketConnector connector) {
      this.owner = connector;
   }

   /**
    * Waits 20 s, then interrupts the connect thread only if the session is still connecting. An
    * early interrupt just shortens the wait.
    */
   public final void run() {
      try {
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
      }

      // Abort the connect attempt if it is still pending after the wait
      try {
         if (!this.owner.session.connecting) {
            return;
         }

         NetworkSession.getConnectThread(this.owner.session).interrupt();
      } catch (Exception e) {
      }

   }
}
