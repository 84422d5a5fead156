package com.teamdev.jxcapture.video.win.directshow.encoding.wmv;

import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt64;
import com.teamdev.jxcapture.video.win.directshow.Bool;
import com.teamdev.jxcapture.video.win.directshow.wrappers.INSSBuffer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.WmWriterStatistics;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

/**
 * Advanced control of a Windows Media writer object: sinks, raw sample writing, live-source mode
 * and statistics.
 */
public interface IWMWriterAdvanced extends IUnknown {

    String INTERFACE_IDENTIFIER = "{96406BE3-2B2B-11d3-B36B-00C04F6108FF}";


    /**
     * Gives the upper bound for the index passed to getSink.
     */
    UInt32 getSinkCount() throws ComException;

    /**
     * The IWMWriterAdvanced::GetSink method retrieves the sink object corresponding to the specified index.
     *
     * dwSinkNum Sink number.
     * ppSink Reference to the sink IWMWriterSink interface.
     */
    void getSink(UInt32 dwSinkNum,
                 IWMWriterSink ppSink) throws ComException;

    /**
     * The IWMWriterAdvanced::AddSink method adds a sink to the sink collection managed by the writer object.
     *
     * pSink The IWMWriterSink interface to be added to the sink collection.
     */
    void addSink(IWMWriterSink pSink) throws ComException;

    /**
     * The IWMWriterAdvanced::RemoveSink method removes a sink object from the sink collection of the writer object.
     * pSink The IWMWriterSink interface to be removed.
     */
    void removeSink(IWMWriterSink pSink) throws ComException;

    /**
     *
     * The IWMWriterAdvanced::WriteStreamSample method writes a sample of the specified stream.
     *
     * wStreamNum The stream number.
     * 
     * pSample The buffer containing the sample.
     */
    void writeStreamSample(UInt16 wStreamNum,
                           UInt64 cnsSampleTime,
                           UInt32 dwSampleSendTime,
                           UInt64 cnsSampleDuration,
                           UInt32 dwFlags,
                           INSSBuffer pSample) throws ComException;

    /**
     * The IWMWriterAdvanced::SetLiveSource method indicates whether to expect data from a live source.
     *
     * fIsLiveSource TRUE indicates that the writer object is receiving data from a live source.
     */
    void setLiveSource(Bool fIsLiveSource) throws ComException;

    /**
     * The IWMWriterAdvanced::IsRealTime method queries the writer as to whether it is operating in real-time mode.
     */
    Bool isRealTime() throws ComException;

    /**
     * The IWMWriterAdvanced::GetWriterTime method queries the time code clock of the writer object.
     */
    UInt64 getWriterTime() throws ComException;

    /**
     * The IWMWriterAdvanced::GetStatistics method gets the statistical data of the writer object.
     *
     * wStreamNum Stream number for which to retrieve statistical data.
     *              This member also can be zero, to specify the whole file.
     * pStats The statistical data.
     */
    void getStatistics(UInt16 wStreamNum,
                       WmWriterStatistics pStats) throws ComException;

    /**
     * The IWMWriterAdvanced::SetSyncTolerance method sets the writer synchronization tolerance.
     *
     * msWindow The tolerance value in milliseconds.
     */
    void setSyncTolerance(UInt32 msWindow) throws ComException;

    /**
     * The IWMWriterAdvanced::GetSyncTolerance method gets the writer synchronization tolerance.
     */
    UInt32 getSyncTolerance() throws ComException;
}
