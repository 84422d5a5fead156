/*
 * Turns a failed COM call's HRESULT into an UnsupportedStreamException with a readable message.
 * Each known code gets a fixed message. A zero result returns quietly, and every other code is
 * wrapped with the original exception as its cause.
 */
package com.teamdev.jxcapture.video.win.directshow;

import com.teamdev.jxdesktop.win32.com.ComException;

public class DirectShowException {
  /**
   * HRESULT values kept as signed 32-bit ints; each case in checkResult matches one of them by
   * exact value.
   */
  public static final int E_OUTOFMEMORY = -2147024882;
  public static final int VFW_E_NO_AUDIO_HARDWARE = -2147220906;
  public static final int VFW_E_UNSUPPORTED_STREAM = -2147220891;
  public static final int VFW_E_UNSUPPORTED_AUDIO = -2147220900;
  public static final int VFW_E_CANNOT_LOAD_SOURCE_FILTER = -2147220927;
  public static final int VFW_E_INVALID_FILE_FORMAT = -2147220945;
  public static final int VFW_E_UNKNOWN_FILE_TYPE = -2147220928;
  public static final int VFW_E_CANNOT_RENDER = -2147220968;
  public static final int NS_E_UNRECOGNIZED_STREAM_TYPE = -1072889818;

  /**
   * Always throws except for a zero HRESULT, so callers can treat a normal return as "nothing to
   * report".
   */
  public static void checkResult(final ComException e) throws UnsupportedStreamException {
    switch (e.getHResult()) {
      // This literal code has no named constant; it is reported as a missing decoder.
      case -2147221231:
        throw new UnsupportedStreamException("Unable to find an appropriate decoder.", e);
      case VFW_E_CANNOT_LOAD_SOURCE_FILTER:
        throw new UnsupportedStreamException("Cannot load source filter.", e);
      case VFW_E_CANNOT_RENDER:
        throw new UnsupportedStreamException("No combination of filters could be found to render the stream.", e);
      case VFW_E_UNSUPPORTED_AUDIO:
        throw new UnsupportedStreamException("Unsupported audio.", e);
      case VFW_E_UNSUPPORTED_STREAM:
        throw new UnsupportedStreamException("Unsupported stream.", e);
      case VFW_E_INVALID_FILE_FORMAT:
        throw new UnsupportedStreamException("Invalid file format.", e);
      case VFW_E_UNKNOWN_FILE_TYPE:
        throw new UnsupportedStreamException("Unknown file type.", e);
      case VFW_E_NO_AUDIO_HARDWARE:
        throw new UnsupportedStreamException("Cannot play back the audio stream: no audio hardware is available, " +
          "or the hardware is not responding.", e);
      case NS_E_UNRECOGNIZED_STREAM_TYPE:
        throw new UnsupportedStreamException("The specified stream type is not recognized.", e);
      case E_OUTOFMEMORY:
        throw new UnsupportedStreamException("Not enough storage is available.", e);
      // Zero is the success HRESULT and the only value that leads to a normal return.
      case 0:
        return;
      default:
        // Unknown codes keep no custom message; the exception carries only the cause.
        throw new UnsupportedStreamException(e);
    }
  }
}
