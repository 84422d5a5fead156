/*
 * Builds one rounded capture button and keeps its icon and tooltip in step with the configuration.
 * Capture-mode changes switch it between the snapshot and start-recording looks, and recording
 * changes switch it between start and stop recording.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.demo.components.ButtonsFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Controls the capture button state.
 */
class CaptureComponent extends JComponent {
    /**
     * Icons are loaded relative to the ToolBarPanel class, once per class load, and are shared by
     * all instances.
     */
    private static final ImageIcon CAMERA = new ImageIcon(ToolBarPanel.class.getResource("res/cameraBig.png"));
    private static final ImageIcon RECORD = new ImageIcon(ToolBarPanel.class.getResource("res/record.png"));
    private static final ImageIcon RECORD_STOP = new ImageIcon(ToolBarPanel.class.getResource("res/record-stop.png"));

    private final JButton button;

    CaptureComponent(final CaptureConfiguration configuration) {
        //Create a new button.
        button = ButtonsFactory.createRoundedButton(CAMERA);
        button.setToolTipText("Take Snapshot");

        //Add listener that adapt GUI to 'Image'/'Video' capture modes.
        configuration.addPropertyChangeListener(CaptureConfiguration.PROPERTY_CAPTURE_MODE, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The new value is cast to CaptureMode. Only the Image and Video cases act, so any
                // other mode leaves the button unchanged.
                final CaptureConfiguration.CaptureMode mode = (CaptureConfiguration.CaptureMode) evt.getNewValue();
                switch (mode) {
                    case Image:
                        button.setIcon(CAMERA);
                        button.setToolTipText("Take Snapshot");
                        break;
                    case Video:
                        button.setIcon(RECORD);
                        button.setToolTipText("Start Recording");
                        break;
                }
            }
        });

        //Add listener which changes the GUI when recording is started/stopped.
        configuration.addPropertyChangeListener(CaptureConfiguration.PROPERTY_VIDEO_RECORDING, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Reads the current state from the configuration rather than from the event's
                // values.
                if (!configuration.isVideoRecording()) {
                    button.setIcon(RECORD);
                    button.setToolTipText("Start Recording");
                } else {
                    button.setIcon(RECORD_STOP);
                    button.setToolTipText("Stop Recording");
                }
            }
        });
    }

    /**
     * Returns a button instance used to capture image and video.
     */
    public JButton getButton() {
        return button;
    }

}
