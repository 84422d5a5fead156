package com.teamdev.jxdesktop.win32.com;

/**
 * The COM IMoniker interface. Adds no methods beyond those inherited through IPersistStream and
 * IPersist.
 */
public interface IMoniker extends IPersistStream {
}
