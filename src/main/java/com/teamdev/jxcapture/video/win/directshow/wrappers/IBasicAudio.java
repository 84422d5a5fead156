package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;

/**
 * COM interface.
 */
public interface IBasicAudio extends IDispatch {

    /**
     * Interface identifier.
     */
    String INTERFACE_IDENTIFIER = "{56A868B3-0AD4-11CE-B03A-0020AF0BA770}";

    /**
     * Sets the volume on the audio.
     *
     * @param lVolume Volume to set the audio. This volume is specified in decibel units.
     *                Valid values range from -10,000 to 0, where -10,000 indicates silence and 0 indicates full volume (unattenuated).
     * @throws ComException A COM exception occurred.
     */
    void setVolume(Int32 lVolume)
            throws ComException;

    /**
     * Gets the volume of the audio.
     *
     * @return plVolume Pointer to the volume value. This volume is specified in decibel units.
     *                  Valid values range from -10,000 to 0, where -10,000 indicates silence and 0 indicates full volume (unattenuated).
     * @throws ComException A COM exception occurred.
     */
    Int32 getVolume()
            throws ComException;

    /**
     * Sets the right-left balance level of the audio.
     *
     * @param lBalance Balance is specified in decibel units.
     *                 Valid values range from -10,000 to 10,000, where -10,000 indicates only the left audio channel is rendered,
     *                 10,000 indicates only the right audio channel is rendered, and 0 indicates that both are rendered. The balance settings do not apply to mixed mode audio.
     * @throws ComException A COM exception occurred.
     */
    void setBalance(Int32 lBalance)
            throws ComException;

    /**
     * Gets the right-left balance level of the audio.
     *
     * @return Pointer to the balance value. Balance is specified in decibel units. Valid values range from -10,000 to 10,000, where -10,000 indicates only the left audio channel is rendered, 10,000 indicates only the right audio channel is rendered, and 0 indicates that both are rendered. The balance settings do not apply to mixed-mode audio.
     * @throws ComException A COM exception occurred.
     */
    Int32 getBalance()
            throws ComException;
}
