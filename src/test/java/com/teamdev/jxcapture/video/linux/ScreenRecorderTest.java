package com.teamdev.jxcapture.video.linux;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.Framerate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Records the X11 screen (needs a DISPLAY, e.g. xvfb-run) into MJPEG-in-AVI and reads the file back.
 */
class ScreenRecorderTest {

    private static final Color PAINTED = new Color(30, 160, 220);
    private static Frame frame;

    @TempDir
    File dir;

    @BeforeAll
    static void paintScreen() throws Exception {
        frame = new Frame();
        frame.setUndecorated(true);
        frame.setBackground(PAINTED);
        frame.setBounds(0, 0, 400, 300);
        frame.setVisible(true);
        new Robot().waitForIdle();
        Thread.sleep(500);
    }

    @AfterAll
    static void closeFrame() {
        frame.dispose();
    }

    @Test
    void writesScreenAreaOfEncodingSize() throws Exception {
        BufferedImage first = record(new Rectangle(40, 30, 320, 240), new Dimension(320, 240));
        Color centre = new Color(first.getRGB(160, 120));
        assertTrue(Math.abs(centre.getRed() - PAINTED.getRed()) < 16
                && Math.abs(centre.getGreen() - PAINTED.getGreen()) < 16
                && Math.abs(centre.getBlue() - PAINTED.getBlue()) < 16, "frame shows the screen: " + centre);
    }

    @Test
    void scalesScreenAreaToEncodingSize() throws Exception {
        record(new Rectangle(0, 0, 400, 300), new Dimension(200, 150));
    }

    @Test
    void drawsCursorWhereThePointerIsInAnAreaPartlyOffScreen() throws Exception {
        new Robot().mouseMove(100, 100);
        Thread.sleep(300);
        // The frame starts 20 px right and 10 px below the area's corner, as does the screen.
        BufferedImage first = record(new Rectangle(-20, -10, 320, 240), new Dimension(320, 240));
        assertTrue(differsFromPainted(first, 120, 110), "cursor drawn at the pointer");
        assertTrue(!differsFromPainted(first, 140, 120), "no cursor beside the pointer");
    }

    @Test
    void desktopFramerateWritesFramesAtTheHighestRate() throws Exception {
        File file = new File(dir, "actual.avi");
        EncodingParameters params = new EncodingParameters(file);
        params.setSize(new Dimension(8, 8));
        params.setFramerate(Framerate.ACTUAL);
        params.setCodec(new Codec("mjpeg", "MJPEG", "Motion JPEG Video"));

        AviWriter writer = new AviWriter(params);
        writer.writeFrame(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), 100);
        writer.finish();

        ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // avih: dwMicroSecPerFrame at 32, dwTotalFrames at 48; 100 ms at 33 ms a frame is 3 frames.
        assertEquals(1000000 / 30, avi.getInt(32));
        assertEquals(3, avi.getInt(48));
    }

    @Test
    void writeFailureIsReportedWhenStopping() throws Exception {
        // A full disk: every write to /dev/full fails.
        EncodingParameters params = new EncodingParameters(new File("/dev/full"));
        params.setSize(new Dimension(64, 48));
        params.setCodec(new Codec("mjpeg", "MJPEG", "Motion JPEG Video"));

        ScreenRecorder recorder = new ScreenRecorder();
        recorder.setArea(new Rectangle(0, 0, 64, 48));
        recorder.start(params, new Desktop(), false);
        Thread.sleep(300);
        RuntimeException failure = assertThrows(RuntimeException.class, recorder::stop);
        assertTrue(failure.getCause() instanceof IOException, failure.toString());
    }

    /** Whether the 6x10 px block below and right of the point holds a pixel unlike the painted colour. */
    private static boolean differsFromPainted(BufferedImage image, int x, int y) {
        for (int dy = 1; dy < 10; dy++) {
            for (int dx = 1; dx < 6; dx++) {
                Color c = new Color(image.getRGB(x + dx, y + dy));
                if (Math.abs(c.getRed() - PAINTED.getRed()) + Math.abs(c.getGreen() - PAINTED.getGreen())
                        + Math.abs(c.getBlue() - PAINTED.getBlue()) > 120) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Records the area for about two seconds, checks the AVI structure and that every indexed
     * frame is a JPEG of the encoding size; returns the first frame.
     */
    private BufferedImage record(Rectangle area, Dimension size) throws Exception {
        File file = new File(dir, "out.avi");
        EncodingParameters params = new EncodingParameters(file);
        params.setSize(size);
        params.setFramerate(10);
        params.setCodec(new Codec("mjpeg", "MJPEG", "Motion JPEG Video"));

        ScreenRecorder recorder = new ScreenRecorder();
        recorder.setArea(area);
        recorder.start(params, new Desktop(), true);
        Thread.sleep(2200);
        recorder.stop();

        ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", fourCc(avi, 0));
        assertEquals(avi.limit() - 8, avi.getInt(4));
        assertEquals("AVI ", fourCc(avi, 8));

        int hdrl = -1, movi = -1, idx1 = -1;
        for (int pos = 12; pos + 8 <= avi.limit(); pos += 8 + ((avi.getInt(pos + 4) + 1) & ~1)) {
            String id = fourCc(avi, pos);
            if (id.equals("LIST") && fourCc(avi, pos + 8).equals("hdrl")) hdrl = pos;
            if (id.equals("LIST") && fourCc(avi, pos + 8).equals("movi")) movi = pos;
            if (id.equals("idx1")) idx1 = pos;
        }
        assertTrue(hdrl > 0 && movi > hdrl && idx1 > movi, "hdrl, movi and idx1 in order");

        int avih = hdrl + 12;
        assertEquals("avih", fourCc(avi, avih));
        int totalFrames = avi.getInt(avih + 8 + 16);
        assertEquals(size.width, avi.getInt(avih + 8 + 32));
        assertEquals(size.height, avi.getInt(avih + 8 + 36));
        int strh = avih + 8 + 56 + 12;
        assertEquals("strh", fourCc(avi, strh));
        assertEquals("vids", fourCc(avi, strh + 8));
        assertEquals("MJPG", fourCc(avi, strh + 12));
        int strf = strh + 8 + 64;
        assertEquals("strf", fourCc(avi, strf));
        assertEquals("MJPG", fourCc(avi, strf + 8 + 16));

        int entries = avi.getInt(idx1 + 4) / 16;
        assertTrue(entries >= 5, "frames recorded: " + entries);
        assertEquals(totalFrames, entries);
        BufferedImage first = null;
        for (int i = 0; i < entries; i++) {
            int entry = idx1 + 8 + 16 * i;
            assertEquals("00db", fourCc(avi, entry));
            int chunk = avi.getInt(entry + 8);
            assertEquals("00db", fourCc(avi, chunk));
            byte[] jpeg = Arrays.copyOfRange(avi.array(), chunk + 8, chunk + 8 + avi.getInt(entry + 12));
            assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
            assertNotNull(image, "frame " + i + " decodes as JPEG");
            assertEquals(size, new Dimension(image.getWidth(), image.getHeight()));
            if (first == null) first = image;
        }
        return first;
    }

    private static String fourCc(ByteBuffer buffer, int pos) {
        return new String(buffer.array(), pos, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
