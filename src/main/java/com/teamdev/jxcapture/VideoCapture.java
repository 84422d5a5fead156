package com.teamdev.jxcapture;

import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.Framerate;
import com.teamdev.jxcapture.video.VideoFormat;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.linux.LinuxVideoCapture;
import com.teamdev.jxcapture.video.mac.LionVideoCapture;
import com.teamdev.jxcapture.video.mac.SnowLeopardVideoCapture;
import com.teamdev.jxcapture.video.win.AVICapture;
import com.teamdev.jxcapture.video.win.WMVCapture;
import com.teamdev.jxdesktop.OS;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * The class provides a set of functionality to record the video of a screen area into a file.
 * The encoding parameters are kept by reference, so the defaults a platform implementation fills
 * in during validation are visible in the caller's object.
 */
public abstract class VideoCapture extends CaptureBase
{
    private static final String PROPERTY_VIDEO_SOURCE = "VideoCapture.VideoSource";

    private VideoSource videoSource = null;
    private AudioSource audioSource = null;
    private EncodingParameters encodingParameters = new EncodingParameters();
    /**
     * Set only after doStart returns, so a start that throws leaves stop doing nothing.
     */
    private boolean started = false;

    /**
     * Keeps the capture area equal to the full source whenever the source reports a new size.
     */
    private final PropertyChangeListener sourceSizeListener = new PropertyChangeListener()
    {
        public final void propertyChange(PropertyChangeEvent event)
        {
            // The new value must be a Dimension. The area always starts at (0, 0).
            setCaptureArea(new Rectangle((Dimension) event.getNewValue()));
        }
    };

    /**
     * Starts with the whole desktop as its source.
     */
    protected VideoCapture()
    {
        this(new Desktop());
    }

    protected VideoCapture(VideoSource videoSource)
    {
        // Runs before any subclass constructor body, so an override must not depend on subclass
        // fields.
        setVideoSource(videoSource);
    }

    /**
     * Chooses the implementation for the running OS and throws on any other system.
     *
     * @return the recorder writing the default video format of the running OS
     */
    public static VideoCapture create()
    {
        OS os = OS.detect();
        if (os instanceof OS.Windows)
        {
            // On Windows the default format is WMV.
            return new WMVCapture();
        }
        else if (os instanceof OS.MacOSX && isSupportedMac(os))
        {
            // 10.7 and later get LionVideoCapture, and 10.6 gets SnowLeopardVideoCapture.
            return isLionOrLater(os) ? new LionVideoCapture() : new SnowLeopardVideoCapture();
        }
        else if (os instanceof OS.Linux)
        {
            return new LinuxVideoCapture();
        }
        else
        {
            // Also reached on Mac OS X before 10.6 and on PowerPC.
            throw new RuntimeException("Unsupported operating system.");
        }
    }

    /**
     * Creates a recorder writing the specified format.
     *
     * @param format the video format
     * @return the recorder, or null if the running OS cannot write this format
     */
    public static VideoCapture create(VideoFormat format)
    {
        OS os = OS.detect();
        if (os instanceof OS.Windows)
        {
            // equals is called on the constant, so a null format falls through to null instead of
            // throwing.
            if (VideoFormat.WMV.equals(format))
            {
                return new WMVCapture();
            }
            else if (VideoFormat.AVI.equals(format))
            {
                return new AVICapture();
            }
        }
        else if (os instanceof OS.MacOSX)
        {
            if (VideoFormat.MP4.equals(format) && isSupportedMac(os))
            {
                // MP4 is the only format on a supported Mac, so the version-specific default
                // recorder is used.
                return create();
            }
        }
        else if (os instanceof OS.Linux)
        {
            if (VideoFormat.AVI.equals(format))
            {
                return new LinuxVideoCapture();
            }
        }
        // Also returned for a null format and for any OS not listed.
        return null;
    }

    /**
     * Video recording is available on Windows, Linux and on Mac OS X 10.6 or later (not PowerPC).
     */
    public static boolean isAvailable()
    {
        OS os = OS.detect();
        return os instanceof OS.Windows || os instanceof OS.Linux
                || (os instanceof OS.MacOSX && isSupportedMac(os));
    }

    private static boolean isLionOrLater(OS os)
    {
        // For example, 10.7 and 11.0 pass and 10.6 fails.
        return os.getMajorVersion() > 10 || (os.getMajorVersion() == 10 && os.getMinorVersion() >= 7);
    }

    private static boolean isSupportedMac(OS os)
    {
        boolean snowLeopardOrLater = os.getMajorVersion() > 10
                || (os.getMajorVersion() == 10 && os.getMinorVersion() >= 6);
        // Both PowerPC architectures are excluded, whatever the version.
        return snowLeopardOrLater && os.getArchitecture() != OS.Architecture.ppc
                && os.getArchitecture() != OS.Architecture.ppc64;
    }

    /**
     * Validates the encoding parameters and starts recording.
     */
    public void start()
    {
        // Runs before doStart, so a missing output file or framerate throws with nothing started.
        validate(getEncodingParameters());
        doStart();
        started = true;
    }

    /**
     * Stops recording; returns when the output is complete. Does nothing if not started.
     */
    public void stop()
    {
        if (started)
        {
            // Cleared before doStop, so if doStop throws, a second stop does not call it again.
            started = false;
            doStop();
        }
    }

    public void pause()
    {
        // Not checked against started. A pause before start is passed to the implementation as is.
        doPause();
    }

    protected abstract void doStart();

    protected abstract void doStop();

    protected abstract void doPause();

    public abstract VideoFormat getVideoFormat();

    public abstract List<Codec> getVideoCodecs();

    public abstract List<AudioCodec> getAudioCodecs();

    /**
     * Checks the parameters every format needs. Subclasses fill in their own defaults and call
     * this method.
     *
     * @param parameters the encoding parameters to check
     */
    protected void validate(EncodingParameters parameters)
    {
        if (parameters == null)
        {
            // Null parameters throw NullPointerException. Missing fields throw
            // IllegalArgumentException.
            throw new NullPointerException("Encoding parameters are not specified");
        }
        if (parameters.getOutputFile() == null)
        {
            throw new IllegalArgumentException("Output file is not specified");
        }
        if (parameters.getFramerate() == null)
        {
            throw new IllegalArgumentException("Framerate is not specified");
        }
    }

    protected void setFramerate(int fps)
    {
        // Changes the current parameters object, which after setEncodingParameters is the caller's
        // own.
        encodingParameters.setFramerate(fps);
    }

    protected Framerate getFramerate()
    {
        return encodingParameters.getFramerate();
    }

    public VideoSource getVideoSource()
    {
        return videoSource;
    }

    /**
     * Switching source deactivates the old one, moves the size listener across and resets the
     * capture area to the new source's full size.
     */
    public void setVideoSource(VideoSource videoSource)
    {
        if (videoSource == null)
        {
            throw new NullPointerException("Video source is null");
        }
        // An equal source is ignored: it is not reactivated and no event fires.
        if (!videoSource.equals(this.videoSource))
        {
            VideoSource old = this.videoSource;
            if (old != null)
            {
                // The old source is deactivated before the new one is activated.
                old.deactivate();
                old.removePropertyChangeListener(sourceSizeListener);
            }
            this.videoSource = videoSource;
            videoSource.activate();
            videoSource.addPropertyChangeListener(VideoSource.PROPERTY_SIZE, sourceSizeListener);
            // Any capture area set earlier is replaced by the new source's full size.
            setCaptureArea(new Rectangle(videoSource.getSize()));
            // On the first call, from the constructor, the old value is null.
            getPropertyChangeSupport().firePropertyChange(PROPERTY_VIDEO_SOURCE, old, videoSource);
        }
    }

    public AudioSource getAudioSource()
    {
        return audioSource;
    }

    /**
     * @param audioSource the audio source, or null to record no audio
     */
    public void setAudioSource(AudioSource audioSource)
    {
        this.audioSource = audioSource;
    }

    public EncodingParameters getEncodingParameters()
    {
        return encodingParameters;
    }

    public void setEncodingParameters(EncodingParameters encodingParameters)
    {
        if (encodingParameters == null)
        {
            throw new NullPointerException("Encoding parameters are null");
        }
        // Replaces the object that setFramerate and validation change from now on.
        this.encodingParameters = encodingParameters;
    }
}
