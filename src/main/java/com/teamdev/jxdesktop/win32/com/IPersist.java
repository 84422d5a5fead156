package com.teamdev.jxdesktop.win32.com;

import com.teamdev.jxdesktop.win32.ole.ComObject;

/**
 * Used to obtain the CLSID of an object.
 */
public interface IPersist extends IUnknown {
  /**
   * The IID in braced GUID text form.
   */
  String INTERFACE_IDENTIFIER = "{0000010C-0000-0000-C000-000000000046}";

  /**
   * Retrieves the class identifier (CLSID) of an object.
   *
   * @param clsid A pointer to the variable that receives the class identifier for the object.
   * @throws ComException if the call returns a failure HRESULT
   */
  public void getClassID(ComObject clsid) throws ComException;
}
