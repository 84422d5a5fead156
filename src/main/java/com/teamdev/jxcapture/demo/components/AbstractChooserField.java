package com.teamdev.jxcapture.demo.components;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field with a "..." button beside it. The button has no action of its own; the user of
 * the field adds the chooser it opens.
 */
public class AbstractChooserField extends JPanel {

    private final JTextField textField = new JTextField();
    private final JButton selectButton = new JButton("...");

    public AbstractChooserField() {
        super(new BorderLayout(3, 0));
        add(textField, BorderLayout.CENTER);
        add(selectButton, BorderLayout.EAST);
    }

    public JTextField getTextField() {
        return textField;
    }

    /**
     * Exposed so the owner of the field can add the listener that opens its chooser.
     */
    public JButton getSelectButton() {
        return selectButton;
    }
}
