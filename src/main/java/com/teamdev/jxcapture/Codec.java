/*
 * A format used as an encoding codec. Equality by id comes from Format, and configure is an empty
 * hook.
 */
package com.teamdev.jxcapture;

public class Codec extends Format
{

    public Codec(Object id, String name, String description)
    {
        super(id, name, description);
    }

    public Codec(Object id, String name)
    {
        super(id, name);
    }

    public Codec(Object id)
    {
        super(id);
    }

    public void configure(EncodingParameters parameters)
    {
    }

}
