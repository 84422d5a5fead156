package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.demo.components.ButtonsFactory;
import com.teamdev.jxcapture.demo.components.PlaybackSliderUI;
import com.teamdev.jxcapture.video.player.MediaInfo;
import com.teamdev.jxcapture.video.player.VideoPlayerComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.LoggerFactory;

/**
 * Window playing a recorded video file with play/pause, stop, position and volume controls. Where
 * the system has no player component, the window says that it cannot render video.
 */
class VideoCaptureViewer extends JFrame {

    private static final ImageIcon PLAY = new ImageIcon(VideoCaptureViewer.class.getResource("res/play.png"));
    private static final ImageIcon PAUSE = new ImageIcon(VideoCaptureViewer.class.getResource("res/pause.png"));
    private static final ImageIcon STOP = new ImageIcon(VideoCaptureViewer.class.getResource("res/stop.png"));

    /**
     * Steps of the position slider over the whole duration.
     */
    private static final int SLIDER_STEPS = 1000;

    private final VideoPlayerComponent player;
    private final JSlider positionSlider = new JSlider(0, SLIDER_STEPS, 0);
    private final JButton playButton = ButtonsFactory.createRoundButton(PLAY);
    private final Timer positionTimer;
    private double duration;
    private boolean updatingPosition;

    VideoCaptureViewer(File file) {
        super(file.getName());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        VideoPlayerComponent component;
        // Falls back to a player that shows no video, so the window still opens where no player
        // component exists.
        try {
            component = VideoPlayerComponent.create();
        } catch (UnsupportedOperationException e) {
            LoggerFactory.getLogger(VideoCaptureViewer.class).debug("No video player", e);
            component = new VideoPlayerComponent.NulPlayer();
        }
        player = component;

        VolumeControl volumeControl = new VolumeControl(player);
        MediaInfo info = null;
        try {
            info = player.open(file);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Failed to open file", getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        if (info != null) {
            duration = info.getDuration();
            volumeControl.update(info);
        }

        positionSlider.setUI(new PlaybackSliderUI(positionSlider));
        positionSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Skips changes made by showPosition, so displaying the position never seeks; e.g.
                // slider 250 over duration 120 seeks to 30.
                if (!updatingPosition && duration > 0) {
                    player.setPosition(duration * positionSlider.getValue() / SLIDER_STEPS);
                }
            }
        });
        // Polls the position every 200 ms; it runs only while playing.
        positionTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPosition();
            }
        });

        playButton.setToolTipText("Play");
        playButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Toggles on the player's own state, not on the icon shown.
                if (player.getPlayerState() == VideoPlayerComponent.PlayerState.Playing) {
                    player.pause();
                    positionTimer.stop();
                    playButton.setIcon(PLAY);
                    playButton.setToolTipText("Play");
                } else {
                    player.start();
                    positionTimer.start();
                    playButton.setIcon(PAUSE);
                    playButton.setToolTipText("Pause");
                }
            }
        });
        JButton stopButton = ButtonsFactory.createRoundButton(STOP);
        stopButton.setToolTipText("Stop");
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                player.stop();
                positionTimer.stop();
                // Rewinds after stopping; the slider is updated by hand since the timer no longer
                // runs.
                player.setPosition(0);
                showPosition();
                playButton.setIcon(PLAY);
                playButton.setToolTipText("Play");
            }
        });
        boolean opened = info != null;
        playButton.setEnabled(opened);
        stopButton.setEnabled(opened);
        positionSlider.setEnabled(opened);

        JPanel controls = new JPanel(new GridBagLayout());
        Insets insets = new Insets(4, 4, 4, 4);
        controls.add(playButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, insets, 0, 0));
        controls.add(stopButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, insets, 0, 0));
        controls.add(positionSlider, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, insets, 0, 0));
        controls.add(volumeControl, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, insets, 0, 0));

        getContentPane().add(player, BorderLayout.CENTER);
        getContentPane().add(controls, BorderLayout.SOUTH);

        addWindowListener(new WindowAdapter() {
            // windowClosed follows the dispose done by DISPOSE_ON_CLOSE; the timer stops first so
            // no tick reads a released player.
            public void windowClosed(WindowEvent e) {
                positionTimer.stop();
                player.release();
            }
        });
        setSize(640, 480);
        setLocationRelativeTo(null);
    }

    private void showPosition() {
        if (duration > 0) {
            // The flag brackets setValue because the slider notifies its listener synchronously.
            updatingPosition = true;
            // Maps the position onto 0..SLIDER_STEPS, e.g. position 30 of duration 120 gives 250;
            // the check above keeps a zero duration from being divided by.
            positionSlider.setValue((int) (player.getPosition() * SLIDER_STEPS / duration));
            updatingPosition = false;
        }
    }
}
