package com.teamdev.jxdesktop.win32;

import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

import java.awt.Rectangle;

/**
 * The Win32 RECT structure: left, top, right and bottom edges.
 */
public final class NativeRect extends Structure {

  private LongInt left = new LongInt();
  private LongInt top = new LongInt();
  private LongInt right = new LongInt();
  private LongInt bottom = new LongInt();

  public NativeRect() {
    init(new Parameter[]{left, top, right, bottom});
  }

  public NativeRect(Rectangle rectangle) {
    this();
    left.setValue(rectangle.x);
    top.setValue(rectangle.y);
    right.setValue(rectangle.x + rectangle.width);
    bottom.setValue(rectangle.y + rectangle.height);
  }

  public int getLeft() {
    return (int) left.getValue();
  }

  public int getTop() {
    return (int) top.getValue();
  }

  public int getRight() {
    return (int) right.getValue();
  }

  public int getBottom() {
    return (int) bottom.getValue();
  }

  public int getWidth() {
    return getRight() - getLeft();
  }

  public int getHeight() {
    return getBottom() - getTop();
  }

  public Object clone() {
    NativeRect copy = new NativeRect();
    copy.initFrom(this);
    return copy;
  }
}
