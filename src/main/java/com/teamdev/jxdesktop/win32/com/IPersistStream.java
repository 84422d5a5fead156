package com.teamdev.jxdesktop.win32.com;

/**
 * The COM IPersistStream interface. Declares nothing of its own; getClassID comes from IPersist.
 */
public interface IPersistStream extends IPersist {
}
