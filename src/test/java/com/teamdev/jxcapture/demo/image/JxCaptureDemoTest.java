package com.teamdev.jxcapture.demo.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxcapture.image.operation.events.CaptureAdapter;
import com.teamdev.jxdesktop.WindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The image demo under a display and without a license.
 */
class JxCaptureDemoTest {

    /**
     * A shared instance. closeWindows puts back what the tests change, so settings do not carry
     * over to the next test.
     */
    private final ApplicationSettings settings = ApplicationSettings.getInstance();

    @AfterEach
    void closeWindows() throws Exception {
        settings.setCaptureToViewer();
        settings.setAutoSave(false);
        SwingUtilities.invokeAndWait(() -> {
            // Also disposes the windows that main and the dialogs opened.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    void startShowsMenuWindowWithCaptureAndProgramItems() throws Exception {
        JxCaptureDemo.main(new String[0]);
        List<String> items = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof ApplicationWindow && window.isShowing()) {
                    JMenu menu = ((ApplicationWindow) window).getJMenuBar().getMenu(0);
                    for (int i = 0; i < menu.getItemCount(); i++) {
                        // Separators come back as null items and are skipped.
                        if (menu.getItem(i) != null) {
                            items.add(menu.getItem(i).getText());
                        }
                    }
                }
            }
        });
        assertEquals(Arrays.asList("Screen", "Active Window", "Object", "Region", "Viewer", "Clipboard",
                "File", "Open Image...", "Settings...", "About", "Exit"), items);
    }

    @Test
    void settingsAutoSaveCheckboxStoresTheChoice() throws Exception {
        boolean before = settings.isAutoSave();
        SwingUtilities.invokeAndWait(() -> {
            SettingsDialog dialog = SettingsDialog.getInstance();
            // doClick toggles the box, so the stored choice must flip from the value read before
            // it.
            dialog.autoSave.doClick();
            assertEquals(!before, settings.isAutoSave());
            // The output folder field is enabled exactly when auto-save is on.
            assertEquals(!before, dialog.outputFolder.isEnabled());
        });
    }

    @Test
    void aboutDialogShowsTheCurrentYear() throws Exception {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        List<String> texts = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> collectLabels(new AboutDialog().getContentPane(), texts));
        assertTrue(texts.stream().anyMatch(t -> t.contains(year)), texts.toString());
    }

    @Test
    void viewerOpensImagesAndRefusesOtherFiles(@TempDir Path dir) throws Exception {
        File image = dir.resolve("image.png").toFile();
        ImageIO.write(new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        File text = Files.writeString(dir.resolve("text.txt"), "not an image").toFile();
        SwingUtilities.invokeAndWait(() -> {
            ImageViewer viewer = new ImageViewer();
            assertTrue(viewer.setImage(image));
            assertFalse(viewer.setImage(text));
            viewer.dispose();
        });

        // Saving under an extension that no image writer takes is reported, not silently skipped.
        ImageComponent component = new ImageComponent();
        component.setImage(image);
        // No image writer takes the extension v2.
        assertThrows(IOException.class, () -> component.saveImage(dir.resolve("image.v2").toFile()));
        assertFalse(dir.resolve("image.v2").toFile().exists());
    }

    @Test
    void autoSavedCapturesAreNamedFromTemplateAndCounter(@TempDir Path dir) throws Exception {
        settings.setCaptureToFile();
        settings.setAutoSave(true);
        settings.setOutputFolder(dir.toString());
        settings.setTemplateFileName("shot#");
        settings.setTemplateNumber(7);
        // Format index 0 gives .png files, as the names below show.
        settings.setImageFormatIndex(0);

        // The capture operations hand each captured image to this listener.
        Field field = CaptureOperations.class.getDeclaredField("listener");
        field.setAccessible(true);
        CaptureAdapter listener = (CaptureAdapter) field.get(CaptureOperations.getInstance());
        BufferedImage image = new BufferedImage(6, 3, BufferedImage.TYPE_INT_RGB);
        listener.complete(image);
        listener.complete(image);
        // The empty task waits until the saves queued on the event thread are done.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(6, ImageIO.read(dir.resolve("shot7.png").toFile()).getWidth());
        assertTrue(Files.exists(dir.resolve("shot8.png")));
        // Starting at 7, two captures use 7 and 8 and leave the counter at 9.
        assertEquals(9, settings.getTemplateNumber());

        // A dotted template keeps its dots; the format is the name's last extension.
        settings.setTemplateFileName("shot.v#");
        listener.complete(image);
        SwingUtilities.invokeAndWait(() -> { });
        // With the counter at 9, "shot.v#" gives shot.v9.png.
        assertEquals(6, ImageIO.read(dir.resolve("shot.v9.png").toFile()).getWidth());
    }

    @Test
    void captureRefusedByLicenceIsShownAndEndsTheOperation() throws Exception {
        settings.setDelayBeforeCapture(false);
        // invokeLater, so that this thread stays free to poll for the error dialog.
        SwingUtilities.invokeLater(Actions::captureDesktop);

        AtomicReference<JOptionPane> shown = new AtomicReference<JOptionPane>();
        // Polls at most 100 times, 100 ms apart, which is about 10 s.
        for (int i = 0; i < 100 && shown.get() == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        shown.set(findOptionPane(window));
                        window.dispose();
                    }
                }
            });
        }
        assertNotNull(shown.get());
        assertEquals(JOptionPane.ERROR_MESSAGE, shown.get().getMessageType());
        // The dialog shows the same message that WindowManager.getInstance fails with.
        String refusal = assertThrows(RuntimeException.class, WindowManager::getInstance).getMessage();
        assertEquals(refusal, shown.get().getMessage());
        // Lets the event thread finish ending the operation before busy is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(CaptureOperations.getInstance().isBusy());
    }

    private static void collectLabels(Container container, List<String> texts) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                texts.add(String.valueOf(((JLabel) component).getText()));
            } else if (component instanceof Container) {
                collectLabels((Container) component, texts);
            }
        }
    }

    private static JOptionPane findOptionPane(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JOptionPane) {
                return (JOptionPane) component;
            }
            if (component instanceof Container) {
                JOptionPane pane = findOptionPane((Container) component);
                if (pane != null) {
                    return pane;
                }
            }
        }
        return null;
    }
}
