package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

/**
 * CoreGraphics rectangle (CGRect): an origin followed by a size.
 */
public final class CaptureRect extends Structure {
    public final MousePoint origin = new MousePoint();
    public final SizeValue size = new SizeValue();

    public CaptureRect() {
        // Origin before size; this order fixes the CGRect layout.
        init(new Parameter[]{origin, size});
    }
}
