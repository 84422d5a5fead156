/*
 * Stores a boolean in a 32-bit integer: true is written as -1 and false as 0, and any stored value
 * other than -1 reads back as false.
 */
package com.teamdev.jxcapture.video.win.directshow;

import com.jniwrapper.Int32;

public class Bool extends Int32 {

  public static final Bool TRUE = new Bool(true);
  public static final Bool FALSE = new Bool(false);

  public Bool() {
  }

  public Bool(boolean value) {
    setValue(value);
  }

  public void setValue(boolean value) {
    super.setValue(value ? -1 : 0);
  }

  public boolean getBooleanValue() {
    if(getValue() == -1) {
      return true;
    }
    return false;
  }
}
