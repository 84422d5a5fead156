/*
 * Builds a toolbar button with a settings icon and tooltip whose action defers to the event queue
 * and shows a modal, non-resizable options dialog over the button's window. The dialog is created,
 * titled, sized and centered on first use and reused on later clicks.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.demo.components.ButtonsFactory;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Helper class, which creates the button to show settings dialog.
 */
class SettingsEditorSelector {

    /**
     * Toolbar button.
     */
    private JButton settingsButton;
    
    /**
     * Settings dialog.
     */
    private OptionsDialog optionsWindow;
    
    /**
     * Overall settings.
     */
    private final CaptureConfiguration configuration;

    public SettingsEditorSelector(final CaptureConfiguration configuration) {

        this.configuration = configuration;
        // The icon is loaded from res/settings.png, resolved relative to this class on the class
        // path.
        settingsButton = ButtonsFactory.createToolBarButton(new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showOptionsWindow();
                    }
                });
            }
        },
                new ImageIcon(SettingsEditorSelector.class.getResource("res/settings.png")));

        settingsButton.setToolTipText("Settings");
    }

    /**
     * Creates and shows settings dialog.
     */
    private void showOptionsWindow() {
        // Created only on the first click; the button's window ancestor must be a Frame for the
        // casts below, and the title is taken from it once.
        if (optionsWindow == null) {
            final Window parentWindow = SwingUtilities.getWindowAncestor(settingsButton);
            optionsWindow = new OptionsDialog(configuration, (Frame) parentWindow);
            optionsWindow.setTitle(((Frame) parentWindow).getTitle() + " Options");
            optionsWindow.setModal(true);
            optionsWindow.setResizable(false);
            optionsWindow.pack();
            optionsWindow.setLocationRelativeTo(parentWindow);
        }
        // Because the dialog is modal, this call returns only after the dialog is closed.
        optionsWindow.setVisible(true);
    }

    public AbstractButton getSettingsButton() {
        return settingsButton;
    }
}
