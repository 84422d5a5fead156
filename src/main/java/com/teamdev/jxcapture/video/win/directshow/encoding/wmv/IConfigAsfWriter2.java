package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.jniwrapper.UInt16;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IPin;
import com.teamdev.jxdesktop.win32.com.ComException;

/**
 * The IConfigAsfWriter2 interface is another approach for configuring
 * the ASF Writer filter.
 * 
 */

public interface IConfigAsfWriter2 extends IConfigAsfWriter {
    /**
     * This differs from the parent's INTERFACE_IDENTIFIER; it hides that field when the interface
     * is used as IConfigAsfWriter2.
     */
    String INTERFACE_IDENTIFIER = "{7989CCAA-53F0-44f0-884A-F3B03F6AE066}";

    /**
     * The IConfigAsfWriter2::StreamNumFromPin method gets the stream number associated with the specified input pin.
     *
     * pPin The IPin interface pointer.
     */

    int streamNumFromPin(IPin pPin) throws ComException;

    /**
     * The IConfigAsfWriter2::SetParam method sets a writer filter parameter.
     *
     * Param The parameter to set. For its values, see the AsfWriterConfigParam.
     * @see AsfWriterConfigParam
     * dwParam1 The first value for the param.
     * dwParam2 The second value for the param.
     */

    void setParam(AsfWriterConfigParam param, int dwParam1, int dwParam2) throws ComException;

    /**
     * The IConfigAsfWriter2::GetParam method gets a writer filter parameter.
     *
     * Param The parameter to get. For its values, see the AsfWriterConfigParam.
     * @see AsfWriterConfigParam
     * 
     * pdwParam1 The first value for the param.
     * pdwParam2 The second value for the param.
     */

    void getParam(AsfWriterConfigParam param, UInt16 pdwParam1, UInt16 pdwParam2) throws ComException;

    /**
     * The IConfigAsfWriter2::ResetMultipassState method resets the multiple pass state in the ASF Writer filter.
     *
     */

    void resetMultiPassState() throws ComException;
}
