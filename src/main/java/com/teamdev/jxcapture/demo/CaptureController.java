/*
 * Turns a user capture request into a snapshot or a recording, following a CaptureConfiguration it
 * owns. In image mode, doCapture takes a snapshot; in video mode, it toggles between starting and
 * stopping based on the configuration's recording flag. Image capture copies the configured source
 * into a fresh ImageCapture limited to the current selection, hides the demo window when a desktop
 * selection overlaps it, and then shows, copies or saves the result. The selection arrives through
 * selectionChanged and should be set before any capture, because both paths read it. Window hiding
 * is delegated to strategy objects chosen per snapshot.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.VideoCapture;
import com.teamdev.jxcapture.demo.image.ImageViewer;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.WindowManager;
import com.teamdev.jxdesktop.ui.Window;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CaptureController {

    private final Logger log = LoggerFactory.getLogger(CaptureController.class);

    private JxCaptureApplication demo;
    /**
     * Each controller builds its own configuration, which also starts webcam detection.
     */
    private CaptureConfiguration configuration = new CaptureConfiguration();
    private VideoCapture videoCapture;
    private Rectangle selection;

    CaptureController(JxCaptureApplication demo) {
        this.demo = demo;
    }

    public void doCapture() {
        switch (configuration.getCaptureMode()) {
            case Image:
                doImageCapture();
                break;
            case Video:
                if (!configuration.isVideoRecording()) {
                    startVideoRecording();
                } else {
                    stopVideoRecording();
                }
                break;
        }
    }

    /**
     * The file name comes from getFile before increaseSnapshotNumber, so it matches the output
     * file that startVideoRecording set from the same counter. The recording flag is cleared
     * before the field is nulled, so selectionChanged no longer touches the capture.
     */
    private void stopVideoRecording() {
        videoCapture.stop();
        final CaptureConfiguration.VideoCaptureOptions settings = configuration.getVideoCaptureSettings();
        configuration.setVideoRecording(false);
        final File file = settings.getFile();
        settings.setLastCapturedFile(file);
        settings.increaseSnapshotNumber();
        videoCapture = null;
        if (settings.getOpenVideoWith() != CaptureConfiguration.OpenVideoWith.None) {
            openVideoFile(file);
        }
    }

    /**
     * Per-recording values, the output file and the size, are set on a new EncodingParameters
     * built from the stored settings, not on the stored settings object itself.
     */
    private void startVideoRecording() {
        final CaptureConfiguration.VideoCaptureOptions settings = configuration.getVideoCaptureSettings();
        videoCapture = VideoCapture.create(settings.getVideoFormat());
        videoCapture.setVideoSource((VideoSource) getConfiguration().getImageCapture().getImageSource());
        final Rectangle selection = getSelection();
        EncodingParameters parameters = new EncodingParameters(settings.getEncodingSettings());
        parameters.setOutputFile(settings.getFile());
        Dimension size = parameters.getSize();
        // A null stored size means automatic sizing; for example, a 640x480 selection records at
        // 640x480.
        if (size == null) {
            parameters.setSize(selection.getSize());
        } else {
            parameters.setSize(size);
        }
        videoCapture.setCaptureArea(selection);
        videoCapture.setAudioSource(settings.getAudioSource());
        videoCapture.setEncodingParameters(parameters);
        videoCapture.start();
        // The flag is set only after start returns; if start throws, the configuration still
        // reports not recording.
        configuration.setVideoRecording(true);
    }

    private void doImageCapture() {
        ImageCapture sourceCapture = configuration.getImageCapture();
        boolean closeDemoWindow = false;
        // Only a desktop source can contain the demo window, so overlap is tested only then,
        // against the window's bounds.
        if (sourceCapture.getImageSource() instanceof Desktop) {
            closeDemoWindow = getSelection().intersects(this.demo.getBounds());
        }
        // A new ImageCapture is made for each snapshot, so the shared one keeps its source. The
        // clipboard and file paths release it, while the viewer receives it.
        ImageCapture capture = ImageCapture.create();
        capture.setImageSource(sourceCapture.getImageSource());
        capture.setCaptureArea(getSelection());
        takeSnapshot(capture, closeDemoWindow);
        final CaptureConfiguration.ImageCaptureOptions settings = configuration.getImageCaptureSettings();
        switch (settings.getCaptureTo()) {
            case Viewer:
                ImageViewer viewer = new ImageViewer(capture);
                viewer.setVisible(true);
                break;
            case Clipboard:
                try {
                    capture.copyToClipboard();
                    capture.release();
                } catch (Exception e) {
                    log.debug("Failed to copy image to clipboard", e);
                    demo.showErrorMessage("Failed to copy snapshot");
                }
                break;
            case File:
                try {
                    // If save throws, the counter is not advanced and the last file is unchanged.
                    capture.save(settings.getFile(), settings.getFormat());
                    capture.release();
                    // getFile is called again before the counter moves, so it names the same file
                    // just saved.
                    settings.setLastCapturedFile(settings.getFile());
                    settings.increaseSnapshotNumber();

                } catch (Exception e) {
                    log.debug("Failed to save image", e);
                    demo.showErrorMessage("Failed to save snapshot");
                }
                break;
        }
    }

    /**
     * The inner finally restores the window even when the snapshot fails, and the outer catch
     * reports either failure to the user.
     */
    private void takeSnapshot(ImageCapture capture, boolean closeDemoWindow) {
        final WindowHidingStrategy strategy = WindowHidingStrategy.create(demo, closeDemoWindow);
        try {
            try {
                strategy.hide();
                capture.takeSnapshot();
            } finally {
                strategy.show();
            }
        } catch (Exception e) {
            log.debug("Failed to take a snapshot", e);
            demo.showErrorMessage("Failed to take snapshot");
        }
    }

    /**
     * During a recording, the new area is pushed straight to the running capture.
     */
    public void selectionChanged(Rectangle selection) {
        this.selection = selection;
        if (configuration.isVideoRecording()) {
            videoCapture.setCaptureArea(selection);
        }
    }

    public Rectangle getSelection() {
        return selection;
    }

    public void openVideoFile(File file) {
        final CaptureConfiguration.VideoCaptureOptions settings = configuration.getVideoCaptureSettings();
        // OpenVideoWith.None matches no case, so nothing is opened.
        switch (settings.getOpenVideoWith()) {
            case SystemPlayer:
                openFileWithSystemMediaPlayer(file);
                break;
            case Viewer:
                VideoCaptureViewer viewer = new VideoCaptureViewer(file);
                viewer.setVisible(true);
                break;
        }
    }

    /**
     * Hands the file to the platform's opener: on Windows through cmd /c with the quoted path, on
     * macOS through open, on Linux through xdg-open. On other systems nothing runs.
     */
    public void openFileWithSystemMediaPlayer(File file) {
        try {
            final OS os = OS.detect();
            if (os instanceof OS.Windows) {
                Runtime.getRuntime().exec("cmd /c \"" + file.getAbsolutePath() + '"');
            } else if (os instanceof OS.MacOSX) {
                Runtime.getRuntime().exec(new String[]{"open", file.getAbsolutePath()});
            } else if (os instanceof OS.Linux) {
                Runtime.getRuntime().exec(new String[]{"xdg-open", file.getAbsolutePath()});
            }
        } catch (Exception e) {
            log.debug("Failed to open file", e);
            demo.showErrorMessage("Failed to open file");
        }
    }

    public CaptureConfiguration getConfiguration() {
        return configuration;
    }

    public VideoCapture getVideoCapture() {
        return videoCapture;
    }

    // Strategies for hiding the demo window while a snapshot is taken
    static abstract class WindowHidingStrategy {
        private java.awt.Window window;

        protected WindowHidingStrategy(java.awt.Window window) {
            this.window = window;
        }

        abstract void hide();

        abstract void show();

        public java.awt.Window getWindow() {
            return window;
        }

        /**
         * True for Vista, Windows 7 and Windows 8, and false for any other Windows release or OS.
         */
        public static boolean isVistaSystem() {
            boolean isVista = false;
            final OS os = OS.detect();
            if (os instanceof OS.Windows) {
                final OS.Windows windows = (OS.Windows) os;
                if (windows.equals(OS.Windows.Vista)
                    || windows.equals(OS.Windows.Windows7)
                    || windows.equals(OS.Windows.Windows8)) {
                    isVista = true;
                }
            }
            return isVista;
        }

        /**
         * No hiding is done without overlap. Otherwise the result depends on the OS: the
         * transparency strategy on the releases isVistaSystem accepts, and the visibility strategy
         * elsewhere.
         */
        public static WindowHidingStrategy create(java.awt.Window window, boolean closeDemoWindow) {
            if (!closeDemoWindow) {
                return new NoHiding();
            } else if (isVistaSystem()) {
                return new CaptureController.TransparencyHiding(window);
            } else {
                return new CaptureController.DefaultHiding(window);
            }
        }
    }

    static class NoHiding extends WindowHidingStrategy {
        NoHiding() {
            super(null);
        }

        @Override
        void hide() {
            //do nothing
        }

        @Override
        void show() {
            //do nothing
        }
    }

    static class DefaultHiding extends WindowHidingStrategy {
        /**
         * Used both as the "window hidden" flag and as the monitor that the hierarchy listener
         * notifies.
         */
        private final boolean[] windowHidden = new boolean[]{false};

        public DefaultHiding(final java.awt.Window window) {
            super(window);
            window.addHierarchyListener(new HierarchyListener() {
                @Override
                public void hierarchyChanged(HierarchyEvent e) {
                    // Reacts only to showing-state changes that leave the window not showing.
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
                        if (!window.isShowing()) {
                            windowIsHidden();
                        }
                    }
                }
            });
        }

        private void windowIsHidden() {
            synchronized (windowHidden) {
                windowHidden[0] = true;
                windowHidden.notify();
            }
        }

        @Override
        public void hide() {
            // Blocks after hiding until the listener confirms that the window is no longer
            // showing.
            getWindow().setVisible(false);
            waitForCompletion();
        }

        /**
         * Waits in 200 ms steps until the flag is set. The flag is never reset, which fits the
         * one-use pattern of takeSnapshot creating a new strategy per snapshot; an interrupt ends
         * the wait early.
         */
        private void waitForCompletion() {
            try {
                do {
                    synchronized (windowHidden) {
                        windowHidden.wait(200);
                    }
                } while (!windowHidden[0]);
            } catch (InterruptedException e) {
                //ignore
            }
        }

        @Override
        public void show() {
            getWindow().setVisible(true);
        }
    }

    static class TransparencyHiding extends WindowHidingStrategy {
        Window wnd;

        TransparencyHiding(java.awt.Window window) {
            super(window);
            // Wraps the AWT window in a WindowManager window so its transparency can be set.
            wnd = WindowManager.getInstance().createWindow(window);
        }

        @Override
        void hide() {
            // Hiding and showing change the wrapper's transparency between two values instead of
            // toggling visibility, so no wait for a hierarchy event is needed.
            wnd.setTransparency((byte) 1);
        }

        @Override
        void show() {
            wnd.setTransparency((byte) 0);
        }
    }
}
