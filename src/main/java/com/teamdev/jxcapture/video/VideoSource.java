/*
 * Base type for anything that can be recorded as video. It is also the entry point that lists the
 * capture devices on the running operating system. Windows and macOS Lion or later use their own
 * device lookups, Linux and older macOS get an empty list, and any other platform throws.
 */
package com.teamdev.jxcapture.video;

import com.teamdev.jxcapture.image.ImageSource;
import com.teamdev.jxcapture.video.mac.LionVideoDevice;
import com.teamdev.jxcapture.video.win.VideoCaptureImpl;
import com.teamdev.jxdesktop.OS;

import java.util.Collections;
import java.util.List;

public abstract class VideoSource extends ImageSource {

    protected VideoSource(final String name, final boolean enabled) {
        super(name, enabled);
    }

    protected VideoSource(final String name) {
        super(name);
    }

    public VideoSource() {
    }

    public static List<VideoSource> getAvailable()
    {
        OS os = OS.detect();
        if (os instanceof OS.Windows) {
            return VideoCaptureImpl.getVideoCaptureSources();
        } else if (os instanceof OS.MacOSX) {
            // all versions before Lion are not supported
            if (os.getMajorVersion() == 10 && os.getMinorVersion() < 7) {
                // Reached only for macOS 10.0 to 10.6. Any other macOS version goes on to the
                // device lookup.
                return Collections.emptyList();
            }
            return LionVideoDevice.getAvailableSources();
        }
        else if (os instanceof OS.Linux) {
            return Collections.emptyList();
        }
        else {
            throw new RuntimeException("This platform " + os + " is not supported");
        }
    }


}
