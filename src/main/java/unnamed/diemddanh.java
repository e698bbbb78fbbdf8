package unnamed;

import java.util.Calendar;

/**
 * Single-run task: reach map 22, check in at NPC 37, then stop the auto.
 */
public final class diemddanh extends CombatBot {

    @Override
    public final void prepareRound() {
        super.prepareRound();
    }

    @Override
    public final void runCycle() throws InterruptedException {
        if (CombatBot.isDead()) {
            // When dead, it respawns only if autoReturn is set; otherwise it waits.
            if (GameCharacter.autoReturn) CombatBot.respawnRoutine(false);
            return;
        }

        if (22 != GameState.mapId) {
            // Maps 139 to 148 are left via leaveSpecialMap rather than travelled from.
            if (GameState.mapId >= 139 && GameState.mapId <= 148) {
                GameConstants.leaveSpecialMap();
                GameConstants.sleep(500L);
            } else {
                travelTo(22, -2, -1, -1);
            }
            return;
        }

        // Đang ở map điểm danh (22): thực hiện check-in
        {
            // checkdd starts false so that only a found menu entry sets it.
            AutoUpgradeTask.checkdd = false;
            AutoUpgradeTask.dangdiemdanh = 1;

            Calendar now = DateUtil.now();
            int dayOfMonth = now.get(Calendar.DAY_OF_MONTH);

            GameScreen.focusNpc(37);
            // The 1 s wait gives the menu time to fill CardSlots before the scan below.
            ActionSender.getInstance().openNpcMenu(GameCharacter.getPlayer().focusedNpc.template.id);
            GameConstants.sleep(1000L);

            // Tìm mục "Điểm danh" trong menu NPC
            for (int slot = 0; slot < CardSlots.stt; slot++) {
                if (CardSlots.thekiet[slot] != null && CardSlots.thekiet[slot].equals("Điểm danh")) {
                    AutoUpgradeTask.checkdd = true;
                    ActionSender.getInstance().selectMenu(37, slot, 0);
                    GameConstants.sleep(1000L);
                    break;
                }
            }

            // Không tìm thấy mục = đã điểm danh rồi
            if (!AutoUpgradeTask.checkdd) {
                GameScreen.showMessage("Hôm nay đã điểm danh rồi");
                GameConstants.sleep(1000L);
            }

            // The day is recorded and the task stops whether or not the entry was found.
            AutoUpgradeTask.ngaydiemdanh = dayOfMonth;
            AutoUpgradeTask.dangdiemdanh = 2;
            GameConstants.instance.stopAuto();
        }
    }

    @Override
    public final String toString() {
        return "Đi điểm danh";
    }
}
