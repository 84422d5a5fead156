/*
 * Adds video options, optional audio settings and an output file to the base codec and bitrate
 * settings. Fields start with defaults, and the copy constructor copies each field from another
 * instance. setOutputFile both checks and creates the file on disk, so constructing with a file
 * has that side effect. getDebugInfo adds the video fields to the base text.
 */
package com.teamdev.jxcapture;

import com.teamdev.jxcapture.audio.AudioEncodingParameters;
import com.teamdev.jxcapture.video.Framerate;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

public class EncodingParameters extends BaseEncodingParameters
{
    /**
     * Defaults used until set: 10 fps, best compression quality, default interpolation and a key
     * frame interval of 3. Size and audio stay null.
     */
    private Framerate framerate = new Framerate(10);
    private Dimension size = null;
    private InterpolationMode interpolationMode = InterpolationMode.Default;
    private CompressionQuality compressionQuality = CompressionQuality.BEST;
    private Integer keyFrameInterval = 3;
    private AudioEncodingParameters audioEncoding = null;

    /**
     * Null unless set through setOutputFile or the file constructor.
     */
    private File outputFile;

    public EncodingParameters()
    {
    }

    public EncodingParameters(EncodingParameters params)
    {
        // getBitrate returns a Long that is unboxed for setBitrate, so copying an instance whose
        // bitrate was never set throws NullPointerException.
        setBitrate(params.getBitrate());
        setBitrateMode(params.getBitrateMode());
        setCodec(params.getCodec());

        // References are assigned, so mutable objects such as the Dimension and the audio settings
        // are shared with the source rather than copied.
        this.size = params.size;
        this.interpolationMode = params.interpolationMode;
        this.compressionQuality = params.compressionQuality;
        this.framerate = params.framerate;
        this.keyFrameInterval = params.keyFrameInterval;
        this.audioEncoding = params.audioEncoding;
        this.outputFile = params.outputFile;
    }

    public EncodingParameters(File outputFile)
    {
        setOutputFile(outputFile);
    }

    public File getOutputFile()
    {
        return outputFile;
    }

    public void setOutputFile(File selectedFile)
    {
        if (selectedFile == null)
        {
            throw new NullPointerException("Invalid outputFile file");
        }

        // A missing file is created here, so if the later write check fails, an empty file is
        // still left behind.
        if (!selectedFile.exists())
        {
            try
            {
                // createNewFile returns false if the file appeared after the exists check; that
                // case is rejected the same way as an I/O error.
                if (!selectedFile.createNewFile())
                {
                    throw new IllegalArgumentException("The specified 'outputFile' parameter: \"" + selectedFile + "\" cannot be created");
                }
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("The specified 'outputFile' parameter: \"" + selectedFile + "\" cannot be created");
            }
        }

        // Runs for both existing and newly created files, and the field is assigned only after
        // this check passes.
        if (!selectedFile.canWrite())
        {
            throw new IllegalArgumentException("The specified 'outputFile' parameter: \"" + selectedFile + "\" cannot be created");
        }

        this.outputFile = selectedFile;
    }

    public AudioEncodingParameters getAudioEncoding()
    {
        return audioEncoding;
    }

    public void setAudioEncoding(AudioEncodingParameters audioEncoding)
    {
        this.audioEncoding = audioEncoding;
    }

    public Framerate getFramerate()
    {
        return framerate;
    }

    /**
     * Wraps the number in a new Framerate; for example, 25 replaces the default of 10.
     */
    public void setFramerate(int fps)
    {
        this.framerate = new Framerate(fps);
    }

    public void setFramerate(Framerate framerate)
    {
        this.framerate = framerate;
    }

    public Integer getKeyFrameInterval()
    {
        return keyFrameInterval;
    }

    /**
     * Specifies the interval for embedded key frames.
     * 
     * @param keyFrameInterval the key frame interval.
     */
    public void setKeyFrameInterval(Integer keyFrameInterval)
    {
        this.keyFrameInterval = keyFrameInterval;
    }

    public Dimension getSize()
    {
        return size;
    }

    public void setSize(Dimension size)
    {
        this.size = size;
    }

    public CompressionQuality getCompressionQuality()
    {
        return compressionQuality;
    }

    public void setCompressionQuality(CompressionQuality compressionQuality)
    {
        this.compressionQuality = compressionQuality;
    }

    public InterpolationMode getInterpolationMode()
    {
        return interpolationMode;
    }

    public void setInterpolationMode(InterpolationMode interpolationMode)
    {
        this.interpolationMode = interpolationMode;
    }

    @Override
    protected StringBuilder getDebugInfo()
    {
        StringBuilder result = super.getDebugInfo();

        result.append(",Frame rate=").append(getFramerate());
        result.append(",Size=").append(getSize());
        result.append(",InterpolationMode=").append(getInterpolationMode());
        result.append(",CompressionQuality=").append(getCompressionQuality());
        result.append(",KeyFrameInterval=").append(getKeyFrameInterval());
        // Appends the audio settings' own text, or null, with no label.
        result.append(',').append(getAudioEncoding());

        return result;
    }
}
