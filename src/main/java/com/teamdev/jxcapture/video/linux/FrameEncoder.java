/*
 * Turns captured images into encoded frame bytes and supplies the format code that AviWriter puts
 * in its headers.
 */
package com.teamdev.jxcapture.video.linux;

import java.awt.image.RenderedImage;
import java.io.IOException;

abstract class FrameEncoder {

    public abstract byte[] getFormatHeader();

    public abstract byte[] encode(RenderedImage frame) throws IOException;
}
