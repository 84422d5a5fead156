/*
 * Drives video capture through the native library jxcapture.dylib by mapping each abstract hook of
 * NativeVideoCapture to a native function whose name starts with av. Each value is wrapped in a
 * JNIWrapper type. NativeVideoCapture.doStart calls these hooks on the AppKit thread in a fixed
 * order: the output path first, then init, then the source, video and audio settings, and start
 * last. The output path is the only state kept on the Java side, because init checks that the file
 * it names does not exist.
 */
package com.teamdev.jxcapture.video.mac;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Bool;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int;
import com.jniwrapper.Int32;
import com.jniwrapper.SingleFloat;
import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.SingleFloatValue;
import com.teamdev.jxcapture.WindowId;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.audio.mac.AudioCodecImpl;
import com.teamdev.jxcapture.audio.mac.AudioSourceImpl;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.FullScreen;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.WindowSource;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;

public class LionVideoCapture extends NativeVideoCapture {

	private String outputPath;

	public LionVideoCapture() {
		this(new Desktop());
	}

	public LionVideoCapture(VideoSource videoSource) {
		super(videoSource);
		
		// NativeVideoCapture treats the first entry as the default codec, so H.264 must stay at
		// index 0; JPEG is the only alternative offered.
		codecs = new ArrayList<Codec>(2);

		// H264 must be in this place because it's default codec
		codecs.add(new Codec(Integer.valueOf(1635148593), "H.264"));
		codecs.add(new Codec(Integer.valueOf(0), "JPEG"));

		// Audio codecs come from the audio package's list, and NativeVideoCapture.getAudioCodecs
		// hands out copies of it.
		audioCodecs = AudioCodecImpl.getAvailableCodecs();
	}

	@Override
	protected void setDesktopBounds(Rectangle bounds) {
		library.getFunction("avSetDesktopBounds").invoke(null, new Int32(bounds.x), new Int32(bounds.y),
		                                                 new Int32(bounds.width), new Int32(bounds.height));
	}

	@Override
	protected void setFullscreen(boolean flag) {
		// The native side takes an integer flag: true becomes 1 and false becomes 0.
		library.getFunction("avSetFullscreen").invoke(null, new Int32(flag ? 1 : 0));
	}

	@Override
	protected void setWindowId(WindowId id) {
		library.getFunction("avSetWindowId").invoke(null, id);
	}

	@Override
	protected void setCaptureMouseToNativeController(boolean flag) {
	}

	@Override
	protected void setPathToNativeController(String path) {
		// Any file already at the path is deleted so that initNativeController, which throws
		// IllegalStateException when the file exists, can go on; if the delete does not succeed,
		// that exception is what the caller sees.
		File outputFile = new File(path);
		if (outputFile.exists()) {
			outputFile.delete();
		}
	  
		outputPath = path;
		
		// The native setter receives the path as a file: URL string, e.g. /tmp/a.mp4 is sent as
		// file:/tmp/a.mp4.
		library.getFunction("avSetPath").invoke(null, new AnsiString("file:" + outputPath));
	}

	@Override
	protected void setFramerateToNativeController(int framerate) {
		library.getFunction("avSetFramerate").invoke(null, new Int(framerate));
	}

	@Override
	protected void setQualityToNativeController(int quality) {
		// The percentage is scaled to a 0..1 float, e.g. 75 is sent as 0.75.
		library.getFunction("avSetQuality").invoke(null, new SingleFloatValue(quality / 100f));
	}

	@Override
	protected void setOutputDimensionsToNativeController(double width, double height) {
		DoubleFloat widthValue, heightValue;
		
		// Non-positive sizes are sent as 0.0, e.g. a width of -1 and a height of 480 go out as 0.0
		// and 480.0.
		widthValue = width > 0 ? new DoubleFloat(width) : new DoubleFloat(0.0);
		heightValue = height > 0 ? new DoubleFloat(height) : new DoubleFloat(0.0);
		
		library.getFunction("avSetOutputDimentions").invoke(null, widthValue, heightValue);
	}

	@Override
	protected void setCaptureAreaToNativeController(Rectangle captureArea) {
		library.getFunction("avSetCaptureArea").invoke(null, new SingleFloat(captureArea.x), new SingleFloat(captureArea.y),
		                                               new SingleFloat(captureArea.width), new SingleFloat(captureArea.height));
	}

	@Override
	protected void setCodecToNativeController(Codec codec) {
		// This backend selects the codec by its display name (H.264 or JPEG), not by its numeric
		// id.
		String codecName = codec.getName();
		
		library.getFunction("avSetCodec").invoke(null, new AnsiString(codecName));
	}

	@Override
	protected void startNativeController() {
		library.getFunction("avStart").invoke(null);
	}

	@Override
	protected void stopNativeController() {
		library.getFunction("avStop").invoke(null);
	}

	@Override
	protected void initNativeController(VideoSource source, boolean isAudio) {
		// This reads outputPath, so setPathToNativeController must run first; doStart keeps that
		// order.
		File outputFile = new File(outputPath);
		
		if (outputFile.exists()) {
			throw new IllegalStateException("Cannot create video file "+outputPath+" the target is corrupted");
		}
		
		// Desktop, full-screen and window sources share one init call; a LionVideoDevice also
		// passes its device id to the camera init; any other source type is rejected.
		if (source instanceof Desktop || source instanceof FullScreen || source instanceof WindowSource) {
			library.getFunction("avInitForDesktopCapturing").invoke(null, new Bool(isAudio));
		}
		else if (source instanceof LionVideoDevice) {
			LionVideoDevice videoDevice = (LionVideoDevice) source;
			
			library.getFunction("avInitForCameraCapturing").invoke(null, new Bool(isAudio), new AnsiString(videoDevice.getDeviceId()));
		}
		else {
			throw new IllegalStateException("Unsupported source: " + source);
		}		
	}

	@Override
	protected void setKeyFrameToNativeController(int keyFrame) {
		library.getFunction("avSetKeyFrame").invoke(null, new Int(keyFrame));
	}

	@Override
	protected void setAudioInput(AudioSource input) {
		AudioSourceImpl audioSource = (AudioSourceImpl)input;
		
		library.getFunction("avSetAudioInput").invoke(null, new AnsiString(audioSource.getUid()));
	}

	@Override
	protected void setAudioCodec(int id) {
	   library.getFunction("avSetAudioCodec").invoke(null, new Int(id));
	}

	@Override
	protected void setAudioBitRate(int value) {
		library.getFunction("avSetAudioBitRate").invoke(null, new Int(value));
	}

	@Override
	protected void setAudioSampleRate(double value) {
		library.getFunction("avSetAudioSampleRate").invoke(null, new SingleFloat(value));
	}

	@Override
	protected void setAudioChannels(int value) {
		library.getFunction("avSetAudioChannels").invoke(null, new Int(value));
	}

	@Override
	protected void setAudioVBR(boolean flag) {
		library.getFunction("avSetAudioVBR").invoke(null, new Bool(flag));
	}
}
