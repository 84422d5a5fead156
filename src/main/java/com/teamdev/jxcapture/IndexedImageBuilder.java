package com.teamdev.jxcapture;

import com.jniwrapper.ArrayParameter;
import com.jniwrapper.PrimitiveArray;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;

/**
 * Writes an image with an IndexColorModel as 1, 4 or 8 bit palette indices, the leftmost pixel in
 * the high bits of a byte, with the model's colours as the colour table.
 */
public final class IndexedImageBuilder extends AbstractImageBuilder
{
    public IndexedImageBuilder(int pixelSize, BufferedImage image)
    {
        super(pixelSize, image);
    }

    public void process()
    {
        Raster raster = getBufferedImage().getRaster();
        int bits = getBitsPerPixel();
        for (int y = 0; y < getHeight(); y++)
        {
            int value = 0;
            int used = 0;
            for (int x = 0; x < getWidth(); x++)
            {
                // Pixels shift in from the right, so the first pixel ends up in the high bits. For
                // example, with 4 bits the samples 3 and 10 give 0x3A.
                value = value << bits | raster.getSample(x, y, 0);
                used += bits;
                // a byte is written once full, or at the end of the row with the rest left zero
                if (used == 8 || x == getWidth() - 1)
                {
                    // A partial byte moves to the high bits. For example, 1-bit pixels 1,0,1 give
                    // 5, and shifting by 5 gives 0xA0.
                    setByte(getByteOffset(x, y), (byte) (value << (8 - used)));
                    value = 0;
                    used = 0;
                }
            }
        }
    }

    protected void writeData(ArrayParameter colors)
    {
        IndexColorModel model = (IndexColorModel) getColorModel();
        PrimitiveArray table = (PrimitiveArray) colors;
        // Only the model's entries are written. Entries beyond getMapSize() are left as they were.
        for (int i = 0; i < model.getMapSize(); i++)
        {
            table.setElement(i, new RgbQuad(model.getRed(i), model.getGreen(i), model.getBlue(i)));
        }
    }

    /**
     * The colour table has an entry for every index the pixel size can hold.
     */
    protected int getPaletteSize()
    {
        // For example, 4 bits per pixel give 16 entries.
        return 1 << getBitsPerPixel();
    }

    public Image toImage()
    {
        return getBufferedImage();
    }
}
