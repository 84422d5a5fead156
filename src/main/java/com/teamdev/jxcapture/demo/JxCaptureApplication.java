package com.teamdev.jxcapture.demo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start of the video and image capture demo: a window with the tool bar above the live preview of
 * the capture source.
 */
public class JxCaptureApplication extends JFrame {

    /**
     * The capture source list leaves out the window with this title, so it must stay the same.
     */
    static final String TITLE = "JxCapture 3 Demo";

    private static final Logger log = LoggerFactory.getLogger(JxCaptureApplication.class);

    private final CaptureController controller;
    private final PreviewPanel previewPanel;

    public JxCaptureApplication() {
        super(TITLE);
        controller = new CaptureController(this);
        final CaptureConfiguration configuration = controller.getConfiguration();
        // setLastCapturedFile compares with the file cached by the first getLastCapturedFile call.
        configuration.getImageCaptureSettings().getLastCapturedFile();
        // Video settings may be null; only then is their cached file left unread.
        if (configuration.getVideoCaptureSettings() != null) {
            configuration.getVideoCaptureSettings().getLastCapturedFile();
        }

        previewPanel = new PreviewPanel(configuration);
        // Wired before the window shows: the panel publishes its first selection when it becomes
        // displayable, and the controller captures nothing without one.
        previewPanel.addPropertyChangeListener(PreviewPanel.PROPERTY_SELECTION, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                controller.selectionChanged((Rectangle) evt.getNewValue());
            }
        });

        getContentPane().add(new ToolBarPanel(controller), BorderLayout.NORTH);
        getContentPane().add(previewPanel, BorderLayout.CENTER);

        // Closing goes through close(), so a running recording is stopped before anything is
        // released.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        setMinimumSize(new Dimension(400, 300));
        setSize(640, 520);
        setLocationRelativeTo(null);

        // Started last, after the selection listener is wired and the panel is in the window.
        previewPanel.start();
    }

    void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(this, message, TITLE, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Stops a running recording, then the preview and the capture, and ends the program.
     */
    private void close() {
        CaptureConfiguration configuration = controller.getConfiguration();
        if (configuration.isVideoRecording()) {
            // While recording, doCapture stops the recording, as the capture button does, before
            // the capture is released.
            controller.doCapture();
        }
        // Released in this order: preview, then the configuration's image capture, then the
        // window.
        previewPanel.release();
        configuration.getImageCapture().release();
        dispose();
        // Exits explicitly, since the frame does not end the program when it closes.
        System.exit(0);
    }

    public static void main(String[] args) {
        // The window is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    new JxCaptureApplication().setVisible(true);
                } catch (RuntimeException e) {
                    log.error("Failed to start", e);
                    JOptionPane.showMessageDialog(null, "Failed to start: " + e.getMessage(), TITLE,
                            JOptionPane.ERROR_MESSAGE);
                    System.exit(1);
                }
            }
        });
    }
}
