package com.teamdev.jxdesktop.win32.com;

import com.jniwrapper.AutoDeleteParameter;
import com.jniwrapper.ULongInt;
import com.teamdev.jxdesktop.win32.com.types.IID;

/**
 * The IUnknown interface is the method by which one can determine which COM interfaces are available
 * on an object, including but not limited to, the interface that was originally exposed implicitly.
 * This ability ensures that a given interface is always available on an object.
 */
public interface IUnknown extends AutoDeleteParameter {

  /**
   * The IID in braced GUID text form.
   */
  public final static String INTERFACE_IDENTIFIER = "{00000000-0000-0000-C000-000000000046}";

  /**
   * Tells whether this wrapper holds no interface pointer.
   */
  boolean isNull();

  void setNull();

  /**
   * Returns a pointer to the interface whose Interface Identifier (IID) is given by the IID parameter.
   *
   * @param iid    An IID structure containing the IID of the desired interface.
   * @param result The pointer into which the pointer to the interface will be placed on a successful return.
   * @throws ComException One of exceptional conditions occurred. Check exceptions for additional info.
   */
  void queryInterface(IID iid, IUnknown result) throws ComException;

  /**
   * Increments the reference count for an interface on an object.
   *
   * @return returns the resulting reference count.
   */
  ULongInt addRef();

  /**
   * Decrements the reference count for an interface on an object
   *
   * @return becomes the resulting reference count.
   */
  ULongInt release();
}
