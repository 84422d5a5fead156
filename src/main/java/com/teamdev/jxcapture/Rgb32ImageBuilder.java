package com.teamdev.jxcapture;

import com.jniwrapper.ArrayParameter;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Writes an image as 32-bit pixels: blue, green, red and alpha bytes, no colour table.
 */
public final class Rgb32ImageBuilder extends AbstractImageBuilder
{
    public Rgb32ImageBuilder(BufferedImage image)
    {
        super(32, image);
    }

    public void process()
    {
        for (int y = 0; y < getHeight(); y++)
        {
            for (int x = 0; x < getWidth(); x++)
            {
                // For 0x80FF8040 the bytes written are 0x40, 0x80, 0xFF, 0x80.
                int argb = getBufferedImage().getRGB(x, y);
                int offset = getByteOffset(x, y);
                setByte(offset, (byte) argb);
                setByte(offset + 1, (byte) (argb >> 8));
                setByte(offset + 2, (byte) (argb >> 16));
                // An unsigned shift. After the byte cast the result equals a signed shift, so
                // alpha 0x80 is stored as 0x80.
                setByte(offset + 3, (byte) (argb >>> 24));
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
