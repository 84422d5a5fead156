// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import java.io.File;

/** Finds native library files on java.library.path. */
public class DefaultLibraryLoader
{
    /** The file of the named library in a java.library.path folder, or null. */
    public File findLibrary(String name)
    {
        String path = System.getProperty("java.library.path", "");
        for (String dir : path.split(File.pathSeparator))
        {
            File file = new File(dir, System.mapLibraryName(name));
            if (!dir.isEmpty() && file.isFile())
            {
                return file;
            }
        }
        return null;
    }
}
