/*
 * Writes an MJPEG video stream as an AVI (RIFF) file. The constructor writes the whole header,
 * putting zeros in the fields that depend on the frame count and noting their file offsets.
 * writeFrame appends one '00db' chunk per frame slot and records an index entry for it. finish
 * appends the idx1 index, then seeks back to patch the RIFF size, the movi list size and both
 * frame counts. Calls must come in that order, and finish must be the last call because it closes
 * the output stream.
 */
package com.teamdev.jxcapture.video.linux;

import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.video.Framerate;

import java.awt.Dimension;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * This class encodes video stream into avi/jpeg file
 */
final class AviWriter {

    private EncodingParameters parameters;

    /**
     * Holds the offset and padded size of one frame chunk. finish() writes these into the idx1
     * table.
     */
    final class IndexEntry {

        int offset = 0;
        int size = 0;

        public IndexEntry(int offset, int size) {
            this.offset = offset;
            this.size = size;
        }
    }

    /**
     * frameCount and moviBytes grow with each chunk written, and finish() patches them into the
     * header. writtenTime is the stream time already covered in milliseconds, and is always a
     * multiple of frameDuration.
     */
    private int frameCount = 0;
    private long writtenTime = 0;
    private long frameDuration = 0;

    private File outputFile;
    private FileOutputStream outputStream;
    private FileChannel channel;
    private ArrayList index;

    private FrameEncoder encoder = null;

    /**
     * File offsets of placeholders that are filled in later. moviOffset points at the movi LIST
     * tag; the other two point at the frame-count fields of the main header and the stream header.
     */
    private int moviBytes = 0;
    private long moviOffset = 0;
    private long avihFramesOffset = 0;
    private long streamFramesOffset = 0;

    public AviWriter(EncodingParameters params) throws IOException {
        this.parameters = params;
        this.index = new ArrayList();

        if (this.parameters.getCodec().getId().equals("mjpeg")) {
            encoder = new MjpegFrameEncoder();
        } else {
            encoder = null;
        }
        // 0 means the desktop's own rate: frames are taken as fast as they come and written at the
        // highest rate allowed.
        final int framerate = this.parameters.getFramerate().getValue() == 0
                ? Framerate.MAX.getValue() : this.parameters.getFramerate().getValue();
        // frame duration in milliseconds, because time stamps are in milliseconds
        frameDuration = (1000 / framerate);

        // The stream and its channel share one file position. That is why channel.position() read
        // later matches where outputStream.write puts the next bytes.
        outputFile = this.parameters.getOutputFile();
        outputStream = new FileOutputStream(outputFile);
        channel = outputStream.getChannel();

        // RIFF('AVI '...)
        channel.write(ByteBuffer.wrap(new byte[]{'R', 'I', 'F', 'F'}));
        // size (to be corrected in finish())
        channel.write(ByteBuffer.wrap(new byte[]{0, 0, 0, 0}));
        channel.write(ByteBuffer.wrap(new byte[]{'A', 'V', 'I', ' '}));
        // LIST('hdrl'...  ...)
        channel.write(ByteBuffer.wrap(new byte[]{'L', 'I', 'S', 'T'}));
        // This is a fixed size: 4 bytes for 'hdrl', 64 for the avih chunk (8 + 56) and 132 for the
        // strl list (8 + 124).
        channel.write(ByteBuffer.wrap(intToBytes(200, true)));
        channel.write(ByteBuffer.wrap(new byte[]{'h', 'd', 'r', 'l'}));
        // avih(<Main AVI Header>)
        channel.write(ByteBuffer.wrap(new byte[]{'a', 'v', 'i', 'h'}));
        // The 56 bytes are the ten four-byte fields written below plus 16 reserved bytes.
        channel.write(ByteBuffer.wrap(intToBytes(56, true))); // 0x38
        // dwMicroSecPerFrame
        channel.write(ByteBuffer.wrap(intToBytes(1000000 / framerate, true)));
        // dwMaxBytesPerSec
        channel.write(ByteBuffer.wrap(intToBytes(10 * 1000 * 1000, true)));
        // dwPaddingGranularity
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // dwFlags
        channel.write(ByteBuffer.wrap(intToBytes(0x00010010, true)));
        // dwTotalFrames (to be corrected in finish())
        avihFramesOffset = channel.position();
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // dwInitialFrames
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // dwStreams
        channel.write(ByteBuffer.wrap(intToBytes(1, true)));
        // dwSuggestedBufferSize
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // dwWidth
        Dimension frameSize = this.parameters.getSize();
        channel.write(ByteBuffer.wrap(intToBytes(frameSize.width, true)));
        // dwHeight
        channel.write(ByteBuffer.wrap(intToBytes(frameSize.height, true)));
        // dwReserved
        channel.write(ByteBuffer.wrap(new byte[16]));
        // LIST('strl'...  ...)
        channel.write(ByteBuffer.wrap(new byte[]{'L', 'I', 'S', 'T'}));
        // Made of 4 bytes for 'strl', 72 for the strh chunk (8 + 64) and 48 for the strf chunk (8
        // + 40).
        channel.write(ByteBuffer.wrap(intToBytes(124, true)));
        channel.write(ByteBuffer.wrap(new byte[]{'s', 't', 'r', 'l'}));
        // strh(<Stream header>)
        channel.write(ByteBuffer.wrap(new byte[]{'s', 't', 'r', 'h'}));
        channel.write(ByteBuffer.wrap(intToBytes(64, true)));
        // fccType
        channel.write(ByteBuffer.wrap(new byte[]{'v', 'i', 'd', 's'}));
        // fccHandler
        channel.write(ByteBuffer.wrap(this.encoder.getFormatHeader()));
        // dwFlags
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // wPriority, wLanguage
        channel.write(ByteBuffer.wrap(shortToBytes((short) 0, true)));
        channel.write(ByteBuffer.wrap(shortToBytes((short) 0, true)));
        // dwInitialFrames
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // dwScale
        channel.write(ByteBuffer.wrap(intToBytes((int) (1.0 / framerate * 1000000), true)));
        // dwRate
        channel.write(ByteBuffer.wrap(intToBytes(1000 * 1000, true)));
        // dwStart
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // dwLength (to be corrected in finish())
        streamFramesOffset = channel.position();
        // Placeholder that finish() patches. Playback speed comes from dwRate / dwScale above; at
        // a rate of 30 that is 1000000 / 33333, about 30 frames per second.
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // dwSuggestedBufferSize
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // dwQuality
        channel.write(ByteBuffer.wrap(intToBytes(-1, true)));
        // dwSampleSize
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // rcFrame
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // strf(<Stream format>)
        channel.write(ByteBuffer.wrap(new byte[]{'s', 't', 'r', 'f'}));
        // The first 40 is the chunk size and the second is the header's own size field, so the
        // format header is 40 bytes.
        channel.write(ByteBuffer.wrap(intToBytes(40, true)));
        channel.write(ByteBuffer.wrap(intToBytes(40, true)));
        // dim
        Dimension dim = this.parameters.getSize();
        channel.write(ByteBuffer.wrap(intToBytes(dim.width, true)));
        channel.write(ByteBuffer.wrap(intToBytes(dim.height, true)));
        // planes
        channel.write(ByteBuffer.wrap(shortToBytes((short) 1, true)));
        // bitCount
        channel.write(ByteBuffer.wrap(shortToBytes((short) 24, true)));
        // compression type
        channel.write(ByteBuffer.wrap(this.encoder.getFormatHeader()));
        // sizeImage
        channel.write(ByteBuffer.wrap(intToBytes(dim.height * dim.width, true)));
        // various
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        // JUNK
        channel.write(ByteBuffer.wrap(new byte[]{'J', 'U', 'N', 'K'}));
        // With a 4-byte format header, everything before this chunk totals 220 bytes. This
        // 1808-byte padding then puts the first frame chunk at offset 2048 (220 + 1816 + 12).
        channel.write(ByteBuffer.wrap(intToBytes(1808, true)));
        channel.write(ByteBuffer.wrap(new byte[1808]));
        // LIST ('movi'...
        moviOffset = channel.position();
        // moviOffset is taken before the tag is written, so finish() finds the size field at
        // moviOffset + 4.
        channel.write(ByteBuffer.wrap(new byte[]{'L', 'I', 'S', 'T'}));
        // size (to be corrected in finish())
        channel.write(ByteBuffer.wrap(intToBytes(0, true)));
        channel.write(ByteBuffer.wrap(new byte[]{'m', 'o', 'v', 'i'}));
    }

    // always writes little-endian bytes
    private static byte[] shortToBytes(final short value, boolean inLittleEndian) {
        byte[] b = new byte[2];
        b[1] = (byte) (value >>> 8);
        b[0] = (byte) value;
        return b;
    }

    // always writes little-endian bytes
    private static byte[] intToBytes(final int value, boolean inLittleEndian) {
        // Writes the lowest byte first. For example, 0x00010010 becomes the bytes 10 00 01 00.
        byte[] b = new byte[4];
        b[3] = (byte) (value >> 24);
        b[2] = (byte) (value >>> 16);
        b[1] = (byte) (value >>> 8);
        b[0] = (byte) value;

        return b;
    }

    /**
     * time is milliseconds since recording began. The frame is written as many times as whole
     * frame durations fit into the time since the last written frame; if less than one duration
     * has passed, the frame is dropped.
     */
    public final void writeFrame(final RenderedImage frame, final long time)
            throws IOException {
        // Determine number of times to write this frame
        final long timeDifference = time - writtenTime;
        if (timeDifference == 0) {
            return;
        }
        // At 30 fps frameDuration is 33 ms. With writtenTime 0, a call at time 100 writes 3 copies
        // and moves writtenTime to 99. A following call at time 120 gives 21 / 33 = 0, so that
        // frame is dropped.
        final long frames = timeDifference / frameDuration;
        if (frames == 0) {
            return;
        }

        // Encode image
        final byte[] data = encoder.encode(frame);

        // Perform write(s)
        for (long frameNumber = 0; frameNumber < frames; frameNumber++) {
            // The image is encoded once above, and the same bytes are written for each copy.
            ++frameCount;

            // Write frame header
            final byte[] prefix = new byte[]{'0', '0', 'd', 'b'};

            int length = data.length;

            // Write alignment bytes (padding by the remainder keeps chunks word-aligned)
            int align = 0;
            // The position is read before the chunk is written, so the index entry records where
            // its '00db' tag starts.
            final long position = channel.position();
            if (((length + (int) position) % 4) > 0) {
                align = (length + (int) position) % 4;
                length += align;
            }

            // Add to index table
            index.add(new IndexEntry((int) position, length));

            // Write bytes
            outputStream.write(prefix);
            // The size field holds the data length plus any padding bytes counted above.
            outputStream.write(intToBytes(length, true));
            outputStream.write(data);

            if (align > 0) {
                for (int i = 0; i < align; i++) {
                    outputStream.write((byte) 0);
                }
            }

            // Each chunk adds 8 header bytes (tag and size) plus its padded data to the movi
            // total.
            moviBytes += 8 + length;
        }

        // Update written amount of time
        writtenTime += frames * frameDuration;
    }

    /**
     * Appends the idx1 index, then reopens the file to fill the header placeholders. No frames can
     * be written afterwards, because the stream is closed here.
     */
    public final void finish() throws IOException {
        // write idx1 index
        channel.write(ByteBuffer.wrap(new byte[]{'i', 'd', 'x', '1'}));
        // Each index entry is four 4-byte fields, so the size is the entry count times 16. For
        // example, 90 entries give 1440 bytes.
        channel.write(ByteBuffer.wrap(intToBytes(index.size() << 4, true)));
        final int count = index.size();
        for (int i = 0; i < count; i++) {
            final IndexEntry entry = (IndexEntry) index.get(i);
            channel.write(ByteBuffer.wrap(new byte[]{'0', '0', 'd', 'b'}));
            channel.write(ByteBuffer.wrap(intToBytes(0x10, true)));
            channel.write(ByteBuffer.wrap(intToBytes(entry.offset, true)));
            channel.write(ByteBuffer.wrap(intToBytes(entry.size, true)));
        }

        // re-write header and finish
        outputStream.close();
        // Closing first makes sure the measured length includes everything written, and lets the
        // file be reopened for patching.
        long fileLength = outputFile.length();

        RandomAccessFile randomStream =
                new RandomAccessFile(outputFile, "rw");

        // Write header file length - 8
        randomStream.seek(4);
        // The RIFF size excludes its own 'RIFF' tag and size field, which is why 8 bytes are
        // subtracted.
        randomStream.write(intToBytes((int) fileLength - 8, true));
        // Write header moviBytes
        randomStream.seek(moviOffset + 4);
        // The movi size covers the 4-byte 'movi' tag plus every chunk counted in moviBytes. The
        // idx1 index lies outside it.
        randomStream.write(intToBytes(moviBytes + 4, true));
        // Write header total frames
        randomStream.seek(avihFramesOffset);
        // frameCount includes repeated copies, so both frame fields give the number of chunks
        // rather than the number of writeFrame calls.
        randomStream.write(intToBytes(frameCount, true));
        // Write stream length in frames
        randomStream.seek(streamFramesOffset);
        randomStream.write(intToBytes(frameCount, true));

        randomStream.close();
    }
}
