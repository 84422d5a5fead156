package com.teamdev.jxcapture;

import com.jniwrapper.ArrayParameter;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Writes an image as 24-bit pixels: blue, green and red bytes, no colour table.
 */
public final class Rgb24ImageBuilder extends AbstractImageBuilder
{
    public Rgb24ImageBuilder(BufferedImage image)
    {
        super(24, image);
    }

    public void process()
    {
        for (int y = 0; y < getHeight(); y++)
        {
            for (int x = 0; x < getWidth(); x++)
            {
                // getRGB returns default ARGB, 0xAARRGGBB, whatever the image type.
                int rgb = getBufferedImage().getRGB(x, y);
                int offset = getByteOffset(x, y);
                // The low byte is blue, so writing from low to high gives blue, green, red. Alpha
                // is dropped.
                setByte(offset, (byte) rgb);
                setByte(offset + 1, (byte) (rgb >> 8));
                setByte(offset + 2, (byte) (rgb >> 16));
            }
        }
    }

    protected void writeData(ArrayParameter colors)
    {
        // no colour table
    }

    protected int getPaletteSize()
    {
        return 0;
    }

    public Image toImage()
    {
        return getBufferedImage();
    }
}
