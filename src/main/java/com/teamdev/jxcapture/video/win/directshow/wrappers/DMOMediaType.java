package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.ole.GUID;

/**
 * Represents DMO_MEDIA_TYPE structure.
 */
public class DMOMediaType extends Structure {

    private GUID majorType;
    private GUID subType;
    private Int32 bFixedSizeSamples;
    private Int32 bTemporalCompression;
    private UInt32 lSampleSize;
    private GUID formatType;
    private IUnknown pUnk;
    private UInt32 cbFormat;
    private Pointer pbFormat;

    /**
     * Constructs default object instance.
     */
    public DMOMediaType() {
        majorType = new GUID();
        subType = new GUID();
        bFixedSizeSamples = new Int32();
        bTemporalCompression = new Int32();
        lSampleSize = new UInt32();
        formatType = new GUID();
        pUnk = new IUnknownImpl();
        cbFormat = new UInt32();
        // The format block is modelled as a pointer to a single byte, so only its first byte is
        // reachable through getPbFormat().
        pbFormat = new Pointer(new UInt8());

        initParameters();
    }

    /**
     * Constructs copy of given instance.
     *
     * @param copied instance to be copied.
     */
    public DMOMediaType(DMOMediaType copied) {
        // Each field is cloned so the copy does not share native memory with the source.
        majorType = (GUID) copied.majorType.clone();
        subType = (GUID) copied.subType.clone();
        bFixedSizeSamples = (Int32) copied.bFixedSizeSamples.clone();
        bTemporalCompression = (Int32) copied.bTemporalCompression.clone();
        lSampleSize = (UInt32) copied.lSampleSize.clone();
        formatType = (GUID) copied.formatType.clone();
        // The interface is cloned through its Parameter side, since IUnknown itself has no clone
        // method here.
        pUnk = (IUnknown) ((Parameter) copied.pUnk).clone();
        cbFormat = (UInt32) copied.cbFormat.clone();
        pbFormat = (Pointer) copied.pbFormat.clone();

        initParameters();
    }

    /**
     * Initializes structs' parameters.
     */
    private void initParameters() {
        // Field order must match the native DMO_MEDIA_TYPE layout, packed with 4-byte alignment.
        init(new Parameter[]{
                majorType,
                subType,
                bFixedSizeSamples,
                bTemporalCompression,
                lSampleSize,
                formatType,
                (Parameter) pUnk,
                cbFormat,
                pbFormat},
                (short) 4);
    }

    /**
     * Returns data representing <i>majortype</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>majortype</i> field.
     */
    public GUID getMajortype() {
        return majorType;
    }

    /**
     * Returns data representing <i>subtype</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>subtype</i> field.
     */
    public GUID getSubtype() {
        return subType;
    }

    /**
     * Returns data representing <i>bFixedSizeSamples</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>bFixedSizeSamples</i> field.
     */
    public int getBFixedSizeSamples() {
        return (int) bFixedSizeSamples.getValue();
    }

    /**
     * Sets data representing <i>bFixedSizeSamples</i> field of DMO_MEDIA_TYPE structure.
     *
     * @param value <i>bFixedSizeSamples</i> field to be set.
     */
    public void setBFixedSizeSamples(int value) {
        bFixedSizeSamples.setValue(value);
    }

    /**
     * Returns data representing <i>bTemporalCompression</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>bTemporalCompression</i> field.
     */
    public int getBTemporalCompression() {
        return (int) bTemporalCompression.getValue();
    }

    /**
     * Sets data representing <i>bTemporalCompression</i> field of DMO_MEDIA_TYPE structure.
     *
     * @param value <i>bTemporalCompression</i> field to be set.
     */
    public void setBTemporalCompression(int value) {
        bTemporalCompression.setValue(value);
    }

    /**
     * Returns data representing <i>lSampleSize</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>lSampleSize</i> field.
     */
    public long getLSampleSize() {
        return lSampleSize.getValue();
    }

    /**
     * Sets data representing <i>lSampleSize</i> field of DMO_MEDIA_TYPE structure.
     *
     * @param value <i>lSampleSize</i> field to be set.
     */
    public void setLSampleSize(long value) {
        lSampleSize.setValue(value);
    }

    /**
     * Returns data representing <i>formattype</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>formattype</i> field.
     */
    public GUID getFormattype() {
        return formatType;
    }

    /**
     * Returns data representing <i>pUnk</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>pUnk</i> field.
     */
    public IUnknown getPUnk() {
        return pUnk;
    }

    /**
     * Returns data representing <i>cbFormat</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>cbFormat</i> field.
     */
    public long getCbFormat() {
        return cbFormat.getValue();
    }

    /**
     * Sets data representing <i>cbFormat</i> field of DMO_MEDIA_TYPE structure.
     *
     * @param value <i>cbFormat</i> field to be set.
     */
    public void setCbFormat(long value) {
        cbFormat.setValue(value);
    }

    /**
     * Returns data representing <i>pbFormat</i> field of DMO_MEDIA_TYPE structure.
     *
     * @return <i>pbFormat</i> field.
     */
    public UInt8 getPbFormat() {
        // A null native pointer is reported as null instead of dereferenced.
        if (pbFormat.isNull()) {
            return null;
        }

        return (UInt8) pbFormat.getReferencedObject();
    }

    /**
     * Sets data representing <i>pbFormat</i> field of DMO_MEDIA_TYPE structure.
     *
     * @param value <i>pbFormat</i> field to be set.
     */
    public void setPbFormat(UInt8 value) {
        // Passing null marks the pointer null and keeps the previously referenced object.
        if (value == null) {
            pbFormat.setNull(true);
            return;
        }
        pbFormat.setNull(false);
        pbFormat.setReferencedObject(value);
    }

    /**
     * Returns copy of this instance.
     *
     * @return cloned instance of given object.
     */
    public Object clone() {
        return new DMOMediaType(this);
    }
}
