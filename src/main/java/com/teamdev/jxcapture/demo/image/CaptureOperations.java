/*
 * Drives the demo's screen captures from start to result. Each public capture method runs the same
 * sequence: prepareOperation marks the object busy and notifies the registered listeners, a
 * capture operation is built and given the shared CaptureListener, and waitBeforeCapture runs it
 * either at once or after a countdown dialog. When a result arrives, CaptureListener queues
 * saveImage on the Swing event thread, which opens a viewer, writes a file or fills the clipboard
 * depending on settings. Cancellation, failure and completion each end in fireOperationComplete,
 * which clears the busy flag. One shared instance holds the listener list and the open viewers.
 */
package com.teamdev.jxcapture.demo.image;

import com.teamdev.jxcapture.demo.image.timer.TimerDialog;
import com.teamdev.jxcapture.image.operation.ActiveWindowCapture;
import com.teamdev.jxcapture.image.operation.CaptureOperation;
import com.teamdev.jxcapture.image.operation.DesktopCapture;
import com.teamdev.jxcapture.image.operation.DrawableCapture;
import com.teamdev.jxcapture.image.operation.RegionCapture;
import com.teamdev.jxcapture.image.operation.ScreenObjectCapture;
import com.teamdev.jxcapture.image.operation.controllers.RegionController;
import com.teamdev.jxcapture.image.operation.controllers.ScreenObjectController;
import com.teamdev.jxcapture.image.operation.events.CaptureAdapter;
import com.teamdev.jxcapture.image.operation.painters.RegionPainter;
import com.teamdev.jxcapture.image.operation.painters.ScreenObjectPainter;
import com.teamdev.jxcapture.image.operation.positioners.DiagonalPositioner;
import com.teamdev.jxcapture.image.operation.positioners.Positioner;
import com.teamdev.jxcapture.image.operation.toolkit.DialogComponent;
import com.teamdev.jxcapture.image.operation.toolkit.DrawableArea;
import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.win32.ui.Wnd;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CaptureOperations{
    /**
     * Created lazily by getInstance; the private constructor leaves no other way to obtain an
     * instance.
     */
    private static CaptureOperations instance;
    private ApplicationSettings appSettings = ApplicationSettings.getInstance();
    /**
     * One listener serves every operation, so every capture reports cancellation or completion
     * back through the same fireOperationComplete path.
     */
    private CaptureListener listener = new CaptureListener();
    /**
     * Viewers opened by saveImage; each viewer removes itself from this list when its window is
     * closed.
     */
    private List imageViewers = new LinkedList();
    private List listeners = new LinkedList();
    /**
     * Set to true by fireOperationBegin and to false by fireOperationComplete, and read through
     * isBusy.
     */
    private boolean busy;

    private CaptureOperations() {
    }

    public static CaptureOperations getInstance() {
        // The first call creates the instance and every later call returns that same object.
        return instance == null ? (instance = new CaptureOperations()) : instance;
    }

    //capturing the active window
    public void activeWindowCapture() {
        // This runs before the operation is built, so listeners hear that an operation began and
        // the earlier window is brought back before anything is captured.
        prepareOperation();

        //create CaptureOperation instance
        CaptureOperation operation = new ActiveWindowCapture();

        //register CaptureListener
        operation.addCaptureListener(listener);

        waitBeforeCapture(operation);
    }

    //capturing the screen object
    public void objectCapture() {
        prepareOperation();

        //create a preconfigured controllers and painters
        ScreenObjectPainter painter = new ScreenObjectPainter();
        ScreenObjectController controller = new ScreenObjectController(painter);

        //create CaptureOperation instance
        CaptureOperation operation = new ScreenObjectCapture(controller);

        //register CaptureListener
        operation.addCaptureListener(listener);

        waitBeforeCapture(operation);
    }

    //capture the rectangular screen region
    public void regionCapture() {
        prepareOperation();

        //create a preconfigured controllers and painters
        RegionPainter painter = new RegionPainter();
        // The same painter is also handed to RegionCaptureDialog below, which reads the current
        // selected region from it on every mouse move.
        RegionController controller = new RegionController(painter);

        //creating the DrawableCapture instance
        DrawableCapture capture = new RegionCapture(controller);

        //getting the DrawableArea to customize it
        DrawableArea drawableArea = capture.getDrawableArea();

        //set the custom dialog component for region capture
        drawableArea.setDialogComponent(new RegionCaptureDialog(drawableArea, painter));

        //register CaptureListener
        capture.addCaptureListener(listener);

        waitBeforeCapture(capture);
    }

    //capture full screen
    public void desktopCapture() {
        prepareOperation();

        //create CaptureOperation instance
        CaptureOperation operation = new DesktopCapture();

        //register CaptureListener
        operation.addCaptureListener(listener);

        waitBeforeCapture(operation);
    }

    //register CaptureOperationsListener instance
    public void addCaptureOperationsListener(CaptureOperationsListener listener) {
        // Duplicates are detected with equals, so registering the same listener twice still gives
        // it only one notification per event.
        if(!listeners.contains(listener)) listeners.add(listener);
    }

    //unregister CaptureOperationsListener instance
    public void removeCaptureOperationsListener(CaptureOperationsListener listener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener);
    }

    //check if capture operation is running
    public boolean isBusy() {
        return busy;
    }

    //getting list of all active ImageViewers
    public List getActiveViewers() {
        // Returns the live list, not a copy, so callers also see viewers that are added or removed
        // later.
        return imageViewers;
    }

    private void fireOperationBegin() {
        // The flag is set before any listener runs, so a listener that calls isBusy inside
        // operationBegin sees true.
        busy = true;

        for(int i = 0; i < listeners.size(); i++) {
            ((CaptureOperationsListener) listeners.get(i)).operationBegin();
        }
    }

    private void fireOperationComplete(boolean cancelled) {
        // The flag is cleared before notification, so listeners see isBusy as false inside
        // operationComplete.
        busy = false;

        for(int i = 0; i < listeners.size(); i++) {
            ((CaptureOperationsListener) listeners.get(i)).operationComplete(cancelled);
        }
    }

    private void prepareOperation() {
        // Listeners are told the operation began before settings are read and before the previous
        // window is brought back.
        fireOperationBegin();
        updateSettings();
        restorePrevWindow();
    }

    private void updateSettings() {
        //nyi
    }

    private void restorePrevWindow() {
        // Windows only: the element at index 1 of the application window list is brought to the
        // foreground, and only when the list holds at least two windows; on other systems nothing
        // happens.
        if(OS.detect() instanceof OS.Windows) {
            //store the active window of the Demo Application for Windows OS
            List applicationWindows = com.teamdev.jxdesktop.win32.process.Process.getApplicationWindows();

            //restore the previous window activation for Windows OS
            if(applicationWindows.size() > 1) ((Wnd)applicationWindows.get(1)).setForeground();
        }
    }

    private void waitBeforeCapture(CaptureOperation captureOperation) {
        //checking whether the wait option is set
        if (appSettings.isDelayBeforeCapture()) {
            //showing wait dialog
            int delaySeconds = appSettings.getDelayTime() / 1000;
            // The delay time is divided by 1000 for the countdown and any remainder is dropped, so
            // 3500 becomes 3.
            TimerDialog timerDialog = new TimerDialog(delaySeconds);
            timerDialog.show(new TimerDialog.TimerListener() {
                // Runs when the countdown ends: a finished countdown starts the capture, while a
                // cancelled one ends the operation as cancelled without capturing anything.
                public void complete(boolean cancelled) {
                    if (!cancelled) {
                        execute(captureOperation);
                    } else {
                        fireOperationComplete(cancelled);
                    }
                }
            });
        } else {
            execute(captureOperation);
        }
    }

    /**
     * A failed operation, such as one refused by the license check, is shown to the user and
     * ends the operation.
     */
    private void execute(CaptureOperation captureOperation) {
        try {
            captureOperation.execute();
        } catch (RuntimeException e) {
            // The operation is ended as cancelled before the message appears, so the busy flag is
            // cleared and listeners are notified before the modal dialog blocks.
            fireOperationComplete(true);
            String title = ApplicationSettings.getResourceBundle().getString("InfoMessage.Title");
            JOptionPane.showMessageDialog(null, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
        }
    }

    //processing image after successful capture
    private void saveImage(final BufferedImage image) {
        // Targets are checked in a fixed order: viewer, then file, then clipboard. Only the first
        // enabled target receives the image; if none is enabled, nothing is done with it.
        if (appSettings.isCaptureToViewer()) {
            //creating separate ImageViewer
            final ImageViewer viewer = new ImageViewer();
            // windowClosed fires once the viewer window has been disposed, and that is when it
            // leaves imageViewers.
            viewer.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    imageViewers.remove(viewer);
                }
            });

            //setting captured image for ImageViewer
            viewer.setImage(image);
            viewer.setVisible(true);
            viewer.toFront();

            //registering new viewer
            imageViewers.add(viewer);
        } else if (appSettings.isCaptureToFile()) {
            //getting file for possible auxiliary proccessing
            File file;
            // Auto save builds the name from settings; otherwise the user picks a file in the
            // chooser. A null result from either path skips writing.
            if (appSettings.isAutoSave()) {
                file = getFileBySettings();
            } else {
                file = getFileByChooser();
            }

            try {
                if (file != null) {
                    //selecting file format by file extension
                    String name = file.getName();
                    // The format is everything after the last dot, e.g. "Capture7.png" gives
                    // "png". Names with no dot, or whose only dot is the first character, are not
                    // written.
                    int i = name.lastIndexOf(".");

                    if(i > 0) {
                        String type = name.substring(i+1);
                        ImageIO.write(image, type, file);

                        //update settings
                        int num = appSettings.getTemplateNumber();
                        // The counter advances only after the write returns without an
                        // IOException, so consecutive auto-saves get consecutive names, for
                        // example Capture7 and then Capture8.
                        appSettings.setTemplateNumber(++num);
                    }
                }
            } catch (IOException e) {
                // A write failure is only printed and the counter stays unchanged. Listeners were
                // already told of completion before saveImage ran.
                e.printStackTrace();
            }
        } else if (appSettings.isCaptureToClipboard()) {
            copyToClipboard(image);
        }
    }

    private File getFileByChooser() {
        ImageFileChooser fileChooser = new ImageFileChooser();
        return fileChooser.saveImageFile();
    }

    private File getFileBySettings() {
        //determine the file type
        String[] formats = appSettings.getImageFormats();
        // The stored index picks one of the configured formats, so it must lie within that array's
        // bounds.
        String type = formats[appSettings.getImageFormatIndex()];

        //determine output directory
        String imagesDir = appSettings.getOutputFolder();

        //create directory if it doesn't exist
        File dir = new File(imagesDir);
        // mkdir creates only the last directory level, so the parent directories must already
        // exist.
        if(!dir.exists()) dir.mkdir();

        //getting the template filename
        String fileNameTemplate = appSettings.getTemplateFileName();
        //getting the template number
        int templateNumber = appSettings.getTemplateNumber();

        // Only the first '#' is replaced. For example, template 'Capture#' with number 7 and
        // format 'png' gives outputFolder/Capture7.png; a template without '#' produces the same
        // name every time.
        String fileName = fileNameTemplate.replaceFirst("#",
                Integer.toString(templateNumber));
        String fullPath = imagesDir + File.separator + fileName + "." + type;

        return new File(fullPath);
    }

    /**
     * Wraps an image for the system clipboard and offers only the standard image flavor.
     */
    private class ImageTransferData implements Transferable{

        private Image data;

        public ImageTransferData(Image data) {
            this.data = data;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.imageFlavor };
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(DataFlavor.imageFlavor);
        }

        public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
            // Any flavor other than imageFlavor is refused with UnsupportedFlavorException, as the
            // Transferable contract requires.
            if (DataFlavor.imageFlavor.equals(flavor)) {
                return data;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }

    private class DemoClipboardOwner implements ClipboardOwner {

        /**
         * Losing the clipboard to another owner needs no action here.
         */
        public void lostOwnership(Clipboard clipboard, Transferable transferable) {}
    }

    public void copyToClipboard(BufferedImage image) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        //create BufferedImage without alpha channel
        BufferedImage noAlphaImage = new BufferedImage(imageWidth, imageHeight,
                BufferedImage.TYPE_INT_RGB);
        // A new TYPE_INT_RGB image starts out black, so transparent pixels in the capture come out
        // black once drawn onto it.
        noAlphaImage.createGraphics().drawImage(image, 0, 0, null);

        //creating separate ImageTransferData and DemoClipboardOwner instances
        ImageTransferData transferableData = new ImageTransferData(noAlphaImage);
        DemoClipboardOwner clipboardOwner = new DemoClipboardOwner();

        //coping image data
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(transferableData, clipboardOwner);
    }

    //advanced possibility to customize the default dialog component
    private class RegionCaptureDialog implements DialogComponent{
        /**
         * Created in createComponent and refreshed by the mouse listener on every move or drag.
         */
        private HelperComponent helperDialog;
        private DrawableArea drawableArea;
        private RegionPainter painter;

        public RegionCaptureDialog(DrawableArea drawableArea, RegionPainter painter) {
            this.drawableArea = drawableArea;
            this.painter = painter;
        }

        public JComponent createComponent() {
            // The helper magnifies the drawable area's background image, and its size depends on
            // the OS through getHelperComponentSize.
            helperDialog = new HelperComponent(drawableArea.getBackgroundImage(), getHelperComponentSize());
            // Drag and move feed the same update, so the coordinates and selection size refresh
            // both while a region is drawn and while the mouse merely hovers.
            drawableArea.getComponent().addMouseMotionListener(new MouseMotionListener() {
                public void mouseDragged(MouseEvent e) {
                    updateDialogData(e.getPoint());
                }

                public void mouseMoved(MouseEvent e) {
                    updateDialogData(e.getPoint());
                }

                public void updateDialogData(Point p) {
                    Rectangle currentSelectedRegion = painter.getCurrentSelectedRegion();
                    helperDialog.updateComponent(p, currentSelectedRegion);
                }
            });

            return helperDialog;
        }

        public int getInvisibleBorder() {
            return 10;
        }

        //load the location
        public int getLocation() {
            return 0;
        }

        //create the positioner
        public Positioner getPositioner() {
            return new DiagonalPositioner();
        }

        private Dimension getHelperComponentSize() {
            //setting helper dialog size for different OS
            if (OS.detect() instanceof OS.Windows) {
                // Windows gets the smaller 200 by 370 helper and other systems get 270 by 440. The
                // width also fixes the magnifier scale inside HelperComponent.
                return new Dimension(200, 370);
            }
            return new Dimension(270, 440);
        }
    }

    /**
     * Receives the outcome of every operation started here and turns it into what the user sees.
     */
    private class CaptureListener extends CaptureAdapter {

        //execute if capture operation has been cancelled
        public void cancel() {
            fireOperationComplete(true);
        }

        //execute if capture operation has been successfully completed
        public void complete(final BufferedImage image) {
            // Saving and the message dialog are queued with invokeLater, so they run on the Swing
            // event thread.
            if (image != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        saveImage(image);
                    }
                });
            }
            else {
                // A null image is treated as nothing captured, and the user gets an informational
                // message with an icon loaded from the resources folder next to JxCaptureDemo.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        //getting message for user
                        ResourceBundle resourceBundle = ApplicationSettings.getResourceBundle();
                        String message = resourceBundle.getString("InfoMessage.Message");
                        String title = resourceBundle.getString("InfoMessage.Title");
                        String iconPath = resourceBundle.getString("InfoMessage.Icon");
                        URL icon = JxCaptureDemo.class.getResource("resources/" + iconPath);
                        JOptionPane.showMessageDialog(null, message, title,
                                JOptionPane.INFORMATION_MESSAGE, new ImageIcon(icon));
                    }
                });
            }
            // Runs right after the work is queued, so listeners hear of completion before
            // saveImage or the message actually runs.
            fireOperationComplete(false);
        }
    }

    /**
     * Notified around each capture; the flag passed to operationComplete is true for cancellation
     * or failure and false otherwise.
     */
    public interface CaptureOperationsListener{

        public void operationBegin();

        public void operationComplete(boolean cancelled);
    }
}
