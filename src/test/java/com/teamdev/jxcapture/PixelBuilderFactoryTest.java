package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Each depth the factory handles gives padded bottom-up device-independent bytes and a matching
 * BITMAPINFO.
 */
class PixelBuilderFactoryTest
{
    private final PixelBuilderFactory factory = new PixelBuilderFactory();

    /** Runs the builder the factory chooses for the image. */
    private AbstractImageBuilder build(BufferedImage image)
    {
        AbstractImageBuilder builder = factory.createBuilder(image);
        builder.process();
        return builder;
    }

    /**
     * Reads a little-endian 32-bit int, the byte order of BITMAPINFOHEADER fields.
     */
    private static int readInt(byte[] b, int offset)
    {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16
                | (b[offset + 3] & 0xff) << 24;
    }

    /** Checks size, width, height, planes, bit count, compression and colours used. */
    private static byte[] assertHeader(AbstractImageBuilder builder, int width, int height,
                                       int bitCount, int colorsUsed)
    {
        byte[] info = Parameter.toByteArray(builder.createBitmapInfo());
        // A 40-byte header plus one 4-byte RGBQUAD per palette colour. For 8 bits that is 40 + 4 *
        // 256 = 1064 bytes.
        assertEquals(40 + 4 * colorsUsed, info.length);
        assertEquals(40, readInt(info, 0));
        assertEquals(width, readInt(info, 4));
        assertEquals(height, readInt(info, 8));
        // Planes are at offset 12 and bit count at 14. Compression at 16 must be 0 (BI_RGB), and
        // colours used is at 32.
        assertEquals(1, info[12] | info[13] << 8);
        assertEquals(bitCount, info[14] & 0xff | info[15] << 8);
        assertEquals(0, readInt(info, 16));
        assertEquals(colorsUsed, readInt(info, 32));
        return info;
    }

    @Test
    void trueColourImagesGiveBlueGreenRedRowsBottomUpPaddedToFourBytes()
    {
        // 24 bits from a direct and from a component colour model: rows of 9 bytes plus 3 padding
        byte[] expected24 = {
                (byte) 0xcc, (byte) 0xbb, (byte) 0xaa, 0, 0, 0, 1, 2, 3, 0, 0, 0,
                0x56, 0x34, 0x12, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, (byte) 0xff, 0, 0, 0};
        // Image row 1 comes first, because the data is bottom-up. For example, 0xaabbcc becomes cc
        // bb aa, and the unset pixel (1, 1) stays black.
        for (int type : new int[]{BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_3BYTE_BGR})
        {
            BufferedImage image = new BufferedImage(3, 2, type);
            image.setRGB(0, 0, 0x123456);
            image.setRGB(1, 0, 0xffffff);
            image.setRGB(2, 0, 0xff0000);
            image.setRGB(0, 1, 0xaabbcc);
            image.setRGB(2, 1, 0x030201);
            AbstractImageBuilder builder = build(image);
            assertArrayEquals(expected24, builder.getData().getBytes());
            assertHeader(builder, 3, 2, 24, 0);
        }

        // 32 bits with alpha, from a direct and from a component colour model
        byte[] expected32 = {0x03, 0x02, 0x01, (byte) 0x80, 0x56, 0x34, 0x12, (byte) 0xff};
        for (int type : new int[]{BufferedImage.TYPE_INT_ARGB, BufferedImage.TYPE_4BYTE_ABGR})
        {
            BufferedImage image = new BufferedImage(1, 2, type);
            image.setRGB(0, 0, 0xff123456);
            image.setRGB(0, 1, 0x80010203);
            AbstractImageBuilder builder = build(image);
            assertArrayEquals(expected32, builder.getData().getBytes());
            assertHeader(builder, 1, 2, 32, 0);
        }

        // 15 bits go to 16-bit 5-5-5 words: 3 pixels take 6 bytes plus 2 padding
        BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_USHORT_555_RGB);
        image.setRGB(0, 0, 0xff0000);
        image.setRGB(1, 0, 0x00ff00);
        image.setRGB(2, 0, 0x0000ff);
        AbstractImageBuilder builder = build(image);
        // Red 0x7c00, green 0x03e0 and blue 0x001f are stored low byte first.
        assertArrayEquals(new byte[]{0x00, 0x7c, (byte) 0xe0, 0x03, 0x1f, 0x00, 0, 0},
                builder.getData().getBytes());
        assertHeader(builder, 3, 1, 16, 0);
    }

    @Test
    void indexedImagesPackIndicesHighBitsFirstAndCarryTheirPalette()
    {
        // 1 bit: 10 pixels fill one byte and the top two bits of the next
        BufferedImage binary = new BufferedImage(10, 2, BufferedImage.TYPE_BYTE_BINARY);
        binary.setRGB(0, 0, 0xffffff);
        binary.setRGB(9, 0, 0xffffff);
        binary.setRGB(1, 1, 0xffffff);
        AbstractImageBuilder builder = build(binary);
        // 10 bits take 2 bytes per row, padded to 4. The bottom row has only pixel 1 set (0x40
        // 0x00), and the top row has pixels 0 and 9 set (0x80 0x40).
        assertArrayEquals(new byte[]{0x40, 0, 0, 0, (byte) 0x80, 0x40, 0, 0},
                builder.getData().getBytes());
        byte[] info = assertHeader(builder, 10, 2, 1, 2);
        // Palette entry 0 is black and entry 1 is white.
        assertEquals(0, readInt(info, 40));
        assertEquals(0xffffff, readInt(info, 44));

        // 4 bits: a 16-colour palette, two indices a byte
        byte[] reds = new byte[16];
        for (int i = 0; i < 16; i++)
        {
            reds[i] = (byte) (i * 16);
        }
        IndexColorModel sixteen = new IndexColorModel(4, 16, reds, new byte[16], new byte[16]);
        BufferedImage nibbles = new BufferedImage(3, 1, BufferedImage.TYPE_BYTE_BINARY, sixteen);
        nibbles.getRaster().setSample(0, 0, 0, 1);
        nibbles.getRaster().setSample(1, 0, 0, 15);
        nibbles.getRaster().setSample(2, 0, 0, 7);
        builder = build(nibbles);
        // Indices 1, 15 and 7 pack into 0x1f 0x70. Those 2 bytes are padded to 4.
        assertArrayEquals(new byte[]{0x1f, 0x70, 0, 0}, builder.getData().getBytes());
        info = assertHeader(builder, 3, 1, 4, 16);
        // RGBQUAD is blue, green, red, reserved
        assertEquals(0xf0 << 16, readInt(info, 40 + 4 * 15));

        // 8 bits: one index a byte, 5 bytes plus 3 padding
        BufferedImage indexed = new BufferedImage(5, 1, BufferedImage.TYPE_BYTE_INDEXED);
        for (int x = 0; x < 5; x++)
        {
            indexed.getRaster().setSample(x, 0, 0, 200 + x);
        }
        builder = build(indexed);
        assertArrayEquals(new byte[]{(byte) 200, (byte) 201, (byte) 202, (byte) 203, (byte) 204, 0, 0, 0},
                builder.getData().getBytes());
        info = assertHeader(builder, 5, 1, 8, 256);
        IndexColorModel model = (IndexColorModel) indexed.getColorModel();
        assertEquals(model.getRGB(200) & 0xffffff, readInt(info, 40 + 4 * 200));
    }

    @Test
    void directColourOfEightBitsIsRejected()
    {
        // An 8-bit direct colour model (3-3-2) has no builder.
        DirectColorModel model = new DirectColorModel(8, 0xe0, 0x1c, 0x03);
        BufferedImage image = new BufferedImage(model, model.createCompatibleWritableRaster(2, 2),
                false, null);
        assertThrows(RuntimeException.class, () -> factory.createBuilder(image));
    }
}
