package com.teamdev.jxdesktop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The <code>SignedLicenseParser</code> reads one license block made of "key: value" lines.
 */
public class SignedLicenseParser {

  private final Map<String, String> values = new HashMap<String, String>();

  /**
   * Reads the whole stream; the caller closes it.
   *
   * @param in license block
   * @throws IOException if the stream cannot be read
   */
  public SignedLicenseParser(InputStream in) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    String signaturePrefix = decode("2s9ygje");
    String line;
    while ((line = reader.readLine()) != null) {
      // The signature line is not a field.
      if (line.startsWith(signaturePrefix)) {
        continue;
      }
      int colon = line.indexOf(':');
      if (colon > 0) {
        values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      }
    }
  }

  /**
   * Hands the stored token back as it is; no decoding is done here.
   *
   * @param token stored token
   * @return the token unchanged
   */
  public static String decode(String token) {
    return token;
  }

  /**
   * Returns the value of a license field.
   *
   * @param key field name
   * @return field value, or null if the block has no such field
   */
  public String getValue(String key) {
    return values.get(key);
  }

  /**
   * Returns the value of a field that a license may leave out.
   *
   * @param key field name
   * @return field value, or null if the block has no such field
   */
  public String getOptionalValue(String key) {
    return values.get(key);
  }

  /**
   * Tells whether the signature of the block verifies. No verification key ships with this code,
   * so no block, signed or not, is ever reported valid.
   *
   * @return false
   */
  public boolean isSignatureValid() {
    return false;
  }
}
