package com.teamdev.jxdesktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * OS detection from the system properties, and the lookup of the declared versions.
 */
class OSTest {

    @Test
    void detectsLinuxFromSystemProperties() {
        // Assumes the tests run on Linux.
        OS os = OS.detect();
        assertTrue(os instanceof OS.Linux, String.valueOf(os));
        // Repeated detection returns the same instance.
        assertSame(os, OS.detect());
        assertEquals(System.getProperty("os.name"), os.getName());
        String[] version = System.getProperty("os.version").split("\\.");
        assertEquals(Integer.parseInt(version[0]), os.getMajorVersion());
        // Drops everything from the first non-digit, so a minor part "19-rc1" compares as 19.
        assertEquals(Integer.parseInt(version[1].replaceAll("\\D.*", "")), os.getMinorVersion());
        if (System.getProperty("os.arch").equals("amd64")) {
            assertEquals(OS.Architecture.amd64, os.getArchitecture());
            assertEquals(OS.Architecture.amd64, os.getRuntimeArchitecture());
        }
    }

    @Test
    void looksUpVersionsByName() {
        assertSame(OS.Windows.class, OS.get("Windows"));
        // A nested type that is not an OS family still maps to UnknownOS.
        assertSame(OS.UnknownOS.class, OS.get("Architecture"));
        assertSame(OS.UnknownOS.class, OS.get("BeOS"));
        assertSame(OS.MacOSX.Lion, OS.getInstance(OS.MacOSX.class, "Lion"));
        assertEquals("Lion", OS.MacOSX.Lion.getName());
        assertSame(OS.Windows.XP, OS.getInstance(OS.Windows.class, "XP"));
        // A version name from another family gives null.
        assertNull(OS.getInstance(OS.Windows.class, "Lion"));
        // Counts the versions declared in Windows; adding one changes this.
        assertEquals(11, OS.allVersions(OS.Windows.class).size());
    }
}
