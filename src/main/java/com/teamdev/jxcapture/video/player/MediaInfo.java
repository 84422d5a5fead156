/*
 * Holds what the player learned about an opened media file: duration, audio parameters and a
 * nested VideoInfo. The DirectShow player builds one in doOpen. It fills the duration from the
 * graph's position interface and passes the instance to a format detector for the other fields. It
 * then attaches the video details.
 */
package com.teamdev.jxcapture.video.player;

import com.teamdev.jxcapture.Format;

/**
 * Represents available information about the media content for a video player
 */
public class MediaInfo {

  /**
   * Uses the same units as player positions, and is set to positive infinity when the graph cannot
   * report a duration.
   */
  private double duration;
  /**
   * Starts false, so a fresh instance reports no audio until detection sets it.
   */
  private boolean audioPresent = false;

  private long audioBitrate;

  private long audioSampleRate;
  private int channels;
  private int bitsPerSample;
  private Format audioFormat = null;

  /**
   * May be null when the basic video details could not be read from the graph.
   */
  private VideoInfo videoInfo;

  public double getDuration() {
    return duration;
  }

  public void setDuration(double duration) {
    this.duration = duration;
  }

  public long getAudioBitrate() {
    return audioBitrate;
  }

  public void setAudioBitrate(long audioBitrate) {
    this.audioBitrate = audioBitrate;
  }

  public long getAudioSampleRate() {
    return audioSampleRate;
  }

  public void setAudioSampleRate(long audioSampleRate) {
    this.audioSampleRate = audioSampleRate;
  }

  public int getChannels() {
    return channels;
  }

  public void setChannels(int channels) {
    this.channels = channels;
  }

  public int getBitsPerSample() {
    return bitsPerSample;
  }

  public void setBitsPerSample(int bitsPerSample) {
    this.bitsPerSample = bitsPerSample;
  }

  public Format getAudioFormat() {
    return audioFormat;
  }

  public void setAudioFormat(Format audioFormat) {
    this.audioFormat = audioFormat;
  }

  public VideoInfo getVideoInfo() {
    return videoInfo;
  }

  public void setVideoInfo(VideoInfo videoInfo) {
    this.videoInfo = videoInfo;
  }

  public boolean isAudioPresent() {
    return audioPresent;
  }

  public void setAudioPresent(boolean audioPresent) {
    this.audioPresent = audioPresent;
  }
}
