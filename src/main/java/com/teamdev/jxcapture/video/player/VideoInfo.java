/*
 * Holds video stream details read from a rendered DirectShow graph: frame size, bitrate and frame
 * rate, plus an aspect ratio that the player hands to its video window.
 */
package com.teamdev.jxcapture.video.player;

import com.teamdev.jxcapture.video.VideoFormat;

import java.awt.Dimension;

/**
 * Represents available video information for a video player
 */
public class VideoInfo {
  private VideoFormat videoFormat;
  private long videoBitrate;
  private Dimension videoDimensions;
  /**
   * Derived as 1 divided by the average seconds per frame, so 0.04 gives 25; stays 0.0 when that
   * average is zero.
   */
  private double frameRate;
  /**
   * Defaults to 0.0 until set; initVideoWindow passes it to the panel when a non-null VideoInfo is
   * given.
   */
  private double aspectRatio;

  public double getAspectRatio() {
    return aspectRatio;
  }

  public void setAspectRatio(double aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  public VideoFormat getVideoFormat() {
    return videoFormat;
  }

  public void setVideoFormat(VideoFormat videoFormat) {
    this.videoFormat = videoFormat;
  }

  public long getVideoBitrate() {
    return videoBitrate;
  }

  public void setVideoBitrate(long videoBitrate) {
    this.videoBitrate = videoBitrate;
  }

  public Dimension getVideoDimensions() {
    return videoDimensions;
  }

  public void setVideoDimensions(Dimension videoDimensions) {
    this.videoDimensions = videoDimensions;
  }

  public double getFrameRate() {
    return frameRate;
  }

  public void setFrameRate(double frameRate) {
    this.frameRate = frameRate;
  }
}
