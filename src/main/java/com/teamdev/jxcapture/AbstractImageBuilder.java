/*
 * Holds a source BufferedImage and a byte buffer sized for a bitmap whose rows are padded and
 * stored bottom-up. Subclasses implement process, writeData, getPaletteSize and toImage. They
 * write pixel bytes with setByte at offsets from getByteOffset, and they fill the palette when
 * createBitmapInfo passes them its color array. createBitmapInfo then sets the header from the
 * image size, one plane, this builder's bit depth and the palette size.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.ArrayParameter;
import com.jniwrapper.Int8;
import com.jniwrapper.PrimitiveArray;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public abstract class AbstractImageBuilder 
{
	private int bitsPerPixel;
	private BufferedImage image;
	private int stride;
	private PrimitiveArray data;

	protected AbstractImageBuilder(int bitsPerPixel, BufferedImage image) 
	{
	    this.bitsPerPixel = bitsPerPixel;
	    this.image = image;
	    // rows are padded to a multiple of four bytes
	    stride = ((getWidth() * bitsPerPixel + 31) / 32) << 2;
	    // The buffer is sized once from the image at construction, stride times height, so 5 rows
	    // of 32 bytes give 160 bytes.
	    data = new PrimitiveArray(new byte[stride * getHeight()]);
	}

    public abstract void process();
    
    protected abstract void writeData(ArrayParameter arrayparameter);
    protected abstract int getPaletteSize();
    public abstract Image toImage();
    
    public final BitmapInfo createBitmapInfo() 
    {
        BitmapInfo bitmapInfo;
        // A positive palette size selects the palette-carrying BitmapInfo; zero or less uses the
        // plain one, and the same size is written to colorsUsed below.
        if(getPaletteSize() > 0)
        	bitmapInfo = new BitmapInfo(getPaletteSize());
        else
        	bitmapInfo = new BitmapInfo();
        // The subclass fills the palette entries held by the new structure before the header
        // fields are set.
        writeData(bitmapInfo.getColors());
        BitmapInfoHeader bitmapInfoHeader = bitmapInfo.getHeader();
        bitmapInfoHeader.setWidth(getWidth());
        bitmapInfoHeader.setHeight(getHeight());
        bitmapInfoHeader.setPlanes(1L);
        bitmapInfoHeader.setBitCount(getBitsPerPixel());
        bitmapInfoHeader.setColorsUsed(getPaletteSize());
        return bitmapInfo;
    }

    protected final int getBitsPerPixel() 
    {
        return bitsPerPixel;
    }

    protected final void setByte(int offset, byte value) 
    {
        data.setElement(offset, new Int8(value));
    }

    public final int getWidth() 
    {
        return image.getWidth();
    }

    public final int getHeight() 
    {
        return image.getHeight();
    }

    /**
     * Row-major index counted from the top row, unlike getByteOffset, which counts rows from the
     * bottom.
     */
    protected final int getPixelIndex(int x, int y) 
    {
        return x + y * getWidth();
    }

    // rows are stored bottom-up
    protected final int getByteOffset(int x, int y) 
    {
        // Example: height 5, stride 32, 24 bits, x 2, y 0 gives 48 / 8 = 6 plus 4 * 32 = 128, so
        // offset 134; below 8 bits this is the byte holding the pixel, not its bit.
        return (bitsPerPixel * x) / 8 + (getHeight() - y - 1) * stride;
    }

    protected final BufferedImage getBufferedImage()
    {
        return image;
    }

    protected final ColorModel getColorModel() 
    {
        return image.getColorModel();
    }

    public final PrimitiveArray getData() 
    {
        return data;
    }
}
