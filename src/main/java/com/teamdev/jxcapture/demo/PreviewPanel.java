/*
 * Shows a scaled live preview of an ImageCapture source inside a view port that is letterboxed or
 * pillarboxed to keep the capture area's aspect ratio, and lets the user move and resize a
 * selection rectangle over it. resizeViewport fits the view port to the panel and rescales the
 * selection with it, while getTransformedSelection maps the selection back into capture-area
 * pixels; each change is published as the Selection property. A daemon SnapshotMaker thread wakes
 * every refresh interval or on request and, while periodic snapshots are enabled, queues a
 * snapshot on the event dispatch thread, which rescales the image and repaints. The thread works
 * only after start() and ends after release().
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.InterpolationMode;
import com.teamdev.jxcapture.video.Desktop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains images to be displayed and changes its size depending on parent window size.
 * Also allows to select area to be recorded and responsible for getting snapshot from capture area.
 */
@SuppressWarnings({"ImplicitArrayToString", "ClassWithoutLogger"})
class PreviewPanel extends JPanel {

    static final Logger LOG = LoggerFactory.getLogger(PreviewPanel.class);
    // One-pixel outline with 5-pixel dashes and 5-pixel gaps, used for the selection border.
    static final BasicStroke DASHED_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float[]{5.0f}, 0.0f);
    // Width of the horizontal gradient shadow drawn beside a pillarboxed image; SHADOW_HEIGHT
    // plays the same part above and below a letterboxed image.
    private static final int SHADOW_WIDTH = 14;
    private static final int SHADOW_HEIGHT = 14;
    private static final Color SHADOW_COLOR = new Color(152, 155, 159);
    private static final Color BACKGROUND_COLOR = new Color(203, 207, 212);

    public static final String PROPERTY_SELECTION = "Selection";
    // Lower bound for the selection size: the selection's setSize override ignores any size that
    // is not strictly larger than 25 in both dimensions.
    private static final Dimension minSize = new Dimension(25, 25);
    private static final Color selectionColor = Color.darkGray;
    // Corner brackets of the selection are SELECTION_THICKNESS thick and SELECTION_THICKNESS *
    // MULTIPLIER = 12 pixels long.
    private static final int SELECTION_THICKNESS = 4;
    private static final int MULTIPLIER = 3;
    // Side of the square zone at each selection corner where the pointer turns into a resize
    // cursor.
    private static final int HOT_SPOT_SIZE = 10;
    
    private CaptureConfiguration configuration;
    private ImageCapture imageCapture;
    // Last pointer location seen by the mouse handlers; drag deltas are measured from it.
    private Point mousePosition = new Point();
    // Read by the SnapshotMaker thread on each wake-up to decide whether to queue a snapshot; set
    // and cleared on the event dispatch thread.
    private boolean takeSnapshotsPeriodically = false;
    // Capture image already scaled to the view port size; paint draws nothing while it is null.
    private BufferedImage image = null;
    private Rectangle viewPort = new Rectangle();
    // True when the panel is relatively wider than the capture area, so the image fills the height
    // and is centered horizontally; false when it fills the width and is centered vertically.
    private boolean greaterAspectRatio;
    private boolean resizable = true;
    private boolean selectable = true;
    
    private SnapshotMaker snapshotMaker;
    // Selection in panel coordinates. Only calls through setSize are checked against the minimum;
    // setBounds and setRect, used to fit it to the view port, are not.
    private final Rectangle selection = new Rectangle() {
        @Override
        public void setSize(final int newWidth, final int newHeight) {
            // A size at or under 25 on either side is dropped entirely, leaving both width and
            // height unchanged.
            if (newWidth > minSize.width && newHeight > minSize.height) {
                super.setSize(newWidth, newHeight);
            }
        }
    };
    
    public PreviewPanel(CaptureConfiguration configuration) {
        setBackground(BACKGROUND_COLOR);        
        this.configuration = configuration;
        // Forwards the capture-cursor option to the capture; the new value must be a Boolean.
        configuration.addPropertyChangeListener(CaptureConfiguration.ApplicationOptions.PROPERTY_CAPTURE_CURSOR,
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        imageCapture.setIncludeCursor((Boolean)evt.getNewValue());
                    }
                });
        this.imageCapture = configuration.getImageCapture();
        // A new capture area invalidates the old selection: a snapshot is requested and the
        // selection is reset to the whole view port before the change is published.
        this.imageCapture.addPropertyChangeListener(ImageCapture.PROPERTY_CAPTURE_AREA,
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        snapshotMaker.takeSnapshot();
                        getSelection().setBounds(viewPort);
                        selectionHasChanged();
                    }
                });

        // Becoming displayable releases the capture, fits the view port, requests a first
        // snapshot, publishes the selection and turns periodic snapshots on; leaving the display
        // turns them off while the thread keeps running.
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(final HierarchyEvent e) {
                if (isDisplayable()) {
                    updateCapture();
                    resizeViewport();
                    snapshotMaker.takeSnapshot();
                    selectionHasChanged();
                    startSnapshotTaking();
                } else {
                    stopSnapshotTaking();                    
                }
            }
        });
        // On resize, the view port and the current image are refitted to the new panel size at
        // once, with the periodic flag cleared during the rescale and set again afterwards.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                resizeViewport();
                stopSnapshotTaking();
                resizeSnapshot();
                startSnapshotTaking();
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {
                setMouseLocation(e.getPoint());
            }

            @Override
            public void mouseClicked(final MouseEvent e) {
                // A double click inside the selection, where the move cursor shows, resets the
                // selection to the whole view port, but only while resizing is allowed.
                if (e.getClickCount() == 2 && isResizable()) {
                    switch (getCursor().getType()) {
                        case Cursor.MOVE_CURSOR:
                            final Rectangle rc = getSelection();
                            rc.setBounds(viewPort);
                            repaint(rc);
                            selectionHasChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        addMouseMotionListener(new MouseMotionListener() {
            // Drags change the selection only when it is selectable; otherwise mousePosition is
            // not updated during the drag.
            public void mouseDragged(final MouseEvent e) {
                if (isSelectable()) {
                    resizeSelection(e.getPoint());
                }
            }

            public void mouseMoved(final MouseEvent e) {
                setMouseLocation(e.getPoint());
            }

        });
        viewPort = new Rectangle();
        // The thread is created but not started; start() must be called before any periodic or
        // requested snapshot is taken.
        snapshotMaker = new SnapshotMaker();
    }

    // Only toggles the flag; the SnapshotMaker thread keeps waking and just skips queuing
    // snapshots.
    private void stopSnapshotTaking() {
        takeSnapshotsPeriodically = false;
    }

    private void startSnapshotTaking() {
        takeSnapshotsPeriodically = true;
    }

    private void resizeSelection(final Point point) {
        // Deltas are measured from the previous event, since setMouseLocation stores each point.
        // A drag therefore moves the edges step by step, not from the press point.
        final int dX = point.x - mousePosition.x;
        final int dY = point.y - mousePosition.y;

        // The cursor type set by setCursorAtPoint picks the edit: SW moves the left and bottom
        // edges, SE only changes the size, NW moves the top-left corner, NE moves the top and
        // right edges, and MOVE shifts the whole rectangle. For example, with the SE cursor a
        // 100x80 selection dragged by (5, -3) becomes 105x77.
        switch (getCursor().getType()) {
            case Cursor.SW_RESIZE_CURSOR:
                final Point swLocation = selection.getLocation();
                swLocation.translate(dX, 0);
                selection.setLocation(swLocation);
                selection.setSize(selection.width - dX, selection.height + dY);
                break;
            case Cursor.SE_RESIZE_CURSOR:
                selection.setSize(selection.width + dX, selection.height + dY);
                break;
            case Cursor.NW_RESIZE_CURSOR:
                final Point nwLocation = selection.getLocation();
                nwLocation.translate(dX, dY);
                selection.setLocation(nwLocation);
                selection.setSize(selection.width - dX, selection.height - dY);
                break;
            case Cursor.NE_RESIZE_CURSOR:
                final Point neLocation = selection.getLocation();
                neLocation.translate(0, dY);
                selection.setLocation(neLocation);
                selection.setSize(selection.width + dX, selection.height - dY);
                break;
            case Cursor.MOVE_CURSOR:
                final Point location = selection.getLocation();
                location.translate(dX, dY);
                selection.setLocation(location);
                break;
            default:
                break;
        }
        // Refreshes the cursor for the new point, then publishes the selection and repaints.
        setMouseLocation(point);
        selectionHasChanged();
        repaint();
    }

    // The old value is null, so the event fires even when the rectangle has not changed; the new
    // value is the selection in capture-area pixels with even width and height.
    private void selectionHasChanged() {
        firePropertyChange(PROPERTY_SELECTION, null, getTransformedSelection(true));
    }

    // The cursor shape is updated only while the selection is selectable.
    private void setMouseLocation(final Point point) {
        mousePosition.setLocation(point);
        if (isSelectable()) {
            setCursorAtPoint(point);
        }
    }

    // Hot spots are tested in the order NW, NE, SW, SE, each a 10x10 square inside a selection
    // corner, and the first match wins. Corner cursors appear only when resizable; inside the
    // selection the move cursor needs selectable, otherwise the default cursor is set.
    protected void setCursorAtPoint(final Point point) {
        if (isResizable()) {
            if (new Rectangle(
                    selection.getLocation(),
                    new Dimension(
                            HOT_SPOT_SIZE,
                            HOT_SPOT_SIZE)).contains(point)) {
                this.setCursor(new Cursor(Cursor.NW_RESIZE_CURSOR));
                return;
            }
            if (new Rectangle(
                    selection.x + selection.width - HOT_SPOT_SIZE,
                    selection.y,
                    HOT_SPOT_SIZE,
                    HOT_SPOT_SIZE).contains(point)) {
                this.setCursor(new Cursor(Cursor.NE_RESIZE_CURSOR));
                return;
            }
            if (new Rectangle(
                    selection.x,
                    selection.y + selection.height - HOT_SPOT_SIZE,
                    HOT_SPOT_SIZE,
                    HOT_SPOT_SIZE).contains(point)) {
                this.setCursor(new Cursor(Cursor.SW_RESIZE_CURSOR));
                return;
            }
            if (new Rectangle(selection.x + selection.width - HOT_SPOT_SIZE,
                    selection.y + selection.height - HOT_SPOT_SIZE, HOT_SPOT_SIZE, HOT_SPOT_SIZE).contains(point)) {
                this.setCursor(new Cursor(Cursor.SE_RESIZE_CURSOR));
                return;
            }
        }
        if (selection.contains(point)) {
            if (isSelectable()) {
                this.setCursor(new Cursor(Cursor.MOVE_CURSOR));
            } else {
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            return;
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    // Draws an L-shaped bracket at each corner from two filled 4x12 bars, then a dashed outline
    // whose right and bottom lines fall inside the selection, and finally the translucent mask.
    private void drawSelection(final Graphics g) {
        final int xCoordinate = selection.x;
        final int yCoordinate = selection.y;
        final int w = selection.width;
        final int h = selection.height;
        final int cornerLength = SELECTION_THICKNESS * MULTIPLIER;

        g.setColor(selectionColor);
        g.fillRect(xCoordinate, yCoordinate, cornerLength, SELECTION_THICKNESS);
        g.fillRect(xCoordinate, yCoordinate, SELECTION_THICKNESS, cornerLength);
        g.fillRect(xCoordinate, yCoordinate + h - cornerLength, SELECTION_THICKNESS, cornerLength);
        g.fillRect(xCoordinate, yCoordinate + h - SELECTION_THICKNESS, cornerLength, SELECTION_THICKNESS);

        g.fillRect(xCoordinate + w - cornerLength, yCoordinate, cornerLength, SELECTION_THICKNESS);
        g.fillRect(xCoordinate + w - SELECTION_THICKNESS, yCoordinate, SELECTION_THICKNESS, cornerLength);
        g.fillRect(xCoordinate + w - SELECTION_THICKNESS, yCoordinate + h - cornerLength, SELECTION_THICKNESS,
                cornerLength);
        g.fillRect(xCoordinate + w - cornerLength, yCoordinate + h - SELECTION_THICKNESS, cornerLength,
                SELECTION_THICKNESS);

        final Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(DASHED_STROKE);
        g2.drawRect(xCoordinate, yCoordinate, w - 1, h - 1);

        drawMask(g2);
    }

    // Covers the view port outside the selection with half-transparent white using four strips:
    // above, left of, below and right of the selection.
    private void drawMask(final Graphics2D g) {        
        g.setPaint(new Color(1.0f, 1.0f, 1.0f, 0.5f));
        // Pillarboxed case: the top and bottom strips span the view port's width from viewPort.x,
        // and the top strip starts at y 0, which equals viewPort.y here.
        if (greaterAspectRatio) {
            g.fill(new Rectangle(viewPort.x, 0, viewPort.width, selection.y));
            g.fill(new Rectangle(viewPort.x, selection.y, selection.x - viewPort.x, selection.height));
            g.fill(new Rectangle(viewPort.x, selection.y + selection.height, viewPort.width, 
                    viewPort.y + viewPort.height - (selection.y + selection.height)));
            g.fill(new Rectangle(selection.x + selection.width, selection.y,
                viewPort.x + viewPort.width - (selection.x + selection.width), selection.height));
        } else {
            g.fill(new Rectangle(0, viewPort.y, viewPort.width, selection.y - viewPort.y));
            // Letterboxed case: strips start at x 0, which equals viewPort.x here, and the left
            // and right strips are clamped vertically to the part of the selection inside the view
            // port.
            int top, height;
            if (selection.y < viewPort.y) {
                top = viewPort.y;
                height = Math.min(viewPort.height, selection.y + selection.height - viewPort.y);
            } else {
                top = selection.y;
                height = Math.min(selection.height, viewPort.y + viewPort.height - selection.y);
            }
            g.fill(new Rectangle(0, top, selection.x, height));
            g.fill(new Rectangle(0, selection.y + selection.height, viewPort.width, 
                    viewPort.y + viewPort.height - (selection.y + selection.height)));
            g.fill(new Rectangle(selection.x + selection.width, top,
                viewPort.x + viewPort.width - (selection.x + selection.width), height));
        }
    }
    
    // Paints only once an image exists. It fills the background band before the image and a
    // 14-pixel gradient shadow leading into it, draws the image at the view port's corner, does
    // the same band and shadow after it, and finally overlays the selection and mask.
    @Override
    public void paint(final Graphics graphics) {
        if (image != null) {
            final Color backgroundColor = getBackground();
            graphics.setColor(backgroundColor);
            final Point capturePoint = viewPort.getLocation();
            Graphics2D g = (Graphics2D) graphics;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            if (greaterAspectRatio) {
                graphics.fillRect(0, 0, capturePoint.x, viewPort.height);
                g.setPaint(new GradientPaint(capturePoint.x - SHADOW_WIDTH, 0, backgroundColor, 
                    capturePoint.x, 0, SHADOW_COLOR));
                g.fillRect(capturePoint.x - SHADOW_WIDTH, 0, SHADOW_WIDTH, viewPort.height);
            } else {
                graphics.fillRect(0,  0, viewPort.width, capturePoint.y);
                g.setPaint(new GradientPaint(0, capturePoint.y - SHADOW_HEIGHT, backgroundColor, 
                        0, capturePoint.y, SHADOW_COLOR));
                g.fillRect(0, capturePoint.y - SHADOW_HEIGHT, viewPort.width, SHADOW_HEIGHT);
            }
            graphics.setColor(backgroundColor);
            graphics.drawImage(image, capturePoint.x, capturePoint.y, null);
            
            
            // The band after the image is filled first, and the shadow is painted over its first
            // 14 pixels.
            if (greaterAspectRatio) {
                int x = viewPort.x + viewPort.width;
                graphics.fillRect(x, 0, getWidth() - x, viewPort.height);
                g.setPaint(new GradientPaint(x, 0, SHADOW_COLOR, x + SHADOW_WIDTH, 0, backgroundColor));
                g.fillRect(x, 0, SHADOW_WIDTH, viewPort.height);
            } else {
                int y = viewPort.y + viewPort.height;
                graphics.fillRect(0, y, viewPort.width, getHeight() - y);
                g.setPaint(new GradientPaint(0, y, SHADOW_COLOR, 0, y + SHADOW_HEIGHT, backgroundColor));
                g.fillRect(0, y, viewPort.width,  SHADOW_HEIGHT);
            }

            drawSelection(graphics);
        }
    }
    
    // Releases the current capture, if there is one; called each time the panel becomes
    // displayable, before a new snapshot is requested.
    public void updateCapture() {
        if (this.imageCapture != null) {
            imageCapture.release();
        }
    }

    // Refits the view port, asks the capture to scale its image to exactly the view port size with
    // high-quality interpolation, and keeps the result for paint; runs on the event dispatch
    // thread from resize events and after each snapshot.
    private void resizeSnapshot() {
        resizeViewport();
        final Dimension size = viewPort.getSize();
        imageCapture.resize(size, InterpolationMode.HighQuality);
        this.image = imageCapture.getImage();
        repaint();        
    }

    // Fits the capture area's aspect ratio into the panel. For an 800x600 panel (ratio 1.33) and a
    // 1920x1080 area (1.78), the image takes the full width: 800x450 at y 75. For a 1024x1024 area
    // it takes the full height: 600x600 at x 100. On a 0x0 panel the ratio is NaN, neither branch
    // matches and the view port stays 0x0.
    private void resizeViewport() {   
        final Dimension imagePanelDimension = getSize();
        final double aspectRatio = imagePanelDimension.getWidth() / imagePanelDimension.getHeight();
        final Dimension captureAreaSize = imageCapture.getCaptureArea().getSize();
        final double snapshotAspectRatio = captureAreaSize.getWidth() / captureAreaSize.getHeight();
        // Kept so the selection can be rescaled in proportion to the old view port.
        Rectangle oldViewport = new Rectangle(viewPort);
        viewPort = new Rectangle(new Point(0, 0), getSize());
        if (snapshotAspectRatio >= aspectRatio) {
            viewPort.width = getWidth();
            viewPort.height = (int) (viewPort.getWidth() / snapshotAspectRatio);
            viewPort.x = 0;
            viewPort.y = (int) ((getHeight() - viewPort.getHeight()) / 2);
            greaterAspectRatio = false;
        } else if (snapshotAspectRatio < aspectRatio) {
            viewPort.width = (int) (viewPort.getHeight() * snapshotAspectRatio);
            viewPort.height = getHeight();
            viewPort.x = (int) (getWidth() - viewPort.getWidth()) / 2;
            viewPort.y = 0;
            greaterAspectRatio = true;
        }

        // An empty selection, as at startup, takes the whole view port; otherwise its offset and
        // size are scaled by the new-to-old ratios. For example, going from an 800x450 view port
        // at (0, 75) to a 400x225 one at (0, 0) turns a 200x100 selection at (100, 125) into
        // 100x50 at (50, 25).
        if (selection.isEmpty()) {
            selection.setBounds(viewPort);
        } else {
            double widthRatio = viewPort.getWidth() / oldViewport.getWidth();
            double heightRatio = viewPort.getHeight() / oldViewport.getHeight();
            selection.setRect(viewPort.getX() + (selection.getX() - oldViewport.getX()) * widthRatio,
                    viewPort.getY() + (selection.getY() - oldViewport.getY()) * heightRatio,
                    (selection.getWidth() * widthRatio),
                    (selection.getHeight() * heightRatio));       
        }        
    }

    /**
     * Transforms real selection value to values which is available for snapshot getting.
     * @param alter indicate if alterValue() method need to invoke
     * @see #alterValue(int)
     * @return selection rectangle
     */
    public Rectangle getTransformedSelection(final boolean alter) {
        // Scales panel coordinates to capture-area pixels by capture size over view port size,
        // measures the origin from the view port's corner and truncates each value. For a
        // 1920x1080 area in an 800x450 view port at (0, 75) the zoom is 2.4, so a 203x101
        // selection at (100, 125) becomes x 240, y 120, width 487 (altered to 488) and height 242.
        final Dimension size = imageCapture.getCaptureArea().getSize();
        final Dimension imageSize = viewPort.getSize();
        final double zoomX = size.getWidth() / imageSize.getWidth();
        final double zoomY = size.getHeight() / imageSize.getHeight();
        final Rectangle rect = getSelection();
        final Rectangle newRect = new Rectangle();

        int w = (int) (rect.getWidth() * zoomX);
        if (alter) {
            w = alterValue(w);
        }
        int h = (int) (rect.getHeight() * zoomY);
        if (alter) {
            h = alterValue(h);
        }

        newRect.x = (int) ((rect.getX() - viewPort.getX()) * zoomX);
        newRect.y = (int) ((rect.getY() - viewPort.getY()) * zoomY);
        newRect.width = w;
        newRect.height = h;

        return newRect;
    }

    // Returns the live rectangle, so a caller's changes alter the panel's selection directly and
    // fire no event.
    public Rectangle getSelection() {
        return selection;
    }

    public boolean isSelectable() {
        return selectable;
    }
    
    // Turning selection off resets the selection to the whole view port, restores the default
    // cursor and publishes the change; turning it back on leaves the selection as it is.
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            final Rectangle selection = getSelection();
            selection.setBounds(viewPort);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            repaint(selection);
            selectionHasChanged();
        }
    }
    
    public boolean isResizable() {
        return resizable;
    }
    
    // Controls only whether the corner resize cursors appear and whether a double click resets the
    // selection.
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }
    
    /**
     * Rounds an odd value up to the next even number.
     * 
     * @param value int value to round
     * @return  even value
     * @see #getTransformedSelection(boolean)
     */
    private static int alterValue(final int value) {
        // Adds the remainder, so 487 becomes 488 and even values stay unchanged.
        return value + value % 2;
    }

    // Starts the snapshot thread; Thread.start throws IllegalThreadStateException if called a
    // second time.
    public void start() {
        snapshotMaker.start();
    }

    // Clears the flag and wakes the thread, so it returns after its current wait instead of at the
    // end of the refresh interval.
    public void release() {
        snapshotMaker.doStop();
    }

    // Daemon thread that paces snapshots; alive and lock coordinate it with doStop and
    // takeSnapshot, which are called from other threads.
    private class SnapshotMaker extends Thread {
        private boolean alive = false;
        private final Object lock = new Object();

        private SnapshotMaker() {
            super("SnapshotMaker");
            setDaemon(true);
            alive = true;
        }

        @Override
        public void run() {
            do {
                // The lock is held while a snapshot is handed on, so signal() from another thread
                // blocks until then. A refresh rate of 0 makes wait block until signaled.
                synchronized (lock) {
                    try {
                        // The refresh rate is read on every pass, so an option change applies from
                        // the next wait.
                        final int refreshRate = configuration.getApplicationOptions().getRefreshRate();
                        lock.wait(refreshRate);
                        // Checked right after waking, so a stop request ends the thread without
                        // queuing another snapshot.
                        if (!alive) {
                            return;
                        }
                        // Being woken does not force a snapshot; one is taken only while periodic
                        // snapshots are enabled. It is taken on the event dispatch thread, which
                        // also paints and drags the view port, selection and image it changes.
                        if (takeSnapshotsPeriodically) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    doTakeSnapshot();
                                }
                            });
                        }
                    } catch (InterruptedException ignore) {
                        LOG.debug("Got exception", ignore);
                    }
                }
            } while (alive);
        }

        /**
         * Only wakes the thread before its refresh interval ends; returns without waiting for any
         * snapshot.
         */
        public void takeSnapshot() {
            signal();
        }

        /**
         * Runs on the event dispatch thread. The capture is fetched from the configuration again
         * each time, so a replaced capture is picked up; the new frame is then scaled and
         * repainted through resizeSnapshot. Any exception switches the image source to the whole
         * desktop, which later snapshots then read from.
         */
        private void doTakeSnapshot() {
            try {
                final long snapshotTakingTimeStart = System.currentTimeMillis();
                
                imageCapture = configuration.getImageCapture();
                imageCapture.takeSnapshot();
                long snapshotTakingTimeEnd = System.currentTimeMillis();
                LOG.debug("Taking snapshot took " + (snapshotTakingTimeEnd - snapshotTakingTimeStart) + " milliseconds.");
                
                resizeSnapshot();
            } catch (Exception e) {
                LOG.debug("Failed to take snapshot from " + imageCapture.getCaptureArea() 
                        + " Resetting capture area to " + "CaptureArea.Desktop", e);
                imageCapture.setImageSource(new Desktop());
            }
        }

        public void doStop() {
            alive = false;
            signal();
        }

        /**
         * notify wakes the one thread waiting on lock; Object.notify requires holding the lock,
         * hence the synchronized block.
         */
        private void signal() {
            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
