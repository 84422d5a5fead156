/*
 * Lists Mac OS X audio input devices through the native library, wrapping each returned name and
 * identifier in an AudioSourceImpl. The native device array is read right after the query and
 * released in a finally block, so the returned sources hold only Java strings.
 */
package com.teamdev.jxcapture.audio.mac;

import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.teamdev.jxcapture.audio.AudioSource;

import java.util.LinkedList;
import java.util.List;

public class AudioSourceImpl extends AudioSource {

    private String uid = "";

    public AudioSourceImpl(String name, String uid) {
        setName(name);
        this.uid = uid;
    }

    static public List<AudioSource> getAvailableSources() {
        Library lib = new Library("jxcapture.dylib", (byte) 1);
        Function audioGetDevices = lib.getFunction("avGetAudioDevices");
        Function audioFreeDevices = lib.getFunction("avFreeAudioDevices");

        PrimitiveArray array = new PrimitiveArray(SourceInfo.class, 0);
        ExternalArrayPointer devices = new ExternalArrayPointer(array);
        Int count = new Int();

        List<AudioSource> lst = new LinkedList<AudioSource>();
        try {
            // The native side fills count and points devices at a SourceInfo array; readArray maps
            // that many records before their strings are read.
            audioGetDevices.invoke(null, new Pointer(devices), new Pointer(count));
            int cnt = (int) count.getValue();
            devices.readArray(cnt);
            for (int i = 0; i < cnt; ++i) {
                SourceInfo info = (SourceInfo) array.getElement(i);
                lst.add(new AudioSourceImpl(info.getName(), info.getUid()));
            }
        } finally {
            audioFreeDevices.invoke(null, devices, count);
        }
        return lst;

    }

    public String getUid() {
        return uid;
    }
}
