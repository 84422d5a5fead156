/*
 * Native structure of two short ints, laid out as first then second. The getters return the field
 * objects themselves, so setting their values changes the structure's contents.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.ShortInt;
import com.jniwrapper.Structure;

public class ShortPair
        extends Structure {
    private ShortInt first;
    private ShortInt second;

    public ShortPair() {
        first = new ShortInt();
        second = new ShortInt();

        init(new Parameter[] {first, second});
    }

    public final ShortInt getFirst() {
        return first;
    }

    public final ShortInt getSecond() {
        return second;
    }
}
