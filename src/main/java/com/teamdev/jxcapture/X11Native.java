/*
 * Wraps the Xlib functions of libX11.so.6 as static methods that take a display holder from
 * openDisplay and window ids as ULongIntValue. One instance, built when the class initializes,
 * loads the library and looks the functions up once. Each call then enters the native function
 * while holding the shared lock. Callers follow the Xlib order: open a display, query or capture
 * windows with it, release frames with destroyImage and returned memory with free, then close the
 * display.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Bool;
import com.jniwrapper.ExternalStringPointer;
import com.jniwrapper.Function;
import com.jniwrapper.Int32;
import com.jniwrapper.Library;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.ULongInt;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Bindings to the Xlib functions of libX11; all native calls are serialized on one lock.
 */
public final class X11Native {

  /**
   * Built during class initialization, so the library is loaded and the functions resolved before
   * any static method runs; a load failure surfaces at that point.
   */
  private static X11Native instance = new X11Native();

  private Library library;

  private Function openDisplayFunction;

  private Function closeDisplayFunction;

  private Function defaultRootWindowFunction;

  private Function fetchNameFunction;

  private Function getWindowPropertyFunction;

  private Function freeFunction;

  private Function internAtomFunction;

  private Function getGeometryFunction;

  private Function getImageFunction;

  private Function destroyImageFunction;

  private Function translateCoordinatesFunction;

  private Function queryTreeFunction;

  private Function getInputFocusFunction;

  private Function moveWindowFunction;

  private Function resizeWindowFunction;

  private Function raiseWindowFunction;

  private Function mapWindowFunction;

  private X11Native() {
    library = new Library("libX11.so.6");
    library.load();

    openDisplayFunction = library.getFunction("XOpenDisplay");
    closeDisplayFunction = library.getFunction("XCloseDisplay");
    defaultRootWindowFunction = library.getFunction("XDefaultRootWindow");
    fetchNameFunction = library.getFunction("XFetchName");
    getWindowPropertyFunction = library.getFunction("XGetWindowProperty");
    freeFunction = library.getFunction("XFree");
    internAtomFunction = library.getFunction("XInternAtom");
    getGeometryFunction = library.getFunction("XGetGeometry");
    library.getFunction("XGetWindowAttributes");
    getImageFunction = library.getFunction("XGetImage");
    library.getFunction("XGetPixel");
    destroyImageFunction = library.getFunction("XDestroyImage");
    translateCoordinatesFunction = library.getFunction("XTranslateCoordinates");
    queryTreeFunction = library.getFunction("XQueryTree");
    getInputFocusFunction = library.getFunction("XGetInputFocus");
    moveWindowFunction = library.getFunction("XMoveWindow");
    resizeWindowFunction = library.getFunction("XResizeWindow");
    raiseWindowFunction = library.getFunction("XRaiseWindow");
    mapWindowFunction = library.getFunction("XMapWindow");
    library.getFunction("XScreenCount");
    library.getFunction("XRootWindow");
  }

  /**
   * All bits set; passed as the planeMask of getImage to capture every plane.
   */
  public static int allPlanes = -1;

  /**
   * Value of the Xlib ZPixmap image format, passed as the zPixMap argument of getImage.
   */
  public static int zPixmap = 2;

  /**
   * The argument is ignored: a null display name is always passed, so the display comes from the
   * environment. The returned holder wraps whatever pointer XOpenDisplay gave, which may be null.
   */
  public static PointerHolder openDisplay(String s) {
    Pointer.Void displayName = new Pointer.Void(0);
    Pointer.Void display = new Pointer.Void(0);

    synchronized (lock) {
      instance.openDisplayFunction.invoke(display, displayName);
    }

    return new PointerHolder(display);
  }

  /**
   * Closes a display that openDisplay returned; it must not be used afterwards.
   */
  public static void closeDisplay(PointerHolder display) {
    synchronized (lock) {
      // XCloseDisplay's int status is received into a throwaway Int32 and not checked.
      instance.closeDisplayFunction.invoke(new Int32(), display.getPointer());
    }
  }

  /**
   * Every native call in this class is made while holding this lock, so Xlib is never entered from
   * two threads at once through these methods.
   */
  private static final Object lock = new Object();

  public static ULongIntValue defaultRootWindow(PointerHolder display) {
    // The window id is received as 32 bits and widened to the ULongIntValue that the other methods
    // take.
    UInt32 result = new UInt32(0);

    synchronized (lock) {
      instance.defaultRootWindowFunction.invoke(result, display.getPointer());
    }

    return new ULongIntValue(result.toLong().longValue());
  }

  public static ULongIntValue getInputFocus(PointerHolder display) {
    ULongIntValue focus = new ULongIntValue();

    synchronized (lock) {
      // XGetInputFocus also writes the revert-to state into a second holder, which is dropped;
      // only the focused window is returned.
      instance.getInputFocusFunction.invoke(null, display.getPointer(), new Pointer(focus), new Pointer(new ULongIntValue()));
    }

    return focus;
  }

  public static WindowProperty getWindowProperty(PointerHolder display, ULongIntValue window, String property) {
    final ULongInt propertyAtom = internAtom(display, property);

    ULongInt actualTypeReturn = new ULongInt(0);
    Int32 actualFormatReturn = new Int32(0);
    ULongInt propertyLength = new ULongInt(0);
    ULongInt bytesAfterReturn = new ULongInt(0);

    synchronized (lock) {
      instance.internAtomFunction.invoke(propertyAtom, display.getPointer(), new AnsiString(property), new Bool(true));
    }

    Pointer.Void dataPointer = new Pointer.Void(0);

    // Requests from offset 0 with length -1, no deletion, and requested type 0, which is Xlib's
    // AnyPropertyType, so any type is accepted. The actual type, format, item count, remaining
    // bytes and data pointer come back through the pointers.
    Parameter propertyReturn[] = {
            display.getPointer(),
            window,
            propertyAtom,
            new LongInt(0),
            new LongInt(-1),
            new Bool(false),
            new Int32(0),
            new Pointer(actualTypeReturn),
            new Pointer(actualFormatReturn),
            new Pointer(propertyLength),
            new Pointer(bytesAfterReturn),
            new Pointer(dataPointer)
            };

    Int32 result = new Int32(0);

    synchronized (lock) {
      instance.getWindowPropertyFunction.invoke(result, propertyReturn);
    }

    // Neither the status nor the actual type is inspected. The item count and the Xlib-allocated
    // data go to WindowProperty, and that data is released with XFree, which free wraps.
    long length = propertyLength.getValue();

    return new WindowProperty(length, dataPointer);
  }

  /**
   * only_if_exists is true, so XInternAtom returns 0 (None) instead of creating an atom for an
   * unknown name.
   */
  public static ULongInt internAtom(PointerHolder display, String name) {
    ULongInt result = new ULongInt(0);

    synchronized (lock) {
      instance.internAtomFunction.invoke(result, display.getPointer(), new AnsiString(name), new Bool(true));
    }

    return result;
  }

  public static RawFrame getImage(PointerHolder display, ULongIntValue window, int x, int y, long width, long height, long planeMask, int zPixMap) {
    // Position is passed as signed Int32 and size as UInt32, matching XGetImage's int and unsigned
    // int parameters; allPlanes and zPixmap give the mask and format for a full ZPixmap capture.
    Parameter[] parameters = {
            display.getPointer(),
            window,
            new Int32(x),
            new Int32(y),
            new UInt32(width),
            new UInt32(height),
            new ULongInt(planeMask),
            new Int32(zPixMap)
            };

    Pointer.Void result = new Pointer.Void(0);

    synchronized (lock) {
      instance.getImageFunction.invoke(result, parameters);
    }

    // The image pointer is null when the request fails, and then no frame is returned;
    // destroyImage must be called once per frame to release it.
    return result.isNull() ? null : new RawFrame(result);
  }

  /**
   * XDestroyImage frees the image data and structure, so the frame's pointer must not be used
   * afterwards.
   */
  public static void destroyImage(RawFrame ximage) {
    UInt32 result = new UInt32();

    synchronized (lock) {
      instance.destroyImageFunction.invoke(result, ximage.pointer);
    }
  }

  public static String fetchName(PointerHolder display, ULongIntValue window) {
    // XFetchName writes a pointer to a newly allocated name into this holder, or leaves it null
    // when the window has no name.
    ExternalStringPointer stringPointer = new ExternalStringPointer(false);
    UInt32 result = new UInt32(0);

    synchronized (lock) {
      instance.fetchNameFunction.invoke(result, display.getPointer(), window, new Pointer(stringPointer));
    }

    if (stringPointer.isNull()) {
      return null;
    } else {
      // The text is copied into a Java string before XFree releases the native buffer; reversing
      // these steps would read freed memory.
      String string = stringPointer.readString();

      synchronized (lock) {
        instance.freeFunction.invoke(result, stringPointer);
      }

      return string;
    }
  }

  public static Rectangle getGeometry(PointerHolder display, ULongIntValue xwindow) {
    ULongIntValue root = new ULongIntValue();
    Int32 x = new Int32();
    Int32 y = new Int32();
    Int32 width = new Int32();
    Int32 height = new Int32();
    Int32 borderWidth = new Int32();
    Int32 depth = new Int32();
    Parameter parameters[] = {
            display.getPointer(),
            xwindow,
            new Pointer(root),
            new Pointer(x),
            new Pointer(y),
            new Pointer(width),
            new Pointer(height),
            new Pointer(borderWidth),
            new Pointer(depth)
            };

    // The status is ignored; root, border width and depth are received but dropped.
    UInt32 result = new UInt32(0);

    synchronized (lock) {
      instance.getGeometryFunction.invoke(result, parameters);
    }

    // XGetGeometry gives x and y relative to the parent window, not the screen;
    // translateCoordinates converts between windows.
    return new Rectangle((int) x.getValue(), (int) y.getValue(), (int) width.getValue(), (int) height.getValue());
  }

  public static void free(Pointer.Void pointer) {
    synchronized (lock) {
      instance.freeFunction.invoke(null, pointer);
    }
  }

  /**
   * Maps point from srcWindow's coordinate space to destWindow's; with the root window as
   * destination this gives screen coordinates.
   */
  public static Point translateCoordinates(PointerHolder display, ULongIntValue srcWindow, ULongIntValue destWindow, Point point) {
    Int32 destX = new Int32(0);
    Int32 destY = new Int32(0);
    ULongIntValue child = new ULongIntValue();

    Parameter[] parameters = {
            display.getPointer(),
            srcWindow,
            destWindow,
            new Int32(point.x),
            new Int32(point.y),
            new Pointer(destX),
            new Pointer(destY),
            new Pointer(child)
            };

    // The same-screen flag returned by XTranslateCoordinates is ignored, as is the child window
    // that contains the point.
    Bool result = new Bool();

    synchronized (lock) {
      instance.translateCoordinatesFunction.invoke(result, parameters);
    }

    return new Point((int) destX.getValue(), (int) destY.getValue());
  }

  public static void queryTree(PointerHolder display, ULongIntValue window, ULongIntValue root, ULongIntValue parent, WindowProperty destWindows) {
    UInt32 count = new UInt32();
    Pointer.Void windows = new Pointer.Void();

    synchronized (lock) {
      // XQueryTree stores the root and parent ids straight into the caller's holders and allocates
      // an array of child ids along with its count.
      instance.queryTreeFunction.invoke(null, new Parameter[]{
              display.getPointer(),
              window,
              new Pointer(root),
              new Pointer(parent),
              new Pointer(windows),
              new Pointer(count)
      });
    }

    // The child array and its count are handed to destWindows; the array is Xlib memory that XFree
    // must release.
    destWindows.accept(count.getValue(), windows);
  }

  /**
   * Xlib queues this request and the ones below; they reach the server on the next flush or round
   * trip, such as a later call that waits for a reply.
   */
  public static void moveWindow(PointerHolder display, ULongIntValue xwindow, int x, int y) {
    synchronized (lock) {
      instance.moveWindowFunction.invoke(null, new Parameter[]{display.getPointer(), xwindow, new Int32(x), new Int32(y)});
    }
  }

  /**
   * Size goes out as UInt32 to match XResizeWindow's unsigned int parameters.
   */
  public static void resizeWindow(PointerHolder display, ULongIntValue xwindow, int width, int height) {
    synchronized (lock) {
      instance.resizeWindowFunction.invoke(null, new Parameter[]{display.getPointer(), xwindow, new UInt32(width), new UInt32(height)});
    }
  }

  public static void raiseWindow(PointerHolder display, ULongIntValue xwindow) {
    synchronized (lock) {
      instance.raiseWindowFunction.invoke(null, new Parameter[]{display.getPointer(), xwindow});
    }
  }

  /**
   * XMapWindow makes the window viewable only once its ancestors are mapped too.
   */
  public static void mapWindow(PointerHolder display, ULongIntValue xwindow) {
    synchronized (lock) {
      instance.mapWindowFunction.invoke(null, new Parameter[]{display.getPointer(), xwindow});
    }
  }
}
