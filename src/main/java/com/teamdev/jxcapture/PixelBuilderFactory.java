/*
 * Picks an image builder from the image's color model. Indexed models get an IndexedImageBuilder
 * with 1, 4 or 8 bits chosen by palette size, and direct models get a 16, 24 or 32-bit RGB builder
 * chosen by pixel size. Component models get a 32 or 24-bit builder depending on alpha, and any
 * other model, or a size outside the supported ranges, throws a RuntimeException.
 */
package com.teamdev.jxcapture;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;

public final class PixelBuilderFactory
{
    public PixelBuilderFactory()
    {
    }

    public final AbstractImageBuilder createBuilder(BufferedImage image)
    {
        ColorModel colorModel = image.getColorModel();

        if(colorModel instanceof IndexColorModel)
        {
            int pixelSize = 0;

            if(!(image.getColorModel() instanceof IndexColorModel))
                throw new RuntimeException("Must be IndexColorModel");
            
            IndexColorModel model = (IndexColorModel)image.getColorModel();
            // Example: a map size of 2 gives 1 bit, 16 gives 4 bits and 200 gives 8 bits; a pixel
            // size above 8 or a map above 256 leaves 0, which throws below.
            if (model.getPixelSize() <= 8 && model.getMapSize() <= 256) 
            {
                if (model.getMapSize() <= 2) 
                {
                    pixelSize = 1;
                } else if (model.getMapSize() <= 16) 
                {
                    pixelSize = 4;
                } else 
                {
                    pixelSize = 8;
                }
            }
            
            if(pixelSize <= 0)
                throw new RuntimeException("There isn't builder for specified color model. Color model = ");

            return new IndexedImageBuilder(pixelSize, image);
        } 
        else
        if(colorModel instanceof DirectColorModel)
        {
            // Example: 15 bits gives Rgb16, 24 gives Rgb24, 32 gives Rgb32; 8 or fewer, or more
            // than 32, throws.
            int pixelSize = image.getColorModel().getPixelSize();
            if(pixelSize <= 8 || pixelSize > 32)
                throw new RuntimeException("There isn't builder for specified color model. Color model = ");

            if(pixelSize <= 16)
                return new Rgb16ImageBuilder(image);
            if(pixelSize <= 24)
                return new Rgb24ImageBuilder(image);
            else
                return new Rgb32ImageBuilder(image);
        } 
        else    
        if(colorModel instanceof ComponentColorModel)
        {
            // With alpha the 32-bit builder is used so there is room for the alpha byte; otherwise
            // 24 bits.
            boolean isAlpha = image.getColorModel().hasAlpha();

            if(isAlpha)
                return new Rgb32ImageBuilder(image);
            else
                return new Rgb24ImageBuilder(image);
        } 
        else 
            throw new RuntimeException("There isn't builder for specified color model. Color model = " + colorModel);
    }
}
