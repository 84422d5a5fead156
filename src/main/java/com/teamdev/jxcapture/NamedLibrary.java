package com.teamdev.jxcapture;

import com.teamdev.jxdesktop.LicensedPlatform;

/**
 * The license check of this library: the same check com.teamdev.jxdesktop runs for its platform,
 * with this library's product name, version and license file name.
 */
class NamedLibrary extends LicensedPlatform
{
    NamedLibrary(String productName, String requiredVersion, String licenseFileName)
    {
        // All three values go to the platform check unchanged.
        super(productName, requiredVersion, licenseFileName);
    }

    /**
     * Checks the license; throws a RuntimeException when no valid license is found. After a
     * successful check, further calls within a day return at once.
     */
    void load()
    {
        checkLicense();
    }
}
