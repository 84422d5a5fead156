package com.teamdev.jxcapture;

import com.jniwrapper.AbstractFloat;
import com.jniwrapper.DoubleFloat;
import com.jniwrapper.Parameter;
import com.jniwrapper.PlatformContext;
import com.jniwrapper.SingleFloat;
import com.jniwrapper.Structure;

/**
 * CoreGraphics size (CGSize), with CGFloat components like {@link MousePoint}.
 */
public final class SizeValue extends Structure {
    public final AbstractFloat width;
    public final AbstractFloat height;

    public SizeValue() {
        // CGFloat is float on 32-bit and PowerPC and double on 64-bit Intel. The wrong width would
        // misread both fields.
        if (PlatformContext.isX32() || PlatformContext.isPPC()) {
            width = new SingleFloat();
            height = new SingleFloat();
        } else {
            width = new DoubleFloat();
            height = new DoubleFloat();
        }
        // Width before height, as in CGSize.
        init(new Parameter[]{width, height});
    }
}
