package com.teamdev.jxcapture;

import com.jniwrapper.Function;
import com.jniwrapper.LongInt;
import com.jniwrapper.Pointer;

/**
 * Reads the items of a CoreFoundation array.
 */
public final class CFArray {
    private final ArrayRef array;

    public CFArray(ArrayRef array) {
        this.array = array;
    }

    /**
     * @return the number of items (CFArrayGetCount)
     */
    public int getCount() {
        LongInt count = new LongInt();
        // The function is looked up on every call.
        Function function = CoreFoundationLibrary.getInstance().getFunction("CFArrayGetCount");
        function.invoke(count, array);
        // The native count is narrowed to int.
        return (int) count.getValue();
    }

    /**
     * @return the item at the given index (CFArrayGetValueAtIndex); it is owned by the array
     */
    public Pointer.Void getItem(int index) {
        Pointer.Void item = new Pointer.Void();
        Function function = CoreFoundationLibrary.getInstance().getFunction("CFArrayGetValueAtIndex");
        // The item is not retained here. Do not release it, and use it only while the array lives.
        function.invoke(item, array, new LongInt(index));
        return item;
    }
}
