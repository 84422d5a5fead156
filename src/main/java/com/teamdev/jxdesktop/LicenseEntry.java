package com.teamdev.jxdesktop;

/**
 * The <code>LicenseEntry</code> class represents one license entry in a file or in a list of licenses.
 */
public final class LicenseEntry {


  private SignedLicenseParser license;
  private String sourcePath;

  /**
   * Creates new <code>LicenseEntry</code> out of given parameters.
   *
   * @param license    the <code>SignedLicenseParser</code> representing a license
   * @param sourcePath string value of file path or URL where the license comes from
   */
  public LicenseEntry(SignedLicenseParser license, String sourcePath) {
    if (license == null) {
      throw new NullPointerException();
    }
    this.license = license;
    if (sourcePath == null) {
      throw new NullPointerException();
    }
    this.sourcePath = sourcePath;
  }

  /**
   * Returns the parser for the signed license file.
   *
   * @return the parser for the signed license file
   */
  public final SignedLicenseParser getLicense() {
    return license;
  }

  /**
   * Returns the string representation of the path to the file containing the license.
   *
   * @return the string representation of the path to the file containing the license.
   */
  public final String getSourcePath() {
    return sourcePath;
  }

}
