package com.teamdev.jxdesktop.win32.registry;

import com.jniwrapper.Function;
import com.jniwrapper.Int32;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.jniwrapper.util.FunctionCache;
import com.teamdev.jxdesktop.win32.Handle;

/**
 * A key of the Windows registry, opened through the advapi32 registry functions.
 */
public class RegistryKey {

  // The predefined keys are negative 32-bit values, sign-extended to the pointer size.
  public static final RegistryKey CLASSES_ROOT = new RegistryKey(new Handle(0x80000000));
  public static final RegistryKey LOCAL_MACHINE = new RegistryKey(new Handle(0x80000002));

  /**
   * Standard access masks; for a writable key they are combined with |.
   */
  private static final int KEY_READ = 0x20019;
  private static final int KEY_WRITE = 0x20006;

  private static FunctionCache advapi32;

  private final Handle handle;

  private RegistryKey(Handle handle) {
    this.handle = handle;
  }

  /**
   * Loads advapi32 on first use; synchronized so the cache is created only once. RegistryKeyValues
   * calls this too.
   */
  static synchronized Function getFunction(String name) {
    if (advapi32 == null) {
      advapi32 = new FunctionCache("advapi32");
    }
    return advapi32.getFunction(name);
  }

  /**
   * Opens a subkey for reading.
   *
   * @param name path of the subkey, relative to this key
   * @return the opened key; it must be closed
   * @throws RegistryException if the key cannot be opened
   */
  public RegistryKey openSubKey(String name) {
    return openSubKey(name, false);
  }

  /**
   * Opens a subkey for reading and, if asked, for writing.
   *
   * @param name     path of the subkey, relative to this key
   * @param writable whether the key is opened for writing too
   * @return the opened key; it must be closed
   * @throws RegistryException if the key cannot be opened
   */
  public RegistryKey openSubKey(String name, boolean writable) {
    Handle result = new Handle();
    Int32 error = new Int32();
    // RegOpenKeyExW returns a Win32 error code, 0 on success; ulOptions is passed as 0.
    getFunction("RegOpenKeyExW").invoke(error, handle, new WideString(name), new UInt32(0),
        new UInt32(writable ? KEY_READ | KEY_WRITE : KEY_READ), new Pointer(result));
    if (error.getValue() != 0) {
      throw new RegistryException((int) error.getValue());
    }
    // The new key owns the opened handle and must be closed by the caller.
    return new RegistryKey(result);
  }

  /**
   * @return the values held by this key
   */
  public RegistryKeyValues values() {
    // The values are read through this key's handle, so use them only while the key is open.
    return new RegistryKeyValues(handle);
  }

  /**
   * Closes the key. The predefined root keys are left open.
   */
  public void close() {
    // Identity comparison is enough: the constructor is private, and opened keys always get new
    // instances.
    if (this != CLASSES_ROOT && this != LOCAL_MACHINE) {
      getFunction("RegCloseKey").invoke(new Int32(), handle);
    }
  }
}
