/*
 * Plays MIDI through a single Player. play releases any previous player, builds a new one from a
 * resource path opened through the GameScene or from an InputStream, sets its loop count, realizes
 * it and sets volume 50 of 100, but does not start it. Starting is left to resume and togglePause,
 * which act on the paused flag. paused starts true, and pause stops playback without changing it.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer
  implements GameController
{
  private Player player = null;
  private boolean paused = true;
  private GameScene resources;

  SoundPlayer(GameScene resources)
  {
    this.resources = resources;
  }

  public final void play(Object source, int loopCount) {
    release();
    try {
      if ((source instanceof String))
        this.player = Manager.createPlayer(this.resources.openResource((String)source), "audio/midi");
      else if ((source instanceof InputStream))
        this.player = Manager.createPlayer((InputStream)source, "audio/midi");
      else {
        // Any other source type is rejected; this exception is rethrown below, while other
        // failures are only printed.
        throw new IllegalArgumentException("Unsupported source");
      }
      this.player.setLoopCount(loopCount);
      this.player.realize();
      VolumeControl volumeControl = (VolumeControl)((Controllable)this.player).getControl("VolumeControl");
      if (volumeControl != null) {
        volumeControl.setLevel(50);
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void resume() {
    // Starts only when not flagged as paused, so a paused player stays silent.
    if ((!this.paused) && (this.player != null)) {
      try {
        this.player.start(); } catch (MediaException e) {
        e.printStackTrace();
      }
    }
  }

  public final void pause()
  {
    if (this.player != null)
      try {
        this.player.stop(); } catch (Exception e) {
        e.printStackTrace();
      }
  }

  public final void release() {
    if (this.player != null) {
      try {
        // Stop failures are ignored, and the finally block still closes and drops the player.
        this.player.stop();
      } catch (Exception e) {
      } finally {
        this.player.close();
        this.player = null;
      }
    }
  }

  public final void togglePause()
  {
    this.paused = (!this.paused);

    if (this.player != null)
      try {
        if (!this.paused)
          this.player.start();
        else
          this.player.stop();
      } catch (MediaException e) {
        e.printStackTrace();
      }
  }

  public final boolean isPaused() {
    return this.paused;
  }

  public final void setPausedState(boolean pausedState) {
    // Toggles only on a real change, so repeated calls with the same value do not flip the flag
    // back.
    if (this.paused != pausedState)
      togglePause();
  }

  public final void playIntro() {
    play(ImageLoader.getSoundResource(ImageLoader.INTRO_SOUND), 100);
  }

  public final void playGameMusic() {
    play(ImageLoader.getSoundResource(ImageLoader.GAME_MUSIC), 100);
  }
}
