package com.teamdev.jxdesktop;

public final class ComRuntime extends LicensedPlatform {

  private static final ComRuntime instance = new ComRuntime();

  /**
   * Every call checks the license. LicenseChecker itself repeats the full check at most once a
   * day.
   */
  public static ComRuntime getInstance() {
    instance.checkLicense();
    return instance;
  }

  private ComRuntime() {
    super(LicenseParser.decode("-cdvdiry0sbmro0"), LicenseParser.decode("4dks8"),
        LicenseParser.decode("2g3u7m29oohsng2n1aar"));
  }

}
