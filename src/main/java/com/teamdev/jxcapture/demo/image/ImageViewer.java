package com.teamdev.jxcapture.demo.image;

import com.teamdev.jxcapture.ImageCapture;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Window showing a captured or opened image, with zoom, copy and save actions.
 */
public class ImageViewer extends JFrame {

    private static final String TITLE = "Image Viewer";

    private final ImageComponent imageComponent = new ImageComponent();
    private final JScrollPane scrollPane = new JScrollPane(imageComponent);
    private final JButton zoomIn = new JButton(new AbstractAction("Zoom In") {
        public void actionPerformed(ActionEvent e) {
            imageComponent.zoomIn();
            updateZoomButtons();
        }
    });
    private final JButton zoomOut = new JButton(new AbstractAction("Zoom Out") {
        public void actionPerformed(ActionEvent e) {
            imageComponent.zoomOut();
            updateZoomButtons();
        }
    });

    /**
     * The capture whose image is shown, released when the viewer closes; null for other images.
     */
    private ImageCapture capture;

    public ImageViewer() {
        super(TITLE);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(zoomIn);
        toolBar.add(zoomOut);
        toolBar.add(new AbstractAction("Actual Size") {
            public void actionPerformed(ActionEvent e) {
                imageComponent.actualSize();
                updateZoomButtons();
            }
        });
        toolBar.add(new AbstractAction("Fit to Window") {
            public void actionPerformed(ActionEvent e) {
                // Fits to the visible viewport size, not the window size.
                imageComponent.fitToWindow(scrollPane.getViewport().getExtentSize());
            }
        });
        toolBar.addSeparator();
        toolBar.add(new AbstractAction("Copy") {
            public void actionPerformed(ActionEvent e) {
                CaptureOperations.getInstance().copyToClipboard(imageComponent.getImage());
            }
        });
        toolBar.add(new AbstractAction("Save As...") {
            public void actionPerformed(ActionEvent e) {
                saveAs();
            }
        });

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        addWindowListener(new WindowAdapter() {
            // windowClosed follows the dispose done by DISPOSE_ON_CLOSE; the image and any owned
            // capture are released only then.
            public void windowClosed(WindowEvent e) {
                imageComponent.dispose();
                if (capture != null) {
                    capture.release();
                }
            }
        });
    }

    /**
     * Shows the image of the capture's last snapshot. The viewer owns the capture from now on.
     */
    public ImageViewer(ImageCapture capture) {
        this();
        this.capture = capture;
        BufferedImage image = capture.getImage();
        // A capture with no image leaves the viewer empty and with no size set.
        if (image != null) {
            setImage(image);
        }
    }

    /**
     * Shows the image read from the file; returns false if the file is not a readable image.
     */
    public boolean setImage(File file) {
        try {
            imageComponent.setImage(file);
        } catch (Exception e) {
            return false;
        }
        setTitle(TITLE + " - " + file.getName());
        fitFrame();
        return true;
    }

    public void setImage(BufferedImage image) {
        imageComponent.setImage(image);
        fitFrame();
    }

    /**
     * Sizes the window to the image, within most of the screen, and centres it.
     */
    private void fitFrame() {
        updateZoomButtons();
        // pack first sizes the window to the image, so the limits below start from that size.
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // At least 400 x 300 and at most four fifths of the screen, e.g. a 1920 x 1080 screen caps
        // it at 1536 x 864.
        setSize(Math.min(Math.max(getWidth(), 400), screen.width * 4 / 5),
                Math.min(Math.max(getHeight(), 300), screen.height * 4 / 5));
        setLocationRelativeTo(null);
    }

    private void updateZoomButtons() {
        zoomIn.setEnabled(imageComponent.canZoomIn());
        zoomOut.setEnabled(imageComponent.canZoomOut());
    }

    private void saveAs() {
        File file = new ImageFileChooser(this).saveImageFile();
        // Nothing is saved when the chooser returns null.
        if (file != null) {
            try {
                imageComponent.saveImage(file);
            } catch (Exception e) {
                // Only the file name is reported; the exception itself is not shown.
                JOptionPane.showMessageDialog(this, "Failed to save " + file.getName(), TITLE,
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
