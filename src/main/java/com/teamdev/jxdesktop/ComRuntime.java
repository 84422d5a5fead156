package com.teamdev.jxdesktop;

import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.Handle;
import com.teamdev.jxdesktop.win32.com.OleLibrary;

public final class ComRuntime extends LicensedPlatform {

  private static final ComRuntime instance = new ComRuntime();

  /**
   * Set in each thread whose COM library is initialized.
   */
  private static final ThreadLocal<Boolean> comInitialized = new ThreadLocal<Boolean>();

  /**
   * Every call checks the license. LicenseChecker itself repeats the full check at most once a
   * day.
   */
  public static ComRuntime getInstance() {
    instance.checkLicense();
    return instance;
  }

  /**
   * Checks the license and, on Windows, initializes COM for the calling thread once. A thread
   * whose COM library is already initialized in another mode keeps that mode.
   */
  public static void initialize() {
    getInstance();
    if (OS.detect() instanceof OS.Windows && comInitialized.get() == null) {
      comInitialized.set(Boolean.TRUE);
      OleLibrary.getLibrary().getFunction("CoInitialize").invoke(new HResult(), new Handle());
    }
  }

  private ComRuntime() {
    super(LicenseParser.decode("-cdvdiry0sbmro0"), LicenseParser.decode("4dks8"),
        LicenseParser.decode("2g3u7m29oohsng2n1aar"));
  }

}
