/*
 * Collects license entries for one product from several places. These are a named license file
 * next to the native library, the files in that directory whose path contains the default name,
 * and classpath resources under a fixed folder for both names. Each place is queued as a File, a
 * URL or a LicenseSource. A File or a URL is parsed as one license, while a LicenseSource may hold
 * several blocks split by readLicenses. Only licenses whose product field equals productName are
 * kept, and an IOException from any one source skips just that source.
 */
package com.teamdev.jxdesktop;

import com.jniwrapper.Library;
import com.jniwrapper.LibraryNotFoundException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The <code>LicenseFinder</code> is responsible for finding and collecting all
 * license files of the specified product.
 */
public final class LicenseFinder implements FileFilter {

  /**
   * The same string serves as the system property key and, when the property is absent, as the
   * license file name.
   */
  private static final String LICENSE_FILE_KEY = SignedLicenseParser.decode("-3pfdgyy7iw30e180852lch6dp");
  private static final String licenseFileName;

  /**
   * A failure to read the property, such as a security exception, falls back to the key itself.
   */
  private static String readLicenseFileName() {
    String fromProperty = null;
    try {
      fromProperty = System.getProperty(LICENSE_FILE_KEY);
    } catch (Exception ignored) {
    }
    return fromProperty != null ? fromProperty : LICENSE_FILE_KEY;
  }

  static {
    // Read once at class load, so later changes to the property are not seen.
    licenseFileName = readLicenseFileName();
  }

  private String productName;
  private String defaultLicenseFileName;

  /**
   * Set by listMatchingFiles just before listFiles calls accept, so accept depends on this shared
   * state.
   */
  private File searchDirectory;

  /**
   * Creates new <code>LicenseFinder</code> for given product.
   *
   * @param productName           product name
   * @param defaultLicenseFileName default license file name
   */
  public LicenseFinder(String productName, String defaultLicenseFileName) {
    this.productName = productName;
    this.defaultLicenseFileName = defaultLicenseFileName;
  }

  /**
   * Searches for all suitable license files.
   *
   * @return list of license entries
   */
  public final List findLicenses() {
    List licenses = new LinkedList();

    // Throws LibraryNotFoundException, with java.library.path in its message, when the native
    // library is not found; all file lookups are relative to its directory.
    File nativeLibrary = Library.getDefaultLibraryLoader().findLibrary(
        com.jniwrapper.Library.NATIVE_CODE);
    if (nativeLibrary == null) {
      throw new LibraryNotFoundException("Cannot find JNIWrapper native library (" +
          com.jniwrapper.Library.NATIVE_NAME + ") in java.library.path: " +
          System.getProperty("java.library.path"));
    }

    File libraryDirectory = nativeLibrary.getParentFile();

    List files = new LinkedList();

    File licenseFile = new File(libraryDirectory, licenseFileName);
    if (!licenseFile.exists()) {
      licenseFile = null;
    }
    if (licenseFile != null) {
      // Wrapped in a LicenseSource so that one file can hold several license blocks.
      files.add(new LicenseSource(productName, licenseFile, null));
    }
    files.addAll(listMatchingFiles(defaultLicenseFileName, libraryDirectory));

    // Both lookups share one catch, so an IOException in loadLicenseUrls also skips the classpath
    // search for the default name.
    try {
      files.addAll(loadLicenseUrls());
      files.addAll(findClasspathResources(defaultLicenseFileName));
    } catch (IOException ignored) {
    }

    // The queue order decides the entry order, which in turn decides which passing license the
    // checker keeps, since it keeps the last one.
    for (Object file1 : files) {
      try {
        if (file1 instanceof File) {
          File file = (File) file1;
          FileInputStream fis = new FileInputStream(file);
          String path = file.getAbsolutePath();
          {
            // The whole file is read as a single license, and its value under the decoded key must
            // equal productName.
            SignedLicenseParser p = new LicenseParser(fis);
            String pName = p.getValue(SignedLicenseParser.decode("1q7n272qd84"));
            if (productName.equals(pName)) {
              LicenseEntry l = new LicenseEntry(p, path);
              fis.close();
              licenses.add(l);
            }
          }

        } else
        if (file1 instanceof java.net.URL) {
          java.net.URL url = (java.net.URL) file1;
          InputStream fis = url.openStream();
          // Only the path part of the URL is recorded as the source path.
          String path = url.getFile();
          if (fis != null) {
            SignedLicenseParser p = new LicenseParser(fis);
            String pName = p.getValue(SignedLicenseParser.decode("1q7n272qd84"));
            if (productName.equals(pName)) {
              LicenseEntry l = new LicenseEntry(p, path);
              fis.close();
              licenses.add(l);
            }
          }
        } else
        if (file1 instanceof LicenseSource) {
          // A LicenseSource can add zero or more entries, one for each matching block.
          licenses.addAll(LicenseSource.toEntries((LicenseSource) file1));
        }
      }
      catch (java.io.IOException e) {
      }
    }

    return licenses;
  }

  /**
   * getResources returns every match on the classpath, so several jars can each contribute a file.
   */
  private static List findClasspathResources(String fileName) throws IOException {
    String filePath = SignedLicenseParser.decode("-asu0f8zb2yey") + '/' + fileName;
    Enumeration resources = Library.getDefaultLibraryLoader().getClass().getClassLoader().getResources(filePath);
    List list = new LinkedList();
    while (resources.hasMoreElements()) {
      URL url = (URL) resources.nextElement();
      list.add(url);
    }
    return list;
  }

  /**
   * For directory "lib" and name "a.lic", the filter accepts "lib/a.lic" and also "lib/a.lic.bak",
   * because the match is a substring match.
   */
  private List listMatchingFiles(String fileName, File directory) {
    List list = new LinkedList();
    searchDirectory = new File(directory, fileName);
    File[] matches = directory.listFiles(this);
    for (int i = 0; i < matches.length; i++) {
      File match = matches[i];
      list.add(match);
    }
    return list;
  }

  /**
   * File filter.
   */
  public final boolean accept(File file) {
    // The match ignores case and can start anywhere in the path.
    if (file.getAbsolutePath().toLowerCase().indexOf(
        searchDirectory.getAbsolutePath().toLowerCase()) != -1) {
      return true;
    }
    return false;
  }

  /**
   * Each resource found is wrapped in a LicenseSource, so it may contain several license blocks.
   */
  private List loadLicenseUrls() throws IOException {
    String licenseFileNamePath = SignedLicenseParser.decode("-asu0f8zb2yey") + '/' + licenseFileName;
    Enumeration resources =
        Library.getDefaultLibraryLoader().getClass().getClassLoader().getResources(licenseFileNamePath);
    List list = new LinkedList();
    while (resources.hasMoreElements()) {
      URL url = (URL) resources.nextElement();
      list.add(new LicenseSource(productName, url, null));
    }
    return list;
  }

  /**
   * Wraps exactly one file or one URL and splits it into license blocks; sourcePath labels every
   * entry taken from it.
   */
  private static final class LicenseSource {

    private String productName;
    private URL url;
    private String sourcePath;
    private File file;

    private LicenseSource(String productName, File file) {
      if (productName == null) {
        throw new NullPointerException();
      }
      this.productName = productName;
      if (file == null) {
        throw new IllegalArgumentException();
      }
      this.file = file;
      this.sourcePath = file.toString();
    }

    private LicenseSource(String productName, URL url) throws IOException {
      if (productName == null) {
        throw new NullPointerException();
      }
      this.productName = productName;
      if (url == null) {
        throw new NullPointerException();
      }
      this.url = url;
      this.sourcePath = url.toString();
    }

    /**
     * Splits the stream into fixed-size blocks. A block whose product matches is kept, and a block
     * that fails to parse is dropped.
     */
    private List readLicenses() throws IOException {
      List list = new LinkedList();
      InputStream in = null;
      LicenseSource ls = this;
      if (ls.url != null) {
        in = ls.url.openStream();
      } else {
        if (ls.file == null) {
          throw new IOException();
        }
        in = new FileInputStream(ls.file);
      }
      BufferedReader r = new BufferedReader(new InputStreamReader(in));
      boolean eof = false;
      while (!eof) {
        boolean signed = false;
        StringBuffer b = new StringBuffer();
        String s;
        // one license block has 11 lines, each line with the extension prefix adds two more
        int licenseFieldsCount = 11;
        for (int i = 0; i < licenseFieldsCount; i++) {
          // A block cut short by the end of the stream is discarded, because eof skips the parse
          // below. A 5-line file therefore yields nothing.
          if ((s = r.readLine()) == null) {
            eof = true;
            break;
          }
          // Any line with this prefix marks the block as signed, which chooses SignedLicenseParser
          // below.
          if (s.startsWith(SignedLicenseParser.decode("2s9ygje"))) {
            signed = true;
          }
          if (s.startsWith(SignedLicenseParser.decode("-1klba9o9enzdhkxsqlsitm8cm"))) {
            // One extension line makes the block 13 lines long, and two make it 15.
            licenseFieldsCount += 2;
          }
          b.append(s).append('\n');
        }

        boolean eolRead = true;
        // Only when no extension line was seen, one more line is read. If it starts with the
        // extension prefix, it and the line after it join the block. If it is empty, it served as
        // the separator, and eolRead becomes false.
        if (licenseFieldsCount == 11 && (s = r.readLine()) != null) {
          eolRead = s.length() != 0;
          if (s.startsWith(SignedLicenseParser.decode("-1klba9o9enzdhkxsqlsitm8cm"))) {
            b.append(s).append('\n');
            b.append(r.readLine()).append('\n');
          }
        }

        if (!eof) {
          // Bytes are encoded with the platform default charset.
          ByteArrayInputStream bais = new ByteArrayInputStream(b.toString().getBytes());
          SignedLicenseParser p = signed ?
              new SignedLicenseParser(bais) :
              new LicenseParser(bais);
          // An exception here also skips the separator read below.
          try {
            String pName = p.getValue(SignedLicenseParser.decode("1q7n272qd84"));
            if (productName.equals(pName)) {
              list.add(p);
            }
            if (eolRead) {
              // When no blank separator was consumed yet, one more line is consumed here, and
              // hitting the end of the stream ends the loop.
              eof = r.readLine() == null;
            }
          }
          catch (Exception e) {
          }
        }
      }
      return list;
    }

    /**
     * The third argument is ignored, and callers pass null.
     */
    LicenseSource(String productName, File file, LicenseFinderAccess access) {
      this(productName, file);
    }

    /**
     * Every block read from this source becomes an entry labelled with the same sourcePath.
     */
    static List toEntries(LicenseSource ls) throws IOException {
      List list = new LinkedList();
      List lic = ls.readLicenses();
      SignedLicenseParser p = null;
      for (Iterator i = lic.iterator(); i.hasNext();) {
        p = (SignedLicenseParser) i.next();
        list.add(new LicenseEntry(p, ls.sourcePath));
      }
      return list;
    }

    /**
     * The third argument is ignored here as well.
     */
    LicenseSource(String productName, URL url, LicenseFinderAccess access) throws IOException {
      this(productName, url);
    }

  }


}
