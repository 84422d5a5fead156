/*
 * Wraps a native COM writer-configuration interface so Java code can select an encoding profile by
 * numeric id, by GUID or by profile object, read back the current one, and switch index mode.
 * Methods map in order to vtable slots 3 through 10, after the three IUnknown slots.
 * IConfigAsfWriter2Impl continues from slot 11 on the same pointer, so the two classes' slot
 * numbers must not overlap.
 */
package com.teamdev.jxcapture.video.win.directshow.encoding.wmv.impl;

import com.jniwrapper.Bool;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.encoding.wmv.IConfigAsfWriter;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ole.GUID;

public class IConfigAsfWriterImpl extends IUnknownImpl implements IConfigAsfWriter {
  public static final String INTERFACE_IDENTIFIER = "{45086030-F7E4-486a-B504-826BB5792A3B}";
  private static final IID iid = IID.create(INTERFACE_IDENTIFIER);

  public IConfigAsfWriterImpl() {
  }

  public IConfigAsfWriterImpl(IUnknownImpl unknown) throws ComException {
    super(unknown);
  }

  public IConfigAsfWriterImpl(IUnknown unknown) {
    super(unknown);
  }

  public IConfigAsfWriterImpl(ComObject comObject, ClsCtx clsCtx) throws ComException {
    super(comObject, clsCtx);
  }

  public IConfigAsfWriterImpl(ComObject comObject, IUnknown outerUnknown, ClsCtx clsCtx) throws ComException {
    super(comObject, outerUnknown, clsCtx);
  }

  public IConfigAsfWriterImpl(Pointer.Void nativePointer) {
    super(nativePointer);
  }

  public void configureFilterUsingProfileId(int dwProfileId) throws ComException {
    invokeStandardVirtualMethod(3, (byte) 2, new UInt32(dwProfileId));
  }

  public int getCurrentProfileId() throws ComException {
    // The native call fills this UInt32 holder, and casting to int turns ids above 2147483647
    // negative; for example, 4294967295 becomes -1.
    UInt32 profileId = new UInt32();
    invokeStandardVirtualMethod(4, (byte) 2, new Pointer(profileId));

    return (int) profileId.getValue();
  }

  public void configureFilterUsingProfileGuid(GUID guidProfile) throws ComException {
    invokeStandardVirtualMethod(5, (byte) 2, new Pointer(guidProfile));
  }

  public GUID getCurrentProfileGuid() throws ComException {
    // A fresh GUID is passed by pointer for the native side to fill, and that same object is
    // returned.
    GUID guidProfile = new GUID();
    invokeStandardVirtualMethod(6, (byte) 2, new Pointer(guidProfile));

    return guidProfile;
  }

  public void configureFilterUsingProfile(IUnknown profile) throws ComException {
    invokeStandardVirtualMethod(7, (byte) 2, (Parameter) profile);
  }

  public IUnknown getCurrentProfile() throws ComException {
    // The empty IUnknownImpl receives the native interface pointer through the Pointer wrapper, so
    // the returned object is only usable after the call succeeds.
    IUnknownImpl profile = new IUnknownImpl();
    invokeStandardVirtualMethod(8, (byte) 2, new Pointer(profile));

    return profile;
  }

  public void setIndexMode(boolean fIndexFile) throws ComException {
    invokeStandardVirtualMethod(9, (byte) 2, new Bool(fIndexFile));
  }

  public boolean getIndexMode() throws ComException {
    Bool indexFile = new Bool();
    invokeStandardVirtualMethod(10, (byte) 2, new Pointer(indexFile));

    return indexFile.getValue();
  }

  @Override
  public IID getIID() {
    return iid;
  }

  @Override
  public Object clone() {
    return new IConfigAsfWriterImpl(this);
  }
}
