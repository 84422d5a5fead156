package com.teamdev.jxcapture.video.win.directshow.filters;

import com.jniwrapper.Pointer;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.FilterWrapper;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IFileSinkFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IFileSinkFilterImpl;

/**
 * The File writer filter writes a stream to disk.
 */
public class FileWriter extends FilterWrapper {

    /**
     * Constructs wrapper of the File writer filter.
     */
    public FileWriter() {
        super("{8596E5F0-0DA5-11D0-BD21-00A0C911CE86}", "File Writer");
    }

    /**
     * Constructs wrapper of the File writer filter.
     *
     * @param fileName output file name
     */
    public FileWriter(String fileName) {
        // Sets the name right after construction, so a null name throws IllegalArgumentException
        // here.
        this();
        setFileName(fileName);
    }

    /**
     * Sets output file name.
     *
     * @param fileName output file name
     * @throws IllegalArgumentException if output file name is not specified
     */
    public void setFileName(String fileName) {
        if (fileName == null) {
            throw new IllegalArgumentException();
        }

        // A temporary interface wrapper is made for each call and released in finally, even if the
        // call throws.
        IFileSinkFilter fileSink = new IFileSinkFilterImpl(getFilter());
        try {
            WideString str = new WideString(fileName);
            // No media type is given; only the path is set.
            fileSink.setFileName(str, null);
        } finally {
            fileSink.setAutoDelete(false);
            fileSink.release();
        }
    }

    /**
     * Returns output file name.
     *
     * @return output file name
     */
    public String getFileName() {
        IFileSinkFilter fileSink = new IFileSinkFilterImpl(getFilter());
        try {
            WideString str = new WideString();
            // The name is written into str through the pointer, so str is read only after the
            // call.
            fileSink.getCurFile(new Pointer(str), null);
            return str.getValue();
        } finally {
            fileSink.setAutoDelete(false);
            fileSink.release();
        }
    }
}
