package com.teamdev.jxdesktop.win32.com;

/**
 * Adds no methods beyond those inherited through IPersistBase and IPersist.
 */
public interface IObjectCreator extends IPersistBase {
}
