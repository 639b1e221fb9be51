import java.util.TimerTask;

public final class StateResetTask extends TimerTask {

	private final GameScreen2 owner;

	public StateResetTask(GameScreen2 owner) {
		this.owner = owner;
	}

	public final void run() {

		int index = owner.selectedIndex;
		boolean expired = owner.player.kind == 17 && owner.entries[index].state == 0;
		int direction = owner.sprites[1].frame;
		int x = owner.entries[index].column * Midlet.cellCount;
		int y = owner.entries[index].row * Midlet.cellCount;
		byte frame = owner.sprites[1].direction;
		GameScreen2.setState(owner, owner.entries[index].state, false);
		// setState resets the sprite, so put back its position and saved values
		owner.sprites[1].x = x;
		owner.sprites[1].y = y;
		owner.sprites[1].direction = frame;
		owner.sprites[1].frame = direction;
		owner.midlet.busy = false;
		GameScreen2.updateView(owner);

		if (expired) {
			GameScreen2.showMessage(owner, owner.midlet.strings[160], owner.midlet.strings[161]);
		}

	}

}
