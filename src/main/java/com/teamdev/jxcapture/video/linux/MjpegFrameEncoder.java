package com.teamdev.jxcapture.video.linux;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Motion JPEG: every frame becomes one self-contained baseline JPEG image.
 */
final class MjpegFrameEncoder extends FrameEncoder {

    private static final byte[] FORMAT_HEADER = {'M', 'J', 'P', 'G'};

    @Override
    public byte[] getFormatHeader() {
        return FORMAT_HEADER.clone();
    }

    /**
     * Frames with an alpha channel (scaled frames are ARGB) are first copied to RGB, because the
     * JPEG writer writes nothing for an image with alpha.
     */
    @Override
    public byte[] encode(RenderedImage frame) throws IOException {
        RenderedImage rgb = frame;
        if (frame.getColorModel().hasAlpha()) {
            BufferedImage copy = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = copy.createGraphics();
            g.drawRenderedImage(frame, null);
            g.dispose();
            rgb = copy;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(rgb, "jpeg", out)) {
            throw new IOException("No JPEG writer for the frame");
        }
        return out.toByteArray();
    }
}
