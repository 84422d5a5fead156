package com.teamdev.jxdesktop;

import java.io.IOException;
import java.io.InputStream;

/**
 * The <code>LicenseParser</code> reads a license block that carries no signature line; such a
 * block never has a valid signature.
 */
public class LicenseParser extends SignedLicenseParser {

  public LicenseParser(InputStream in) throws IOException {
    super(in);
  }

  public boolean isSignatureValid() {
    return false;
  }
}
