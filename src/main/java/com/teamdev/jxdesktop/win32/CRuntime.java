package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Int;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;

/**
 * The C runtime library (msvcrt), called with the C calling convention.
 */
public final class CRuntime {

  private static final Library library = new Library("msvcrt", (byte) 1);

  private CRuntime() {
  }

  public static Library getLibrary() {
    return library;
  }

  /**
   * Copies length bytes from source to destination (memcpy); the blocks must not overlap.
   */
  public static void copyMemory(Pointer.Void destination, Pointer.Void source, long length) {
    // size_t is pointer-sized, so the length is passed as a pointer-sized value.
    library.getFunction("memcpy").invoke(new Pointer.Void(), destination, source, new Pointer.Void(length));
  }

  /**
   * Fills length bytes at the address with zeros (memset).
   */
  public static void zeroMemory(Pointer.Void destination, long length) {
    library.getFunction("memset").invoke(new Pointer.Void(), destination, new Int(0), new Pointer.Void(length));
  }
}
