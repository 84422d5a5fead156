package com.teamdev.jxcapture;

import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Function;
import com.jniwrapper.LongInt;
import com.jniwrapper.MemoryBuffer;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt8;

import java.nio.charset.StandardCharsets;

/**
 * A CoreFoundation string, either wrapped from an existing reference or created from a Java
 * string, whose text can be read back.
 */
public final class CFStringValue extends CFStringRef {
    /**
     * @param ref the string to wrap
     */
    public CFStringValue(Pointer.Void ref) {
        super(ref);
    }

    /**
     * @param string the text of the new string
     */
    public CFStringValue(String string) {
        // CFStringHolder creates the native string; this object keeps only its reference.
        super(new CFStringHolder(string).getCFString());
    }

    /**
     * Reads the text as UTF-8 (CFStringGetLength, CFStringGetCString).
     *
     * @return the text, or an empty string when it cannot be converted
     */
    public String getString() {
        CoreFoundationLibrary library = CoreFoundationLibrary.getInstance();
        LongInt length = new LongInt();
        library.getFunction("CFStringGetLength").invoke(length, this);

        // A UTF-16 unit takes at most 3 bytes in UTF-8 (4 for a surrogate pair), plus the NUL.
        int size = (int) length.getValue() * 4 + 1;
        // For 5 UTF-16 units the buffer is 5 * 4 + 1 = 21 bytes.
        MemoryBuffer buffer = DataBufferFactory.getInstance().allocateMemoryBuffer(size);
        UInt8 converted = new UInt8();
        Function getCString = library.getFunction("CFStringGetCString");
        getCString.invoke(converted, this, new Pointer.Void(buffer.getHandle()), new LongInt(size),
                CFStringEncoding.UTF8);
        // A zero result means the text did not fit or could not be converted. An empty string is
        // then returned, the same as for empty text.
        if (converted.getValue() == 0) {
            return "";
        }

        // The converted length is not returned, so the whole buffer is read and cut at the first
        // NUL.
        byte[] bytes = buffer.readByteArray(0, size);
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}
