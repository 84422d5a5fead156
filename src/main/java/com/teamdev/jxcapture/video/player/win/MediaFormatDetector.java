/*
 * Works out, from the media types on a DirectShow filter graph's connected output pins, whether
 * audio is present and which VideoFormat, bitrate, frame rate and aspect ratio the video has. A
 * static initializer fills two lookup tables: one keyed by upper-cased GUID strings and one keyed
 * by packed four-character codes. It also loads the GUIDs that the detection loop compares major
 * and format types against. detectMediaInfo is the only entry point: it walks every filter and
 * output pin and writes what it finds into the caller's MediaInfo. It resolves the format by
 * trying the bitmap header's compression code first and the GUID tables after.
 */
package com.teamdev.jxcapture.video.player.win;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.BitmapInfoHeader;
import com.teamdev.jxcapture.video.VideoFormat;
import com.teamdev.jxcapture.video.player.MediaInfo;
import com.teamdev.jxcapture.video.player.VideoInfo;
import com.teamdev.jxcapture.video.win.directshow.FilterGraphManager;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.PinWrapper;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxcapture.video.win.directshow.wrappers.MediaType;
import com.teamdev.jxcapture.video.win.directshow.wrappers.VideoInfoHeader;
import com.teamdev.jxcapture.video.win.directshow.wrappers.VideoInfoHeader2;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.ole.GUID;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * Class is responsible for detecting information about media.
 */
final class MediaFormatDetector {

	/**
	 * Keys are upper-cased when registered, and lookups upper-case the GUID's string form too, so
	 * the letter case of the hex digits never blocks a match.
	 */
	private static final Map<String, VideoFormat> formatsByGuid = new HashMap<String, VideoFormat>();
	/**
	 * Keys are codes packed by registerFourCc; several codes may map to the same format.
	 */
	private static final Map<Long, VideoFormat> formatsByFourCc = new HashMap<Long, VideoFormat>();

	/**
	 * These are set once in the static initializer below and compared with equals against pin
	 * media types; detectMediaInfo relies on them being non-null.
	 */
	private static GUID videoMajorType;
	private static GUID audioMajorType;
	private static GUID videoInfoFormat;
	private static GUID videoInfo2Format;
	private static GUID mpegVideoFormat;
	private static GUID mpeg2VideoFormat;

	static {
		// avi, wmv
		registerGuid("{E436EB88-524F-11CE-9F53-0020AF0BA770}", VideoFormat.AVI);
		registerGuid("{3DB80F90-9412-11d1-ADED-0000F8754B99}", VideoFormat.WMV);
		registerGuid("{31564D57-0000-0010-8000-00AA00389B71}", VideoFormat.WMV);
		registerGuid("{32564D57-0000-0010-8000-00AA00389B71}", VideoFormat.WMV);
		registerGuid("{33564D57-0000-0010-8000-00AA00389B71}", VideoFormat.WMV);
		registerGuid("{1B81BE91-A0C7-11D3-B984-00C04F2E73C5}", VideoFormat.WMV);
		registerGuid("{41564D57-0000-0010-8000-00AA00389B71}", VideoFormat.WMV);
		registerGuid("{50564D57-0000-0010-8000-00AA00389B71}", VideoFormat.WMV);
		registerGuid("{32505657-0000-0010-8000-00AA00389B71}", VideoFormat.WMV);
		// mp4
		registerGuid("{3334504D-0000-0010-8000-00AA00389B71}", VideoFormat.MP4);
		registerGuid("{5334504D-0000-0010-8000-00AA00389B71}", VideoFormat.MP4);
		registerGuid("{3253344D-0000-0010-8000-00AA00389B71}", VideoFormat.MP4);
		// wmv
		registerFourCc("WMV1", VideoFormat.WMV);
		registerFourCc("WMV2", VideoFormat.WMV);
		registerFourCc("WMV3", VideoFormat.WMV);
		registerFourCc("WMVA", VideoFormat.WMV);
		registerFourCc("WVC1", VideoFormat.WMV);
		// mp4
		registerFourCc("DIVX", VideoFormat.MP4);
		registerFourCc("DIV3", VideoFormat.MP4);

		videoMajorType = GUID.string2GUID("{73646976-0000-0010-8000-00AA00389B71}");
		audioMajorType = GUID.string2GUID("{73647561-0000-0010-8000-00AA00389B71}");
		videoInfoFormat = GUID.string2GUID("{05589F80-C356-11CE-BF01-00AA0055595A}");
		videoInfo2Format = GUID.string2GUID("{F72A76A0-EB0A-11d0-ACE4-0000C0CC16BA}");
		mpegVideoFormat = GUID.string2GUID("{05589F82-C356-11CE-BF01-00AA0055595A}");
		mpeg2VideoFormat = GUID.string2GUID("{E06D80E3-DB46-11CF-B4D1-00805F6CBBEA}");
	}

	private static void registerGuid(String guidString, VideoFormat format) {
		formatsByGuid.put(guidString.toUpperCase(), format);
	}

	/**
	 * Throws IllegalArgumentException for null; an unregistered GUID returns null, which the
	 * caller treats as a signal to try the next source.
	 */
	private static VideoFormat formatForGuid(GUID guid) {
		if (guid == null) {
			throw new IllegalArgumentException();
		}
		return formatsByGuid.get(guid.toString().toUpperCase());
	}

	private static void registerFourCc(String string, VideoFormat format) {
		// Packs the first four characters one byte each, first character in the lowest byte, so
		// for "WMV1" the 'W' fills bits 0-7 and the '1' fills bits 24-31; any characters after the
		// fourth are ignored.
		long fourCC =
				((byte) string.charAt(0)) |
						((byte) string.charAt(1)) << 8 |
						((byte) string.charAt(2)) << 16 |
						((byte) string.charAt(3)) << 24;
		formatsByFourCc.put(fourCC, format);
	}

	/**
	 * Upper-cases each of the value's four bytes so that a lower-case code from a stream matches
	 * the upper-case registered keys; the result is written back into the passed UInt32, so the
	 * caller's object changes too.
	 */
	private static long normalizeFourCc(UInt32 i) {
		byte[] b = Parameter.toByteArray(i);
		for (int j = 0; j < 4; j++) {
			b[j] = (byte) Character.toUpperCase((char) b[j]);
		}
		i.read(b, 0);

		return i.getValue();
	}

	/**
	 * Returns null for an unregistered code.
	 */
	private static VideoFormat formatForFourCc(long fourCC) {
		return formatsByFourCc.get(fourCC);
	}

	/*
	 Reads the connection media types of all output pins in the graph:
	 audio major type marks audio as present; for video, the format block
	 (VIDEOINFOHEADER or VIDEOINFOHEADER2) gives bitrate, frame rate,
	 aspect ratio and the compression code used to detect the video format.
	 */
	static void detectMediaInfo(FilterGraphManager filterGraphManager, MediaInfo mediaInfo) {
		// Every output pin of every filter is examined, and results accumulate in mediaInfo, so a
		// later pin can fill in fields an earlier pin left at zero or null.
		Set<FilterWrapper> filters = filterGraphManager.getFilters();
		for (FilterWrapper filter : filters) {
			for (PinWrapper outputPin : filter.getOutputPins()) {
				MediaType mediaType = new MediaType();
				IPin pin = outputPin.getPin();
				// A ComException from any step is logged at debug level and skips only this pin;
				// the loop then moves on.
				try {
					pin.connectionMediaType(mediaType);
					final GUID major = mediaType.getMajortype();
					// Only ever sets the flag to true, so one audio pin anywhere in the graph is
					// enough.
					if (audioMajorType.equals(major)) {
						mediaInfo.setAudioPresent(true);
					}
					VideoInfo videoInfo = mediaInfo.getVideoInfo();
					// Video is parsed only while a VideoInfo exists and no format has been
					// settled; once a format is found, later video pins are skipped, but a null
					// result leaves the next video pin free to try again.
					if (videoMajorType.equals(major) &&
							videoInfo != null && videoInfo.getVideoFormat() == null) {
						BitmapInfoHeader bmiHeader = null;
						final GUID formattype = mediaType.getFormattype();
						// Each pair of format types shares a code path because both members use
						// the same header layout; any other format type leaves bmiHeader null and
						// falls through to the GUID lookups.
						if (formattype.equals(videoInfoFormat) || formattype.equals(mpegVideoFormat)) {
							final Pointer.Void pbFormat = mediaType.getPbFormat();
							final VideoInfoHeader videoInfoHeader = new VideoInfoHeader();
							final Pointer pnt = new Pointer(videoInfoHeader);
							pbFormat.castTo(pnt);
							pnt.setReferencedObject(null, true);
							bmiHeader = videoInfoHeader.getBmiHeader();
							final long videoBitRate = videoInfoHeader.getDwBitRate();
							// Fields are filled only while still zero, so the first pin that
							// supplies a value keeps it.
							if (videoInfo.getVideoBitrate() == 0L) {
								videoInfo.setVideoBitrate(videoBitRate);
							}
							if (videoInfo.getFrameRate() == 0) {
								if (videoInfoHeader.getAvgTimePerFrame() != 0) {
									// AvgTimePerFrame counts units of 1/10,000,000 second, so
									// 400000 gives 10000000 / 400000 = 25 fps; a zero time is
									// skipped to avoid dividing by zero.
									double fps = 10000000.0 / videoInfoHeader.getAvgTimePerFrame();
									videoInfo.setFrameRate(fps);
								}
							}
						} else if (formattype.equals(videoInfo2Format) || formattype.equals(mpeg2VideoFormat)) {
							final Pointer.Void pbFormat = mediaType.getPbFormat();
							final VideoInfoHeader2 videoInfoHeader2 = new VideoInfoHeader2();
							final Pointer pnt = new Pointer(videoInfoHeader2);
							pbFormat.castTo(pnt);
							pnt.setReferencedObject(null, true);
							bmiHeader = videoInfoHeader2.getBmiHeader();
							if (videoInfo.getVideoBitrate() == 0L) {
								UInt32 dwBitRate = videoInfoHeader2.getDwBitRate();
								videoInfo.setVideoBitrate(dwBitRate.getValue());
							}
							// Aspect ratio is read only from this header type; for example, 16 and
							// 9 give 1.777.
							if (videoInfo.getAspectRatio() == 0) {
								UInt32 x = videoInfoHeader2.getDwPictAspectRatioX();
								UInt32 y = videoInfoHeader2.getDwPictAspectRatioY();

								videoInfo.setAspectRatio(x.getValue() / (double) y.getValue());
							}
							if (videoInfo.getFrameRate() == 0) {
								if (videoInfoHeader2.getAvgTimePerFrame().getValue() != 0) {
									double fps = 10000000.0 / videoInfoHeader2.getAvgTimePerFrame().getValue();
									videoInfo.setFrameRate(fps);
								}
							}
						}
						// The format is resolved in order: compression code from the bitmap
						// header, then the format type GUID, then the subtype GUID, then the
						// subtype's first 32-bit field read as a four-character code; the first
						// non-null answer wins.
						VideoFormat format = null;
						if (bmiHeader != null) {
							long fourCC = normalizeFourCc(bmiHeader.getBiCompression());
							format = formatForFourCc(fourCC);
							videoInfo.setVideoFormat(format);
						}
						if (format == null) {
							format = formatForGuid(formattype);
							if (format == null) {
								GUID subType = mediaType.getSubtype();
								format = formatForGuid(subType);
								if (format == null) {
									long fourCC = subType.getData1();
									format = formatForFourCc(fourCC);
								}
							}
						}
						// May store null when no table matches, which keeps this branch open for
						// the next video pin.
						videoInfo.setVideoFormat(format);
					}
				} catch (ComException e) {
					LoggerFactory.getLogger(VideoInfo.class).debug("Failed to get media info", e);
				} finally {
					// The pin is released here whether the media type query succeeded or threw.
					outputPin.release();
				}
			}
		}


	}
}
