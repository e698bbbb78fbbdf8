/*
 * Runs an automatic reconnect loop on its own thread. Each pass resets the game for reconnection,
 * drops the session, and waits until ItemPickupTask.delaydangnhap seconds have passed since the
 * last login. It then reconnects to the stored host and port, logs in with the saved credentials
 * and selects the remembered character. Passes repeat while auto-reconnect is on and the game
 * screen is not yet current.
 */
package unnamed;

import main.GameManager;
import main.GameMidlet;

public final class LoginRetryTask implements Runnable {
   private NetworkSession session;
   private long lastLoginTime;

   LoginRetryTask(NetworkSession session) {
      this.session = session;
      this.lastLoginTime = System.currentTimeMillis();
   }

   @Override
   public final void run() {
      do {
         try {
            GameManager.resetForReconnect();
            this.session.disconnect();

            // The delay is in seconds, so with delaydangnhap = 5 this polls every 100 ms until at
            // least 5000 ms have passed since lastLoginTime.
            while(System.currentTimeMillis() - this.lastLoginTime < ItemPickupTask.delaydangnhap * 1000L) {
               Thread.sleep(100L);
            }

            if (System.currentTimeMillis() - this.lastLoginTime >= ItemPickupTask.delaydangnhap * 1000L) {
               System.out.println("Connect ok");
               Thread.sleep(2000L);
               this.session.connect(NetworkSession.host, NetworkSession.port);
               GameMidlet.serverIndex = NetworkSession.serverIndex;
               ActionSender.getInstance().login(LoginInfo.username, LoginInfo.password, "1.4.8");
               GameConstants.sleep(14000L);
               ActionSender.getInstance().selectCharacter(ItemMenu.selectedName);
               GameConstants.sleep(5000L);
               // The timer restarts only after the whole login sequence, which takes at least
               // about 21 s of sleeps, so the next pass waits from here.
               this.lastLoginTime = System.currentTimeMillis();
            }
         } catch (InterruptedException x) {
            x.printStackTrace();
         }
      } while(NetworkSession.autoReconnect && GameManager.currentScreen != GameScreen.instance);

   }
}
