package com.teamdev.jxcapture;

import com.teamdev.jxdesktop.LicenseChecker;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;

/**
 * A manifest block that starts with a date line. Its static decode is inherited from the
 * license parser of com.teamdev.jxdesktop.
 */
public class RegionGrabber extends LibraryManifest
{
    public RegionGrabber(InputStream in) throws IOException
    {
        super(in);
    }

    /**
     * Reads a date in the license date format.
     *
     * @return the date, or null when the line is not a date
     */
    public static Date parseDate(String line)
    {
        // DateFormat instances are not thread-safe, so every user of this shared format has to
        // lock on it.
        synchronized (LicenseChecker.dateFormat)
        {
            try
            {
                return LicenseChecker.dateFormat.parse(line);
            }
            catch (ParseException e)
            {
                // A line that is not a date yields null instead of an exception.
                return null;
            }
        }
    }
}
