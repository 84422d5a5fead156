/*
 * Paints a slider as a rounded grey groove with a thumb image, like the playback slider but with
 * no progress fill. BasicSliderUI sizes thumbRect from getThumbSize, which matches the thumb
 * image, and paintThumb draws that image at thumbRect's position.
 */
package com.teamdev.jxcapture.demo.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class SliderUI extends BasicSliderUI {

    private static final int ARC_OUTER = 12;

    private static final ImageIcon THUMB = new ImageIcon(
            SliderUI.class.getResource("res/thumb.png"));

    public SliderUI(JSlider slider) {
        super(slider);
        slider.setOpaque(false);
    }

    protected Dimension getThumbSize() {
        return new Dimension(THUMB.getIconWidth(), THUMB.getIconHeight());
    }

    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Rectangle b = slider.getBounds();
        g2.setColor(Color.lightGray);
        // The outline is drawn first, and the fill below starts one pixel further right, so the
        // outline's left edge stays visible.
        g2.drawRoundRect(1, 1, b.width - 4, b.height - 2, ARC_OUTER, ARC_OUTER);
        // A vertical gradient from y 20 up to y 0, so the groove darkens toward its top.
        g2.setPaint(new GradientPaint(20, 20, Color.gray.brighter(), 20, 0,
                Color.darkGray.brighter(), false));
        g2.fillRoundRect(2, 1, b.width - 4, b.height - 2, ARC_OUTER, ARC_OUTER);
    }

    public void paintThumb(Graphics g) {
        g.drawImage(THUMB.getImage(), thumbRect.x, thumbRect.y, null);
    }

    /**
     * Left empty so that no focus rectangle is drawn.
     */
    public void paintFocus(Graphics g) {
    }
}
