/*
 * Shows a two-position slider between a photo-camera icon and a video-camera icon, and turns the
 * slider's position into the capture mode of the shared CaptureConfiguration. Position 0 means
 * image capture and position 1 means video capture. Clicking either icon only moves the slider, so
 * the slider's change listener is the single place that writes the mode. Enabling or disabling the
 * selector passes the flag to the icons and the slider, and the icon handlers ignore clicks while
 * disabled.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.VideoCapture;
import com.teamdev.jxcapture.demo.components.SliderUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CaptureModeSelector extends JComponent {

    /**
     * Integer range 0 to 1 with extent 0, so its value is always one of the two modes; the icon
     * handlers drive it through setValue.
     */
    private JSlider captureModeSlider;

    public CaptureModeSelector(final CaptureConfiguration captureConfiguration){
        setLayout(new GridBagLayout());

        captureModeSlider = new JSlider();
        captureModeSlider.setUI(new SliderUI(captureModeSlider));
        // Extent 0 lets the knob reach the maximum of 1. The value is set before the listener is
        // added, so building the selector writes no mode into the configuration.
        captureModeSlider.setExtent(0);
        captureModeSlider.setSnapToTicks(true);
        captureModeSlider.setMinimum(0);
        captureModeSlider.setMaximum(1);
        captureModeSlider.setValue(0);
        captureModeSlider.setPreferredSize(new Dimension(55, 13));
        captureModeSlider.setMinimumSize(new Dimension(55, 13));

        // The hint depends on whether VideoCapture reports itself available, and the slider copies
        // the same text so hovering either part shows it.
        setToolTipText(VideoCapture.isAvailable() ?
                "Capture Mode" :
                "Video capture is not available for this combination of OS version and architecture");
        captureModeSlider.setToolTipText(getToolTipText());

        captureModeSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // Runs on every value change and stores the mode for the new position; the 0..1
                // range leaves no other value to handle.
                switch (captureModeSlider.getValue()) {
                    case 0:
                        captureConfiguration.setCaptureMode(CaptureConfiguration.CaptureMode.Image);
                        break;
                    case 1:
                        captureConfiguration.setCaptureMode(CaptureConfiguration.CaptureMode.Video);
                        break;
                }

            }
        });

        // The image is resolved relative to this class's package; column 0 puts the icon above the
        // slider's left end, which is position 0.
        final JLabel photoCameraIcon =
                new JLabel(new ImageIcon(getClass().getResource("res/camera.png")));
        add(photoCameraIcon, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(1, 2, 0, 0), 0, 0));

        photoCameraIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // A disabled icon ignores clicks; setting the value the slider already holds fires
                // no change event, so the configuration is then left untouched.
                if (photoCameraIcon.isEnabled())
                    captureModeSlider.setValue(0);
            }
        });

        // Column 1 puts this icon above the slider's right end, which is position 1.
        final JLabel videoCameraIcon =
                new JLabel(new ImageIcon(getClass().getResource("res/videoCamera.png")));
        add(videoCameraIcon, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(1, 0, 0, 2), 0, 0));
        videoCameraIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (videoCameraIcon.isEnabled())
                    captureModeSlider.setValue(1);
            }
        });

        // Spans both icon columns and takes all spare space, so the slider's two ends sit under
        // the two icons.
        add(captureModeSlider, new GridBagConstraints(0, 1, 2, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Sets the flag on each child, which greys the icons and makes their click handlers return
     * without moving the slider.
     */
    @Override
    public void setEnabled(boolean enabled) {
        Component[] components = getComponents();
        for (Component component : components) {
            component.setEnabled(enabled);
        }
    }
}
