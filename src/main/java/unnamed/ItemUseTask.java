/*
 * Scans the player's bag once and sends a use request, with quantity 1, for every non-null item
 * that GameConstants.isAutoUseItem accepts; any exception is printed and ends the scan.
 */
package unnamed;

public final class ItemUseTask implements Runnable {
	ItemUseTask(final GameConstants constants) {
		super();
	}

	@Override
	public final void run() {
		try {
			final GameCharacter character = GameCharacter.getPlayer();

			for (int i = 0; i < character.bag.length; ++i) {
				final InventoryItem inventoryItem = character.bag[i];

				if (inventoryItem != null && GameConstants.isAutoUseItem(inventoryItem)) {
					ActionSender.getInstance().useItem(inventoryItem.index, 1);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
