/*
 * Paints a button from a fixed background image chosen by Kind, adds translucent overlays for
 * hover and press, and centres the button's icon on top. The constructor picks the image and adds
 * a BasicButtonListener, because a bare ButtonUI installs no listeners and the model would
 * otherwise never report rollover or pressed state.
 */
package com.teamdev.jxcapture.demo.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicButtonListener;

class RoundButtonUI extends ButtonUI {

    /**
     * Drawn at its natural size at 0,0 and not scaled to the button's bounds.
     */
    ImageIcon buttonImage;
    private static final int ARC = 35;
    private JButton button;

    RoundButtonUI(JButton button, Kind style) {
        this.button = button;
        switch (style) {
            case Round: {
                buttonImage = new ImageIcon(getClass().getResource("res/roundButton.png"));
                break;
            }
            case Rounded: {
                buttonImage = new ImageIcon(getClass().getResource("res/button.png"));
                break;
            }
        }

        button.addMouseListener(new BasicButtonListener(button));
    }

    RoundButtonUI(JButton button) {
        this(button, Kind.Rounded);
    }

    public void paint(Graphics g, JComponent c) {
        Rectangle b = button.getBounds();
        Graphics2D g2 = (Graphics2D) g;
        // Shape used for both overlays: the full button size shifted down one pixel, with corner
        // arcs of ARC.
        RoundRectangle2D.Double r2d = new RoundRectangle2D.Double(0, 1, b.width, b.height, ARC, ARC);
        g2.drawImage(buttonImage.getImage(), 0, 0, null);
        ButtonModel m = ((AbstractButton) c).getModel();
        // Hover lightens the button with 15% white and press darkens it with 15% black; both apply
        // when the button is pressed under the mouse.
        if (m.isRollover()) {
            g2.setPaint(new Color(1f, 1f, 1f, 0.15f));
            g2.fill(r2d);
        }
        boolean isPressed = m.isPressed();
        if (isPressed) {
            g2.setPaint(new Color(0f, 0f, 0f, 0.15f));
            g2.fill(r2d);
        }
        // The cast requires the button's icon to be an ImageIcon.
        ImageIcon buttonIcon = (ImageIcon) button.getIcon();
        if (buttonIcon != null) {
            Image img = buttonIcon.getImage();
            int width = img.getWidth(null);
            int height = img.getHeight(null);
            // Centres the icon: an 83 by 35 button with a 24 by 24 icon draws it at 29,5, or at
            // 29,6 while pressed.
            int x = (b.width - width) / 2;
            int y = (b.height - height) / 2;
            if (isPressed)
                y++;
            g2.drawImage(img, x, y, null);
        }
    }

    public enum Kind {
        Round, Rounded
    }
}
