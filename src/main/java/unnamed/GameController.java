package unnamed;

/**
 * The sound of a scene (SoundPlayer): a MIDI player that starts only while the sound is on.
 * isPaused is true while the sound is off.
 */
public interface GameController {
	public void play(Object source, int loopCount);
	public void resume();
	public void pause();
	public void release();
	public void togglePause();
	public boolean isPaused();
	public void setPausedState(boolean pausedState);
	public void playIntro();
	public void playGameMusic();
}
