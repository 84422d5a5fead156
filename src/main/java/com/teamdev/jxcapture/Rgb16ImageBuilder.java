package com.teamdev.jxcapture;

import com.jniwrapper.ArrayParameter;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Writes an image as 16-bit 5-5-5 pixels (little-endian words, red in bits 10 to 14), no colour
 * table.
 */
public final class Rgb16ImageBuilder extends AbstractImageBuilder
{
    public Rgb16ImageBuilder(BufferedImage image)
    {
        super(16, image);
    }

    public void process()
    {
        for (int y = 0; y < getHeight(); y++)
        {
            for (int x = 0; x < getWidth(); x++)
            {
                int rgb = getBufferedImage().getRGB(x, y);
                // keep the top five bits of each channel
                int word = (rgb >> 9 & 0x7C00) | (rgb >> 6 & 0x03E0) | (rgb >> 3 & 0x001F);
                int offset = getByteOffset(x, y);
                // Low byte first.
                setByte(offset, (byte) word);
                setByte(offset + 1, (byte) (word >> 8));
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
