package com.teamdev.jxcapture;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Pointer;
import com.jniwrapper.ULongInt;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Wrapper for an NSImage object, read back as a Java image through its TIFF representation.
 */
public final class NativeCursorImage extends ObjcObject {
    /**
     * Wraps an existing image without retaining it.
     */
    public NativeCursorImage(Pointer.Void image) {
        super(image);
    }

    /**
     * Sends "TIFFRepresentation" and decodes the returned data.
     *
     * @return the image, or null when it has no representation or cannot be decoded
     */
    public BufferedImage toBufferedImage() {
        NativeRef data = (NativeRef) ObjCSelector.named("TIFFRepresentation").invoke(this, NativeRef.class);
        // An image without a TIFF representation gives null before any length is read.
        if (data.isNull()) {
            return null;
        }
        ULongInt length = (ULongInt) ObjCSelector.named("length").invoke(data, ULongInt.class);
        Pointer.Void bytes = (Pointer.Void) ObjCSelector.named("bytes").invoke(data, Pointer.Void.class);

        MemoryBuffer buffer = DataBufferFactory.getInstance().createExternMemoryBuffer(
                bytes.getValue(), (int) length.getValue());
        // The bytes are copied into a Java array before decoding.
        byte[] tiff = buffer.readByteArray(0, (int) length.getValue());
        try {
            // ImageIO.read also returns null when no installed reader accepts the data.
            return ImageIO.read(new ByteArrayInputStream(tiff));
        } catch (IOException e) {
            return null;
        }
    }
}
