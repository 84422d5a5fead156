/*
 * Gathers LicenseEntry objects for manifests whose library-name value equals the given native
 * name, starting from the folder of the main native library. findLibraries builds a list of three
 * kinds of candidate: Files in that folder chosen by accept, URLs of subdirectory resources, and
 * LibraryEntry wrappers for a manifest file beside the library and for manifest resources. Files
 * and URLs are each parsed as a single RegionGrabber manifest, while a LibraryEntry may hold
 * several manifest blocks. listLibraryFiles must set searchDirectory before listFiles calls
 * accept, and an I/O failure on one candidate only skips that candidate.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Library;
import com.jniwrapper.LibraryNotFoundException;
import com.jniwrapper.LibraryVersionMismatchException;
import com.teamdev.jxdesktop.LicenseEntry;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects LicenseEntry manifests for one native name. The sources are a manifest file beside
 * the JNIWrapper library, files in that folder matching the subdirectory, manifest resources and
 * subdirectory resources on the classpath.
 */
public final class NativeLibraryFinder implements FileFilter
{
  //--------------------------------------------------------------------------
  // Nested classes
  //--------------------------------------------------------------------------

  private static final class LibraryEntry {

    /**
     * The constructors set exactly one of url and file; path is its string form and becomes the
     * location stored in each LicenseEntry.
     */
    private String path;
    private URL url;
    private File file;
    private String name;

    private LibraryEntry(String name, URL url) throws IOException
    {
      // A null name or url is rejected here, so readEntries can call name.equals without a null
      // check.
      if (name == null) throw new NullPointerException();
      this.name = name;

      if (url == null) throw new NullPointerException();
      this.url = url;

      this.path = url.toString();
    }

    private LibraryEntry(String name, File file)
    {
      if (name == null) throw new NullPointerException();
      this.name = name;

      // A null file throws IllegalArgumentException, unlike the NullPointerException thrown for a
      // null url.
      if (file == null) throw new IllegalArgumentException();
      this.file = file;

      this.path = file.toString();
    }

    /**
     * Returns one LicenseEntry for each manifest in the entry whose library name equals the
     * entry's name.
     */
    static List collectLibraries(LibraryEntry entry) throws IOException
    {
      List libraries = new LinkedList();

      List manifests = entry.readEntries();
      for (Iterator it = manifests.iterator(); it.hasNext();)
      {
        LibraryManifest manifest = (LibraryManifest)it.next();
        // Every manifest from this entry is tagged with the same path.
        libraries.add(new LicenseEntry(manifest, entry.path));
      }

      return libraries;
    }

    private List readEntries() throws IOException
    {
      List result = new LinkedList();

      // With no charset given, InputStreamReader decodes with the platform default encoding.
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(getInputStream()));

      for (String line = reader.readLine(); line != null; line = reader.readLine())
      {
        LibraryManifest manifest;

        // Each outer pass reads one manifest block: if parseDate returns null for its first line,
        // the block runs to the next empty line and is a plain LibraryManifest; otherwise it is a
        // fixed-length block parsed as a RegionGrabber.
        Date date = RegionGrabber.parseDate(line);
        if (date == null)
        {
          StringBuffer manifestBuf = new StringBuffer();
          // Appends the starting line and each following line up to an empty line or the end of
          // input; the empty line is consumed and dropped.
          for (; (line != null) && (line.length() != 0); line = reader.readLine())
          {
            manifestBuf.append(line).append('\n');
          }

          manifest = new LibraryManifest(
              new ByteArrayInputStream(manifestBuf.toString().getBytes()));
        }
        else
        {
          StringBuffer manifestBuf = new StringBuffer();

          int i = 0;
          // The block starts at 11 lines and grows by 2 for each following line that starts with
          // the looked-up prefix; e.g. one such line makes 13.
          int stop = 11;
          while ((i < stop) && (line != null))
          {
            manifestBuf.append(line).append('\n');
            // When the loop ends, line already holds the line after the block, and the outer
            // loop's update reads past it, so that line is not parsed.
            line = reader.readLine();

            if (line != null && line.startsWith(LibraryManifest.lookup("-1klba9o9enzdhkxsqlsitm8cm")))
            {
              stop += 2;
            }

            ++i;
          }

          manifest = new RegionGrabber(
              new ByteArrayInputStream(manifestBuf.toString().getBytes()));
        }

        // Both kinds of manifest are queried with the same key; only blocks whose value equals
        // this entry's name are kept.
        String libName = manifest.getValue(LibraryManifest.lookup("1q7n272qd84"));

        if (name.equals(libName))
        {
          result.add(manifest);
        }
      }

      return result;
    }

    private InputStream getInputStream() throws IOException
    {
      InputStream inputStream;
      // url is preferred when set; if neither is set an IOException is thrown, which callers treat
      // as a skipped candidate.
      if (url != null)
      {
        inputStream = url.openStream();
      }
      else if (file != null)
      {
        inputStream = new FileInputStream(file);
      }
      else
      {
        throw new IOException();
      }
      return inputStream;
    }

  }

  //--------------------------------------------------------------------------
  // Construction
  //--------------------------------------------------------------------------

  public NativeLibraryFinder(String nativeName, String subdir)
  {
    this.nativeName = nativeName;
    this.subdirectory = subdir;
  }

  //--------------------------------------------------------------------------
  // NativeLibraryFinder implementation
  //--------------------------------------------------------------------------

  /**
   * Searches for JNIWrapper native libraries in <code>java.library.path</code> directories 
   * as well as inside JAR packages in classpath.
   */
  public final List findLibraries()
  {
    List foundLibraries = new LinkedList();
    
    // A null result means the library was not found on java.library.path, and a returned file that
    // does not exist is reported as a version mismatch; both cases throw instead of returning an
    // empty list.
    File mainLibrary = Library.getDefaultLibraryLoader().findLibrary(Library.NATIVE_CODE);
    if (mainLibrary == null)
    {
      throw new LibraryNotFoundException(
        "Cannot find JNIWrapper native library ("
        + Library.NATIVE_NAME                                                               + 
        ") in java.library.path: "                                                         + 
        System.getProperty("java.library.path")                                             );
    }
    else if (!mainLibrary.exists())
    {
      throw new LibraryVersionMismatchException(
        "The  JNIWrapper native library ("                                                                     + 
        Library.NATIVE_NAME                                                                                    +
        ") found is not compatible with the current JNIWrapper version"                                        );
    }

    File libdir = mainLibrary.getParentFile();
    List candidates = new LinkedList();
    File mainLibraryFile = new File(libdir, LIBRARY_FILE_NAME);
    // The manifest beside the native library, named by LIBRARY_FILE_NAME, is added only if it
    // exists.
    mainLibraryFile = (mainLibraryFile.exists() ? mainLibraryFile : null);
    if (mainLibraryFile != null)
    {
      candidates.add(new LibraryEntry(nativeName, mainLibraryFile));
    }
    
    List candidateFiles = listLibraryFiles(subdirectory, libdir);
    candidates.addAll(candidateFiles);
    
    // Both resource searches share one try, so an IOException from the manifest search also skips
    // the subdirectory search.
    try 
    {
      List libManifests = findManifestResources();
      candidates.addAll(libManifests);
  
      List libResources = findResources(subdirectory);
      candidates.addAll(libResources);
    }
    catch (IOException e)
    {
      // it`s OK
    }
    
    // Candidates are handled in the order added: the adjacent manifest, folder files, manifest
    // resources, then subdirectory resources; an IOException drops only the current one.
    for (Iterator candidatesIterator = candidates.iterator(); candidatesIterator.hasNext();)
    {
      Object resource = candidatesIterator.next();
      try 
      {
        InputStream is = null;
        String path = null;
  
        if (resource instanceof File)
        {
          File file = (File)resource;
          is = new FileInputStream(file);
          path = file.getAbsolutePath();
          
          RegionGrabber manifest = new RegionGrabber(is);
          String manifestLibName = manifest.getValue(LibraryManifest.lookup("1q7n272qd84"));
          if (nativeName.equals(manifestLibName))
          {
            LicenseEntry library = new LicenseEntry(manifest, path);
            is.close();
            foundLibraries.add(library);
          }
        }
        else if (resource instanceof URL)
        {
          URL url = (URL)resource;
          is = url.openStream();
          // For URLs the stored location is url.getFile(), the path part of the URL, unlike the
          // absolute path used for files.
          path = url.getFile();
          
          if (is != null)
          {
            RegionGrabber manifest = new RegionGrabber(is);
            String manifestLibName = manifest.getValue(LibraryManifest.lookup("1q7n272qd84"));
            if (nativeName.equals(manifestLibName))
            {
              LicenseEntry library = new LicenseEntry(manifest, path);
              is.close();
              foundLibraries.add(library);
            }
          }
        }
        else if (resource instanceof LibraryEntry)
        {
          // A LibraryEntry can yield several entries, one per matching manifest block.
          List librarys = LibraryEntry.collectLibraries((LibraryEntry)resource);
          foundLibraries.addAll(librarys);
        }
      }
      catch (IOException ignored)
      { // it`s ok
      }
    }
    
    return foundLibraries;
  }

  /**
   * Searches the resources for the specified <code>subdirName</code>.
   */
  private static List findResources(String subdirName) throws IOException
  {
    // The resource name is a looked-up prefix, a slash, then subdirName; every match the class
    // loader finds is returned as a URL.
    String target = LibraryManifest.lookup("-asu0f8zb2yey") + '/'+ subdirName;
    // Resources are searched through the class loader of the default library loader's class, not
    // through the thread context class loader.
    ClassLoader cl = Library.getDefaultLibraryLoader().getClass().getClassLoader();
    Enumeration resources = cl.getResources(target);
    List urlList = new LinkedList();
    while(resources.hasMoreElements())
    {
      URL url = (URL)resources.nextElement();
      urlList.add(url);
    }
    return urlList;
  }

  private List listLibraryFiles(String subdirName, File libdir)
  {
    List libs = new LinkedList();
    // searchDirectory must be set before listFiles, because accept reads it for every entry.
    this.searchDirectory = new File(libdir, subdirName);
    // Only direct entries of libdir are listed; accept keeps the ones it matches, so both files
    // and folders can be returned.
    File[] fileArr = libdir.listFiles(this);
    for (int i = 0; i < fileArr.length; i++)
    {
      File file = fileArr[i];
      libs.add(file);
    }
    return libs;
  }
  
  // accepts files whose path contains the path of the search directory
  public boolean accept(File pathname)
  {
    boolean retValue = false;

    String possibleJarName = pathname.getAbsolutePath().toLowerCase();
    String searchPathStr = searchDirectory.getAbsolutePath().toLowerCase();
    // Case-insensitive substring match: with search folder /lib/ext, both /lib/ext.jar and
    // /lib/extras match, while /lib/other does not.
    int idx = possibleJarName.indexOf(searchPathStr);
    if (idx != -1)
    {
      retValue = true;
    }
    return retValue;
  }
  
  /**
   * Searches the resources for the specified manifest name.
   */
  private List findManifestResources() throws IOException
  {
    // Same prefix as findResources followed by LIBRARY_FILE_NAME; each URL is wrapped in a
    // LibraryEntry so it is parsed as a file of possibly several blocks.
    String target = LibraryManifest.lookup("-asu0f8zb2yey") + '/'+ LIBRARY_FILE_NAME;
    
    ClassLoader cl = Library.getDefaultLibraryLoader().getClass().getClassLoader();
    Enumeration resources = cl.getResources(target);
    List urlList = new LinkedList();
    while(resources.hasMoreElements())
    {
      URL url = (URL)resources.nextElement();
      LibraryEntry libraryEntry = new LibraryEntry(nativeName, url);
      urlList.add(libraryEntry);
    }
    return urlList;
  }
  
  //--------------------------------------------------------------------------
  // Implementation
  //--------------------------------------------------------------------------
  
  private static String resolveNameOverride()
  {
    String nameOverride = null;
    try
    {
      // The same looked-up string serves as the system property key and, when the property is
      // unset or reading it throws, as the default name.
      nameOverride = System.getProperty(LibraryManifest.lookup("-3pfdgyy7iw30e180852lch6dp"));
    }
    catch (Exception e)
    {
    }

    if (nameOverride != null)
        return nameOverride;
    else
        return LibraryManifest.lookup("-3pfdgyy7iw30e180852lch6dp");
  }
  
  //--------------------------------------------------------------------------
  // Member variables
  //--------------------------------------------------------------------------
  
  private File searchDirectory;
  private String subdirectory;
  /**
   * Resolved once during class initialization, so setting the property later has no effect.
   */
  private final static String LIBRARY_FILE_NAME = resolveNameOverride();
  private String nativeName;
}
