/*
 * Maps the hooks of NativeVideoCapture onto a set of unprefixed functions in jxcapture.dylib
 * (setPath, init, start and so on) that receive no source or audio details. It offers H.264 as the
 * default and MPEG-4 as the alternative, and it selects codecs by numeric id. The desktop bounds,
 * fullscreen, window id and all audio hooks are empty, so the native side learns the region only
 * through the capture area, and audio settings are never passed on.
 */
package com.teamdev.jxcapture.video.mac;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Bool;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Int;
import com.jniwrapper.LongInt;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.WindowId;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.VideoSource;

import java.awt.Rectangle;
import java.util.ArrayList;

public class SnowLeopardVideoCapture extends NativeVideoCapture {

	public SnowLeopardVideoCapture() {
		this(new Desktop());
	}

	public SnowLeopardVideoCapture(VideoSource videoSource) {
		super(videoSource);

		codecs = new ArrayList<Codec>(2);
		// H.264 at index 0 is the default codec.
		codecs.add(new Codec(Integer.valueOf(1635148593), "H.264"));
		codecs.add(new Codec(Integer.valueOf(1836070006), "MPEG-4"));
	}

	@Override
	protected void setDesktopBounds(Rectangle rectangle) {
	}

	@Override
	protected void setFullscreen(boolean fullscreen) {
	}

	@Override
	protected void setWindowId(WindowId windowId) {
	}

	public void setCaptureMouseToNativeController(boolean capture) {
		library.getFunction("setCaptureMouse").invoke(null, new Bool(capture));
	}

	public void setPathToNativeController(String path) {
		library.getFunction("setPath").invoke(null, new AnsiString(path));
	}

	public void setFramerateToNativeController(int framerate) {
		// The frame rate is passed to the native side as a double.
		library.getFunction("setFramerate").invoke(null, new DoubleFloat(framerate));
	}

	public void setQualityToNativeController(int quality) {
		// The percentage is scaled to a range of 0..1024, e.g. 50 becomes 512 and 75 becomes 768.
		int qualityCorrect = (int) ((quality) * 10.24);

		library.getFunction("setQuality").invoke(null, new LongInt(qualityCorrect));
	}

	public void setOutputDimensionsToNativeController(double width, double height) {
		UInt32 widthValue, heightValue;

		// Sizes are truncated to whole pixels and non-positive values become 0, e.g. 640.7 becomes
		// 640 and -1 becomes 0.
		widthValue = width > 0 ? new UInt32((long) width) : new UInt32(0L);
		heightValue = height > 0 ? new UInt32((long) height) : new UInt32(0L);
		
		library.getFunction("setOutputDimentions").invoke(null, widthValue, heightValue);
	}

	public void setCaptureAreaToNativeController(Rectangle captureArea) {
		library.getFunction("setCaptureArea").invoke(null, new SingleFloat(captureArea.x), new SingleFloat(captureArea.y),
		                                             new SingleFloat(captureArea.width), new SingleFloat(captureArea.height));
	}

	public void setCodecToNativeController(Codec codec) {
		// The codec is selected by its numeric id, which must be an Integer; the second argument
		// is always 0.
		int codecId = (Integer)codec.getId();
		
		library.getFunction("setCodec").invoke(null, new Int(codecId), new Int(0L));
	}

	public void setKeyFrameToNativeController(int keyFrame) {
		library.getFunction("setKeyFrame").invoke(null, new Int(keyFrame));
	}

	public void initNativeController(VideoSource videoSource, boolean audio) {
		// The source and the audio flag are ignored, and the same init call serves every source.
		library.getFunction("init").invoke(null);
	}

	public void startNativeController() {
		library.getFunction("start").invoke(null);
	}

	public void stopNativeController() {
		library.getFunction("stop").invoke(null);
	}

	@Override
	protected void setAudioInput(AudioSource source) {
	}

	@Override
	protected void setAudioCodec(int id) {
	}

	@Override
	protected void setAudioBitRate(int value) {
	}

	@Override
	protected void setAudioSampleRate(double value) {
	}

	@Override
	protected void setAudioChannels(int value) {
	}

	@Override
	protected void setAudioVBR(boolean flag) {
	}
}
