/*
 * Paints a slider as a rounded groove with a thumb image, and fills the part left of the thumb in
 * a lighter shade to show playback progress. BasicSliderUI sizes thumbRect through getThumbSize,
 * and paintTrack and paintThumb then read thumbRect's position.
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

public class PlaybackSliderUI extends BasicSliderUI {

    private static final int ARC_OUTER = 12;

    private static final ImageIcon THUMB = new ImageIcon(
            PlaybackSliderUI.class.getResource("res/thumb.png"));

    public PlaybackSliderUI(JSlider slider) {
        super(slider);
        slider.setOpaque(false);
    }

    protected Dimension getThumbSize() {
        return new Dimension(THUMB.getIconWidth(), THUMB.getIconHeight());
    }

    @Override
    public void paintTrack(Graphics g) {
        // Only the width and height are used, because drawing happens in the slider's own
        // coordinates starting near 1,1.
        Rectangle b = slider.getBounds();
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.lightGray.brighter());
        g2.drawRoundRect(1, 1, b.width - 4, b.height - 2, ARC_OUTER, ARC_OUTER);
        // A vertical gradient from y 20 up to y 0, so the groove darkens toward its top.
        g2.setPaint(new GradientPaint(20, 20, Color.gray.brighter(), 20, 0,
                Color.darkGray.brighter(), false));
        g2.fillRoundRect(2, 1, b.width - 4, b.height - 2, ARC_OUTER, ARC_OUTER);

        g2.setPaint(new GradientPaint(20, 20, Color.lightGray.brighter(), 20,
                0, Color.gray.brighter(), false));
        // Width thumbRect.x + 1 fills from the left edge up to the thumb: with the thumb at x 50,
        // the lighter bar covers 51 pixels starting at x 3.
        g2.fillRoundRect(3, 2, thumbRect.x + 1, b.height - 4, ARC_OUTER,
                ARC_OUTER);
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
