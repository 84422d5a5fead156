/*
 * Checks the product's licenses and remembers a success for one day. checkLicense asks the
 * LicenseFinder for entries and rejects any entry with a bad signature. It passes each remaining
 * entry through validateLicense, which checks the product name, the version prefix, an optional
 * class binding and the expiry, in that order. A failing entry is logged and skipped. The last
 * entry that passes becomes activeLicense, and if no entry has passed, createException builds the
 * RuntimeException that is thrown.
 */
package com.teamdev.jxdesktop;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The <code>LicenseChecker</code> does all license checking and provide methods
 * to validate license, check for product name and version conformance,
 * check license expiration date.
 */
public class LicenseChecker {

  /**
   * Shared by both date parsers: day, then month, then four-digit year, separated by dashes, with
   * English month handling.
   */
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
  private String requiredVersion;
  protected String productName;
  private LicenseFinder finder;
  /**
   * Zero means no successful check has happened yet; it is set only at the end of a check that
   * found a valid license.
   */
  private long lastCheckTime = 0;
  /**
   * Holds the last entry that passed validation; it is never cleared, so a pass from an earlier
   * call still counts in later calls.
   */
  private SignedLicenseParser activeLicense = null;

  /**
   * Creates new <code>LicenseChecker</code>.
   *
   * @param productName     product name
   * @param requiredVersion required version prefix
   * @param finder          finder used to collect the licenses
   */
  protected LicenseChecker(String productName, String requiredVersion, LicenseFinder finder) {
    this.productName = productName;
    this.requiredVersion = requiredVersion;
    this.finder = finder;
  }

  /**
   * Checks whether license is valid or not.
   */
  public final synchronized void checkLicense() {
    try {
      Date date = new Date();
      {
        long t = date.getTime();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. A call 23 hours after the last success returns at
        // once, while a call 25 hours after it checks again.
        if (lastCheckTime != 0 && (t - lastCheckTime) < 24 * 60 * 60 * 1000) {
          return;
        }
      }
      // The finder can throw, for example when the native library is missing; the outer catch logs
      // that and rethrows it.
      List license = finder.findLicenses();
      for (Iterator i = license.iterator(); i.hasNext();) {
        // This per-entry catch lets one broken or mismatching license be logged without stopping
        // the others from being tried.
        try {
          LicenseEntry li = (LicenseEntry) i.next();
          log(MessageFormat.format("Checking {0} license {1}:", productName, li.getSourcePath()));
          if (!li.getLicense().isSignatureValid()) {
            throw createException(productName, "Signature is not valid.");
          }
          validateLicense(li.getLicense(), date);
          activeLicense = li.getLicense();
        }
        catch (RuntimeException e) {
          logError(e);
        }
      }
      if (activeLicense == null) {
        throw createException(productName, "No valid license found.");
      } else {
        log(MessageFormat.format("{0} license valid.", productName));
      }
      // Reached only when some license passed, so a failed check leaves the cache stamp unchanged
      // and the next call checks again.
      lastCheckTime = date.getTime();
    }
    catch (RuntimeException e) {
      // logError has cleared the stack traces by now, so the caller gets the same exception
      // without its trace.
      logError(e);
      throw e;
    }
    catch (Error e) {
      logError(e);
      throw e;
    }
  }

  /**
   * Validates given signed licence.
   *
   * @param license license parser
   * @param date    current date instance
   * @throws RuntimeException is thrown when license validation failed
   */
  protected void validateLicense(SignedLicenseParser license, Date date) {
    // parseExpirationDate and parseGenerationDate throw if their field is missing or unparseable,
    // before anything is logged.
    String productNm = license.getValue("Product");
    String version = license.getValue("Version");
    String licensedTo = license.getValue("Licensed to");
    String typeName = license.getValue("License type");
    Date expirationDate = parseExpirationDate(license);
    String licenseInfo = license.getValue("License info");
    String boundToProduct = license.getValue("Product binding");
    String bindingInfo = license.getOptionalValue("Product binding info");
    // Zero stands for no expiry and is read only when expirationDate is non-null.
    long expirationDateMs = expirationDate != null ? expirationDate.getTime() : 0;
    Date generationDate = parseGenerationDate(license);

    log("-- Product name: " + productNm);
    log("-- Licensed version: " + version);
    log("-- Licensed to: " + licensedTo);
    log("-- License type: " + typeName);
    if (boundToProduct != null) {
      log("-- License bound to product: " + boundToProduct);
    }
    log("-- Generation date: " + formatDate(generationDate));
    log("-- Expiration date: " +
        (expirationDate != null ? formatDate(expirationDate) : SignedLicenseParser.decode("1js3qp8y")));
    log("-- License info: " + licenseInfo);
    log("-- Current date: " + formatDate(date));

    if (!productName.equals(productNm)) {
      throw createException(productName, "Wrong product name.");
    }
    // This is a prefix match: a required "2." accepts "2.5" but rejects "3.0", and the message
    // then reads "Required: 2.x".
    if (!version.startsWith(requiredVersion)) {
      throw createException(productName, "Wrong product version. Required: " + requiredVersion +
          "x, found: " + version + '.');
    }
    if (boundToProduct != null) {
      try {
        // The binding holds only if the class named by the binding-info field can be loaded.
        Class.forName(bindingInfo);
      }
      catch (ClassNotFoundException e) {
        throw createException(productName, "This license can only be used with " + boundToProduct);
      }
    }
    // The parsed date is midnight at the start of that day, so a license is already expired on its
    // expiration day itself.
    if (expirationDate != null && date.getTime() >= expirationDateMs) {
      throw createException(productName, "License has expired.");
    }
  }

  protected void log(String s) {
    System.out.println(s);
  }

  /**
   * Falls back to System.out if the overridable log throws. It then empties the stack trace of the
   * exception and of each cause.
   */
  private void logError(Throwable e) {
    try {
      log(e.getMessage());
    }
    catch (Exception ex) {
      System.out.println(e.getMessage());
    }
    for (Throwable t = e; t != null; t = t.getCause()) {
      t.setStackTrace(new StackTraceElement[0]);
    }
  }

  private static String formatDate(Date date) {
    return SimpleDateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
  }

  /**
   * Creates (but not throws) a <code>RuntimeException</code> object for license validation error.
   *
   * @param productName product name
   * @param message     text of the detailed message
   * @return created <code>RuntimeException</code> instance
   */
  public static RuntimeException createException(String productName, String message) {
    // With product "P" and message "License has expired." the result is "P license check failed:
    // License has expired."
    String msg = MessageFormat.format("{0} license check failed: {1}", productName, message);
    return new RuntimeException(msg);
  }

  private Date parseGenerationDate(SignedLicenseParser license) {
    String generationDate = license.getValue("Generation date");
    if (generationDate == null) {
      throw createException(productName, "No generation date field found in the license file");
    }
    try {
      return dateFormat.parse(generationDate);
    }
    catch (ParseException e) {
      throw createException(productName, "Couldn't parse license generation date: " +
          generationDate);
    }
  }

  private Date parseExpirationDate(SignedLicenseParser license) {
    String expirationDate = license.getValue("Expiration date");
    if (expirationDate == null) {
      throw createException(productName, "No expiration date field found in the license file");
    }

    // The comparison ignores case because the value is upper-cased first. The marker is the same
    // one logged when there is no expiry.
    if (expirationDate.toUpperCase().equals(SignedLicenseParser.decode("1js3qp8y"))) {
      // null means the license does not expire
      return null;
    }

    try {
      return dateFormat.parse(expirationDate);
    }
    catch (ParseException e) {
      throw createException(productName, "Couldn't parse license expiration date: " +
          expirationDate);
    }
  }

}
