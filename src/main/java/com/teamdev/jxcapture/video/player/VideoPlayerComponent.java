package com.teamdev.jxcapture.video.player;

import com.teamdev.jxcapture.video.player.win.DirectShowVideoPlayer;
import com.teamdev.jxdesktop.OS;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A platform-independent video player component.
 * This class is responsible for loading, playing and rendering of the specified video.
 */
public abstract class VideoPlayerComponent extends JComponent {

  public static final String PROPERTY_STATE = "PlayerState";

  /**
   * Defines the player component state
   */
  public enum PlayerState {
    /**
     * Player is not initialized yet
     */
    Uninitialized,
    /**
     * Player has been initialized successfully
     */
    Initialized,
    /**
     * Player is playing some content
     */
    Playing,
    /**
     * Player has been paused
     */
    Paused,
    /**
     * Player has been stopped
     */
    Stopped
  }

  /**
   * Single-element array so the same final object serves as both the state holder and the monitor
   * for all lifecycle operations.
   */
  protected final PlayerState[] playerState = { PlayerState.Uninitialized };

  public PlayerState getPlayerState() {
    return playerState[0];
  }

  /**
   * Sets player state and fires property change event
   *
   * @param playerState player state
   */
  protected void setPlayerState(final PlayerState playerState) {
    // Listeners are notified only on a real change, so repeating start or stop while already in
    // that state fires no event.
    if (this.playerState[0] != playerState) {
      PlayerState oldValue = this.playerState[0];
      this.playerState[0] = playerState;
      firePropertyChange(PROPERTY_STATE, oldValue, playerState);
    }
  }

  /**
   * Loads and initializes the specified video file
   *
   * @param file video file to open
   * @return media information about the specified video file
   * @throws IOException if an I/O error occured
   */
  public final MediaInfo open(final File file) throws IOException {
    // Checked before the lock is taken so a bad argument leaves the current state untouched.
    if (file == null) {
      throw new NullPointerException("File is null");
    }

    if (!file.exists()) {
      throw new IOException("Specified file does does not exist");
    }

    // The player state array doubles as the lock, so opening, starting, pausing, stopping and
    // releasing never interleave; the state stays Uninitialized if doOpen throws.
    synchronized (playerState) {
      setPlayerState(PlayerState.Uninitialized);
      final MediaInfo mediaInfo = doOpen(file);
      setPlayerState(PlayerState.Initialized);
      return mediaInfo;
    }
  }

  /**
   * Implementation of the opening operation.
   *
   * @param file video file to open
   * @return media information about the specified video file
   * @throws IOException if an I/O error occured
   */
  public abstract MediaInfo doOpen(File file) throws IOException;

  /**
   * Starts video playback
   */
  public final void start() {
    synchronized (playerState) {
      // Start, pause and stop are refused until open has succeeded, and again after release.
      ensureInitialized();

      doStart();

      setPlayerState(PlayerState.Playing);
    }
  }

  /**
   * Ensures that the platform player is initialized before calling the specified operation.
   */
  private void ensureInitialized() {
    if (getPlayerState() == PlayerState.Uninitialized) {
      throw new IllegalStateException("Player is not initialized");
    }
  }

  /**
   * Implementation of the start operation
   */
  protected abstract void doStart();

  /**
   * Pauses the video playback
   */
  public final void pause() {
    synchronized (playerState) {
      ensureInitialized();

      doPause();

      setPlayerState(PlayerState.Paused);
    }
  }

  /**
   * Implementation of the pause operation
   */
  protected abstract void doPause();

  /**
   * Stops video playback
   */
  public final void stop() {
    synchronized (playerState) {
      ensureInitialized();

      doStop();

      setPlayerState(PlayerState.Stopped);
    }
  }

  /**
   * Implementation of the stop operation
   */
  protected abstract void doStop();

  /**
   * Releases resources used by the player
   */
  public final void release() {
    // Release does not check initialization, so it can be called on a player that never opened a
    // file.
    synchronized (playerState) {
      doRelease();

      setPlayerState(PlayerState.Uninitialized);
    }
  }

  /**
   * Implementation of the release operation
   */
  protected abstract void doRelease();

  /**
   * Returns a position of the media clip for video playback
   *
   * @return a position of the media clip for video playback
   */
  public abstract double getPosition();

  /**
   * Sets a position of the media clip for video playback
   *
   * @param position position
   */
  public abstract void setPosition(double position);

  /**
   * Sets a volume value for the player
   *
   * @param volume player volume
   */
  public abstract void setVolume(int volume);

  /**
   * Returns a volume value for the player
   *
   * @return player volume value
   */
  public abstract int getVolume();


  /**
   * @return video player component for the current platform
   */
  public static VideoPlayerComponent create() {
    OS current;
    // Only Windows gets a working player; every other platform fails at creation rather than on
    // first use.
    if ((current = OS.detect()) instanceof OS.Windows) {
      return new DirectShowVideoPlayer();
    } else if (current instanceof OS.MacOSX) {
      throw new UnsupportedOperationException("Video player component is not implemented for " + current + " platform yet");
    } else {
      throw new UnsupportedOperationException("Video player component cannot be created for this platform: " + current);
    }
  }

  /**
   * Dummy player that does nothing.
   */
  public static class NulPlayer extends VideoPlayerComponent {

    private Logger logger = LoggerFactory.getLogger(NulPlayer.class);

    public NulPlayer() {
      setLayout(new BorderLayout());
      add(new JLabel("This player cannot render video"));
    }

    @Override
    public MediaInfo doOpen(final File file) throws IOException {
      logger.error("Trying to open a file in component");
      return null;
    }

    @Override
    protected void doStart() {
      logger.error("Trying to start component");
    }

    @Override
    public void doPause() {
      logger.error("Trying to pause component");
    }

    @Override
    public void doStop() {
      logger.error("Trying to stop component");
    }

    @Override
    public void doRelease() {
      logger.error("Trying to release component");
    }

    @Override
    public double getPosition() {
      logger.error("Trying to get position");
      return 0;
    }

    @Override
    public void setPosition(final double position) {
      logger.error("Trying to set position");
    }

    @Override
    public void setVolume(final int volume) {
      logger.error("Trying to set volume");
    }

    @Override
    public int getVolume() {
      logger.error("Trying to get volume");
      return 0;
    }
  }
}
