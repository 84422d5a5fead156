package com.teamdev.jxcapture;

import com.jniwrapper.Bool;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.NativeException;

/**
 * Handle of a Windows process, closed with {@link #dispose()}.
 */
public class ProcessHandle extends Handle {
    public ProcessHandle() {
    }

    /**
     * Closes the handle (CloseHandle). Closing the pseudo handle of the current process does nothing.
     */
    public void dispose() {
        Bool result = new Bool();
        // The error code comes back with the call itself, before any later call could overwrite
        // it.
        long error = Kernel32Library.getInstance().getFunction("CloseHandle").invoke(result, this);
        // CloseHandle returns false on failure, and failure is reported by an exception.
        if (!result.getValue()) {
            throw new NativeException(error, "Failed to close the process handle.");
        }
    }
}
