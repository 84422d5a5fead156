package com.teamdev.jxcapture;

import com.jniwrapper.Int;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;

/**
 * Reads pixels from the current OpenGL context (glReadBuffer, glFinish, glPixelStorei,
 * glReadPixels).
 */
public final class GLPixelStore {
    private static GLPixelStore instance;

    /**
     * Created lazily on first use. There is no synchronization.
     */
    public static GLPixelStore getInstance() {
        if (instance == null) {
            instance = new GLPixelStore();
        }
        return instance;
    }

    private GLPixelStore() {
    }

    /**
     * @param mode the color buffer to read from, e.g. GL_FRONT (1028)
     */
    public void readBuffer(long mode) {
        // Reads after this one take pixels from the chosen buffer of the current context.
        OpenGLLibrary.getInstance().getFunction("glReadBuffer").invoke(null, new UInt32(mode));
    }

    /**
     * Blocks until all pending OpenGL commands are done. The argument is not used.
     */
    public void finish(int unused) {
        // Called before a read so that the pixels read reflect finished rendering.
        OpenGLLibrary.getInstance().getFunction("glFinish").invoke(null);
    }

    /**
     * Sets a pixel storage mode (glPixelStorei).
     */
    public void store(int name, int value) {
        // Pack settings such as row alignment, which defaults to 4, change how readPixels lays out
        // each row.
        OpenGLLibrary.getInstance().getFunction("glPixelStorei").invoke(null, new UInt32(name), new Int(value));
    }

    /**
     * Reads a block of pixels into the given memory (glReadPixels).
     */
    public void readPixels(int x, int y, int width, int height, int format, int type, Pointer.Void pixels) {
        // The pixels argument must hold width × height pixels in the given format and type, e.g.
        // 100×50 RGBA bytes need 20000 bytes. y counts from the bottom of the buffer.
        OpenGLLibrary.getInstance().getFunction("glReadPixels").invoke(null, new Int(x), new Int(y),
                new Int(width), new Int(height), new UInt32(format), new UInt32(type), pixels);
    }
}
