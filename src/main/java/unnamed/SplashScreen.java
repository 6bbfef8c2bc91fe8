package unnamed;

import javax.microedition.lcdui.Graphics;

import common.GameLoader;

/** A screen which displays the splash image. */
public final class SplashScreen extends WidgetContainer {
    /** Unused counter. */
    private static int unusedCounter = 0;

    /** Operating mode. */
    private int mode = 0;

    /** Default operating mode. */
    public static int defaultMode = 1;

    /** Constructs a new <tt>SplashScreen</tt> instance. */
    public SplashScreen() {
        // An empty item array leaves this screen nothing to focus.
        super.items = new Component2[0];
    }

    /** Constructs a new <tt>SplashScreen</tt> instance
     * @param mode The operating mode; in mode <tt>1</tt> a
     * <tt>Device</tt> screen is shown over the splash while it is current.
     */
    public SplashScreen(int mode) {
        this();
        this.mode = mode;
    }

    /** Renders the splash image. */
    public final void paint(Graphics g) {
        resetClip(g);
        g.drawImage(GameLoader.gameData.splashImage, 0, 0, g.TOP | g.LEFT);
        if (mode == 1) {
            // The Device is shown only while this splash is current, with the splash as its first
            // argument.
            if (GameLoader.gameCanvas.getCurrentScreen() == this)
                GameLoader.gameCanvas.show(new Device(GameLoader.gameCanvas.getCurrentScreen(), false, false, true, (byte)0));
        }
    }

    /** Ignores keypad input. */
    public final void handleKey(int key) {
    }

    /** Executes on show event. */
    public final void onShow() {
        // Showing the splash immediately lets the canvas proceed.
        GameLoader.gameCanvas.proceed();
    }
}
