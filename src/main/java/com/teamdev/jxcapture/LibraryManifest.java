package com.teamdev.jxcapture;

import com.teamdev.jxdesktop.SignedLicenseParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * A manifest block read by NativeLibraryFinder. It has the form of a signed license of
 * com.teamdev.jxdesktop, and its names go through the same decoder.
 */
public class LibraryManifest extends SignedLicenseParser
{
    public LibraryManifest(InputStream in) throws IOException
    {
        super(in);
    }

    public static String lookup(String name)
    {
        // Static, so names can be decoded without reading a manifest.
        return decode(name);
    }
}
