/*
 * Wraps a native COM stream-configuration interface, reading and writing a stream's type GUID,
 * number, name, connection name, bitrate and buffer window through vtable slots 3 to 13. Getters
 * pass an empty holder by pointer and read it after the call, while setters wrap the Java value in
 * the matching fixed-width jniwrapper type. IWMProfileImpl returns instances of this class from
 * its stream lookups.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IWMStreamConfig;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ole.GUID;

public class IWMStreamConfigImpl extends IUnknownImpl implements IWMStreamConfig {
  public static final String INTERFACE_IDENTIFIER = "{96406BDC-2B2B-11d3-B36B-00C04F6108FF}";
  private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

  public IWMStreamConfigImpl() {
  }

  public IWMStreamConfigImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  public IWMStreamConfigImpl(IUnknown unknown) {
    super(unknown);
  }

  public IWMStreamConfigImpl(ComObject comObject, ClsCtx clsCtx) throws ComException {
    super(comObject, clsCtx);
  }

  public IWMStreamConfigImpl(ComObject comObject, IUnknown outerUnknown, ClsCtx clsCtx) throws ComException {
    super(comObject, outerUnknown, clsCtx);
  }

  public IWMStreamConfigImpl(Pointer.Void nativePointer) {
    super(nativePointer);
  }

  public GUID getStreamType() throws ComException {
    GUID streamType = new GUID();
    invokeStandardVirtualMethod(3, (byte) 2, new Pointer(streamType));

    return streamType;
  }

  public int getStreamNumber() throws ComException {
    // Stream numbers are 16-bit unsigned, and setStreamNumber wraps its int in UInt16, so the
    // usable range is 0 to 65535.
    UInt16 streamNumber = new UInt16();
    invokeStandardVirtualMethod(4, (byte) 2, new Pointer(streamNumber));

    return (int) streamNumber.getValue();
  }

  public void setStreamNumber(int wStreamNum) throws ComException {
    invokeStandardVirtualMethod(5, (byte) 2, new UInt16(wStreamNum));
  }

  public String getStreamName() throws ComException {
    // Unlike the 1024-character buffers in IWMProfileImpl, the name getters use WideString's
    // default capacity and pass it as a 16-bit length pointer.
    WideString streamName = new WideString();
    invokeStandardVirtualMethod(6, (byte) 2, new Pointer(streamName), new Pointer(new UInt16(streamName.getMaxLength())));

    return streamName.getValue();
  }

  public void setStreamName(String pszStreamName) throws ComException {
    invokeStandardVirtualMethod(7, (byte) 2, new Pointer(new WideString(pszStreamName)));
  }

  public String getConnectionName() throws ComException {
    WideString connectionName = new WideString();
    invokeStandardVirtualMethod(8, (byte) 2, new Pointer(connectionName), new Pointer(new UInt16(connectionName.getMaxLength())));

    return connectionName.getValue();
  }

  public void setConnectionName(String pszConnectionName) throws ComException {
    invokeStandardVirtualMethod(9, (byte) 2, new Pointer(new WideString(pszConnectionName)));
  }

  public long getBitrate() throws ComException {
    // Returned as long because a UInt32 can exceed the int range; 3000000000, for example, fits a
    // long but would wrap negative in an int.
    UInt32 bitrate = new UInt32();
    invokeStandardVirtualMethod(10, (byte) 2, new Pointer(bitrate));

    return bitrate.getValue();
  }

  public void setBitrate(long dwBitrate) throws ComException {
    invokeStandardVirtualMethod(11, (byte) 2, new UInt32(dwBitrate));
  }

  public long getBufferWindow() throws ComException {
    // The buffer window follows the same unsigned 32-bit get and set pattern as bitrate, so values
    // read back lie in 0 to 4294967295.
    UInt32 bufferWindow = new UInt32();
    invokeStandardVirtualMethod(12, (byte) 2, new Pointer(bufferWindow));

    return bufferWindow.getValue();
  }

  public void setBufferWindow(long cmsBufferWindow) throws ComException {
    invokeStandardVirtualMethod(13, (byte) 2, new UInt32(cmsBufferWindow));
  }

  @Override
  public IID getIID() {
    return iid;
  }

  @Override
  public Object clone() {
    // Returns a new wrapper built from this one through the IUnknownImpl constructor.
    return new IWMStreamConfigImpl(this);
  }

}
