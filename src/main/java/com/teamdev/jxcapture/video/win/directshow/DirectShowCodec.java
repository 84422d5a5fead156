/*
 * Describes a codec by name, title and id, and supplies a FilterWrapper peer and a cached
 * availability flag. The peer is built lazily from the id and name unless one is injected through
 * setPeer. Availability is probed once by creating the COM object whose class id is the codec id
 * in-process and releasing it at once. setPeer marks the codec available without any probe.
 */
package com.teamdev.jxcapture.video.win.directshow;

import com.teamdev.jxcapture.Codec;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class DirectShowCodec extends Codec {
  /**
   * Null means not yet probed; only isAvailable and setPeer assign it.
   */
  private Boolean available = null;
  protected FilterWrapper peer = null;

  public DirectShowCodec(String name, String title, String id) {
    super(name, title, id);
  }

  public DirectShowCodec(String name, String title) {
    this(name, title, null);
  }

  public void setPeer(FilterWrapper peer) {
    if (peer == null) {
      throw new NullPointerException();
    }

    this.peer = peer;
    this.available = true;
  }

  public FilterWrapper getPeer() {
    if (peer == null) {
      // Built on first call from the id and name, so getId() must be non-null by then.
      peer = new FilterWrapper(getId().toString(), getName());
    }

    return peer;
  }

  public boolean isAvailable() {
    if(available == null) {
      ComObject codec = new ComObject(getId().toString());
      
      try {
        IUnknown unknown = new IUnknownImpl(codec, ClsCtx.INPROC_SERVER);
        unknown.setAutoDelete(false);
        unknown.release();
        available = true;
      } catch (ComException e) {
        available = false;
      }
    }

    return available;
  }
}
