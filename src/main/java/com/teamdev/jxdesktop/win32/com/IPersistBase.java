package com.teamdev.jxdesktop.win32.com;

/**
 * Declares nothing of its own; getClassID comes from IPersist.
 */
public interface IPersistBase extends IPersist {
}
