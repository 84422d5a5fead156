package com.teamdev.jxcapture;

import com.jniwrapper.Function;

/**
 * Copies the bytes behind a CoreGraphics data provider (CGDataProviderCopyData).
 */
public final class DataProviderSupport {
    private static DataProviderSupport instance;

    /**
     * Created lazily on first use. There is no synchronization.
     */
    public static DataProviderSupport getInstance() {
        if (instance == null) {
            instance = new DataProviderSupport();
        }
        return instance;
    }

    private DataProviderSupport() {
    }

    /**
     * Returns a new CFData holding a copy of the provider's bytes; the caller releases it with
     * CoreFoundationHelper.release.
     */
    public CFDataRef copyData(DataProviderRef dataProvider) {
        // The call writes the new CFData into this reference. It is returned even when the copy
        // failed, so check it for null.
        CFDataRef data = new CFDataRef();
        // The function is looked up on every call.
        Function copyData = NativeLibraries.getInstance().getFunction("CGDataProviderCopyData");
        copyData.invoke(data, dataProvider);
        return data;
    }
}
