/*
 * Holds the demo's mutable capture settings (current mode, recording flag, image, video and
 * application options) and announces changes through one PropertyChangeSupport that the outer
 * class and every inner options class fire on. Construction creates the shared ImageCapture and
 * starts a background thread that looks up the first video source, and getWebcamDevice blocks
 * until that thread reports. Output files come from a directory, a template name whose "#" is
 * replaced by a counter, and an extension from the format name. After writing a file, callers are
 * expected to call setLastCapturedFile and then increaseSnapshotNumber. Video options exist only
 * when VideoCapture is available; otherwise their getter returns null.
 */
package com.teamdev.jxcapture.demo;

import com.jniwrapper.PlatformContext;
import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.VideoCapture;
import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.audio.AudioEncodingParameters;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.image.ImageFormat;
import com.teamdev.jxcapture.video.VideoFormat;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxdesktop.OS;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.List;

class CaptureConfiguration {

    /**
     * Shared by the inner options classes, which are non-static and fire on it directly, so a
     * listener added through this class also hears image, video and application option changes.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private CaptureMode captureMode = CaptureMode.Image;
    private final ImageCapture imageCapture;
    private final ImageCaptureOptions imageCaptureOptions;
    private final VideoCaptureOptions videoCaptureOptions;
    /**
     * Only records state: the controller sets it around start and stop, and listeners learn of it
     * through PROPERTY_VIDEO_RECORDING.
     */
    private boolean videoRecording = false;

    // [0] - detection finished flag, [1] - first detected webcam or null
    private final Object[] webcamDetection = {false, null};
    private final ApplicationOptions applicationOptions;

    public static final String PROPERTY_CAPTURE_MODE = "Capture.Mode";
    public static final String PROPERTY_IMAGE_CAPTURE_MODE = "Image.CaptureMode";
    public static final String PROPERTY_IMAGE_FORMAT = "Image.Format";
    public static final String PROPERTY_VIDEO_FORMAT = "Video.Format";
    public static final String PROPERTY_VIDEO_RECORDING = "Video.Recording";
    public static final String PROPERTY_FILE_NUMBER = "File.Number";
    public static final String PROPERTY_LAST_CAPTURED_FILE = "File.Captured";

    /**
     * Default constructor.
     */
    CaptureConfiguration() {
        imageCapture = ImageCapture.create();
        // Transparent windows are left out of snapshots, and the cursor is included on every
        // platform except macOS.
        imageCapture.setCaptureTransparentWindows(false);
        boolean isMac = OS.detect() instanceof OS.MacOSX;
        imageCapture.setIncludeCursor(!isMac);
        imageCaptureOptions = new ImageCaptureOptions();
        // Callers of getVideoCaptureSettings must handle null here, because the options object is
        // built only when video capture is supported.
        videoCaptureOptions = VideoCapture.isAvailable() ? new VideoCaptureOptions() : null;
        applicationOptions = new ApplicationOptions();
        // Runs detection off the constructing thread, so creating the configuration does not wait
        // for VideoSource.getAvailable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The monitor is held for the whole enumeration, so getWebcamDevice cannot even
                // enter its block until detection has finished or not yet begun.
                synchronized (webcamDetection) {
                    List<VideoSource> available = VideoSource.getAvailable();
                    if (!available.isEmpty()) {
                        // With no sources found, slot 1 stays null, and getWebcamDevice then
                        // returns null.
                        webcamDetection[1] = available.get(0);
                    }
                    // The flag is set after the device slot, so a reader that sees true also sees
                    // the final device; notify wakes a single waiter, and the others recheck
                    // through their timed wait.
                    webcamDetection[0] = true;
                    webcamDetection.notify();
                }
            }
        }).start();
    }

    public CaptureMode getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(CaptureMode captureMode) {
        this.captureMode = captureMode;
        // The old value is passed as null, so PropertyChangeSupport fires even when the mode is
        // set to its current value.
        pcs.firePropertyChange(PROPERTY_CAPTURE_MODE, null, captureMode);
    }

    public ImageCaptureOptions getImageCaptureSettings() {
        return imageCaptureOptions;
    }

    public VideoCaptureOptions getVideoCaptureSettings() {
        return videoCaptureOptions;
    }

    public ApplicationOptions getApplicationOptions() {
        return applicationOptions;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public boolean isVideoRecording() {
        return videoRecording;
    }

    public void setVideoRecording(boolean videoRecording) {
        // Fires only on a real change, with the previous value as the old value.
        if (this.videoRecording != videoRecording) {
            boolean previousVideoRecording = this.videoRecording;
            this.videoRecording = videoRecording;
            pcs.firePropertyChange(PROPERTY_VIDEO_RECORDING, previousVideoRecording, videoRecording);
        }
    }

    public ImageCapture getImageCapture() {
        return imageCapture;
    }

    /**
     * Blocks until background detection has finished, then returns the first detected source or
     * null.
     */
    public VideoSource getWebcamDevice() {
        VideoSource res;
        synchronized (webcamDetection) {
            // A timed wait in a loop rechecks the flag every 100 ms, so a notify sent before this
            // thread waited cannot hang it; interruptions are swallowed and waiting continues.
            while (!(Boolean)webcamDetection[0]) {
                try {
                    webcamDetection.wait(100);
                } catch (InterruptedException e) {
                    //ignore;
                }
            }
            res = (VideoSource)webcamDetection[1];
        }
        return res;
    }

    /**
     * Resolves the default picture and video folders once, when the class is first used, falling
     * back to the user's home folder whenever a candidate folder does not exist.
     */
    private static class SystemFolders {
        static final SystemFolders INSTANCE = new SystemFolders();
        private File videosFolder;
        private File picturesFolder;

        private SystemFolders() {
            File homeFolder = new File(System.getProperty("user.home"));
            // On Windows it tries "Videos", then "My Documents\My Videos", then home. For example,
            // a home with only "My Documents\My Videos" present gets that folder.
            if (PlatformContext.isWindows()) {
                videosFolder = new File(homeFolder, "Videos");
                if (!videosFolder.exists()) {
                    videosFolder = new File(homeFolder, "My Documents\\My Videos");
                    if (!videosFolder.exists()) {
                        videosFolder = homeFolder;
                    }
                }
                picturesFolder = new File(homeFolder, "Pictures");
                if (!picturesFolder.exists()) {
                    picturesFolder = new File(homeFolder, "My Documents\\My Pictures");
                    if (!picturesFolder.exists()) {
                        picturesFolder = homeFolder;
                    }
                }
            } else if (PlatformContext.isMacOS()) {
                videosFolder = new File(homeFolder, "Movies");
                if (!videosFolder.exists()) {
                    videosFolder = homeFolder;
                }
                picturesFolder = new File(homeFolder, "Pictures");
                if (!picturesFolder.exists()) {
                    picturesFolder = homeFolder;
                }
            } else {
                videosFolder = homeFolder;
                picturesFolder = homeFolder;
            }
        }

        public static SystemFolders getInstance() {
            return INSTANCE;
        }

        public File getPicturesFolder() {
            return picturesFolder;
        }

        public File getVideosFolder() {
            return videosFolder;
        }
    }

    public enum CaptureMode {
        Image,
        Video
    }

    enum CaptureSnapshotTo {
        Viewer,
        Clipboard,
        File
    }

    enum OpenVideoWith {
        Viewer,
        SystemPlayer,
        None
    }

    /**
     * Image output settings; file naming here mirrors VideoCaptureOptions but takes its extension
     * from the image format.
     */
    public class ImageCaptureOptions {
        private File outputDirectory;
        private String templateFileName;
        private Integer snapshotNumber;
        private ImageFormat format;
        private CaptureSnapshotTo captureSnapshotTo = CaptureSnapshotTo.Viewer;
        private File lastCapturedFile;

        ImageCaptureOptions() {
            outputDirectory = SystemFolders.getInstance().getPicturesFolder();
            templateFileName = "jxcapture-image#";
            snapshotNumber = 1;
            format = ImageFormat.PNG;
        }

        public File getOutputDirectory() {
            return outputDirectory;
        }

        /**
         * Requires a non-null path that exists; a rejected call keeps the previous directory.
         */
        public void setOutputDirectory(File dir) {
            if (dir == null) {
                throw new NullPointerException();
            }
            if (!dir.exists()) {
                throw new IllegalArgumentException("The specified directory does not exist");
            }
            outputDirectory = dir;
        }

        public String getTemplateFileName() {
            return templateFileName;
        }

        public void setTemplateFileName(String name) {
            templateFileName = name;
        }

        public Integer getSnapshotNumber() {
            return snapshotNumber;
        }

        public void setSnapshotNumber(Integer snapshotNumber) {
            this.snapshotNumber = snapshotNumber;
        }

        public ImageFormat getFormat() {
            return format;
        }

        public void setFormat(ImageFormat format) {
            if (format == null) {
                throw new NullPointerException();
            }
            // Fires only when the format actually changes; the old value is passed as null.
            if (!format.equals(this.format)) {
                this.format = format;
                pcs.firePropertyChange(PROPERTY_IMAGE_FORMAT, null, format);
            }
        }

        public CaptureSnapshotTo getCaptureTo() {
            return captureSnapshotTo;
        }

        public void setCaptureTo(CaptureSnapshotTo captureSnapshotTo) {
            // The event fires only when the target differs from the current one.
            if (!this.captureSnapshotTo.equals(captureSnapshotTo)) {
                this.captureSnapshotTo = captureSnapshotTo;
                pcs.firePropertyChange(PROPERTY_IMAGE_CAPTURE_MODE, null, captureSnapshotTo);
            }
        }

        /**
         * Every "#" in the template becomes the current number, and the lower-cased format name is
         * appended. For example, "jxcapture-image#" with number 3 and a format named PNG gives
         * "jxcapture-image3.png" inside the output directory.
         */
        public File getFile() {
            final String templateFileName = getTemplateFileName();
            final String typedName = templateFileName.replace("#", getSnapshotNumber().toString());
            final String fileName = typedName + '.' + getFormat().getName().toLowerCase();
            return new File(getOutputDirectory(), fileName);
        }

        /**
         * Advances the counter used by getFile, so the next capture gets a new name.
         */
        public void increaseSnapshotNumber() {
            setSnapshotNumber(getSnapshotNumber() + 1);
        }

        /**
         * Defaults lazily to the file the current counter would produce, then keeps that value
         * until it is replaced.
         */
        public File getLastCapturedFile() {
            if (lastCapturedFile == null) {
                lastCapturedFile = getFile();
            }
            return lastCapturedFile;
        }

        public void setLastCapturedFile(File lastCapturedFile) {
            // Fires only when a different file is stored, and passes the previous file as the old
            // value.
            if (!this.lastCapturedFile.equals(lastCapturedFile)) {
                File previousLastCapturedFile = this.lastCapturedFile;
                this.lastCapturedFile = lastCapturedFile;
                pcs.firePropertyChange(PROPERTY_LAST_CAPTURED_FILE, previousLastCapturedFile, this.lastCapturedFile);
            }
        }
    }

    /**
     * Application-wide options.
     */
    public class ApplicationOptions {
        /**
         * These names are separate from the outer class's property constants but are fired on the
         * same shared support object.
         */
        public static final String PROPERTY_CAPTURE_CURSOR = "ApplicationOptions.CaptureCursor";
        public static final String PROPERTY_REFRESH_RATE = "ApplicationOptions.RefreshRate";

        /**
         * Defaults: the cursor is captured and the refresh rate starts at 500.
         */
        private boolean captureCursor = true;
        private int refreshRate = 500;

        public boolean isCaptureCursor() {
            return captureCursor;
        }

        public void setCaptureCursor(boolean captureCursor) {
            // Fires with the old and new flag only on a real change.
            if (this.captureCursor != captureCursor) {
                boolean previousCaptureCursor = this.captureCursor;
                this.captureCursor = captureCursor;
                pcs.firePropertyChange(PROPERTY_CAPTURE_CURSOR, previousCaptureCursor, captureCursor);
            }
        }

        public int getRefreshRate() {
            return refreshRate;
        }

        public void setRefreshRate(int refreshRate) {
            // Fires only when the rate changes, with the previous rate as the old value.
            if (this.refreshRate != refreshRate) {
                int previousRefreshRate = this.refreshRate;
                this.refreshRate = refreshRate;
                pcs.firePropertyChange(PROPERTY_REFRESH_RATE, previousRefreshRate, refreshRate);
            }
        }
    }

    /**
     * Video output and encoding settings. The encodingParameters object is the template each
     * recording is built from.
     */
    public class VideoCaptureOptions {
        private EncodingParameters encodingParameters = new EncodingParameters();
        private VideoFormat videoFormat;
        private File outputDirectory;
        private String templateFileName;
        private Integer snapshotNumber;
        private List<Codec> videoCodecs;
        private List<AudioCodec> audioCodecs;
        private File lastCapturedFile;
        private OpenVideoWith openVideoWith;
        private boolean captureAudio;
        private AudioSource audioSource;

        /**
         * The format and viewer choice depend on the OS. The format must be set before the codec
         * line below, because setVideoFormat is what fills videoCodecs.
         */
        VideoCaptureOptions() {
            outputDirectory = SystemFolders.getInstance().getVideosFolder();
            templateFileName = "jxcapture-video#";
            snapshotNumber = 1;
            final OS os = OS.detect();
            if (os instanceof OS.Windows) {
                setVideoFormat(VideoFormat.WMV);
                openVideoWith = OpenVideoWith.Viewer;
            } else if (os instanceof OS.MacOSX) {
                setVideoFormat(VideoFormat.MP4);
                openVideoWith = OpenVideoWith.SystemPlayer;
            } else if (os instanceof OS.Linux) {
                setVideoFormat(VideoFormat.AVI);
                openVideoWith = OpenVideoWith.SystemPlayer;
            }
            // Takes the first codec reported for the chosen format as the default.
            encodingParameters.setCodec(videoCodecs.get(0));
            encodingParameters.setFramerate(10);
            encodingParameters.setBitrate(2000000L);
            // A null size tells startVideoRecording to use the size of the current selection.
            encodingParameters.setSize(null); // auto size
        }

        public File getOutputDirectory() {
            return outputDirectory;
        }

        public void setOutputDirectory(File dir) {
            if (dir == null) {
                throw new NullPointerException();
            }
            if (!dir.exists()) {
                throw new IllegalArgumentException("The specified directory does not exist");
            }
            outputDirectory = dir;
        }

        public String getTemplateFileName() {
            return templateFileName;
        }

        public void setTemplateFileName(String name) {
            templateFileName = name;
        }

        public Integer getSnapshotNumber() {
            return snapshotNumber;
        }

        public void setSnapshotNumber(Integer snapshotNumber) {
            this.snapshotNumber = snapshotNumber;
        }

        public EncodingParameters getEncodingSettings() {
            return encodingParameters;
        }

        public VideoFormat getVideoFormat() {
            return videoFormat;
        }

        /**
         * Changing the format rebuilds both codec lists from a new VideoCapture for that format.
         * If create returns null, the previous lists stay in place, but the format and event still
         * change.
         */
        public void setVideoFormat(VideoFormat videoFormat) {
            if (videoFormat == null) {
                throw new NullPointerException("Video format cannot be null");
            }
            if (!videoFormat.equals(this.videoFormat)) {
                this.videoFormat = videoFormat;
                VideoCapture capture = VideoCapture.create(videoFormat);
                if (capture != null) {
                    videoCodecs = capture.getVideoCodecs();
                    audioCodecs = capture.getAudioCodecs();
                }
                pcs.firePropertyChange(PROPERTY_VIDEO_FORMAT, null, videoFormat);
            }
        }

        public List<Codec> getVideoCodecs() {
            return videoCodecs;
        }

        public List<AudioCodec> getAudioCodecs() {
            return audioCodecs;
        }

        /**
         * Built the same way as image names. For example, "jxcapture-video#" with number 1 and a
         * format named WMV gives "jxcapture-video1.wmv".
         */
        public File getFile() {
            final String templateFileName = getTemplateFileName();
            final String typedName = templateFileName.replace("#", getSnapshotNumber().toString());
            final String fileName = typedName + '.' + getVideoFormat().getName().toLowerCase();
            return new File(getOutputDirectory(), fileName);
        }

        public void increaseSnapshotNumber() {
            setSnapshotNumber(getSnapshotNumber() + 1);
        }

        /**
         * Lazily defaults to the file for the current counter.
         */
        public File getLastCapturedFile() {
            if (lastCapturedFile == null) {
                lastCapturedFile = getFile();
            }
            return lastCapturedFile;
        }

        public void setLastCapturedFile(File lastCapturedFile) {
            // Fires only when the stored file changes, with the previous file as the old value.
            if (!this.lastCapturedFile.equals(lastCapturedFile)) {
                File previousLastCapturedFile = this.lastCapturedFile;
                this.lastCapturedFile = lastCapturedFile;
                pcs.firePropertyChange(PROPERTY_LAST_CAPTURED_FILE, previousLastCapturedFile, this.lastCapturedFile);
            }
        }

        public OpenVideoWith getOpenVideoWith() {
            return openVideoWith;
        }

        public void setOpenVideoWith(OpenVideoWith openVideoWith) {
            this.openVideoWith = openVideoWith;
        }

        public boolean isCaptureAudio() {
            return captureAudio;
        }

        /**
         * Turning audio off clears the audio encoding. Turning it on creates default
         * AudioEncodingParameters only when none are present, so existing audio settings survive a
         * repeated true.
         */
        public void setCaptureAudio(boolean captureAudio) {
            this.captureAudio = captureAudio;
            if (!captureAudio) {
                encodingParameters.setAudioEncoding(null);
            } else if (encodingParameters.getAudioEncoding() == null) {
                encodingParameters.setAudioEncoding(new AudioEncodingParameters());
            }
        }

        public AudioSource getAudioSource() {
            return audioSource;
        }

        /**
         * Stored only; startVideoRecording passes it to the VideoCapture when recording begins.
         */
        public void setAudioSource(AudioSource audioSource) {
            this.audioSource = audioSource;
        }
    }
}
