package com.teamdev.jxcapture;

import com.jniwrapper.JNIWrapperException;

@SuppressWarnings("serial")
public final class ErrorCodeException extends JNIWrapperException 
{
	/**
	 * The message carries both the numeric value and the string form of the failing code.
	 */
	private ErrorCodeException(OSStatus error) 
	{
		super("The method returns the '" + error.getValue() + "' error code: " + error);
	}

	/**
	 *  Checks the result code of the platform method execution.
	 */
	public static void checkResult(OSStatus result) throws ErrorCodeException
	{
        // Any result not equal to NO_ERROR throws, including codes that are not failures.
        if (!result.equals(OSStatus.NO_ERROR))
        {
            throw new ErrorCodeException(result);
        }
    }	
}
