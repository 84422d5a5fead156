/*
 * Plays a media file through a DirectShow filter graph and shows it in an embedded window panel.
 * The graph manager, event monitor and volume controller are created on a dedicated OLE message
 * loop thread, and doOpen renders files through that same thread. COM interfaces for control,
 * position, events and audio are fetched lazily and cached per graph. Opening a new file releases
 * them first, so the getters rebuild them afterwards. The base class wraps the do* methods with
 * state checks and state-change events, while a media event listener rewinds and marks the player
 * stopped when playback completes.
 */
package com.teamdev.jxcapture.video.player.win;

import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int32;
import com.teamdev.jxcapture.video.player.MediaInfo;
import com.teamdev.jxcapture.video.player.VideoInfo;
import com.teamdev.jxcapture.video.player.VideoPlayerComponent;
import com.teamdev.jxcapture.video.win.directshow.Bool;
import com.teamdev.jxcapture.video.win.directshow.FilterGraphManager;
import com.teamdev.jxcapture.video.win.directshow.MediaEvent;
import com.teamdev.jxcapture.video.win.directshow.MediaEventListener;
import com.teamdev.jxcapture.video.win.directshow.MediaEventMonitor;
import com.teamdev.jxcapture.video.win.directshow.UnsupportedStreamException;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBasicAudio;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaControl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaEvent;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaPosition;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IVideoWindow;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IBasicAudioImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IBasicVideoImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IMediaControlImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IMediaEventImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IMediaPositionImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IVideoWindowImpl;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.OleMessageLoop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A DirectShow-based video player implementation
 */
@SuppressWarnings({ "UnusedDeclaration" })
public class DirectShowVideoPlayer extends VideoPlayerComponent {

  private final Logger logger = LoggerFactory.getLogger(DirectShowVideoPlayer.class);

  private final VideoWindowPanel videoWindow;
  private FilterGraphManager filterGraphManager;
  private MediaEventMonitor mediaEventMonitor;
  private VolumeController volumeControl;
  // Started in the constructor and stopped by doRelease; graph creation and file rendering run on
  // its thread.
  private final OleMessageLoop messageLoop;
  // Written on the message loop thread inside doOpen and read there after doInvokeAndWait returns;
  // cleared together with the graph interfaces.
  private MediaInfo mediaInfo;

  // Cached wrappers over the current filter graph; null means not yet fetched for that graph.
  private IMediaPosition mediaPosition;
  private IMediaControl mediaControl;
  private IMediaEvent mediaEvent;
  private IBasicAudio basicAudio;

  public DirectShowVideoPlayer() {
    setLayout(new BorderLayout());

    //init component message loop to handle it's events
    messageLoop = new OleMessageLoop(toString());
    // The loop has to be running before doInvokeAndWait below, which hands the task to it and
    // blocks until the task finishes.
    messageLoop.doStart();

    try {
      messageLoop.doInvokeAndWait(new Runnable() {
        public void run() {
          filterGraphManager = new FilterGraphManager();
          // getMediaEvent and getBasicAudio here wrap the graph before any file is rendered;
          // doOpen rebinds both the monitor and the volume controller after rendering.
          mediaEventMonitor = new MediaEventMonitor(getMediaEvent());
          volumeControl = new VolumeController(getBasicAudio());
        }
      });
    } catch (Exception e) {
      // A failure here is only logged, so construction continues and the panel is still added.
      logger.error("Failed to initialize player", e);
    }

    videoWindow = new VideoWindowPanel();
    videoWindow.setMinimumSize(new Dimension(10, 10));
    add(videoWindow, BorderLayout.CENTER);

    addMediaEventListener(new MediaEventListener() {
      @Override
      public void onEvent(final MediaEvent mediaEvent) {
        switch (mediaEvent.getEventCode()) {
          // Calls doStop directly rather than stop(), then sets the state itself and rewinds to 0
          // so a later start plays from the beginning.
          case MediaEvent.COMPLETE:
            doStop();
            setPlayerState(PlayerState.Stopped);
            setPosition(0);
        }
      }
    });
  }

  @Override
  public MediaInfo doOpen(final File file) throws IOException {
    try {
      //renderFile called from com thread
      getMessageLoopThread().doInvokeAndWait(new Runnable() {
        public void run() {
          final FilterGraphManager gm = getFilterGraphManager();
          // Releasing the cached interfaces before rendering makes the lazy getters fetch fresh
          // wrappers afterwards.
          gm.clearGraph();

          //release interfaces obtained for the previous graph
          releaseGraphInterfaces();
          try {
            gm.renderFile(file); 
            setPosition(0);
            // The monitor and volume controller are rebound here to the freshly fetched event and
            // audio interfaces.
            mediaEventMonitor.init(getMediaEvent());
            mediaEventMonitor.start();
            volumeControl.setBasicAudio(getBasicAudio());
            // Turns off auto show and hides the graph's own video window before initVideoWindow
            // attaches the panel.
            configureVideoWindow(false);

            mediaInfo = readMediaInfo();
            // readVideoInfo returns null on a COM failure, and initVideoWindow checks for that
            // before reading the aspect ratio.
            VideoInfo videoInfo = readVideoInfo();
            mediaInfo.setVideoInfo(videoInfo);
            initVideoWindow(videoInfo);
          } catch (UnsupportedStreamException e) {
            // Wrapped as unchecked so it can leave the Runnable; the outer catch logs it.
            throw new RuntimeException(e);
          }
        }
      });

    } catch (Exception e) {
      logger.error("Could not open the specified file.", e);
      // Any failure, including the wrapped stream error, surfaces as a RuntimeException rather
      // than an IOException.
      throw new RuntimeException("Could not open the specified file", e);
    }
    return mediaInfo;
  }

  // Releases one COM reference and returns the count reported by release. It returns 0 when the
  // wrapper is null or holds a null pointer.
  private static long releaseUnknown(final IUnknown unknown) {
    long result = 0;
    if (unknown != null && !unknown.isNull()) {
      unknown.setAutoDelete(false);
      result = unknown.release().getValue();
    }
    return result;
  }

  private void releaseGraphInterfaces() {
    //release interfaces
    releaseUnknown(mediaControl);
    mediaControl = null;
    releaseUnknown(mediaPosition);
    mediaPosition = null;
    releaseUnknown(mediaEvent);
    mediaEvent = null;
    releaseUnknown(basicAudio);
    basicAudio = null;

    // mediaInfo belongs to the current graph and is dropped along with its interfaces.
    mediaInfo = null;
  }

  private MediaInfo readMediaInfo() {
    MediaInfo result = new MediaInfo();
    try {
      double duration = getMediaPosition().getDuration().getValue();
      result.setDuration(duration);
    } catch (ComException e) {
      logger.debug("Failed to get media duration", e);
      // Positive infinity marks an unknown duration, so this failure does not abort the open.
      result.setDuration(Double.POSITIVE_INFINITY);
    }
    try {
      MediaFormatDetector.detectMediaInfo(getFilterGraphManager(), result);
    } catch (ComException e) {
      // Detection errors are logged at debug level, and any fields the detector did not set keep
      // their defaults.
      logger.debug("Failed to retrive media info", e);
    }
    return result;
  }

  private VideoInfo readVideoInfo() {
    VideoInfo result = new VideoInfo();
    try {
      final IBasicVideoImpl iBasicVideo = new IBasicVideoImpl(getFilterGraphManager().getFilterGraph());
      final Int32 bitRate = iBasicVideo.getBitRate();
      final Int32 width = new Int32();
      final Int32 height = new Int32();
      iBasicVideo.getVideoSize(width, height);
      // Width and height come back through output parameters and are narrowed to int for the
      // Dimension.
      result.setVideoDimensions(new Dimension((int) width.getValue(), (int) height.getValue()));
      result.setVideoBitrate(bitRate.getValue());
      final DoubleFloat avgTimePerFrame = iBasicVideo.getAvgTimePerFrame();
      // This check avoids a division by zero and leaves the frame rate at 0.0.
      if (avgTimePerFrame.getValue() != 0) {
        result.setFrameRate(1 / avgTimePerFrame.getValue());
      }
      // This interface serves only this read and is released here instead of being cached.
      iBasicVideo.setAutoDelete(false);
      iBasicVideo.release();
      return result;
    } catch (ComException e) {
      logger.debug("Failed to obtain basic video info", e);
      return null;
    }
  }

  protected void initVideoWindow(final VideoInfo videoInfo) {
    // Any earlier native window is released before a new one is attached to the current graph.
    videoWindow.releaseVideoWindow();
    videoWindow.initVideoWindow(getFilterGraphManager());
    if (videoInfo != null) {
      videoWindow.setAspectRatio(videoInfo.getAspectRatio());
    }
  }

  public void configureVideoWindow(boolean visible) {
    try {
      final IVideoWindow iVideoWindow = new IVideoWindowImpl(getFilterGraphManager().getFilterGraph());
      // With a null interface there is nothing to configure, so the method returns quietly.
      if (iVideoWindow.isNull()) {
        return;
      }
      //Any subsequent calls on the IVideoWindow interface will fail until put_Owner is called,
      // only exception is put_MessageDrain.
      try {

        iVideoWindow.setAutoShow(Bool.FALSE);
        iVideoWindow.setVisible(new Bool(visible));
      } finally {
        iVideoWindow.setAutoDelete(false);
        iVideoWindow.release();
      }
    } catch (ComException e) {
      //do nothing
    }
  }


  @Override
  protected void doStart() {
    // The base class has already rejected an Uninitialized player and holds the state lock when
    // this runs.
    getMediaControl().run();
  }

  @Override
  protected void doPause() {
    getMediaControl().pause();
  }

  @Override
  protected void doStop() {
    getMediaControl().stop();
  }

  @Override
  protected void doRelease() {
    // Teardown order: detach the window, stop event delivery, drop the graph interfaces, release
    // the graph, and stop the message loop last.
    videoWindow.releaseVideoWindow();

    mediaEventMonitor.stop();
    releaseGraphInterfaces();
    filterGraphManager.release();
    messageLoop.doStop();
  }

  protected FilterGraphManager getFilterGraphManager() {
    return filterGraphManager;
  }

  @Override
  public void setPosition(final double position) {
    // Positions use the same units as the duration read from this interface; doOpen and the
    // completion listener set 0 to rewind.
    getMediaPosition().setCurrentPosition(new DoubleFloat(position));
  }

  @Override
  public double getPosition() {
    return getMediaPosition().getCurrentPosition().getValue();
  }

  @Override
  public void setVolume(final int volume) {
    // Delegated to the controller, which doOpen rebinds to each new graph's audio interface.
    volumeControl.setVolume(volume);
  }

  @Override
  public int getVolume() {
    return volumeControl.getVolume();
  }

  public void addMediaEventListener(final MediaEventListener listener) {
    // Adds to the event monitor's own listener list, the same list that holds the completion
    // listener.
    mediaEventMonitor.mediaEventListeners().add(listener);
  }

  public void removeMediaEventListener(final MediaEventListener listener) {
    mediaEventMonitor.mediaEventListeners().remove(listener);
  }

  protected OleMessageLoop getMessageLoopThread() {
    return messageLoop;
  }

  // Created lazily and cached until releaseGraphInterfaces clears it for a new graph.
  protected IMediaPosition getMediaPosition() {
    if (mediaPosition == null) {
      mediaPosition = new IMediaPositionImpl(getFilterGraphManager().getFilterGraph());
    }
    return mediaPosition;
  }

  protected IMediaControl getMediaControl() {
    if (mediaControl == null) {
      mediaControl = new IMediaControlImpl(getFilterGraphManager().getFilterGraph());
    }
    return mediaControl;
  }

  // First called from the constructor, before any file is rendered.
  protected IMediaEvent getMediaEvent() {
    if (mediaEvent == null) {
      mediaEvent = new IMediaEventImpl(getFilterGraphManager().getFilterGraph());
    }
    return mediaEvent;
  }

  protected IBasicAudio getBasicAudio() {
    if (basicAudio == null) {
      basicAudio = new IBasicAudioImpl(getFilterGraphManager().getFilterGraph());
    }
    return basicAudio;
  }

}
