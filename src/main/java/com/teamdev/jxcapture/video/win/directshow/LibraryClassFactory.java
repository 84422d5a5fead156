/*
 * Loads a native library by file and asks its exported DllGetClassObject for the class factory of
 * a given class id.
 */
package com.teamdev.jxcapture.video.win.directshow;

import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IClassFactory;
import com.teamdev.jxdesktop.win32.com.impl.IClassFactoryImpl;
import com.teamdev.jxdesktop.win32.ole.ComObject;

public class LibraryClassFactory extends Library {

  public LibraryClassFactory(String file){
    super(file);
  }

  public IClassFactory getClassFactory(ComObject classGuid) {
    Function function = getFunction("DllGetClassObject");
    HResult hr = new HResult();
    IClassFactoryImpl c = new IClassFactoryImpl();
    Pointer ppv = new Pointer(c);
    // The function writes the factory pointer into c through ppv; a failing HRESULT is thrown as
    // ComException before c is returned.
    function.invoke(hr, new Pointer(classGuid), new Pointer(c.getIID()), ppv);
    ComException.checkResult(hr);
    return c;
  }
}
