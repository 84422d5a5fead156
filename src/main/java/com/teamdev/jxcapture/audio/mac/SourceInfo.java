/*
 * Mirrors one native audio device record holding two ANSI string pointers, the device name and
 * then its identifier.
 */
package com.teamdev.jxcapture.audio.mac;

import com.jniwrapper.CharacterEncoding;
import com.jniwrapper.ExternalStringPointer;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

public class SourceInfo extends Structure {

    private ExternalStringPointer name = new ExternalStringPointer(CharacterEncoding.ANSI);
    private ExternalStringPointer uid = new ExternalStringPointer(CharacterEncoding.ANSI);

    public SourceInfo() {
        super();

        // Field order here fixes the structure layout and has to match the native record.
        init(new Parameter[]{name, uid});
    }

    public String getName() {
        return name.readString();
    }

    public String getUid() {
        return uid.readString();
    }

    public Object clone() {
        SourceInfo copy = new SourceInfo();
        copy.initFrom(this);
        return copy;
    }

}
