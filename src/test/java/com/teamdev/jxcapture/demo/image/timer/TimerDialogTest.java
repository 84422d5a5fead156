package com.teamdev.jxcapture.demo.image.timer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TimerDialogTest {

    @Test
    void countdownEndsWithDialogHiddenAndNotCancelled() throws Exception {
        final CompletableFuture<Boolean> cancelled = new CompletableFuture<Boolean>();
        // One-element array so the lambda can write it; it starts true, so the last check passes
        // only if the callback saw the dialog hidden.
        final boolean[] showingAtCompletion = {true};
        // The dialog is built and shown on the event thread; the result is awaited outside
        // invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            final TimerDialog dialog = new TimerDialog(1);
            dialog.show(c -> {
                showingAtCompletion[0] = dialog.isShowing();
                cancelled.complete(c);
            });
        });
        // The timeout makes a missing callback fail the test instead of hanging it.
        assertFalse(cancelled.get(10, TimeUnit.SECONDS));
        assertFalse(showingAtCompletion[0]);
    }

    @Test
    void cancelButtonReportsCancelled() throws Exception {
        final CompletableFuture<Boolean> cancelled = new CompletableFuture<Boolean>();
        SwingUtilities.invokeAndWait(() -> {
            TimerDialog dialog = new TimerDialog(30);
            dialog.show(cancelled::complete);
            // Clicks every button directly in the content pane, so the cancel button must be one
            // of them.
            for (Component c : dialog.getContentPane().getComponents()) {
                if (c instanceof JButton) {
                    ((JButton) c).doClick();
                }
            }
        });
        assertTrue(cancelled.get(10, TimeUnit.SECONDS));
    }
}
