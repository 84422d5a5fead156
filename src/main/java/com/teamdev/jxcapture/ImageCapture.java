package com.teamdev.jxcapture;

import com.teamdev.jxcapture.image.ImageFormat;
import com.teamdev.jxcapture.image.ImageSource;
import com.teamdev.jxcapture.image.linux.LinuxImageCapture;
import com.teamdev.jxcapture.image.mac.MacOSImageCapture;
import com.teamdev.jxcapture.image.win.WindowsImageCapture;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.UIElement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class provides a set of functionality to capture a screenshot.
 */
public abstract class ImageCapture extends CaptureBase
{

    private static final Logger logger = LoggerFactory.getLogger(ImageCapture.class);

    private ImageSource imageSource = null;
    public static final String PROPERTY_IMAGE_SOURCE = "ImageCapture.ImageSource";
    private PropertyChangeListener sourceSizeListener;

    /**
     * Starts with the whole desktop as its source. The listener is created before setImageSource,
     * so the first source already registers it and the area follows its size changes.
     */
    protected ImageCapture()
    {
        sourceSizeListener = new PropertyChangeListener()
        {
            public final void propertyChange(PropertyChangeEvent event)
            {
                // Keeps the capture area equal to the full source whenever the source reports a
                // new size.
                Dimension newSize = (Dimension)event.getNewValue();
                logger.debug("Image source size has changed. Image source: " + imageSource + "; new size: " + newSize);
                setCaptureArea(new Rectangle(newSize));
            }
        };
        setImageSource(new Desktop());
    }

    /**
     * Chooses the implementation for the running OS and throws on any other system.
     */
    public static ImageCapture create()
    {
        OS os = OS.detect();
        if (os instanceof OS.Windows)
        {
            return new WindowsImageCapture();
        }
        else if (os instanceof OS.MacOSX)
        {
            return new MacOSImageCapture();
        }
        else if (os instanceof OS.Linux)
        {
            return new LinuxImageCapture();
        }
        else
        {
            throw new RuntimeException("Unsupported operating system.");
        }
    }

    /**
     * Creates an ImageCapture for the specified UIElement.
     *
     * @param element UIElement instance
     * @return {@link ImageCapture} instance
     */
    public static ImageCapture create(UIElement element)
    {
        // The platform instance first activates a Desktop source, which is then swapped for the
        // element source.
        ImageCapture imageCapture = create();
        imageCapture.setImageSource(new UIElementSource(element));
        return imageCapture;
    }

    /**
     * Creates an ImageCapture for the specified ImageSource.
     *
     * @param imageSource image source
     * @return {@link ImageCapture} instance
     */
    public static ImageCapture create(ImageSource imageSource)
    {
        ImageCapture imageCapture = create();
        imageCapture.setImageSource(imageSource);
        return imageCapture;
    }

    /**
     * Takes a snapshot of the current capture area of this ImageCapture instance.
     *
     * @return ImageCapture instance
     */
    public abstract ImageCapture takeSnapshot();

    /**
     * Returns Image instance of the taken snapshot
     *
     * @return Image instance
     */
    public abstract BufferedImage getImage();

    /**
     * Resizes an image with the specified size.
     *
     * @param size corresponding size
     * @return {@link ImageCapture} instance
     */
    public abstract ImageCapture resize(Dimension size, InterpolationMode mode);

    /**
     * Uses InterpolationMode.Default.
     */
    public ImageCapture resize(Dimension size)
    {
        return resize(size, InterpolationMode.Default);
    }

    /**
     * Saves the snapshot to an image file with the name and image format specified.
     *
     * @param output the specified file.
     * @return true if the snapshot was saved successfully; otherwise, false.
     * @throws java.io.IOException throws if input/output is not successful
     */
    public abstract boolean save(File output, ImageFormat format, CompressionQuality quality) throws IOException;

    /**
     * Saves the snapshot to an image file with the name and image format specified.
     *
     * @param output the specified file.
     * @return true if the snapshot was saved successfully; otherwise, false.
     * @throws java.io.IOException throws if input/output is not successful
     */
    public boolean save(File output, ImageFormat format) throws IOException
    {
        // Saves at the best quality, 100.
        return save(output, format, CompressionQuality.BEST);
    }

    /**
     * Copies the current capture area to the clipboard.
     */
    public abstract void copyToClipboard();

    public abstract void release();

    /**
     * Returns a BufferedImage object with the data from the specified image.
     *
     * @param image the java.awt.Image object that will be converted to a BufferedImage.
     * @return a BufferedImage created from the specified Image object.
     */
    public static BufferedImage toBufferedImage(final Image image)
    {
        if (image instanceof BufferedImage)
        {
            return (BufferedImage)image;
        }

        // Requires an image whose width and height are already known; with a null observer the
        // size of a loading image may come back as -1.
        final BufferedImage bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        final Graphics graphics = bimage.getGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return bimage;
    }

    public ImageSource getImageSource()
    {
        return imageSource;
    }

    /**
     * Switching source deactivates the old one, moves the size listener across, resets the capture
     * area to the new source's full size and fires PROPERTY_IMAGE_SOURCE.
     */
    public void setImageSource(ImageSource imageSource)
    {
        if (imageSource == null)
        {
            throw new NullPointerException("Image source is null");
        }
        // Setting a source equal to the current one does nothing: no reactivation and no
        // capture-area reset.
        if (!imageSource.equals(this.imageSource))
        {
            ImageSource old = this.imageSource;
            if (old != null)
            {
                old.deactivate();
                old.removePropertyChangeListener(sourceSizeListener);
            }
            this.imageSource = imageSource;
            imageSource.activate();
            imageSource.addPropertyChangeListener(ImageSource.PROPERTY_SIZE, sourceSizeListener);
            setCaptureArea(new Rectangle(this.imageSource.getSize()));
            getPropertyChangeSupport().firePropertyChange(PROPERTY_IMAGE_SOURCE, old, imageSource);
        }
    }
}
