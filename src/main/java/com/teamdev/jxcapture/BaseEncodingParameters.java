/*
 * Holds the codec, bitrate and bitrate mode shared by encoding settings. It builds a debug string
 * that subclasses extend by appending to the builder returned from getDebugInfo.
 */
package com.teamdev.jxcapture;

public class BaseEncodingParameters
{
    private Codec codec = null;
    /**
     * Stays null until setBitrate is called; the no-argument constructor leaves it null.
     */
    private Long bitrate = null;
    /**
     * Defaults to CBR, and setBitrateMode rejects null, so this field is never null.
     */
    private BitrateMode bitrateMode = BitrateMode.CBR;

    public BaseEncodingParameters()
    {
    }

    public BaseEncodingParameters(Codec codec, long bitrate, BitrateMode bitrateMode)
    {
        setCodec(codec);
        setBitrate(bitrate);
        setBitrateMode(bitrateMode);
    }

    public Codec getCodec()
    {
        return codec;
    }

    public void setCodec(Codec codec)
    {
        this.codec = codec;
    }

    public Long getBitrate()
    {
        return bitrate;
    }

    /**
     * The bitrate is the number of bits of data processed or needed per unit time.
     *
     * @param bitrate the bitrate.
     */
    public void setBitrate(long bitrate)
    {
        this.bitrate = bitrate;
    }

    public BitrateMode getBitrateMode()
    {
        return bitrateMode;
    }

    /**
     * Sets the bit rate mode.
     *
     * @param bitrateMode new bitrate mode.
     */
    public void setBitrateMode(BitrateMode bitrateMode)
    {
        if (bitrateMode == null)
        {
            throw new NullPointerException();
        }
        this.bitrateMode = bitrateMode;
    }

    /**
     * Returns a fresh builder so an override can call super and append more fields.
     */
    protected StringBuilder getDebugInfo()
    {
        StringBuilder result = new StringBuilder();

        result.append("Bitrate=").append(getBitrate());
        result.append(",Codec=").append(getCodec());
        result.append(",BitrateMode=").append(getBitrateMode());

        return result;
    }

    @Override
    public String toString()
    {
        // The result is the simple class name, '#', the hashCode, then the debug fields in
        // brackets, such as BaseEncodingParameters#...[Bitrate=null,Codec=null,BitrateMode=CBR]
        // when nothing was set.
        StringBuffer buf = new StringBuffer(getClass().getSimpleName());
        buf.append('#').append(hashCode());
        buf.append('[');
        buf.append(getDebugInfo().toString());
        buf.append(']');
        return buf.toString();
    }

}
