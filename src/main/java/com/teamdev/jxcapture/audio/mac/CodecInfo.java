/*
 * Mirrors one native codec record as a jniwrapper Structure and converts its counted arrays into
 * Java lists. Each getter reads its count field, loads that many elements through the matching
 * external array pointer, and copies them into fresh Int or Double values, so the returned lists
 * no longer depend on native memory.
 */
package com.teamdev.jxcapture.audio.mac;

import com.jniwrapper.Bool;
import com.jniwrapper.CharacterEncoding;
import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.ExternalStringPointer;
import com.jniwrapper.Int;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.Structure;

import java.util.ArrayList;
import java.util.List;

public class CodecInfo extends Structure {

    private ExternalStringPointer name = new ExternalStringPointer(CharacterEncoding.ANSI);
    private Int32 uid = new Int32();
    private Bool vbr = new Bool();
    private PrimitiveArray channels = new PrimitiveArray(Int32.class, 0);
    private ExternalArrayPointer channelsPointer = new ExternalArrayPointer(channels);
    private Int32 channelCount = new Int32();
    private PrimitiveArray bitRateValues = new PrimitiveArray(Int32.class, 0);
    private ExternalArrayPointer bitRatesPointer = new ExternalArrayPointer(bitRateValues);
    private Int32 bitRateCount = new Int32();
    private PrimitiveArray sampleRateValues = new PrimitiveArray(SingleFloat.class, 0);
    private ExternalArrayPointer sampleRatesPointer = new ExternalArrayPointer(sampleRateValues);
    private Int32 sampleRateCount = new Int32();

    public CodecInfo() {
        super();

        // The order of this list defines the structure layout, so it must match the native record
        // field by field: name, uid, VBR flag, then pointer and count for channels, bitrates and
        // sample rates.
        init(new Parameter[]{name, uid, vbr, channelsPointer,
                    channelCount, bitRatesPointer, bitRateCount,
                    sampleRatesPointer, sampleRateCount});
    }

    public String getName() {
        return name.readString();
    }

    /**
     * The numeric identifier is exposed as its decimal string, so 42 becomes "42".
     */
    public String getUid() {
        return Long.valueOf(uid.getValue()).toString();
    }

    public boolean isVBR() {
        return vbr.getValue();
    }

    public List<Int> getChannels() {
        int count = (int) channelCount.getValue();
        // readArray loads count elements into channels before the loop reads them; a count of zero
        // gives an empty list.
        channelsPointer.readArray(count);
        List<Int> result = new ArrayList<Int>(count);
        for (int i = 0; i < channels.getElementCount(); ++i) {
            Int32 element = (Int32) channels.getElement(i);
            result.add(new Int(element.getValue()));
        }
        return result;
    }

    public List<Int> getBitRates() {
        int count = (int) bitRateCount.getValue();
        bitRatesPointer.readArray(count);
        List<Int> result = new ArrayList<Int>(count);
        for (int i = 0; i < bitRateValues.getElementCount(); ++i) {
            Int32 element = (Int32) bitRateValues.getElement(i);
            result.add(new Int(element.getValue()));
        }
        return result;
    }

    public List<Double> getSampleRates() {
        int count = (int) sampleRateCount.getValue();
        sampleRatesPointer.readArray(count);
        List<Double> result = new ArrayList<Double>(count);
        for (int i = 0; i < sampleRateValues.getElementCount(); ++i) {
            SingleFloat element = (SingleFloat) sampleRateValues.getElement(i);
            // Native sample rates are single-precision floats and are widened to double here.
            result.add((double) element.getValue());
        }
        return result;
    }

    /**
     * Builds a new structure with the same layout and copies this one's values into it with
     * initFrom.
     */
    public Object clone() {
        CodecInfo copy = new CodecInfo();
        copy.initFrom(this);
        return copy;
    }

}
