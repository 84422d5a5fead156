/*
 * Shows a captured screen image in an undecorated full-screen frame so a selection can be drawn
 * over it. The image sits in a label that paints the selection painter on top. An optional dialog
 * floats above the image on a higher layer, and an optional popup menu opens on right-click. The
 * background image, selection painter, cursor, popup menu and dialog component must all be set
 * before show, because show and paint read them then. dispose assumes show has already run.
 * Closing the frame only tells the operation's listeners to cancel; the frame is not disposed at
 * that point.
 */
package com.teamdev.jxcapture.image.operation.toolkit;

import com.teamdev.jxcapture.image.operation.CaptureOperation;
import com.teamdev.jxcapture.image.operation.events.CaptureListener;
import com.teamdev.jxcapture.image.operation.painters.SelectionPainter;
import com.teamdev.jxcapture.image.operation.positioners.Positioner;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;

final class CaptureDrawableArea implements DrawableArea {

    private JFrame frame;
    private Cursor cursor;
    private JPopupMenu popupMenu;
    private DialogComponent dialogComponent;
    private ImagePanel imagePanel;
    private DialogDragger dialogDragger;
    /**
     * Created once so that dispose removes the same instance that show added.
     */
    private PopupListener popupListener = new PopupListener();
    private CaptureOperation operation;
    private JComponent dialogView;

    public CaptureDrawableArea(CaptureOperation operation) {
        this.operation = operation;
    }

    public final void setBackgroundImage(BufferedImage backgroundImage) {
        if (backgroundImage != null) {
            getImagePanel().setBackgroundImage(backgroundImage);
        }
    }

    public final BufferedImage getBackgroundImage() {
        return getImagePanel().getBackgroundImage();
    }

    public final void setSelectionPainter(SelectionPainter selectionPainter) {
        getImagePanel().setSelectionPainter(selectionPainter);
    }

    public final Component getComponent() {
        return getImagePanel();
    }

    public final void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public final Cursor getCursor() {
        return cursor;
    }

    public final void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public final JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public final void setDialogComponent(DialogComponent dialogComponent) {
        this.dialogComponent = dialogComponent;
    }

    public final DialogComponent getDialogComponent() {
        return dialogComponent;
    }

    /**
     * Returns the smallest x and y over all device bounds, with 0 as the starting value. For
     * example, screens at (0,0) and (-1280,0) give (-1280,0), and screens at (0,0) and (1920,0)
     * give (0,0).
     */
    private static Point getVirtualOrigin(GraphicsDevice[] gds) {
        Rectangle[] bounds = new Rectangle[gds.length];
        int x = 0;
        int y = 0;
        for (int i = 0; i < gds.length; i++) {
            bounds[i] = gds[i].getDefaultConfiguration().getBounds();
            int x2 = Math.min(x, bounds[i].x);
            int y2 = Math.min(y, bounds[i].y);
            x = x == x2 ? x : x2;
            y = y == y2 ? y : y2;
        }

        return new Point(x, y);
    }

    /**
     * Requires a background image, since its width and height size the image panel. The cursor,
     * dialog component and popup menu are read only here, so setting them after show has no effect
     * on this frame.
     */
    public final void show() {
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();

        frame = new JFrame();
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The frame ignores the close request itself; it only asks every capture listener to
        // cancel.
        frame.addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent e) {
                CaptureListener[] listeners = operation.getCaptureListeners();

                for (CaptureListener listener : listeners) {
                    listener.cancel();
                }
            }
        });

        frame.setUndecorated(true);

        ImagePanel imagePanel = getImagePanel();
        BufferedImage backgroundImage = imagePanel.getBackgroundImage();

        JLayeredPane layeredPane = new JLayeredPane();

        imagePanel.setOpaque(true);
        // The panel uses absolute bounds because a JLayeredPane has no layout manager, so without
        // this size the panel would not be shown.
        imagePanel.setBounds(0, 0, backgroundImage.getWidth(), backgroundImage.getHeight());

        layeredPane.add(imagePanel, JLayeredPane.DEFAULT_LAYER);
        (((JPanel) frame.getContentPane())).setOpaque(true);
        frame.getContentPane().add(layeredPane);

        // get full virtual size

        if (graphicsDevices.length > 1) {
            // With several screens, the frame spans the whole virtual desktop: it takes the
            // captured image's size and sits at the top-left origin of all screens.
            Point origin = getVirtualOrigin(graphicsDevices);
            BufferedImage bufferedImage = imagePanel.getBackgroundImage();
            int width = bufferedImage.getWidth();
            int height = bufferedImage.getHeight();

            frame.setSize(width, height);
            frame.setLocation(origin.x, origin.y);
            frame.setVisible(true);
            frame.toFront();
        } else {
            // With one screen, the frame becomes the default device's full-screen window, which
            // dispose later clears.
            GraphicsDevice graphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
            graphicsDevice.setFullScreenWindow(frame);
        }

        imagePanel.setCursor(cursor);

        if (dialogComponent != null) {
            // The dialog view goes on MODAL_LAYER so it stays above the image on DEFAULT_LAYER.
            dialogView = dialogComponent.createComponent();
            dialogView.setOpaque(true);

            layeredPane.add(dialogView, JLayeredPane.MODAL_LAYER);

            // Pairs the frame bounds with the dialog's bounds, widened by the invisible border,
            // and then places the dialog at the corner whose id getLocation returns.
            PositionInfo positionInfo = new PositionInfo(frame.getBounds(),
                    dialogView.getBounds(), dialogComponent.getInvisibleBorder());
            Positions positions = new Positions(positionInfo);
            Point point = positions.getPositionById(dialogComponent.getLocation());

            dialogView.setLocation(point);

            Positioner positioner = dialogComponent.getPositioner();
            if (positioner != null) {
                dialogDragger = new DialogDragger(positioner, positionInfo);
                imagePanel.addMouseMotionListener(dialogDragger);
                // Moves over the dialog itself are forwarded too, so the positioner keeps tracking
                // the mouse while the pointer is over the dialog. Drags over the dialog are not
                // forwarded.
                dialogView.addMouseMotionListener(new MouseMotionAdapter() {
                    public void mouseMoved(MouseEvent e) {
                        dialogDragger.mouseMoved(e);
                    }
                });
            }
        }

        if (popupMenu != null) {
            imagePanel.addMouseListener(popupListener);
        }

        imagePanel.requestFocusInWindow();

    }

    /**
     * Clears the default device's full-screen window whether or not show used it. It then detaches
     * the listeners, flushes and drops the image, and disposes the frame.
     */
    public final void dispose() {
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice graphicsDevice= graphicsEnvironment.getDefaultScreenDevice();

        graphicsDevice.setFullScreenWindow(null);

        imagePanel.removeMouseMotionListener(dialogDragger);
        imagePanel.removeMouseListener(popupListener);
        imagePanel.releaseImage();
        frame.remove(imagePanel);
        frame.setVisible(false);
        frame.dispose();
        frame = null;
    }

    /**
     * Lazily creates the single panel shared by the setters, show and dispose.
     */
    private ImagePanel getImagePanel() {
        if (imagePanel == null) {
            imagePanel = new ImagePanel();

            return imagePanel;
        }

        return imagePanel;
    }

    private final class PopupListener extends MouseAdapter {

        /**
         * Opens the menu at the event's coordinates relative to the image panel.
         */
        public final void mouseReleased(MouseEvent e) {
            if ((popupMenu != null) && e.isPopupTrigger()) {
                popupMenu.show(imagePanel, e.getX(), e.getY());
            }
        }
    }

    private final class DialogDragger extends MouseMotionAdapter {
        private Positioner positioner;
        private PositionInfo positionInfo;

        public DialogDragger(Positioner positioner,
                             PositionInfo positionInfo) {
            this.positioner = positioner;
            this.positionInfo = positionInfo;
        }

        public final void mouseMoved(MouseEvent e) {
            moveDialog(e);
        }

        public final void mouseDragged(MouseEvent e) {
            moveDialog(e);
        }

        /**
         * Converts the event point to screen coordinates by adding the source component's screen
         * location, then asks the positioner where the dialog should go; a null answer leaves the
         * dialog where it is.
         */
        private void moveDialog(MouseEvent event) {
            Object source = event.getSource();
            Point point = event.getPoint();

            if (source instanceof Component) {
                Component component = (Component) source;
                Point locationOnScreen = component.getLocationOnScreen();

                point.setLocation(point.x
                        + locationOnScreen.x, point.y + locationOnScreen.y);
            }

            point = positioner.getPosition(positionInfo, point);

            if ((point != null) && (dialogView != null)) {
                dialogView.setLocation(point);
                // Rebuilt after each move so the positioner always sees the dialog's current
                // bounds.
                positionInfo = new PositionInfo(frame.getBounds(),
                        dialogView.getBounds(), dialogComponent.getInvisibleBorder());
            }
        }

    }

    /**
     * A focusable label whose icon is the background image, so show's requestFocusInWindow can
     * give it keyboard focus.
     */
    private final class ImagePanel extends JLabel {

        private SelectionPainter selectionPainter;
        private BufferedImage backgroundImage;

        public ImagePanel() {
            setFocusable(true);
        }

        /**
         * Paints the label and its image first, then the selection on top, so a selection painter
         * must be set before the first paint.
         */
        public final void paint(Graphics g) {
            super.paint(g);

            selectionPainter.paint(g);
        }

        public final void setSelectionPainter(SelectionPainter selectionPainter) {
            this.selectionPainter = selectionPainter;
        }

        public final void setBackgroundImage(BufferedImage backgroundImage) {
            if (backgroundImage != null) {
                this.backgroundImage = backgroundImage;
                setIcon(new ImageIcon(this.backgroundImage));
            }
        }

        public final BufferedImage getBackgroundImage() {
            return backgroundImage;
        }

        /**
         * Flushes the image's resources and drops the reference; getBackgroundImage returns null
         * afterwards.
         */
        public final void releaseImage() {
            backgroundImage.flush();
            backgroundImage = null;
        }
    }

}
