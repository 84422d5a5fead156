/*
 * Wraps one physical display as a video source. It resolves a display number to a screen device
 * and takes the source's name, bounds and size from that device. Display 0 is always the default
 * screen, and higher numbers index the remaining devices.
 */
package com.teamdev.jxcapture.video;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class Desktop extends VideoSource {

    private final int number;
    private final Rectangle bounds;

    public Desktop() {
        this(0);
    }

    /**
     * Accepts 0 up to the device count minus one. Any other number throws IllegalArgumentException
     * before any field is set.
     */
    public Desktop(final int number) {
        final GraphicsEnvironment
                ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice defaultDevice =
                ge.getDefaultScreenDevice();
        final GraphicsDevice device;
        if (number == 0) {
            device = defaultDevice;
        } else {
            final GraphicsDevice[] devices = ge.getScreenDevices();
            if (number < 0 || number >= devices.length) {
                throw new IllegalArgumentException("Invalid display number. " +
                        "Value must be in range [0-" + (devices.length - 1) + "]");
            }

            // display 0 is always the default device; the rest follow in system order
            final List<GraphicsDevice> list =
                    new LinkedList<GraphicsDevice>(Arrays.asList(devices));
            // Removing the default device shifts the rest down. With devices [A, B (default), C],
            // number 1 picks A and number 2 picks C.
            list.remove(defaultDevice);

            device = list.get(number - 1);
        }

        setName(device.getIDstring());

        final GraphicsConfiguration gc = device.getDefaultConfiguration();
        this.bounds = gc.getBounds();

        this.number = number;
        setSize(getBounds().getSize());
        setEnabled(true);
    }

    /**
     * Counts the screen devices reported by the local graphics environment. Valid constructor
     * numbers run from 0 to this count minus one.
     */
    public static int getNumberOfDisplays()
    {
        GraphicsDevice[] list = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        return list.length;
    }

    public final int getNumber() {
        return number;
    }

    public final Rectangle getBounds() {
        return bounds;
    }
}
