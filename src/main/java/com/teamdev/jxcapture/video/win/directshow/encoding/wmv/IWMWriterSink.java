package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.Bool;
import com.teamdev.jxcapture.video.win.directshow.wrappers.INSSBuffer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

/*
 * [uuid(96406BE4-2B2B-11d3-B36B-00C04F6108FF)]
 * interface IWMWriterSink: IUnknown
 */
public interface IWMWriterSink extends IUnknown {
  /**
   * The string must match the uuid in the interface declaration above; it identifies this
   * interface when it is requested from a COM object.
   */
  public static final String INTERFACE_IDENTIFIER = "{96406BE4-2B2B-11d3-B36B-00C04F6108FF}";

  /**
   * Passes the header object of the written content to the sink.
   *
   * @param header buffer containing the header object.
   */
  void onHeader(INSSBuffer header) throws ComException;

  /**
   * Determines whether the sink works in real time.
   *
   * @return value telling whether the sink works in real time.
   */
  Bool isRealTime() throws ComException;

  /**
   * Asks the sink to allocate a buffer for a data unit.
   *
   * @param size the size of the buffer to be allocated.
   * @param sampleBuffer buffer object where the allocated buffer will be stored.
   */
  void allocateDataUnit(UInt32 size, INSSBuffer sampleBuffer) throws ComException;

  /**
   * Transmits a packet of data.
   *
   * @param dataUnit the packet of data to be transmitted.
   */
  void onDataUnit(INSSBuffer dataUnit) throws ComException;

  /**
   * Indicates that writing is finished.
   */
  void onEndWriting() throws ComException;
}
