/*
 * A JDialog that closes when Escape is pressed: createRootPane is overridden so that the root pane
 * it builds carries a key binding that hides and disposes the dialog.
 */
package com.teamdev.jxcapture.demo.image;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class EscapeDialog extends JDialog{

    public EscapeDialog(Frame owner) {
        super(owner);
    }

    protected JRootPane createRootPane() {
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EscapeDialog.this.setVisible(false);
                EscapeDialog.this.dispose();
            }
        };
        JRootPane rootPane = new JRootPane();
        // WHEN_IN_FOCUSED_WINDOW fires the action whenever this dialog's window has focus,
        // whichever child component holds it.
        rootPane.registerKeyboardAction(actionListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }
}
