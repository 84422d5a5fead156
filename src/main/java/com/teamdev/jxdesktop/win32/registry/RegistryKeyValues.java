package com.teamdev.jxdesktop.win32.registry;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.Handle;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * The named values of an open registry key.
 */
public final class RegistryKeyValues {

  /**
   * Win32 error codes returned by RegQueryValueExW.
   */
  private static final int ERROR_SUCCESS = 0;
  private static final int ERROR_FILE_NOT_FOUND = 2;
  private static final int REG_SZ = 1;
  private static final int REG_EXPAND_SZ = 2;
  private static final int REG_DWORD = 4;

  private final Handle key;

  RegistryKeyValues(Handle key) {
    this.key = key;
  }

  /**
   * @param name value name
   * @return whether the key has a value of that name
   */
  public boolean containsKey(String name) {
    UInt32 size = new UInt32();
    // A size-only query; any error, not only ERROR_FILE_NOT_FOUND, counts as absent.
    int error = query(name, new UInt32(), null, size);
    return error == ERROR_SUCCESS;
  }

  /**
   * Reads a value: a string value as String, a DWORD as Integer, anything else as its bytes.
   *
   * @param name value name
   * @return the value, or null if the key has no value of that name
   * @throws RegistryException if the value cannot be read
   */
  public Object get(String name) {
    UInt32 type = new UInt32();
    UInt32 size = new UInt32();
    // The first call learns the type and byte size, and the second reads the data.
    int error = query(name, type, null, size);
    if (error == ERROR_FILE_NOT_FOUND) {
      return null;
    }
    if (error != ERROR_SUCCESS) {
      throw new RegistryException(error);
    }
    // At least one byte is allocated, so a zero-length value still gets a buffer.
    PrimitiveArray data = new PrimitiveArray(new byte[Math.max(1, (int) size.getValue())]);
    // size is in/out and is updated to the bytes written. If the value grew since the first call,
    // the call fails and RegistryException is thrown.
    error = query(name, type, data, size);
    if (error != ERROR_SUCCESS) {
      throw new RegistryException(error);
    }
    byte[] bytes = Arrays.copyOf(data.getBytes(), (int) size.getValue());
    int valueType = (int) type.getValue();
    if (valueType == REG_SZ || valueType == REG_EXPAND_SZ) {
      try {
        // Stored strings may or may not end in a NUL, so the text is cut at the first one if
        // present.
        String s = new String(bytes, "UTF-16LE");
        int end = s.indexOf('\0');
        return end >= 0 ? s.substring(0, end) : s;
      } catch (UnsupportedEncodingException e) {
        throw new RegistryException(e);
      }
    }
    // A DWORD of any other length falls through to raw bytes. For example, bytes 01 00 00 00 give
    // 1.
    if (valueType == REG_DWORD && bytes.length == 4) {
      return new Integer((bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16
          | (bytes[3] & 0xFF) << 24);
    }
    return bytes;
  }

  /**
   * RegQueryValueEx; a null data only asks for the type and size.
   */
  private int query(String name, UInt32 type, Parameter data, UInt32 size) {
    Int32 error = new Int32();
    // lpReserved is null. A null data argument sends a null pointer, so only the type and size
    // come back.
    RegistryKey.getFunction("RegQueryValueExW").invoke(error, key, new WideString(name),
        new Pointer.Void(), new Pointer(type), data != null ? data : new Pointer.Void(),
        new Pointer(size));
    return (int) error.getValue();
  }
}
