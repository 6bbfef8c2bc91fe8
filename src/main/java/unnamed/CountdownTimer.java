/*
 * Counts whole seconds down on its own thread and draws them as a framed "00:SS" or "SS" label.
 * The constructor starts the worker at once. Each loop pass lowers remainingSeconds by one and
 * repaints the shared canvas. When the loop ends with running and ticking still set, it runs the
 * finishing action picked by mode. restart, cancel and the worker's exit coordinate through
 * running and worker under this object's lock, so a restarted thread is not undone by an old one
 * finishing.
 */
package unnamed;

import common.GameLoader;
import common.GraphicsHelper;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CountdownTimer extends Component implements Runnable {
  private GameScene owner;

  /**
   * The box is drawn only once remainingSeconds is at most duration; startValue is what restart
   * resets to.
   */
  private int       duration,
                    startValue,
                    remainingSeconds       = 0;

  /**
   * Volatile because the worker loop reads it while cancel writes it from another thread.
   */
  private volatile boolean      running    = true;

  /**
   * With ticking false, the loop keeps waiting without counting down, and no finishing action
   * fires.
   */
  private boolean         ticking          = true,
                    showSecondsOnly        = false;

  private byte      alignment              = 1;

  /**
   * Finishing action: 1 sends a payload, 2 shows a CountdownScreen, 4 requests a lobby, 5 runs
   * onFinish; any other value does nothing.
   */
  private int       mode                   = 1;

  private Runnable  onFinish;

  private Params  settings;

  private Thread  worker;

  public CountdownTimer(GameScene owner, int startSeconds, int duration, int mode) {
    this(startSeconds, duration, mode);
    this.owner = owner;
  }

  /**
   * Starts disabled, so paint draws nothing until the component is enabled, even though counting
   * has already begun.
   */
  public CountdownTimer(int startSeconds, int duration, int mode) {
    this.duration = duration;
    this.setEnabled(false);
    this.remainingSeconds = this.startValue = startSeconds;
    this.running = true;
    this.ticking = true;
    this.showSecondsOnly = false;
    this.mode = mode;
    (this.worker = new Thread(this)).start();
  }

  /**
   * Consumes no keys.
   */
  public final boolean handleKey(int keyCode) {
    return false;
  }

  /**
   * A new thread is started when running is false or the old thread has left its loop.
   * Otherwise the live loop just picks up the reset value.
   */
  public final synchronized void restart() {
    // This is set before the check, so a loop that is still live carries on from the reset value.
    this.remainingSeconds = this.startValue;
    if (!this.running || this.worker == null) {
      this.running = true;
      (this.worker = new Thread(this)).start();
    }
  }

  public final void paint(Graphics graphics) {
    if (this.isEnabled()) {
      if (this.owner != null) {
        // The position follows the owner on every frame.
        this.setX(GameListController.getScreenStatus(this.owner));
        this.setY(GameListController.getScreenLevel(this.owner));
      }

      // For example, with duration 30 and a start of 60, the frame appears from 30 seconds down.
      if (this.remainingSeconds <= this.duration) {
        if (this.showSecondsOnly) {
          GraphicsHelper.drawFramedBox(graphics, this.x, this.getY(), Layout.boxWidth / 2, Layout.boxHeight, 6, 0, Colors.frameColor);
        } else {
          GraphicsHelper.drawFramedBox(graphics, this.x, this.getY(), Layout.boxWidth, Layout.boxHeight, 6, 0, Colors.frameColor);
        }
      }

      if (this.showSecondsOnly) {
        // A single digit gets a leading zero, so 7 shows as "07", or as "00:07" in the long
        // format.
        MathUtil.drawClippedText(graphics, (this.remainingSeconds < 10 ? "0" : "") + Integer.toString(this.remainingSeconds), this.x + 2, this.getY(), this.x, this.getY(), this.x + 50, this.getY() + 20, this.alignment);
      } else {
        MathUtil.drawClippedText(graphics, "00:" + (this.remainingSeconds < 10 ? "0" : "") + Integer.toString(this.remainingSeconds), this.x + 2, this.getY(), this.x, this.getY(), this.x + 50, this.getY() + 20, this.alignment);
      }

      // Restores the full-screen clip for later drawing.
      graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
    }
  }

  public final void run() {
    // Counts down while time remains, or while the owner is in state 3 and the item list is not shown
    while (this.remainingSeconds > 0 || (this.owner != null && this.owner.getState() == 3 && !(GameLoader.canvas.getCurrentScreen() instanceof ItemListScreen))) {
      if (!this.running) {
        break;
      }

      // The nonzero check stops the count at 0 while the owner-state condition keeps the loop
      // alive.
      if (this.ticking && this.remainingSeconds != 0) {
        --this.remainingSeconds;
        ((Canvas) GameLoader.canvas).repaint();
      }

      SpriteNode.waitOn(this, 1000L);
    }

    // Clears worker only if it still points to this thread, so a thread started by restart keeps
    // its reference.
    synchronized (this) {
      if (this.worker == Thread.currentThread()) {
        this.worker = null;
      }
    }

    // cancel clears running, so a cancelled timer ends without any finishing action.
    if (this.running && this.ticking) {
      switch (this.mode) {
        case 1:
          GameServerClient client;
          (client = new GameServerClient()).sendPayloadType6();
          break;
        case 2:
          CountdownScreen countdownScreen = new CountdownScreen(GameLoader.canvas.getCurrentScreen());
          GameLoader.canvas.setScreen(countdownScreen);
          break;
        case 4:
          String lobby = null;
          if (this.settings != null) {
            lobby = this.settings.getString(Params.GAME_TYPE);
          }

          GameServerClient lobbyClient;
          (lobbyClient = new GameServerClient()).getLobby(lobby);
          break;
        case 5:
          if (this.onFinish != null) {
            this.onFinish.run();
          }
          break;
        default:
          break;
      }
    }

    // If restart started a new worker in between, worker is no longer null and running stays true
    // for that thread.
    synchronized (this) {
      if (this.worker == null) {
        this.running = false;
      }
    }
  }

  public final int getMode() {
    return this.mode;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }

  public final int getRemainingSeconds() {
    return this.remainingSeconds;
  }

  public final boolean isRunning() {
    return this.running;
  }

  public final synchronized void setRunning(boolean running) {
    this.running = running;
  }

  public final void setStartValue(int startValue) {
    this.startValue = startValue;
  }

  public final boolean isTicking() {
    return this.ticking;
  }

  public final void setTicking(boolean ticking) {
    this.ticking = ticking;
  }

  /**
   * Wakes the waiting worker so it sees running is false and leaves its loop promptly.
   */
  public final void cancel() {
    this.running = false;
    SpriteNode.notifyMonitor(this);
  }

  public final void setOnFinish(Runnable onFinish) {
    this.onFinish = onFinish;
  }

  public final int getSecondsLeft() {
    return this.remainingSeconds;
  }

  public final boolean isShortFormat() {
    return this.showSecondsOnly;
  }

  public final void setShortFormat(boolean showSecondsOnly) {
    this.showSecondsOnly = showSecondsOnly;
  }

  public final void setSettings(Params settings) {
    this.settings = settings;
  }
}
