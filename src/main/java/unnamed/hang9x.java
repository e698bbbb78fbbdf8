/*
 * Runs an automated cave routine on top of CombatBot as a three-state machine in TThangdong. State
 * 0 checks remaining entries and uses item 280, buying it first if it is not carried. State 1
 * fights through maps 157, 158 and 159, and enters the cave from the start map through an NPC
 * menu. State 2 claims the reward through the same menu and returns to 0. The static flags
 * limitReached and caveFinished are set by checkCaveMessage from server text and read on the next
 * cycle. prepareRound resets everything and begins at state 1.
 */
package unnamed;

import java.util.Calendar;

public final class hang9x extends CombatBot {
   private static int TThangdong = 0;
   private static int vonghd9x = 0;
   private long caveStartTime;
   public static int luothd = 0;
   public static int ngaydihang = 0;
   public static boolean limitReached = false;
   public static boolean caveFinished = false;
   private static int vaohangdong = 0;

   @Override
   public final void prepareRound() {
      super.prepareRound();
      caveFinished = false;
      limitReached = false;
      paused = false;
      this.caveStartTime = System.currentTimeMillis();
      TThangdong = 1;
      luothd = 0;
      vonghd9x = 0;
      vaohangdong = 0;
   }

   @Override
   public final void runCycle() throws InterruptedException {
      switch(TThangdong) {
      case 0:
         ActionSender.getInstance().requestTaskInfo(GameScreen.taskInfo.id);
         if (GameScreen.taskInfo.remaining == 0 && TThangdong == 0) {
            // The value 999 from checklbhd means item 280 is not in the bag. It is bought when
            // currency is at least 10 and purchases remain. The method returns right after buying,
            // so a later cycle uses the item.
            if (this.checklbhd() == 999 && GameCharacter.getPlayer().currency >= 10 && GameCharacter.remainingPurchases() > 0) {
               ActionSender.getInstance().buyItem(14, 22, 1);
               GameConstants.sleep(500L);
               if (this.checklbhd() == 999) {
                  GameScreen.showMessage("L\u1ed7i mua lbhd");
                  GameConstants.sleep(500L);
                  GameConstants.stopAuto();
               }

               return;
            }

            // Automation stops when the item is missing and cannot be bought.
            if (this.checklbhd() == 999 && (GameCharacter.getPlayer().currency < 10 || GameCharacter.remainingPurchases() < 1)) {
               GameScreen.showMessage("H\u1ebft l\u01b0\u1ee3t hd");
               GameConstants.sleep(1000L);
               GameConstants.stopAuto();
            }

            // After using the item, task info is requested again. If no entries appear within 500
            // ms, automation stops.
            if (this.checklbhd() != 999) {
               ActionSender.getInstance().useItem(this.checklbhd());
               ActionSender.getInstance().requestTaskInfo(GameScreen.taskInfo.id);
               GameConstants.sleep(500L);
               if (GameScreen.taskInfo.remaining == 0) {
                  GameScreen.showMessage("H\u1ebft l\u01b0\u1ee3t hd");
                  GameConstants.sleep(1000L);
                  GameConstants.stopAuto();
               }
            }
         }

         // Once entries are available, the routine moves to the fighting state and restarts the 30
         // s entry timer.
         if (GameScreen.taskInfo.remaining > 0) {
            TThangdong = 1;
            vaohangdong = 0;
            this.caveStartTime = System.currentTimeMillis();
         }
         break;
      case 1:
         if (GameCharacter.getPlayer().x < 90) {
            GameConstants.stopAuto();
         }

         if (CombatBot.isDead()) {
            CombatBot.respawnRoutine(false);
         } else if (GameState.mapId != AutoUpgradeTask.startMap && GameState.mapId != 157 && GameState.mapId != 158 && GameState.mapId != 159) {
            this.travelTo(AutoUpgradeTask.startMap, AutoUpgradeTask.startKhu, -1, -1);
         } else {
            GameCharacter player = GameCharacter.getPlayer();
            // The target is read before the attacks. Moving on needs both this earlier target and
            // a fresh findBestMob search to be empty.
            MapObject target = player.targetMob;
            if (GameState.mapId == 157) {
               // Map 157 is fought only while fewer than 10 rounds are done and no finish message
               // has arrived; otherwise the player waits here. Leaving it sets vaohangdong to mark
               // that the cave was entered.
               if (vonghd9x < 10 && !caveFinished) {
                  GameConstants.reviveInPlace = true;
                  this.attackAt(-1, 1);
                  this.attackAt(-1, 1);
                  this.attackAt(-1, 1);
                  this.attackAt(-1, 1);
                  this.attackAt(-1, 1);
                  if (target == null && this.findBestMob(player, -1, -1, null, false) == null) {
                     vaohangdong = 1;
                     this.travelTo(158, -1, -1, -1);
                     GameConstants.sleep(500L);
                  }

                  return;
               }

               return;
            } else if (GameState.mapId == 158) {
               this.attackAt(-1, 1);
               this.attackAt(-1, 1);
               this.attackAt(-1, 1);
               this.attackAt(-1, 1);
               this.attackAt(-1, 1);
               if (target == null && this.findBestMob(player, -1, -1, null, false) == null) {
                  this.travelTo(157, -1, -1, -1);
                  GameConstants.sleep(500L);
               }

               return;
            }

            if (GameState.mapId == 159) {
               this.attackAt(-1, 1);
               this.attackAt(-1, 1);
               this.attackAt(-1, 1);
               this.attackAt(-1, 1);
               this.attackAt(-1, 1);
               if (target == null && this.findBestMob(player, -1, -1, null, false) == null) {
                  // Each clear of map 159 counts as one round. After 10 rounds, no more fighting
                  // takes place on 157.
                  ++vonghd9x;
                  this.travelTo(158, -1, -1, -1);
                  GameConstants.sleep(500L);
               }

               return;
            }

            // Reached only on the start map.
            GameConstants.sleep(1000L);
            GameConstants.reviveInPlace = false;
            // The reward is claimed only after the cave was entered and either 10 rounds were done
            // or the finish message arrived.
            if (1 == vaohangdong && (vonghd9x >= 10 || caveFinished)) {
               TThangdong = 2;
            } else if (!caveFinished && vonghd9x < 10) {
               GameScreen.showMessage("V\u00e0o Hang");
               GameScreen.focusNpc(0);
               ActionSender.getInstance().openNpcMenu(GameCharacter.getPlayer().focusedNpc.template.id);
               GameConstants.sleep(1000L);
               limitReached = false;

               // Scans the NPC menu labels up to CardSlots.stt for the cave entry. It selects that
               // index and then option 6 of its submenu.
               for(int j = 0; j < CardSlots.stt; ++j) {
                  if (CardSlots.thekiet[j] != null && CardSlots.thekiet[j].equals("Hang \u0111\u1ed9ng sau tr\u01b0\u1eddng")) {
                     ActionSender.getInstance().selectMenu(0, j, 0);
                     ActionSender.getInstance().selectMenu(0, 6, 0);
                     GameConstants.sleep(1000L);
                     caveFinished = false;
                     break;
                  }
               }

               // Stops the automation when 30 s have passed since caveStartTime without entering
               // the cave and without a limit message.
               if (!limitReached && System.currentTimeMillis() - this.caveStartTime >= 30000L) {
                  GameConstants.stopAuto();
               }

               // When entry moved the player to map 157, the entry is marked and the round count
               // restarts.
               if (GameState.mapId == 157) {
                  vaohangdong = 1;
                  GameConstants.reviveInPlace = true;
                  vonghd9x = 0;
               }

               // A limit message sends the routine back to state 0 to use or buy another item 280.
               if (limitReached) {
                  TThangdong = 0;
                  return;
               }
            }
         }
         break;
      case 2:
         if (2 == TThangdong) {
            Calendar calendar = DateUtil.now();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            GameScreen.showMessage("Nh\u1eadn Th\u01b0\u1edfng");
            GameScreen.focusNpc(0);
            ActionSender.getInstance().openNpcMenu(GameCharacter.getPlayer().focusedNpc.template.id);
            GameConstants.sleep(1000L);

            // Selects the cave entry, then option 0, and confirms. It records the day of the month
            // and counts the run in luothd. If the label is not found, the state stays 2 and the
            // next cycle tries again.
            for(int k = 0; k < CardSlots.stt; ++k) {
               if (CardSlots.thekiet[k] != null && CardSlots.thekiet[k].equals("Hang \u0111\u1ed9ng sau tr\u01b0\u1eddng")) {
                  ActionSender.getInstance().selectMenu(0, k, 0);
                  ActionSender.getInstance().selectMenu(0, 0, 0);
                  ActionSender.getInstance().confirmMenu();
                  GameConstants.sleep(1000L);
                  this.caveStartTime = System.currentTimeMillis();
                  vaohangdong = 0;
                  TThangdong = 0;
                  ++luothd;
                  caveFinished = false;
                  vonghd9x = 0;
                  ngaydihang = day;
                  return;
               }
            }
         }
      }

   }

   // Inventory index of item 280, or 999 when it is not carried
   public final int checklbhd() {
      // Each call also requests task info, so every checklbhd call in runCycle sends one more
      // request.
      ActionSender.getInstance().requestTaskInfo(GameScreen.taskInfo.id);
      GameCharacter player = GameCharacter.getPlayer();

      for(int j = 0; j < player.bag.length; ++j) {
         InventoryItem item = player.bag[j];
         if (item != null && item.template.id == 280) {
            return j;
         }
      }

      return 999;
   }

   /**
    * Compares fixed-length prefixes of 31 and 41 characters; only messages longer than the prefix
    * can match. The first text sets limitReached. The second shows the message and sets
    * caveFinished.
    */
   public static void checkCaveMessage(String message) {
      if (message != null && message.length() > 31 && message.substring(0, 31).equals("Ng\u01b0\u01a1i \u0111\u00e3 d\u00f9ng h\u1ebft l\u01b0\u1ee3t v\u00e0o hang")) {
         limitReached = true;
      }

      if (message != null && message.length() > 41 && message.substring(0, 41).equals("H\u00e0nh tr\u00ecnh kh\u00e1m ph\u00e1 hang \u0111\u1ed9ng \u0111\u00e3 k\u1ebft th\u00fac")) {
         GameScreen.showMessage(message);
         caveFinished = true;
      }

   }

   @Override
   public final String toString() {
      return "Hang \u0111\u1ed9ng 9X";
   }
}
