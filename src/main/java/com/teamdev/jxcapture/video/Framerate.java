package com.teamdev.jxcapture.video;

/**
 * Frames per second, where 0 means the desktop's own rate. No setter exists, so the value is fixed
 * once constructed.
 */
public class Framerate {

    public static final Framerate ACTUAL = new Framerate(0);
    public static final Framerate MIN = new Framerate(1);
    public static final Framerate MAX = new Framerate(30);

    private int value = 0;

    /**
     * Constructor.
     *
     * @param value 0 - use desktop framerate,
     *              1 to 30 - use explicitly defined Framerate
     *
     */
    public Framerate(int value) {
        // Every other value is rejected, including negatives and anything above 30.
        if (value == 0 || (value >= 1 && value <= 30)) {
            this.value = value;
        }
        else {
            throw new IllegalArgumentException("Specified framerate is out of allowed range");
        }
    }

    /**
     * Returns framerate as integer value
     *
     * @return  framerate
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns String Framerate[framerate value]
     *
     * @return  string presentation of framerate
     */
    @Override
    public String toString() {
        return "Framerate[" + value + ']';
    }
}
