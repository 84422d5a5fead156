package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.VideoCapture;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Tool bar of the demo window: capture source, capture mode, the capture button and the settings
 * button. While a video is recorded only the capture button, which stops it, stays enabled.
 */
class ToolBarPanel extends JPanel {

    ToolBarPanel(final CaptureController controller) {
        super(new GridBagLayout());
        final CaptureConfiguration configuration = controller.getConfiguration();

        final JToggleButton captureAreaButton = new CaptureAreaSelector(configuration).getCaptureAreaButton();
        final CaptureModeSelector captureModeSelector = new CaptureModeSelector(configuration);
        // Where video capture is unavailable, the mode selector stays disabled, both here and in
        // the listener below.
        captureModeSelector.setEnabled(VideoCapture.isAvailable());
        final JButton captureButton = new CaptureComponent(configuration).getButton();
        // The capture button is never disabled during recording, since pressing it again stops the
        // recording.
        captureButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                controller.doCapture();
            }
        });
        final AbstractButton settingsButton = new SettingsEditorSelector(configuration).getSettingsButton();

        // Runs on every change of the recording state and re-enables the other controls when
        // recording stops.
        configuration.addPropertyChangeListener(CaptureConfiguration.PROPERTY_VIDEO_RECORDING,
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        boolean idle = !configuration.isVideoRecording();
                        captureAreaButton.setEnabled(idle);
                        captureModeSelector.setEnabled(idle && VideoCapture.isAvailable());
                        settingsButton.setEnabled(idle);
                    }
                });

        Insets insets = new Insets(4, 6, 4, 6);
        add(captureAreaButton, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        add(captureModeSelector, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        // This glue and the one after the capture button share the extra width equally, keeping
        // the capture button near the middle.
        add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(captureButton, new GridBagConstraints(3, 0, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        add(Box.createHorizontalGlue(), new GridBagConstraints(4, 0, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(settingsButton, new GridBagConstraints(5, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
    }
}
