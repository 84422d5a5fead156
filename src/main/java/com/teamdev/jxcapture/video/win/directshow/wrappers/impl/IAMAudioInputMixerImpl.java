/*
 * Wraps a COM audio input mixer interface so Java code can switch a mixer input on and off and
 * read or set its mono, mix level, pan, loudness, treble and bass values. Each method calls one
 * virtual-table slot of the held COM pointer, numbered from 3 because slots 0 to 2 belong to
 * IUnknown, and failures surface as ComException. Setters pass the value object directly. Getters
 * wrap the caller's object in a Pointer so the native call writes the result into it, and the
 * caller reads it from there.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Bool;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;

public class IAMAudioInputMixerImpl extends IUnknownImpl
        implements com.teamdev.jxcapture.video.win.directshow.wrappers.IAMAudioInputMixer
{
    public static final String INTERFACE_IDENTIFIER = "{54C39221-8380-11d0-B3F0-00AA003761C5}";
    /**
     * Parsed once from the identifier string and shared by every instance; getIID hands back this
     * same object.
     */
    private static final IID interfaceId = IID.create(INTERFACE_IDENTIFIER);

    public IAMAudioInputMixerImpl() {
    }

    public IAMAudioInputMixerImpl(IUnknownImpl pUnk) throws ComException {
        super(pUnk);
    }

    public IAMAudioInputMixerImpl(IUnknown pUnk) {
        super(pUnk);
    }

    public void put_Enable(Bool bEnable)
            throws ComException {
        invokeStandardVirtualMethod(3, (byte) 2, new Parameter[]{bEnable});
    }

    public void get_Enable(Bool pbEnable)
            throws ComException {
        // The caller supplies the Bool to fill; wrapping it in a Pointer passes its address, so
        // the enable flag lands in that object rather than in a return value.
        invokeStandardVirtualMethod(4, (byte) 2, new Parameter[]{new Pointer(pbEnable)});
    }

    public void put_Mono(Bool bMono)
            throws ComException {
        invokeStandardVirtualMethod(5, (byte) 2, new Parameter[]{bMono});
    }

    public void get_Mono(Bool pbMono)
            throws ComException {
        invokeStandardVirtualMethod(6, (byte) 2, new Parameter[]{new Pointer(pbMono)});
    }

    public void put_MixLevel(DoubleFloat Level)
            throws ComException {
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{Level});
    }

    public void get_MixLevel(DoubleFloat pLevel)
            throws ComException {
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{new Pointer(pLevel)});
    }

    public void put_Pan(DoubleFloat Pan)
            throws ComException {
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{Pan});
    }

    public void get_Pan(DoubleFloat pPan)
            throws ComException {
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{new Pointer(pPan)});
    }

    public void put_Loudness(Bool bLoudness)
            throws ComException {
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{bLoudness});
    }

    public void get_Loudness(Bool pbLoudness)
            throws ComException {
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{new Pointer(pbLoudness)});
    }

    public void put_Treble(DoubleFloat Treble)
            throws ComException {
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{Treble});
    }

    public void get_Treble(DoubleFloat pTreble)
            throws ComException {
        invokeStandardVirtualMethod(14, (byte) 2, new Parameter[]{new Pointer(pTreble)});
    }

    /**
     * Treble and bass each have a read-only range slot beside their get and put pair, so their
     * slots run 13 to 15 and 16 to 18; inserting a method anywhere here would shift every later
     * index.
     */
    public void get_TrebleRange(DoubleFloat pRange)
            throws ComException {
        invokeStandardVirtualMethod(15, (byte) 2, new Parameter[]{new Pointer(pRange)});
    }

    public void put_Bass(DoubleFloat Bass)
            throws ComException {
        invokeStandardVirtualMethod(16, (byte) 2, new Parameter[]{Bass});
    }

    public void get_Bass(DoubleFloat pBass)
            throws ComException {
        invokeStandardVirtualMethod(17, (byte) 2, new Parameter[]{new Pointer(pBass)});
    }

    public void get_BassRange(DoubleFloat pRange)
            throws ComException {
        invokeStandardVirtualMethod(18, (byte) 2, new Parameter[]{new Pointer(pRange)});
    }

    @Override
    public IID getIID() {
        return interfaceId;
    }

    @Override
    public Object clone() {
        // Builds a new wrapper around this one through the IUnknownImpl constructor.
        return new IAMAudioInputMixerImpl(this);
    }
}
