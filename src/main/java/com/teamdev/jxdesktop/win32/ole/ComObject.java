package com.teamdev.jxdesktop.win32.ole;

/**
 * The class identifier (CLSID) of a COM object; its string form is the braced GUID, e.g.
 * "{E436EBB3-524F-11CE-9F53-0020AF0BA770}".
 */
public class ComObject extends GUID {

  public ComObject() {
  }

  /**
   * @param guid braced GUID string
   */
  public ComObject(String guid) {
    // Parses the braced string before the GUID constructor runs.
    super(string2GUID(guid));
  }

  /**
   * Used by clone, so that clones stay ComObjects.
   */
  private ComObject(GUID copy) {
    super(copy);
  }

  public Object clone() {
    return new ComObject(this);
  }
}
