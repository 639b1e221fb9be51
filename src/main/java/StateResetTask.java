/*
 * Runs on a timer to reapply the selected entry's state to the screen, keeping sprite 1's
 * position, direction and animation step, then clears the busy flag and refreshes the view.
 */
import java.util.TimerTask;

public final class StateResetTask extends TimerTask {

	private final LevelScreen owner;

	public StateResetTask(LevelScreen owner) {
		this.owner = owner;
	}

	public final void run() {

		int index = owner.selectedIndex;
		// Computed before setState so it reflects the state before the reset.
		boolean expired = owner.player.state == 17 && owner.entries[index].state == 0;
		byte animStep = owner.sprites[1].animStep;
		// Pixel position is the grid cell times cellSize, e.g. column 3 with cellSize 16 gives x
		// 48.
		int x = owner.entries[index].column * Midlet.cellSize;
		int y = owner.entries[index].row * Midlet.cellSize;
		byte direction = owner.sprites[1].direction;
		LevelScreen.setState(owner, owner.entries[index].state, false);
		// setState resets the sprite, so put back its position and saved values
		owner.sprites[1].posX = x;
		owner.sprites[1].posY = y;
		owner.sprites[1].direction = direction;
		owner.sprites[1].animStep = animStep;
		owner.midlet.busy = false;
		LevelScreen.updateView(owner);

		if (expired) {
			LevelScreen.showMessage(owner, owner.midlet.strings[160], owner.midlet.strings[161]);
		}

	}

}
