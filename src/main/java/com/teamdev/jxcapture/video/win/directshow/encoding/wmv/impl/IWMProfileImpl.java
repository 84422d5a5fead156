/*
 * Wraps a native COM profile interface for reading and writing the profile's version, name and
 * description, counting and fetching stream configurations, and adding, replacing, removing or
 * creating streams. Stream results come back as new IWMStreamConfigImpl wrappers that receive the
 * native pointer during the call. Stream arguments are cast straight to jniwrapper Parameters, so
 * they must be IWMStreamConfig implementations that also extend Parameter. Slots 3 to 15 are
 * called in declaration order.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IWMProfile;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IWMStreamConfig;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ole.GUID;

public class IWMProfileImpl extends IUnknownImpl implements IWMProfile {
  public static final String INTERFACE_IDENTIFIER = "{96406BDB-2B2B-11d3-B36B-00C04F6108FF}";
  private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

  public IWMProfileImpl() {
  }

  public IWMProfileImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  public IWMProfileImpl(IUnknown unknown) {
    super(unknown);
  }

  public IWMProfileImpl(ComObject comObject, ClsCtx clsCtx) throws ComException {
    super(comObject, clsCtx);
  }

  public IWMProfileImpl(ComObject comObject, IUnknown outerUnknown, ClsCtx clsCtx) throws ComException {
    super(comObject, outerUnknown, clsCtx);
  }

  public IWMProfileImpl(Pointer.Void nativePointer) {
    super(nativePointer);
  }

  public int getVersion() throws ComException {
    Int version = new Int();
    invokeStandardVirtualMethod(3, (byte) 2, new Pointer(version));

    return (int) version.getValue();
  }

  public String getName() throws ComException {
    // The string getters share one pattern: a 1024-character buffer plus a pointer to its capacity
    // as a UInt32, which the native side reads as the limit. The text is read back from the buffer
    // after the call.
    WideString name = new WideString(1024);
    invokeStandardVirtualMethod(4, (byte) 2, new Pointer(name), new Pointer(new UInt32(name.getMaxLength())));

    return name.getValue();
  }

  public void setName(String name) throws ComException {
    invokeStandardVirtualMethod(5, (byte) 2, new Pointer(new WideString(name)));
  }

  public String getDescription() throws ComException {
    WideString description = new WideString(1024);
    invokeStandardVirtualMethod(6, (byte) 2, new Pointer(description), new Pointer(new UInt32(description.getMaxLength())));

    return description.getValue();
  }

  public void setDescription(String description) throws ComException {
    invokeStandardVirtualMethod(7, (byte) 2, new Pointer(new WideString(description)));
  }

  public int getStreamCount() throws ComException {
    Int streams = new Int();
    invokeStandardVirtualMethod(8, (byte) 2, new Pointer(streams));

    return (int) streams.getValue();
  }

  public IWMStreamConfig getStream(int index) throws ComException {
    // Pointer.OutOnly marks the holder as receive-only, so the empty wrapper is filled with the
    // stream at the given position rather than sent in.
    IWMStreamConfigImpl stream = new IWMStreamConfigImpl();
    invokeStandardVirtualMethod(9, (byte) 2, new UInt32(index), new Pointer.OutOnly(stream));

    return stream;
  }

  public IWMStreamConfig getStreamByNumber(int stream) throws ComException {
    // Same shape as getStream, except that the UInt32 argument is a stream number rather than a
    // position in the list.
    IWMStreamConfigImpl streamConfig = new IWMStreamConfigImpl();
    invokeStandardVirtualMethod(10, (byte) 2, new UInt32(stream), new Pointer.OutOnly(streamConfig));

    return streamConfig;
  }

  public void removeStream(IWMStreamConfig stream) throws ComException {
    // The stream is wrapped in Const so it is passed as an input-only argument; the cast throws
    // ClassCastException for an implementation that is not a Parameter.
    invokeStandardVirtualMethod(11, (byte) 2, new Const((Parameter) stream));
  }

  public void removeStreamByNumber(int stream) throws ComException {
    invokeStandardVirtualMethod(12, (byte) 2, new UInt32(stream));
  }

  public void addStream(IWMStreamConfig stream) throws ComException {
    invokeStandardVirtualMethod(13, (byte) 2, (Parameter) stream);
  }

  public void reconfigStream(IWMStreamConfig stream) throws ComException {
    invokeStandardVirtualMethod(14, (byte) 2, (Parameter) stream);
  }

  public void createNewStream(GUID streamType, IWMStreamConfig streamConfig) throws ComException {
    // The new stream is written into the caller-supplied streamConfig rather than into a returned
    // wrapper, and streamType is only read.
    invokeStandardVirtualMethod(15, (byte) 2, new Pointer(streamType), new Pointer.OutOnly((Parameter) streamConfig));
  }

  @Override
  public IID getIID() {
    return iid;
  }

  @Override
  public Object clone() {
    return new IWMProfileImpl(this);
  }
}
