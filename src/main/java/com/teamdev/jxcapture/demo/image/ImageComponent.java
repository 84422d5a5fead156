/*
 * Shows a captured image in a centered label and rescales it for zoom, fit-to-window and
 * actual-size views. setImage records the original together with its one-percent dimensions, which
 * zoomTo multiplies by an entry of the percents table; index 3 (100%) shows the original unscaled.
 * Every view change passes through ImagePanel.updateImage, which flushes the previously shown
 * image before setting the new one.
 */
package com.teamdev.jxcapture.demo.image;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays captured image
 */
public class ImageComponent extends JPanel{

    /**
     * Zoom steps in percent; zoomIn and zoomOut move one entry at a time and stop at either end.
     */
    private final int[] percents = {10, 25, 50, 100, 200, 300, 400, 500};
    private final int defaultIndex = 3;
    private int currentIndex = defaultIndex;
    /**
     * One percent of the original width and height, for example 8.0 and 6.0 for an 800 by 600
     * image.
     */
    private double percentWidth, percentHeight;
    private BufferedImage originImage;
    private Image fastImage;

    private ImagePanel imagePanel = new ImagePanel();

    public ImageComponent() {
        setLayout(new BorderLayout());
        setBackground(new Color(0xc1,0xc1,0xc1));
        add(imagePanel, BorderLayout.CENTER);
    }

    public void setImage(File image) throws Exception {
        setImage(ImageIO.read(image));
    }

    public void setImage(BufferedImage image) {
        initialize(image);

        //fastImage - previously created for a really quick access to a transformed image
        fastImage = image.getScaledInstance(image.getWidth(),
                image.getHeight(), Image.SCALE_SMOOTH);
        imagePanel.updateImage(fastImage);
    }

    public void saveImage(File outputFile) throws Exception {
        String fileName = outputFile.getName();

        //getting the type of the output file
        String type = fileName.substring(fileName.lastIndexOf(".")+1);

        // The type is the text after the last dot, and with no dot the whole name is used. A false
        // result from ImageIO.write means there is no writer for that type, and it is turned into
        // an IOException.
        if (!ImageIO.write(originImage, type, outputFile)) {
            throw new IOException("No image writer found for type: " + type);
        }
    }

    public void zoomIn() {
        // The pre-increment moves the index before zoomTo reads it.
        if(canZoomIn()) zoomTo(++currentIndex);
    }

    public void zoomOut() {
        if(canZoomOut()) zoomTo(--currentIndex);
    }

    public boolean canZoomIn(){
        return currentIndex != percents.length-1;
    }

    public boolean canZoomOut(){
        return currentIndex != 0;
    }

    public int[] getPercents(){
        return percents;
    }

    /**
     * Shows the same-size fastImage instead of rescaling and resets the index to 100%, so the next
     * zoomIn goes to 200%.
     */
    public void actualSize() {
        imagePanel.updateImage(fastImage);
        currentIndex = defaultIndex;
    }

    public void fitToWindow(Dimension imageSize) {
        int width =  originImage.getWidth();
        int height = originImage.getHeight();

        // The image keeps its aspect ratio inside the given size, so 400 by 100 inside 200 by 200
        // becomes 200 by 50.
        Dimension newDim = getScaledDimension(new Dimension(width, height), imageSize);

        Image scaledImage = originImage.getScaledInstance(newDim.width,
                newDim.height, Image.SCALE_SMOOTH);

        imagePanel.updateImage(scaledImage);
    }

    /**
     * Releases the panel's current image and the original image, and clears both references.
     */
    public void dispose() {
        if(imagePanel != null) {
            imagePanel.dispose();
            imagePanel = null;
        }

        if(originImage != null) {
            originImage.flush();
            originImage = null;
        }
    }

    public void zoomTo(int percentIndex) {
        Image image = originImage;
        currentIndex = percentIndex;

        if(currentIndex != defaultIndex) {
            // For an 800 by 600 image at index 1 (25%): 8.0*25 = 200 and 6.0*25 = 150, each
            // truncated to an int.
            int newWidth = (int)(percentWidth * percents[percentIndex]);
            int newHeight = (int) (percentHeight * percents[percentIndex]);

            image = originImage.getScaledInstance(newWidth,
                    newHeight, Image.SCALE_SMOOTH);
        }
        imagePanel.updateImage(image);
    }

    public BufferedImage getImage() {
        return originImage;
    }

    //fits the image into the boundary keeping its aspect ratio, at least 1 pixel per side
    private static Dimension getScaledDimension(
            Dimension imageSize, Dimension boundary) {
        double aspectRatio = (double) imageSize.width / imageSize.height;
        int width;
        int height;
        // When the image is proportionally wider than the boundary it fills the boundary width;
        // otherwise it fills the height and the width follows from the ratio.
        if (aspectRatio > (double) boundary.width / boundary.height) {
            width = boundary.width;
            height = (int) (width / aspectRatio);
        } else {
            height = boundary.height;
            width = (int) (height * aspectRatio);
        }
        // Very thin images can round a side down to zero, so one pixel is kept as long as that
        // boundary side is positive.
        if (width == 0 && boundary.width > 0) {
            width = 1;
        }
        if (height == 0 && boundary.height > 0) {
            height = 1;
        }
        return new Dimension(width, height);
    }

    private void initialize(BufferedImage image){
        int width =  image.getWidth();
        int height = image.getHeight();
        percentWidth = width / 100.0;
        percentHeight =  height / 100.0;
        originImage = image;
    }

    public class ImagePanel extends JLabel{

        private ImageIcon imageIcon;

        public ImagePanel() {
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
        }

        public void updateImage(Image image) {
            // The image of the previous icon is flushed before the icon is replaced.
            if(imageIcon != null) dispose();
            imageIcon = new ImageIcon(image);
            setIcon(imageIcon);
        }

        public void dispose() {
            if(imageIcon != null) {
                Image image = imageIcon.getImage();
                image.flush();
                imageIcon = null;
            }
        }
    }
}
