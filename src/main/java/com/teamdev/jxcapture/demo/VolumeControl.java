/*
 * Provides a custom-painted mute button and a 0 to 100 volume slider for a video player. Moving
 * the slider sets the player's volume only while the button is selected. Clicking the button flips
 * its own selected state, either muting the player and saving the slider value in volumeLevel or
 * restoring that saved level. update shows or hides the controls depending on whether the media
 * has audio, and setPlayer changes which player receives volume changes.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.video.player.MediaInfo;
import com.teamdev.jxcapture.video.player.VideoPlayerComponent;
import com.teamdev.jxcapture.video.player.win.DirectShowVideoPlayer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicSliderUI;

class VolumeControl extends JComponent {
  private JButton volumeButton;
  private JSlider volumeSlider;
  private VideoPlayerComponent player;
  /**
   * Level saved when muting and restored on unmute or by update; it starts at full volume.
   */
  private int volumeLevel = 100;

  public VolumeControl(VideoPlayerComponent player) {
    this.player = player;
    setBorder(null);
    setOpaque(false);

    volumeButton = new VolumeButton();
    // Enables the slider only while the button is selected, so a muted slider can't be dragged. A
    // button notifies its action listeners last-added first, so this runs after the toggle below
    // and sees the new state.
    volumeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        volumeSlider.setEnabled(volumeButton.isSelected());
      }
    });

    volumeSlider = new JSlider();
    volumeSlider.setUI(new VolumeSliderUI(volumeSlider));

    volumeSlider.setBorder(null);
    volumeSlider.setOpaque(false);
    volumeSlider.setPaintLabels(false);
    volumeSlider.setPaintTicks(false);

    // With no extent the slider value can reach the full 100.
    volumeSlider.setExtent(0);
    volumeSlider.setPreferredSize(new Dimension(60, 11));

    volumeSlider.setMinimum(0);
    volumeSlider.setMaximum(100);
    volumeSlider.setValue(100);

    setLayout(new GridBagLayout());
    add(volumeButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    add(volumeSlider, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    volumeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A plain JButton does not change its selected state on click, so this listener flips it.
        // Muting with the slider at 70 sets the player to 0, volumeLevel to 70 and the slider to
        // 0; the slider listener ignores that change because the button is now unselected.
        // Unmuting sets the player and slider back to 70.
        volumeButton.setSelected(!volumeButton.isSelected());
        if (!volumeButton.isSelected()) {
          VolumeControl.this.player.setVolume(0);
          volumeLevel = volumeSlider.getValue();
          volumeSlider.setValue(0);
        } else {
          VolumeControl.this.player.setVolume(volumeLevel);
          volumeSlider.setValue(volumeLevel);
        }
      }
    });

    volumeSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Forwards slider moves to the player only while unmuted.
        if (volumeButton.isSelected()) {
          VolumeControl.this.player.setVolume(volumeSlider.getValue());
        }
      }
    });
  }

  public void setPlayer(DirectShowVideoPlayer player) {
    this.player = player;
  }

  public void update(MediaInfo info) {
    // Without audio, the slider is hidden and the button disabled. setSelected fires no action
    // event, so neither the player volume nor volumeLevel changes on that path.
    if (!info.isAudioPresent()) {
      volumeSlider.setVisible(false);
      volumeButton.setSelected(false);
      volumeButton.setEnabled(false);
    } else {
      volumeSlider.setVisible(true);
      volumeButton.setSelected(true);
      volumeButton.setEnabled(true);
      // A slider left disabled by a mute is re-enabled, and the saved level is pushed to both the
      // player and the slider.
      if (!volumeSlider.isEnabled()) {
        volumeSlider.setEnabled(true);
        player.setVolume(volumeLevel);
        volumeSlider.setValue(volumeLevel);
      }
    }
  }

  @SuppressWarnings({"MagicNumber"})
  private static class VolumeButton extends JButton {
    public VolumeButton() {
      customize();
    }

    private void customize() {
      setUI(new BasicButtonUI());
      setBorderPainted(false);
      setOpaque(false);
      setRolloverEnabled(true);
      // Starts selected, which means unmuted.
      setSelected(true);
      setPreferredSize(new Dimension(20, 20));
      setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    protected void paintComponent(Graphics graphics) {
      Graphics2D g2 = (Graphics2D) graphics;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      // Speaker outline: a box from x 2 to 5 and a cone widening out to x 11, spanning y 0 to 18.
      int[] xPoints = {2, 2, 5, 11, 11, 5};
      int[] yPoints = {6, 12, 12, 18, 0, 6};
      // When muted, the shape shifts one pixel right and down and is drawn in lighter colours.
      if (!isSelected()) {
        for (int i = 0; i < xPoints.length; i++) {
          xPoints[i]++;
          yPoints[i]++;
        }
      }
      if (!isSelected()) {
        g2.setColor(Color.lightGray.brighter());
      } else {
        g2.setColor(Color.darkGray.darker());
      }
      g2.drawPolygon(xPoints, yPoints, xPoints.length);
      Color bottomColor = Color.lightGray.darker();
      Color topColor = Color.darkGray;
      if (!isSelected()) {
        bottomColor = Color.lightGray;
        topColor = Color.gray;
      }
      // A vertical gradient, from bottomColor at y=9 to topColor at y=0.
      g2.setPaint(new GradientPaint(9, 9, bottomColor, 9, 0, topColor, false));
      g2.fillPolygon(xPoints, yPoints, xPoints.length);

    }
  }

  @SuppressWarnings({"MagicNumber"})
  private static class VolumeSliderUI extends BasicSliderUI {
    // Corner arc used for each rounded rectangle of the track.
    private static final int ARC_OUTER = 9;

    public VolumeSliderUI(JSlider slider) {
      super(slider);
    }

    @Override
    public void paintTrack(Graphics graphics) {
      Rectangle rect = slider.getBounds();
      Graphics2D g2 = (Graphics2D) graphics;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      g2.setColor(Color.lightGray.brighter());
      // Draws an outline, then a dark fill over the whole track, then a lighter fill from the left
      // edge up to the thumb's x, so the light part grows with the volume.
      g2.drawRoundRect(1, 1, rect.width - 4, rect.height - 2, ARC_OUTER, ARC_OUTER);
      // magic numbers are ok here
      g2.setPaint(new GradientPaint(9, 9, Color.gray.brighter(), 9, 0, Color.darkGray.brighter(), false));
      g2.fillRoundRect(2, 1, rect.width - 4, rect.height - 2, ARC_OUTER, ARC_OUTER);
      g2.setPaint(new GradientPaint(9, 9, Color.lightGray.brighter(), 9, 0, Color.gray.brighter(), false));
      g2.fillRoundRect(3, 2, thumbRect.x + 1, rect.height - 4, ARC_OUTER, ARC_OUTER);
    }

    @Override
    public void paintThumb(Graphics graphics) {
      Graphics2D g2 = (Graphics2D) graphics;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setColor(Color.darkGray.darker());
      // A 10-pixel ring set 5 pixels below the thumb rectangle's top, filled by an 8-pixel disc
      // inset by one pixel.
      g2.drawOval(thumbRect.x, thumbRect.y + 5, 10, 10);
      g2.setPaint(new GradientPaint(9, 9, Color.lightGray.brighter(), 9, 0, Color.gray.brighter(), false));
      g2.fillOval(thumbRect.x + 1, thumbRect.y + 6, 8, 8);
    }

    // Empty, so no focus indicator is painted.
    @Override
    public void paintFocus(Graphics graphics) {
    }
  }
}
