/*
 * Wraps a native COM profile manager that produces IWMProfile objects: an empty one for a given
 * version, one looked up by GUID, one parsed from a string, or one of the system profiles by
 * index. It can also serialise a profile into a caller buffer. Each factory method creates an
 * empty IWMProfileImpl, lets the native call fill it through a Pointer, and returns it.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl;

import com.jniwrapper.Int;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IWMProfile;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IWMProfileManager;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.WmtVersion;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ole.GUID;

public class IWMProfileManagerImpl extends IUnknownImpl implements IWMProfileManager {
  public static final String INTERFACE_IDENTIFIER = "{d16679f2-6ca0-472d-8d31-2f5d55aee155}";
  private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

  public IWMProfileManagerImpl() {
  }

  public IWMProfileManagerImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  public IWMProfileManagerImpl(IUnknown unknown) {
    super(unknown);
  }

  public IWMProfileManagerImpl(ComObject comObject, ClsCtx clsCtx) throws ComException {
    super(comObject, clsCtx);
  }

  public IWMProfileManagerImpl(ComObject comObject, IUnknown outerUnknown, ClsCtx clsCtx) throws ComException {
    super(comObject, outerUnknown, clsCtx);
  }

  public IWMProfileManagerImpl(Pointer.Void nativePointer) {
    super(nativePointer);
  }

  public IWMProfile createEmptyProfile(WmtVersion dwVersion) throws ComException {
    IWMProfileImpl profile = new IWMProfileImpl();
    // dwVersion must be non-null, because getValue runs before the native call. The enum's raw
    // code, such as 0x90000 for VER_9_0, is passed as a signed Int.
    invokeStandardVirtualMethod(3, (byte) 2, new Int(dwVersion.getValue()), new Pointer(profile));

    return profile;
  }

  public IWMProfile loadProfileByID(GUID guidProfile) throws ComException {
    IWMProfileImpl profile = new IWMProfileImpl();
    invokeStandardVirtualMethod(4, (byte) 2, new Pointer(guidProfile), new Pointer(profile));
    
    return profile;
  }

  public IWMProfile loadProfileByData(String szProfile) throws ComException {
    IWMProfileImpl profile = new IWMProfileImpl();
    // The Java string is placed into a new wide-character buffer for the native call.
    invokeStandardVirtualMethod(5, (byte) 2, new Pointer(new WideString(szProfile)), new Pointer(profile));
    
    return profile;
  }

  public int saveProfile(IWMProfile profile, WideString szProfile) throws ComException {
    // dwSize starts at the buffer's capacity and is passed by pointer so the native side can
    // replace it; whatever value is left there after the call is returned to the caller.
    UInt32 dwSize = new UInt32(szProfile.getMaxLength());
    invokeStandardVirtualMethod(6, (byte) 2, (Parameter) profile, new Pointer(szProfile), new Pointer(dwSize));

    return (int) dwSize.getValue();
  }

  public int getSystemProfileCount() throws ComException {
    UInt32 profileCount = new UInt32();
    invokeStandardVirtualMethod(7, (byte) 2, new Pointer(profileCount));

    return (int) profileCount.getValue();
  }

  public IWMProfile loadSystemProfile(int dwProfileIndex) throws ComException {
    IWMProfileImpl profile = new IWMProfileImpl();
    // Unlike the other integer arguments in this class, the index is passed as a signed Int32.
    invokeStandardVirtualMethod(8, (byte) 2, new Int32(dwProfileIndex), new Pointer(profile));
    
    return profile;
  }

  @Override
  public IID getIID() {
    return iid;
  }

  @Override
  public Object clone() {
    return new IWMProfileManagerImpl(this);
  }
}
