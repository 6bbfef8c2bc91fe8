/*
 * A screen with no items that draws a full-screen image from the game state; in mode 1, painting
 * it while it is current replaces it with an agreement screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IntroScreen extends ItemContainer {
	private static int instances = 0;
	public static int screenMode = 1;
	private int mode;

	public IntroScreen() {
		mode = 0;
		setItems(new Component[0]);
	}

	public IntroScreen(int mode) {
		this();
		this.mode = mode;
	}

	public final void paint(Graphics g) {
		resetClip(g);
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner sits at 0,0.
		g.drawImage(common.GameLoader.gameState.countryFlagB, 0, 0, 20);
		if (mode == 1 && common.GameLoader.canvas.getCurrentScreen() == this) {
			common.GameLoader.canvas
					.setScreen(new AgreementScreen(common.GameLoader.canvas
							.getCurrentScreen(), false, false, true, (byte) 0));
		}
	}

	public final void onKey(int i1) {
	}

	public final void onHide() {
		common.GameLoader.canvas.refresh();
	}
}
