/*
 * Holds one bank of image bytes, taken either from a given array or from a native MemoryBuffer
 * that is read in full on first access. Every accessor calls ensureLoaded first, so the native
 * read happens at most once and the bank array is filled only then. CapturedImage wraps an X11
 * frame in it so a Raster can read the pixels.
 */
package com.teamdev.jxcapture.image;

import com.jniwrapper.MemoryBuffer;

import java.awt.image.DataBuffer;

/**
 * DataBufferByte provides optimized interface
 * to performance-critical BufferedImage manipulations.
 * Data backed by a native memory buffer is read lazily on first access.
 */
public final class DataBufferByte extends DataBuffer {
    private byte[] data;

    private MemoryBuffer buffer;
    private byte[][] bankData;

    /**
     * Both data and bankData[0] stay null here; ensureLoaded later fills them from the first size
     * bytes of buffer.
     */
    public DataBufferByte(MemoryBuffer buffer, int size) {
        super(DataBuffer.TYPE_BYTE, size);
        this.buffer = buffer;
        this.bankData = new byte[1][];
        this.bankData[0] = data;
    }

    public DataBufferByte(byte[] data) {
        super(DataBuffer.TYPE_BYTE, data.length);
        this.buffer = null;
        this.data = data;
        this.bankData = new byte[1][];
        this.bankData[0] = this.data;
    }

    public final byte[] getData() {

        ensureLoaded();
        return data;
    }

    public final byte[] getData(int bank) {

        ensureLoaded();
        return bankData[bank];
    }

    public final byte[][] getBankData() {

        ensureLoaded();
        return bankData.clone();
    }

    @Override
    public final int getElem(int i) {

        ensureLoaded();
        // Masking turns the signed byte into 0 to 255, so a stored -1 reads back as 255.
        return data[i] & 0xff;
    }

    @Override
    public final int getElem(int bank, int i) {

        ensureLoaded();
        return bankData[bank][i] & 0xff;
    }

    @Override
    public final void setElem(int i, int val) {

        ensureLoaded();
        data[i + offset] = (byte)val;
    }

    @Override
    public final void setElem(int bank, int i, int val) {

        ensureLoaded();
        bankData[bank][i + offsets[bank]] = (byte)val;
    }

    private void ensureLoaded() {
        if (data == null) {
            data = buffer.readByteArray(0, size);
            bankData[0] = data;
        }
    }
}
