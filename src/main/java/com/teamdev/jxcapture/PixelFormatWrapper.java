package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt32;

/**
 * Wrapper for the objc NSOpenGLPixelFormat class, to create and initialize a pixel format object.
 */
public final class PixelFormatWrapper extends ObjcObject {

	// The class identifier.
	static final ObjCClass CLASSID = new ObjCClass("NSOpenGLPixelFormat");

	/**
	 * Creates a new instance of Pixelformat.
	 */
	public PixelFormatWrapper() {

	}

	/**
	 * Creates a new instance of Pixelformat.
	 */
	public PixelFormatWrapper(Pointer.Void ptr) {
		super(ptr);
	}

	/**
	 * Prepends the header parameters to the given parameters.
	 */
	@Override
	protected void setParameters(Parameter[] params) {
		// Header parameters
		Parameter[] hp;
		{
			// Five header slots come first: the return pointer, the id and three UInt32 values.
			// Parameters passed in start at index 5.
			hp = new Parameter[] { new Pointer(new OpaqueHandle()), // Return
																	  // parameter
					new Pointer.Void(), // id param
					new UInt32(),
					new UInt32(),
					new UInt32() };
		}
		int headerParamsLength = hp.length;

		int length = params.length;
		Parameter[] allParams = new Parameter[headerParamsLength + length];

		System.arraycopy(hp, 0, allParams, 0, headerParamsLength);
		System.arraycopy(params, 0, allParams, headerParamsLength, length);

		super.setParameters(allParams);
	}

	/**
	 * Wrapper for the method "initWithAttributes:" of the objc NSOpenGLPixelFormat class.
	 * Initializes the instance object with OpenGL attributes.
	 */
	public NativeRef initWithAttributes(PixelFormatAttribute[] attrs) {
		// The array is passed as it is. initWithAttributes: expects the list to end with a zero
		// attribute, so callers must include that terminator.
		PrimitiveArray _attrs = new PrimitiveArray(attrs);

		NativeRef res = (NativeRef) ObjCSelector.named("initWithAttributes:").invoke(this, NativeRef.class,new Object[] { new Pointer.Const(_attrs) });
		return res;
	}
}
