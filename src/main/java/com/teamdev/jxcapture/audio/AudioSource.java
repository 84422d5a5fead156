/*
 * Describes an audio capture device as a media source with a channels scheme, and picks the
 * platform-specific way to list devices. Changes to the channels scheme reach listeners through
 * the inherited property change support under PROPERTY_CHANNELS.
 */
package com.teamdev.jxcapture.audio;

import com.teamdev.jxcapture.MediaSource;
import com.teamdev.jxcapture.video.win.directshow.filters.AudioSourceImpl;
import com.teamdev.jxdesktop.OS;

import java.util.Collections;
import java.util.List;

public class AudioSource extends MediaSource {

    /**
     * Property name sent with change events when the channels scheme is replaced.
     */
    public static final String PROPERTY_CHANNELS = "AudioSource.Channels";
    private AudioChannels channels;

    protected AudioSource() {
    }

    /**
     * Gets audio channels scheme
     *
     * @return audio channels type
     */
    public AudioChannels getChannels() {
        return channels;
    }

    /**
     * Sets audio source channels scheme
     *
     * @param channelsScheme audio channels type
     */
    protected void setChannels(AudioChannels channelsScheme) {
        // Identity comparison is enough for enum constants, so setting the same value again fires
        // no event.
        if (channels != channelsScheme) {
            AudioChannels oldChannels = channels;
            this.channels = channelsScheme;
            getPropertyChangeSupport().firePropertyChange(
                    PROPERTY_CHANNELS, oldChannels, channelsScheme);
        }
    }


    /**
     * Returns list of all available audio sources. */
    public static List<AudioSource> getAvailable() {
        // Windows and Mac OS X delegate to their own implementations, Linux yields an empty
        // immutable list, and any other detected platform raises a RuntimeException.
        OS os = OS.detect();
        if (os instanceof OS.Windows) {
            return AudioSourceImpl.getAvailableSources();
        } else if (os instanceof OS.MacOSX) {
            return com.teamdev.jxcapture.audio.mac.AudioSourceImpl.getAvailableSources();
        } else if (os instanceof OS.Linux) {
            return Collections.emptyList();
        } 
        throw new RuntimeException("This platform " + os + " is not supported");
    }

}
