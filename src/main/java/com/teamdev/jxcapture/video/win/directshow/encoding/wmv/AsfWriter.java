/*
 * Configures a DirectShow writer filter for Windows Media output from EncodingParameters.
 * configure creates a profile manager through wmvcore and fills the placeholders in the
 * AsfWriter.properties template. When audio encoding is set, the filled AsfWriterAudio.properties
 * template is spliced in at @audio.streamconfig. The result is loaded as a profile and applied to
 * the peer filter with indexing on, and then the output file name is set.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.jniwrapper.util.StreamUtils;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.audio.win.AudioCodecImpl;
import com.teamdev.jxcapture.video.win.directshow.DirectShowCodec;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl.IConfigAsfWriter2Impl;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl.IWMProfileManagerImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IFileSinkFilter2;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IFileSinkFilter2Impl;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;

import java.awt.Dimension;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsfWriter extends DirectShowCodec {

    private static Logger log = LoggerFactory.getLogger(AsfWriter.class);


    public AsfWriter() {
        // Passes a fixed class identifier and the display name up to DirectShowCodec.
        super("{7C23220E-55BB-11D3-8B16-00C04FB6BD3D}", "WM ASF Writer");
    }

    @Override
    public void configure(EncodingParameters parameters) {
        // Declared outside the try so both catch blocks can log it; it is still null if reading or
        // filling the template fails.
        String strConfig = null;
        Library wmvcoreDll = new Library("wmvcore");
        // WMCreateProfileManager is looked up in wmvcore by name and invoked, writing the new
        // manager's interface pointer into profileMan and its return code into
        // wmCreateProfileManagerResult.
        Function wmCreateProfileManager = wmvcoreDll.getFunction("WMCreateProfileManager");
        HResult wmCreateProfileManagerResult = new HResult();

        IWMProfileManagerImpl profileMan = new IWMProfileManagerImpl();
        wmCreateProfileManager.invoke(wmCreateProfileManagerResult, new Pointer(profileMan));
        try {
            // Load default config
            String defaultConfig = new String(StreamUtils.readBytes(getClass().getResourceAsStream("AsfWriter.properties")));

            // The template is read from the resource beside this class before its placeholders are
            // swapped for parameter values.
            strConfig = replaceParameters(defaultConfig, parameters);

            IWMProfile profile = profileMan.loadProfileByData(strConfig);

            IBaseFilter asfWriter = getPeer().getFilter();
            // The profile is applied through IConfigAsfWriter2 on the peer filter with index mode
            // on; each wrapper is released right after use, with auto-delete turned off first.
            IConfigAsfWriter2Impl writerConfig = new IConfigAsfWriter2Impl(asfWriter);
            writerConfig.configureFilterUsingProfile(profile);
            writerConfig.setIndexMode(true);
            writerConfig.setAutoDelete(false);
            writerConfig.release();

           

            profile.setAutoDelete(false);
            profile.release();

            IFileSinkFilter2 fileSinkFilter2 = new IFileSinkFilter2Impl(asfWriter);
            // The absolute path of the output file becomes the sink's file name, and the media
            // type argument is passed as null.
            fileSinkFilter2.setFileName( new WideString(parameters.getOutputFile().getAbsolutePath()), null );
            fileSinkFilter2.setAutoDelete(false);
            fileSinkFilter2.release();


        } catch (ComException e) {
            // Only this one HRESULT is logged with the config text and turned into a
            // RuntimeException; any other ComException is rethrown unchanged.
            if(e.getHResult() == -1072886842) {
               log.error("Incorrect config data: " + strConfig, e);
               throw new RuntimeException("The profile is invalid");
            }
            throw e;
        } catch (Exception e) {
            // Other failures, such as a missing video size or a failed resource read, are logged
            // with the config text and wrapped.
            log.error("Incorrect config data: " + strConfig, e);
            throw new RuntimeException("Failed to configure", e);
        } finally {
            // Runs on every path, so the profile manager is released even when configuration
            // fails.
            profileMan.setAutoDelete(false);
            profileMan.release();
        }
    }

    private String replaceParameters(String strConfig, EncodingParameters parameters) throws IOException {


        Dimension size = parameters.getSize();
        if (size == null) {
            // A null size stops configuration before any placeholder is replaced.
            throw new IllegalArgumentException("Unspecified video size");
        }

        // @video.vbr.quality must be replaced before @video.vbr, because the shorter key is a
        // prefix of it and would leave ".quality" behind. Times use 10,000,000 units per second:
        // frame rate 25 gives 400000, a key frame interval of 2 gives 20000000, and a null
        // interval gives 30000000. A bitrate of 0 becomes 250000.
        strConfig = strConfig.replace("@video.vbr.quality", String.valueOf(parameters.getCompressionQuality().getPercentage()))
                .replace("@video.vbr", String.valueOf(parameters.getBitrateMode().ordinal()))
                .replace("@video.width", String.valueOf(size.width))
                .replace("@video.height", String.valueOf(size.height))
                .replace("@video.bitrate", String.valueOf(parameters.getBitrate().longValue() != 0 ? parameters.getBitrate().longValue() : 250000L))
                .replace("@video.avgtimeperframe", String.valueOf(10000000 / parameters.getFramerate().getValue()))
                .replace("@video.compression", String.valueOf(parameters.getCompressionQuality().getPercentage()))
               // Max delay time in seconds between two key frames
                .replace("@video.keyFrameInterval", String.valueOf((parameters.getKeyFrameInterval() != null ?
                        parameters.getKeyFrameInterval() * 10000000 : 30000000)))



                .replace("@video.codec.id", parameters.getCodec().getId().toString())
                .replace("@video.codec.name", parameters.getCodec().getDescription());

        String audioConfig = "";

        if (parameters.getAudioEncoding() != null) {
            // Audio part
            audioConfig = new String(StreamUtils.readBytes(getClass().getResourceAsStream("AsfWriterAudio.properties")));

            // Channels are written as the AudioChannels ordinal plus one, so the first constant
            // gives 1; the codec data placeholder becomes empty when the codec has none.
            audioConfig = audioConfig.replace("@audio.vbr", String.valueOf(parameters.getAudioEncoding().getBitrateMode().ordinal()))
                    .replace("@audio.bitrate", String.valueOf(parameters.getAudioEncoding().getBitrate()))
                    .replace("@audio.Channels", String.valueOf(parameters.getAudioEncoding().getAudioChannels().ordinal()+1))

                    .replace("@audio.codec.id", ((AudioCodecImpl)(parameters.getAudioEncoding().getCodec())).getId().toString())
                    .replace("@audio.codec.samplesize",
                            String.valueOf(parameters.getAudioEncoding().getCodecPresets().getSampleSize()))
                    .replace("@audio.codec.FormatTag",
                            String.valueOf(((AudioCodecImpl)(parameters.getAudioEncoding().getCodec())).getFormatTag()))
                    .replace("@audio.codec.SamplesPerSec",
                            String.valueOf(parameters.getAudioEncoding().getCodecPresets().getSamplesPerSec()))
                    .replace("@audio.codec.AvgBytesPerSec",
                            String.valueOf(parameters.getAudioEncoding().getCodecPresets().getAvgBytesPerSec()))
                    .replace("@audio.codec.BlockAlign",
                            String.valueOf(parameters.getAudioEncoding().getCodecPresets().getBlockAlign()))
                    .replace("@audio.codec.BitsPerSample",
                            String.valueOf(parameters.getAudioEncoding().getCodecPresets().getBitsPerSample()))
                    .replace("@audio.codec.data",
                            String.valueOf((((AudioCodecImpl)(parameters.getAudioEncoding().getCodec())).getCodecData()==null ?
                            "" : (((AudioCodecImpl)(parameters.getAudioEncoding().getCodec())).getCodecData()))));
        }


        strConfig = strConfig.replace("@audio.streamconfig",audioConfig);

        return strConfig;
    }
}
