package com.teamdev.jxdesktop;

/**
 * Base of a platform singleton that is guarded by a license: the license files of the product are
 * looked up by a <code>LicenseFinder</code> and checked by the inherited <code>checkLicense()</code>.
 */
public class LicensedPlatform extends LicenseChecker {

  /**
   * @param productName            product name
   * @param requiredVersion        required version prefix
   * @param defaultLicenseFileName default license file name
   */
  protected LicensedPlatform(String productName, String requiredVersion, String defaultLicenseFileName) {
    super(productName, requiredVersion, new LicenseFinder(productName, defaultLicenseFileName));
  }
}
