package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Bool;
import com.jniwrapper.DoubleFloat;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;

/**
 * Mixer object of an audio device.
 */
public interface IAMAudioInputMixer extends IUnknown {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{54C39221-8380-11d0-B3F0-00AA003761C5}";

    /**
     * Sets the value for the enable property of the mixer.
     *
     * @param fEnable TRUE to activate the mixer, FALSE to deactivate it.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void put_Enable(Bool fEnable) throws ComException;

    /**
     * Gets the value for the enable property of the mixer. This property controls whether the mixer is active or not.
     *
     * @param fEnable Pointer to a Boolean. This method sets the value to TRUE if the mixer is active, or false if it is inactive.
     *                The default value depends on the input source.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_Enable(Bool fEnable) throws ComException;

    /**
     * Sets the value for the mono property of the mixer.
     *
     * @param fMono TRUE to enable mono mixing, FALSE otherwise.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void put_Mono(Bool fMono) throws ComException;

    /**
     * Gets the value for the mono property of the mixer.
     *
     * @param pfMono Pointer to a Boolean. This method sets the value to TRUE if mono mixing is enabled, or FALSE otherwise.
     *               The default value depends on the input source.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_Mono(Bool pfMono) throws ComException;

    /**
     * Sets the value for the mixing level property.
     *
     * @param Level The value for the mixing level. This is a floating-point value in the range 0.0 (minimum) to 1.0 (maximum).
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void put_MixLevel(DoubleFloat Level) throws ComException;

    /**
     * Gets the value for the mixing level property.
     *
     * @param pLevel Pointer to value for the mixing level. This is a floating-point value in the range 0.0 (minimum) to 1.0 (maximum).
     *               The default value depends on the input source.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_MixLevel(DoubleFloat pLevel) throws ComException;

    /**
     * Sets the value for the pan property of the mixer.
     *
     * @param Pan The value for the pan property. This is a floating-point value in the range 0.0 (center) to 1.0 (100 percent to the right)
     *            and -1.0 (100 percent to the left). In mono mode, 1.0 is 100 percent rear and -1.0 is 100 percent front.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void put_Pan(DoubleFloat Pan) throws ComException;

    /**
     * Gets the value for the pan property of the mixer.
     *
     * @param pPan Pointer to the pan property. This is a floating-point value in the range 0.0 (center) to 1.0 (100 percent to the right)
     *             and -1.0 (100 percent to the left). In mono mode, 1.0 is 100 percent rear and -1.0 is 100 percent front.
     *             The default value depends on the input source.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_Pan(DoubleFloat pPan) throws ComException;

    /**
     * Sets the value for the loudness property of the mixer.
     *
     * @param fLoudness TRUE to enable logarithmic amplitude compensation, FALSE to disable it.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void put_Loudness(Bool fLoudness) throws ComException;

    /**
     * Gets the value for the loudness property of the mixer. This property controls the enabling or disabling of logarithmic
     * amplitude compensation, or loudness.
     *
     * @param pfLoudness Pointer to a Boolean. This method sets the value to TRUE if logarithmic amplitude compensation is enabled,
     *                   or false if it is disabled. The default value depends on the input pin.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_Loudness(Bool pfLoudness) throws ComException;

    /**
     * Sets the value for the treble property of the mixer.
     *
     * @param Treble The value for the treble property. This is a floating-point value in the range 0.0 (minimum) to 1.0 (maximum).
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void put_Treble(DoubleFloat Treble) throws ComException;

    /**
     * Gets the value for the treble property of the mixer.
     *
     * @param pTreble Pointer to the value for the treble property. This is a floating-point value in the range 0.0 (minimum) to 1.0 (maximum).
     *                The default value is 0.0.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_Treble(DoubleFloat pTreble) throws ComException;

    /**
     * Gets the range of the treble property.
     *
     * @param pRange Pointer to a value for the range of the treble property. This value can be used when the graph builder
     *               registers the audio mixer on the Filter Graph Manager.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_TrebleRange(DoubleFloat pRange) throws ComException;

    /**
     * Sets the value for the bass property of the mixer.
     *
     * @param Bass Range of values for the bass property. This is a floating-point value in the range 0.0 (minimum) to 1.0 (maximum).
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void put_Bass(DoubleFloat Bass) throws ComException;

    /**
     * Gets the value for the bass property of the mixer.
     *
     * @param pBass Pointer to a value for the bass property. This is a floating-point value in the range 0.0 (minimum) to 1.0 (maximum).
     *              The default value is 0.0.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_Bass(DoubleFloat pBass) throws ComException;

    /**
     * Gets the range of the bass property.
     *
     * @param pRange Pointer to a value for the bass property. This value can be used when the graph builder registers
     *               the audio mixer on the Filter Graph Manager.
     * @throws com.teamdev.jxdesktop.win32.com.ComException
     *
     */
    void get_BassRange(DoubleFloat pRange) throws ComException;
}
