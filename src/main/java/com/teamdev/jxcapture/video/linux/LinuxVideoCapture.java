/*
 * Implements screen recording on Linux. It offers one MJPEG codec and AVI output, and hands the
 * capture area and source to a ScreenRecorder that records on its own thread. Pausing is refused,
 * and no audio codecs are listed.
 */
package com.teamdev.jxcapture.video.linux;

import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.VideoCapture;
import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.VideoFormat;
import com.teamdev.jxcapture.video.VideoSource;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinuxVideoCapture extends VideoCapture
{
    private final List<Codec> codecs;

    private ScreenRecorder worker = null;

    public LinuxVideoCapture() {
        worker = new ScreenRecorder();

        codecs = new ArrayList<Codec>(1);

        codecs.add(new Codec("mjpeg", "MJPEG", "Motion JPEG Video"));
    }

    @Override
    protected void doStart() {
        final EncodingParameters params = getEncodingParameters();
        // The area is cloned so that shifting it into display coordinates leaves the capture's own
        // area unchanged. For example, area (100, 50) on a display at (1920, 0) is recorded from
        // (2020, 50).
        final Rectangle area = (Rectangle) getCaptureArea().clone();
        final VideoSource source = getVideoSource();
        if(source instanceof Desktop) {
            // the capture area is relative to the chosen display
            final Rectangle bounds = ((Desktop) source).getBounds();
            area.setLocation(
                    (int) (area.getX() + bounds.getX()),
                    (int) (area.getY() + bounds.getY()));
        }
        worker.setArea(area);
        worker.start(params, source, isIncludeCursor());
    }

    @Override
    protected void doPause() {
        throw new UnsupportedOperationException("Pause operation is not implemented yet ");
    }

    @Override
    protected void doStop() {
        // Blocks until the recorder's thread has finished the file.
        worker.stop();
    }

    @Override
    public VideoFormat getVideoFormat() {
        return VideoFormat.AVI;
    }

    @Override
    public List<Codec> getVideoCodecs() {
        return Collections.unmodifiableList(codecs);
    }

    @Override
    public List<AudioCodec> getAudioCodecs() {
        // audio is not implemented yet
        return Collections.emptyList();
    }

}
