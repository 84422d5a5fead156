package com.teamdev.jxcapture.demo.image;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Windows layout of the settings dialog. It has the controls and behaviour of the layout used on
 * the other systems; the delay controls sit in a titled frame.
 */
public class WindowsSettingsDialog extends MacOSSettingsDialog {

    public WindowsSettingsDialog() {
        super();
    }

    protected JPanel layoutDelayTimePane() {
        JPanel capturePane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
        capturePane.setBorder(BorderFactory.createTitledBorder(
                resource.getString("SettingsDialog.Border.Capture.Text")));
        capturePane.add(delay);
        capturePane.add(delayTime);
        capturePane.add(delayTimeLabel);
        return capturePane;
    }
}
