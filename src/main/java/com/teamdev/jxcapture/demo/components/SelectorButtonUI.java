/*
 * Paints a flat selector button with an optional two-tone rounded outline, a light grey fill while
 * pressed or selected, and a centred icon. The constructor adds its own mouse listener that sets
 * pressed and armed on the button model. The paint code then reads those states back, along with
 * selection.
 */
package com.teamdev.jxcapture.demo.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ButtonUI;

class SelectorButtonUI extends ButtonUI {

    private static final int ARC = 6;
    private AbstractButton button;
    private boolean drawBorder;

    SelectorButtonUI(AbstractButton button) {
        this(button, true);
    }

    SelectorButtonUI(AbstractButton button, boolean drawBorder) {
        this.button = button;
        this.drawBorder = drawBorder;

        // This listener alone drives pressed and armed, because ButtonUI installs no listener of
        // its own.
        this.button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                ButtonModel m = SelectorButtonUI.this.button.getModel();
                m.setPressed(true);
                m.setArmed(true);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                ButtonModel m = SelectorButtonUI.this.button.getModel();
                // setPressed(false) runs while the model is still armed, and only in that state
                // does a toggle model flip its selection and the model fire its action. Swapping
                // these two calls would stop clicks from toggling or acting.
                m.setPressed(false);
                m.setArmed(false);
            }
        });
    }

    public void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Rectangle b = button.getBounds();
        if (drawBorder) {
            g2.setColor(Color.lightGray);
            // The light grey line one pixel below the darker one shows as a highlight under the
            // outline's bottom edge.
            g2.drawRoundRect(0, 1, b.width - 1, b.height - 2, ARC, ARC);
            g2.setColor(Color.gray.darker());
            g2.drawRoundRect(0, 0, b.width - 1, b.height - 2, ARC, ARC);
        }
        ButtonModel m = ((AbstractButton) c).getModel();
        // On a JToggleButton the selected state keeps this fill after release, which marks the
        // chosen selector.
        if (m.isPressed() || m.isSelected()) {
            g2.setColor(Color.lightGray);
            g2.fillRoundRect(1, 1, b.width - 2, b.height - 3, ARC, ARC);
        }

        ImageIcon buttonIcon = (ImageIcon) button.getIcon();
        if (buttonIcon != null) {
            Image img = buttonIcon.getImage();
            int width = img.getWidth(null);
            int height = img.getHeight(null);
            // For a 35 by 35 button and a 16 by 16 icon, x and y are 9, and y becomes 10 while
            // pressed so the icon looks pushed in.
            int x = (b.width - width) / 2;
            int y = (b.height - height) / 2;
            if (m.isPressed())
                y++;
            g2.drawImage(img, x, y, null);
        }
    }
}
