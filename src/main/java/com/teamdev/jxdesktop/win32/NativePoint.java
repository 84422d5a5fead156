/*
 * Native point structure holding two LongInt coordinates. Coordinates can only be set through the
 * constructors. clone and the copy constructor build new LongInt members with the same values, so
 * the copy shares no storage with the source.
 */
package com.teamdev.jxdesktop.win32;

import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

public final class NativePoint extends Structure {

  private LongInt x;
  private LongInt y;

  public NativePoint() {
    x = new LongInt();
    y = new LongInt();

    // The member order fixes the native layout: x comes first, then y.
    init(new Parameter[]{x, y});
  }

  public NativePoint(long x, long y) {
    this();
    setX(x);
    setY(y);
  }

  public NativePoint(NativePoint point) {
    this();
    setX(point.x.getValue());
    setY(point.y.getValue());
  }

  public long getX() {
    return x.getValue();
  }

  private void setX(long x) {
    this.x.setValue(x);
  }

  public long getY() {
    return y.getValue();
  }

  private void setY(long y) {
    this.y.setValue(y);
  }

  public Object clone() {
    return new NativePoint(this);
  }

  public boolean equals(Object a) {
    if (this == a) {
      return true;
    }

    if (a instanceof NativePoint == false) {
      return false;
    }

    // Equality also requires the base Structure check to pass, not only matching x and y.
    if(!super.equals(a)) {
      return false;
    }

    NativePoint b = (NativePoint)a;
    if (!x.equals(b.x)) {
      return false;
    }

    if (!y.equals(b.y)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result;
    result = x.hashCode();
    // Multiplying by 29 makes the result depend on order, so swapping x and y changes the hash
    // whenever their two hashes differ.
    result = result * 29 + y.hashCode();

    return result;
  }
}
