/*
 * Mirrors a native counted array of GUIDs, a count followed by a pointer to the elements, and
 * reads the elements on demand into Java GUID objects.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.ComplexArray;
import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.ULongInt;
import com.teamdev.jxdesktop.win32.ole.GUID;

public class CAUUID extends Structure {

    private ULongInt elementsCount = new ULongInt();

    /**
     * Starts with zero elements; getElements reads the real count of GUIDs through the pointer
     * before indexing into this array.
     */
    private ComplexArray elements = new ComplexArray(new GUID(), 0);

    private ExternalArrayPointer elementsPointer = new ExternalArrayPointer(elements);

    public CAUUID() {
        // Field order must match the native layout, count first and pointer second, packed with an
        // alignment of 8.
        init(new Parameter[]{
                elementsCount,
                elementsPointer},
                (short) 8);
    }

    public long getElementsCount() {
        return elementsCount.getValue();
    }

    public GUID[] getElements() {
        // A null pointer yields null rather than an empty array, so callers must tell the two
        // apart.
        if (elementsPointer.isNull()) {
            return null;
        }
        // readArray must run before getElement so the GUIDs come from native memory; for a count
        // of 3, three GUIDs are read and copied.
        int count = (int) elementsCount.getValue();
        elementsPointer.readArray(count);
        GUID[] result = new GUID[count];
        for (int i = 0; i < count; i++) {
            result[i] = (GUID) elements.getElement(i);
        }

        return result;
    }

    public Pointer getElementsPointer() {
        return elementsPointer;
    }

    public Object clone() {
        CAUUID cloned = new CAUUID();
        // initFrom copies this structure's contents into a fresh instance that has its own field
        // objects.
        cloned.initFrom(this);
        return cloned;
    }
}
