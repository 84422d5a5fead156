package com.teamdev.jxcapture.demo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Options of the demo on tabs: application, image and, where video capture is available, video.
 * Each showing loads the editors from the configuration; OK commits them, Cancel leaves it.
 */
class OptionsDialog extends JDialog {

    private final List<SettingsEditor> editors = new ArrayList<SettingsEditor>();

    OptionsDialog(CaptureConfiguration configuration, Frame owner) {
        super(owner);

        JTabbedPane tabs = new JTabbedPane();
        addEditor(tabs, "Application", new ApplicationSettingsPanel(configuration));
        addEditor(tabs, "Image", new ImageSettingsPanel(configuration.getImageCaptureSettings()));
        // The video tab and its editor exist only when there are video settings.
        if (configuration.getVideoCaptureSettings() != null) {
            addEditor(tabs, "Video", new VideoSettingsPanel(configuration));
        }

        AbstractAction okAction = new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                // Commits in tab order: application, image, then video.
                for (SettingsEditor editor : editors) {
                    editor.commit();
                }
                setVisible(false);
            }
        };
        AbstractAction cancelAction = new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        };
        JButton okButton = new JButton(okAction);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(new JButton(cancelAction));

        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        // Escape cancels from any component in the dialog, just as the Cancel button does.
        getRootPane().registerKeyboardAction(cancelAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void addEditor(JTabbedPane tabs, String title, JComponent editor) {
        tabs.addTab(title, editor);
        // Every editor passed here must implement SettingsEditor, or the cast fails.
        editors.add((SettingsEditor) editor);
    }

    /**
     * Reloading on every showing discards edits from a cancelled showing, so Cancel leaves the
     * configuration as it was.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            for (SettingsEditor editor : editors) {
                editor.load();
            }
        }
        super.setVisible(visible);
    }
}
