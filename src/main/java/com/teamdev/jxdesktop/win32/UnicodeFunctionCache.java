package com.teamdev.jxdesktop.win32;

import com.jniwrapper.util.FunctionCache;

/**
 * Function cache of a Windows system library. Functions that take text are asked for by their
 * Unicode or ANSI export name, as built by {@link FunctionName}.
 */
public class UnicodeFunctionCache extends FunctionCache {

  public UnicodeFunctionCache(String libraryName) {
    super(libraryName);
  }
}
