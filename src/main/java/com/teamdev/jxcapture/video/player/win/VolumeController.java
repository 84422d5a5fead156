/*
 * Converts a 0-100 volume percentage to IBasicAudio's logarithmic range of -10000 to 0 and passes
 * reads and writes through, logging COM failures instead of throwing.
 */
package com.teamdev.jxcapture.video.player.win;

import com.jniwrapper.Int32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBasicAudio;
import com.teamdev.jxdesktop.win32.com.ComException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class VolumeController {

	private Logger logger = LoggerFactory.getLogger(DirectShowVideoPlayer.class);
	private IBasicAudio basicAudio;

	public VolumeController(IBasicAudio basicAudio) {
		setBasicAudio(basicAudio);
	}

	public void setBasicAudio(IBasicAudio basicAudio) {
		// Rejects null or a null COM pointer with NullPointerException, so later calls can use
		// basicAudio without checks.
		if (basicAudio == null || basicAudio.isNull()) {
			throw new NullPointerException("Basic audio is null");
		}
		this.basicAudio = basicAudio;
	}

	public void setVolume(int percent) {
		int volume;
		// Other values become (log10(percent) - 2) * 10000, clamped to [-10000, 0]; 50 gives
		// (1.699 - 2) * 10000 = -3010, and 10 or below reaches -10000.
		switch (percent) {
			case 0:
				volume = -10000;
				break;
			case 100:
				volume = 0;
				break;
			default:
				volume = (int) ((Math.log10(percent) - 2) * 10000);
				volume = Math.min(volume, 0);
				volume = Math.max(volume, -10000);
				break;
		}
		try {
			basicAudio.setVolume(new Int32(volume));
		} catch (ComException e) {
			logger.warn("Failed to set volume", e);
		}
	}

	/**
	 * Returns the raw interface value, not a percentage, and returns 0 when the call fails.
	 */
	public int getVolume() {
		int volume = 0;
		try {
			volume = (int) basicAudio.getVolume().getValue();
		} catch (ComException e) {
			logger.warn("Failed to get volume", e);
		}

		return volume;
	}
}
