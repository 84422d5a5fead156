package com.teamdev.jxcapture.demo.image.timer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Countdown shown before a delayed capture. The listener hears once, on the event dispatch
 * thread: cancelled when the user cancels, or not cancelled when the countdown has run out and
 * the dialog is off the screen.
 */
public class TimerDialog extends JDialog {

    /**
     * Time given to the window system to take the hidden dialog off the screen before the capture.
     */
    private static final int HIDE_DELAY = 300;

    private final JLabel label = new JLabel("", SwingConstants.CENTER);
    private final Timer timer;
    private int secondsLeft;
    private TimerListener listener;
    private boolean completed;

    public TimerDialog(int seconds) {
        setTitle("Capture");
        setAlwaysOnTop(true);
        setResizable(false);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        secondsLeft = seconds;

        AbstractAction cancelAction = new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                complete(true);
            }
        };
        label.setBorder(BorderFactory.createEmptyBorder(12, 24, 12, 24));
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().add(new JButton(cancelAction), BorderLayout.SOUTH);
        getRootPane().registerKeyboardAction(cancelAction,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                complete(true);
            }
        });

        timer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                secondsLeft--;
                if (secondsLeft > 0) {
                    updateLabel();
                } else {
                    complete(false);
                }
            }
        });
        updateLabel();
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Shows the dialog and starts the countdown.
     */
    public void show(TimerListener listener) {
        this.listener = listener;
        setVisible(true);
        timer.start();
    }

    private void updateLabel() {
        label.setText("Capture in " + secondsLeft + " s");
    }

    private void complete(final boolean cancelled) {
        if (completed) {
            return;
        }
        completed = true;
        timer.stop();
        dispose();
        Timer notifier = new Timer(cancelled ? 0 : HIDE_DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listener.complete(cancelled);
            }
        });
        notifier.setRepeats(false);
        notifier.start();
    }

    public interface TimerListener {
        void complete(boolean cancelled);
    }
}
