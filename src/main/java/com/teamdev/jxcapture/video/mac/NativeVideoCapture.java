/*
 * Base class for the macOS capture backends: it turns the encoding parameters and the video source
 * into a sequence of calls on abstract hooks, which subclasses map to a native library. doStart
 * works out every value on the calling thread. It then runs the hooks on the AppKit thread through
 * MainMessageLoop in a fixed order: path, desktop bounds, init, source mode, video settings,
 * optional audio settings and finally start. doStop runs the stop hook on that same thread.
 * Subclass constructors must fill codecs with the default codec first, because both default
 * selection and validation read index 0.
 */
package com.teamdev.jxcapture.video.mac;

import com.jniwrapper.Library;
import com.teamdev.jxcapture.BitrateMode;
import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.VideoCapture;
import com.teamdev.jxcapture.WindowId;
import com.teamdev.jxcapture.WindowInfo;
import com.teamdev.jxcapture.audio.AudioChannels;
import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.audio.AudioEncodingParameters;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.audio.mac.AudioSourceImpl;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.FullScreen;
import com.teamdev.jxcapture.video.VideoFormat;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.WindowSource;
import com.teamdev.jxdesktop.macosx.MainMessageLoop;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

abstract class NativeVideoCapture extends VideoCapture {

	/**
	 * The subclass constructor fills this list, and index 0 is the default codec.
	 */
	protected List<Codec> codecs;

	protected List<AudioCodec> audioCodecs;
	
	/**
	 * Each capture instance creates its own Library object for jxcapture.dylib.
	 */
	protected final Library library = new Library("jxcapture.dylib");

	NativeVideoCapture(VideoSource videoSource) {
		super(videoSource);
	}

	protected void doStart() {
		final EncodingParameters parameters = getEncodingParameters();

		final int framerate = parameters.getFramerate().getValue();
		final int quality = parameters.getCompressionQuality().getPercentage();
		final Rectangle area = getCaptureArea();

		final Rectangle captureArea;

		// Areas that are neither a window nor full screen, such as the desktop, are flipped
		// vertically, while full-screen and window areas pass unchanged; e.g. on a screen 900
		// pixels high, an area at y 100 with height 200 gets y 900 - 100 - 200 = 600.
		if (!(getVideoSource() instanceof WindowSource)) {
			if (getVideoSource() instanceof FullScreen) {
				captureArea = area;
			} else {
				// native side expects the origin at the bottom-left corner of the screen
				area.y = Toolkit.getDefaultToolkit().getScreenSize().height - area.y - area.height;
				captureArea = area;
			}
		} else {
			captureArea = area;
		}

		final Codec codec = getVideoCodec(parameters);
		final Integer keyFrameInterval = parameters.getKeyFrameInterval();
				
		// When the parameters carry no key frame interval, 24 is used.
		final int keyFrame = keyFrameInterval != null ? keyFrameInterval.intValue() : 24;
		
		Dimension customOutputSize;
		
		// With no custom output size, the capture area's size is used; the vertical flip above
		// changes only y, so the size is unaffected.
		if((customOutputSize = parameters.getSize()) == null) {
			customOutputSize = getCaptureArea().getSize();
		}
		
		final double width = customOutputSize.getWidth();
		final double height = customOutputSize.getHeight();

		try {
			MainMessageLoop.runOnAppKitThread(new Runnable() {
				public void run() {
					boolean isAudioEnabled = false;

					// The audio source must be an AudioSourceImpl; a null source turns audio off
					// for the whole run.
					AudioSourceImpl audioSource = (AudioSourceImpl)getAudioSource();
					
					if(audioSource != null) {
						isAudioEnabled = true;
					}
					
					VideoSource videoSource = getVideoSource();

					// The path goes first because initNativeController can depend on it; the Lion
					// backend checks the output file there.
					setPathToNativeController(parameters.getOutputFile().getAbsolutePath());

					// Desktop bounds are sent before init, while the other source settings follow
					// it.
					if (videoSource instanceof Desktop) {
						setDesktopBounds(((Desktop) videoSource).getBounds());
					}

					initNativeController(videoSource, isAudioEnabled);

					// Full screen and desktop both send a new WindowId and differ only in the
					// fullscreen flag; a window source sends its own window's id, and its window
					// must be a WindowInfo.
					if (videoSource instanceof FullScreen) {
						setWindowId(new WindowId());
						setFullscreen(true);
						setCaptureMouseToNativeController(isIncludeCursor());
					} else if (videoSource instanceof Desktop) {
						setWindowId(new WindowId());
						setFullscreen(false);
						setCaptureMouseToNativeController(isIncludeCursor());
					} else if (videoSource instanceof WindowSource) {
						WindowSource windowSource = (WindowSource) videoSource;
						WindowInfo windowInfo = (WindowInfo) windowSource.getWindow();
						WindowId windowId = windowInfo.getWindowId();

						setWindowId(windowId);
						setFullscreen(false);
						setCaptureMouseToNativeController(isIncludeCursor());
					}

					setFramerateToNativeController(framerate);
					setQualityToNativeController(quality);
					setOutputDimensionsToNativeController(width, height);
					setCaptureAreaToNativeController(captureArea);
					setCodecToNativeController(codec);
					setKeyFrameToNativeController(keyFrame);
					
					// AUDIO
					if(isAudioEnabled) {
						// Audio settings are sent only when an audio source exists and the
						// parameters carry audio encoding; otherwise capture starts without these
						// calls.
						AudioEncodingParameters audioParameters = parameters.getAudioEncoding();
						
						if(audioParameters != null) {
							// The codec id is held as a String and parsed, so an id that is not
							// numeric throws NumberFormatException.
							int codecId = Integer.parseInt((String)audioParameters.getCodec().getId());
							int bitRate = (int)audioParameters.getCodecPresets().getBitrate();
							
							double sampleRate = audioParameters.getCodecPresets().getSampleRate();
							
							// Mono maps to 1 channel, and every other value maps to 2.
							int channels = audioParameters.getCodecPresets().getChannels() == AudioChannels.Mono ? 1 : 2;
							
							boolean vbr = audioParameters.getCodecPresets().getBitrateMode() == BitrateMode.VBR ? true : false;
							
							setAudioInput(audioSource);
							setAudioCodec(codecId);
							setAudioBitRate(bitRate);
							setAudioSampleRate(sampleRate);
							setAudioChannels(channels);
							setAudioVBR(vbr);
						}
					}
					
					// Start comes last, after every setting has been passed to the native side.
					startNativeController();
				}
			});
		} catch (Exception e) {
			// Anything thrown by runOnAppKitThread is rethrown as a RuntimeException with the
			// original as its cause.
			throw new RuntimeException("Cannot start video capturing.", e);
		}
	}

	protected abstract void setDesktopBounds(Rectangle screenRect);

	protected abstract void setFullscreen(boolean flag);

	protected abstract void setWindowId(WindowId windowId);

	protected void doStop() {
		try {
			MainMessageLoop.runOnAppKitThread(new Runnable() {
				public void run() {
					stopNativeController();
				}
			});
		} catch (Exception e) {
			throw new RuntimeException("Cannot stop video capturing.", e);
		}
	}

	protected void doPause() {
		throw new UnsupportedOperationException("Pausing is not implemented yet.");
	}

	protected Codec getVideoCodec(EncodingParameters encodingParameters) {
		Codec codec = encodingParameters.getCodec();
		
		// A null codec falls back to the first entry of codecs, and the result must appear in
		// getVideoCodecs, or IllegalArgumentException is thrown.
		if (codec == null) {
			codec = getDefaultVideoCodec();
		}
		
		if (!getVideoCodecs().contains(codec)) {
			throw new IllegalArgumentException("Unsupported video codec: " + codec);
		}
		
		return codec;
	}	

	protected void validate(EncodingParameters parameters) {
		// Sets the default codec when none was chosen before the superclass validates.
		if (parameters.getCodec() == null) {
			parameters.setCodec(getDefaultVideoCodec());
		}
		super.validate(parameters);
	}
	
	@Override
	public VideoFormat getVideoFormat() {
		return VideoFormat.MP4;
	}

	public List<Codec> getVideoCodecs() {
		// Returns a copy, so callers cannot change this backend's codec list.
		return new ArrayList<Codec>(codecs);
	}

	public List<AudioCodec> getAudioCodecs() {
		return new ArrayList<AudioCodec>(audioCodecs);
	}
	
	private Codec getDefaultVideoCodec() {
		return codecs.get(0);
	}

	protected abstract void setCaptureMouseToNativeController(boolean flag);

	protected abstract void setPathToNativeController(String path);

	protected abstract void setFramerateToNativeController(int framerate);

	protected abstract void setQualityToNativeController(int quality);

	protected abstract void setOutputDimensionsToNativeController(double width, double height);

	protected abstract void setCaptureAreaToNativeController(Rectangle captureArea);

	protected abstract void setCodecToNativeController(Codec codec);

	protected abstract void setKeyFrameToNativeController(int keyFrame);

	protected abstract void initNativeController(VideoSource videoSource, boolean isAudio);

	protected abstract void startNativeController();

	protected abstract void stopNativeController();

	protected abstract void setAudioInput(AudioSource source);

	protected abstract void setAudioCodec(int id);

	protected abstract void setAudioBitRate(int value);

	protected abstract void setAudioSampleRate(double value);

	protected abstract void setAudioChannels(int value);

	protected abstract void setAudioVBR(boolean vbr);
}
