/*
 * Shared handle on the OpenGL framework library at its fixed system path, created when the class
 * initializes and returned by getInstance.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Library;

public final class OpenGLLibrary extends Library {

	private static OpenGLLibrary instance = new OpenGLLibrary();

	public static OpenGLLibrary getInstance() {
		if (instance == null) {
			instance = new OpenGLLibrary();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to reach the library object.
	 */
	private OpenGLLibrary() {
		super("/System/Library/Frameworks/OpenGL.framework/OpenGL"); //$NON-NLS-1$
	}
}
