package com.teamdev.jxcapture.image.linux;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * The {@code NoOpClipboardOwner} is a clipboard owner that does nothing
 *
 */
final class NoOpClipboardOwner implements ClipboardOwner {

    /**
     * Losing clipboard ownership needs no cleanup, as the copied image holds no native resources.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
