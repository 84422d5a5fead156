/*
 * Maps aspect ratio modes to their native integer codes and back, so getValue and getMode are
 * inverses for codes 0 and 1.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

public enum AspectRatioMode {
    None(0),
    LetterBox(1);

    private int value;

    AspectRatioMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AspectRatioMode getMode(int value) {
        switch (value) {
            case 0:
                return None;
            case 1:
                return LetterBox;
            default:
                // Any other code is rejected rather than mapped to a default.
                throw new IllegalArgumentException();
        }
    }
}
