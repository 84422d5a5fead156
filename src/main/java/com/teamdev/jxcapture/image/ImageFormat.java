/*
 * Defines four image file formats as shared constants. LinuxImageCapture.save passes the id's
 * string form, such as "png", to ImageIO.write as the format name, so every id must be a name
 * ImageIO knows.
 */
package com.teamdev.jxcapture.image;

import com.teamdev.jxcapture.Format;

public class ImageFormat extends Format {

    public static final ImageFormat PNG = new ImageFormat("png", "PNG", "Portable Network Graphics");
    public static final ImageFormat JPEG = new ImageFormat("jpeg", "JPEG", "Format commonly used for image compression which is named after the Joint Photographic Experts Group who created the standard");
    public static final ImageFormat GIF = new ImageFormat("gif", "GIF", "The Graphics Interchange Format");
    public static final ImageFormat BMP = new ImageFormat("bmp", "BMP", "A Microsoft graphics file format for (usually) device independent bitmaps");

    public ImageFormat(Object id, String name, String description) {
        super(id, name, description);
    }
}
