/*
 * Describes the operating system the JVM runs on, and picks one description once, when the class
 * is initialized. The static block checks the os.name property and builds a Windows, Linux, Mac OS
 * X or unknown instance, and detect() returns that same object from then on. The Windows and Mac
 * OS X subclasses hold one static template per known release, and reflection sets each template's
 * id and name from its field name. Detection chooses a template by version numbers and then fills
 * in its name, versions and architectures. allVersions, getInstance and get look templates and
 * subclasses up again by field type, by id or by simple class name.
 */
package com.teamdev.jxdesktop;

import com.jniwrapper.PlatformContext;
import com.teamdev.jxcapture.CurrentProcess;
import com.teamdev.jxcapture.WindowsVersionInfo;
import com.teamdev.jxdesktop.win32.registry.RegistryKey;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.LoggerFactory;

/**
 * The OS bean represent operating system info
 */
public class OS {

    public static class Linux extends OS {

        public Linux() {
            init();
        }
    }

    public static class MacOSX extends OS {

        /**
         * Release templates: the static block below gives each one its field name as id and name,
         * so Mavericks gets id "Mavericks". Adding a release needs a field here and a branch in
         * detectVersion.
         */
        public static final MacOSX Tiger = new MacOSX();
        public static final MacOSX Leopard = new MacOSX();
        public static final MacOSX SnowLeopard = new MacOSX();
        public static final MacOSX Lion = new MacOSX();
        public static final MacOSX MountainLion = new MacOSX();
        public static final MacOSX Mavericks = new MacOSX();
        public static final MacOSX Yosemite = new MacOSX();
        public static final MacOSX ElCapitan = new MacOSX();


        static {
            //Pre-initialize all defined OSes
            Class type = MacOSX.class;
            // Only fields whose declared type is exactly MacOSX are templates. f.get(null) reads
            // the static value, which is already assigned because static initializers run in
            // textual order and these fields come before this block.
            for (Field f : type.getDeclaredFields()) {
                if (f.getType().equals(type)) {
                    String id = f.getName();
                    try {
                        MacOSX o = (MacOSX) f.get(null);
                        o.setId(id);
                        o.setName(id);
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }

        private MacOSX() {

        }

        static MacOSX detectVersion() {
            // Versions are first read into a throwaway instance, and then the template is picked
            // by minor version alone, e.g. minor 9 returns Mavericks. The chosen template's init()
            // rereads the system properties, so its name becomes the os.name value and only its id
            // keeps the field name.
            MacOSX os = new MacOSX();
            os.init();
            if (os.getMinorVersion() == 4) {
                Tiger.init();
                return Tiger;
            } else if (os.getMinorVersion() == 5) {
                Leopard.init();
                return Leopard;
            } else if (os.getMinorVersion() == 6) {
                SnowLeopard.init();
                return SnowLeopard;
            } else if (os.getMinorVersion() == 7) {
                Lion.init();
                return Lion;
            } else if (os.getMinorVersion() == 8) {
                MountainLion.init();
                return MountainLion;
            } else if (os.getMinorVersion() == 9) {
                Mavericks.init();
                return Mavericks;
            } else if (os.getMinorVersion() == 10) {
                Yosemite.init();
                return Yosemite;
            } else if (os.getMinorVersion() == 11) {
                ElCapitan.init();
                return ElCapitan;
            }
            // Any minor version outside 4 to 11 returns the throwaway instance, whose id is null.
            return os;
        }
    }

    public static final class UnknownOS extends OS {

        /**
         * These overrides take effect only through init(), which no UnknownOS constructor calls.
         * The instance built in the static block therefore keeps a null name and null
         * architectures, and zero versions.
         */
        @Override
        protected final int detectMinorVersion() {
            return 0;
        }

        @Override
        protected final int detectMajorVersion() {
            return 0;
        }

        @Override
        protected final Architecture detectArchitecture() {
            return Architecture.Unknown;
        }

        @Override
        protected final String detectName() {
            return null;
        }
    }

    public static class Windows extends OS {

        public static Windows Windows9x = new Windows();
        public static Windows Windows2000 = new Windows();
        public static Windows XP = new Windows();
        public static Windows Windows2003 = new Windows();
        public static Windows Vista = new Windows();
        public static Windows Windows2008 = new Windows();
        public static Windows Windows7 = new Windows();
        public static Windows Windows8 = new Windows();
        public static Windows Windows8_1 = new Windows();
        public static Windows Windows10 = new Windows();
        public static Windows Windows2012Server = new Windows();

        private boolean NTSystem;
        private long buildNumber;
        private String servicePack;

        static {
            //Pre-initialize all defined OSes
            Class type = Windows.class;
            // Only fields of type Windows become templates, so NTSystem, buildNumber and
            // servicePack are skipped. Each template's name is later replaced by the registry
            // product name in detectFrom, while its id keeps the field name, such as "Windows8_1".
            for (Field f : type.getDeclaredFields()) {
                if (f.getType().equals(type)) {
                    String id = f.getName();
                    try {
                        Windows wos = (Windows) f.get(null);
                        wos.setId(id);
                        wos.setName(id);
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }

        private Windows() {
        }

        /**
         * Fills this instance, usually a shared template, from the version info and the registry,
         * then returns it; calling it again overwrites the template's earlier values.
         */
        private Windows detectFrom(WindowsVersionInfo systemVersion) {
            String key;
            if (systemVersion.isNT()) {
                //windows nt or above
                key = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
            } else {
                //windows 9x
                key = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion";
            }
            // The registry path depends on whether the system is NT-based. The key is closed in
            // the finally block even if reading ProductName throws.
            RegistryKey hk = RegistryKey.LOCAL_MACHINE.openSubKey(key, false);
            try {
                String productName = (String) hk.values().get("ProductName");
                setName(productName);
            } finally {
                hk.close();
            }

            setMajorVersion((int) systemVersion.getMajorVersion());
            setMinorVersion((int) systemVersion.getMinorVersion());
            // The process architecture from super.detectArchitecture() is kept as the runtime
            // architecture. The system architecture starts from it and becomes amd64 only when
            // CurrentProcess reports a WOW64 process. A failure there is logged at debug level and
            // leaves x86.
            Architecture arch = super.detectArchitecture();
            setRuntimeArchitecture(arch);
            //A 32-bit process may run on a 64-bit system
            if (arch == Architecture.x86) {
                try {
                    CurrentProcess pi = new CurrentProcess();
                    if (pi.isWow64Process()) {
                        arch = Architecture.amd64;
                    }
                    pi.dispose();
                } catch (Exception e) {
                    LoggerFactory.getLogger(OS.class).debug("Exception during detecting", e);
                }
            }
            setArchitecture(arch);
            this.NTSystem = systemVersion.isNT();
            this.buildNumber = systemVersion.getBuildNumber();
            this.servicePack = systemVersion.getServicePack();
            return this;
        }

        /**
         * @return true if it is NT system
         */
        public boolean isNTSystem() {
            return NTSystem;
        }

        /**
         * @return the build number
         */
        public long getBuildNumber() {
            return buildNumber;
        }

        /**
         * @return the service pack revision
         */
        public String getServicePack() {
            return servicePack;
        }

        // platform id: 1 - Windows 9x, 2 - NT; product type: 1 - workstation, 3 - server
        static Windows detectVersion() {
            WindowsVersionInfo systemVersion = new WindowsVersionInfo();
            // Branches are tried in order and the first match wins. 6.0 with product type 1 is
            // Vista, while 6.0 or 6.1 with any other product type is caught by the Windows2008
            // branch before Windows7 is checked. For example, major 6, minor 2 and product type 3
            // skip Windows8 and reach Windows2012Server.
            if (systemVersion.getPlatformId() == 1L) {
                return Windows9x.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 5L) & (systemVersion.getMinorVersion() == 0L) & (systemVersion.getPlatformId() == 2L)) {
                return Windows2000.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 5L) & (systemVersion.getMinorVersion() == 1L) & (systemVersion.getPlatformId() == 2L)) {
                return XP.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 5L) & (systemVersion.getMinorVersion() == 2L) & (systemVersion.getPlatformId() == 2L)) {
                return Windows2003.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 6L) & (systemVersion.getMinorVersion() == 0L) & (systemVersion.getProductType() == 1L)) {
                return Vista.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 6L) & (systemVersion.getMinorVersion() == 1L || systemVersion.getMinorVersion() == 0L) & (systemVersion.getProductType() != 1L)) {
                return Windows2008.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 6L) & (systemVersion.getMinorVersion() == 1L) & (systemVersion.getProductType() == 1L)) {
                return Windows7.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 6L) & (systemVersion.getMinorVersion() == 2L) & (systemVersion.getProductType() == 1L)) {
                return Windows8.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 6L) & (systemVersion.getMinorVersion() == 3L) & (systemVersion.getProductType() == 1L)) {
                return Windows8_1.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 10L) & (systemVersion.getMinorVersion() == 0L) & (systemVersion.getProductType() == 1L)) {
                return Windows10.detectFrom(systemVersion);
            } else if ((systemVersion.getMajorVersion() == 6L) & (systemVersion.getMinorVersion() == 2L) & (systemVersion.getProductType() == 3L)) {
                // this is Windows Server 2012
                return Windows2012Server.detectFrom(systemVersion);
            }
            // Combinations that match no branch, such as major 10 with a non-workstation product
            // type, get a fresh instance whose id stays null.
            return new Windows().detectFrom(systemVersion);
        }
    }

    public enum Architecture {
        Unknown,
        ppc,
        ppc64,
        x86,
        amd64,
    }

    /**
     * The single instance that detect() returns, fixed during class initialization.
     */
    private static final OS current;

    /**
     * The field name of a template, or null for instances built outside the template static
     * blocks; equals, hashCode and getInstance all use it.
     */
    private Object id;
    private String name;
    private int majorVersion;
    private int minorVersion;
    private Architecture architecture;
    /**
     * Architecture of the running process; on Windows it can differ from architecture, e.g. an x86
     * runtime on an amd64 system.
     */
    private Architecture runtimeArchitecture;

    static {
        String osName = System.getProperty("os.name");
        OS instance;
        if (osName.startsWith("Windows")) {
            // Calling into Windows or MacOSX initializes that subclass, so its template fields and
            // its id-assigning static block run before detectVersion picks a template.
            instance = Windows.detectVersion();
        } else if (osName.equals("Linux")) {
            instance = new Linux();
        } else if (osName.startsWith("Mac")) {
            instance = MacOSX.detectVersion();
        } else {
            instance = new UnknownOS();
        }
        current = instance;
    }

    protected OS() {
    }

    /**
     * Fills the fields from the overridable detect methods in this order. Each call replaces any
     * values set earlier, whether it runs from a constructor or on a template.
     */
    protected void init() {
        setName(detectName());
        setArchitecture(detectArchitecture());
        setRuntimeArchitecture(detectApplicationArchitecture());
        setMajorVersion(detectMajorVersion());
        setMinorVersion(detectMinorVersion());
    }

    protected int detectMinorVersion() {
        String osVersion = System.getProperty("os.version");
        //Parse the dot-separated version string
        StringTokenizer st = new StringTokenizer(osVersion, ".");
        // Skips the first dot-separated token and parses the second, so "7.2.1" gives 2. A version
        // with no dot throws NoSuchElementException, and a non-numeric token throws
        // NumberFormatException.
        st.nextToken();
        return Integer.parseInt(st.nextToken());
    }

    protected int detectMajorVersion() {
        String osVersion = System.getProperty("os.version");
        //Parse the dot-separated version string
        StringTokenizer st = new StringTokenizer(osVersion, ".");
        // Parses the first token, so "7.2.1" gives 7.
        return Integer.parseInt(st.nextToken());
    }

    protected void setId(Object id) {
        this.id = id;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    protected void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    protected void setArchitecture(Architecture arch) {
        this.architecture = arch;
    }

    protected void setRuntimeArchitecture(Architecture runtimeArchitecture) {
        this.runtimeArchitecture = runtimeArchitecture;
    }

    protected Architecture detectArchitecture() {
        // The checks run in this order and the first one that holds decides; when none holds, the
        // result is Unknown.
        if (PlatformContext.isX32()) {
            return Architecture.x86;
        } else if (PlatformContext.isX64()) {
            return Architecture.amd64;
        } else if (PlatformContext.isPPC()) {
            return Architecture.ppc;
        } else if (PlatformContext.isPPC64()) {
            return Architecture.ppc64;
        }
        return Architecture.Unknown;
    }

    /**
     * By default the runtime architecture equals detectArchitecture(); a subclass can override
     * this to report the process separately.
     */
    protected Architecture detectApplicationArchitecture() {
        return detectArchitecture();
    }

    final protected Object getId() {
        return id;
    }

    protected String detectName() {
        return System.getProperty("os.name");
    }

    final public String getName() {
        return name;
    }

    final public int getMajorVersion() {
        return majorVersion;
    }

    final public int getMinorVersion() {
        return minorVersion;
    }

    final public Architecture getArchitecture() {
        return architecture;
    }

    final public Architecture getRuntimeArchitecture() {
        return runtimeArchitecture;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Instances of different subclasses are never equal; within one class, all six fields must
        // match, including the runtime architecture.
        if (o == null || getClass() != o.getClass()) return false;

        OS os = (OS) o;

        if (majorVersion != os.majorVersion) return false;
        if (minorVersion != os.minorVersion) return false;
        if (architecture != os.architecture) return false;
        if (id != null ? !id.equals(os.id) : os.id != null) return false;
        if (name != null ? !name.equals(os.name) : os.name != null) return false;
        if (runtimeArchitecture != os.runtimeArchitecture) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same six fields as equals with the usual 31 multiplier, so equal objects
        // get equal hashes; null fields count as 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + majorVersion;
        result = 31 * result + minorVersion;
        result = 31 * result + (architecture != null ? architecture.hashCode() : 0);
        result = 31 * result + (runtimeArchitecture != null ? runtimeArchitecture.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("OS[");
        sb.append("ID:'").append(getId());
        sb.append("';Name:'").append(getName());
        sb.append("';Version[").append(getMajorVersion());
        sb.append(".").append(getMinorVersion());
        // The text leaves out the runtime architecture, so two unequal objects can print the same.
        sb.append("];Arch:").append(getArchitecture());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Reflectively extracts the values of all static fields declared in
     * {@code baseClass} whose type is exactly {@code baseClass}.
     *
     * @param baseClass type of field to extract
     * @param <E>       element type
     * @return a set of the requested type objects
     */
    public static <E> Set<E> allVersions(Class<? extends E> baseClass) {
        Set<E> all = new HashSet<E>();
        // getDeclaredFields includes private fields but not inherited ones. A field is taken only
        // when its declared type equals baseClass, so for OS.class itself this yields the current
        // instance. Any exception while reading a field, such as from a non-static one, skips that
        // field.
        for (Field f : baseClass.getDeclaredFields()) {
            Class type = f.getType();
            if (type.equals(baseClass)) {
                try {
                    all.add((E) f.get(null));
                } catch (Exception ignored) {
                }
            }
        }
        return all;
    }

    /**
     * Returns an OS instance from list of declared templates which has an ID
     * equal to the requested one. If no one found, {@code null} is returned.
     *
     * @param type baseClass
     * @param id   the OS id to look for
     * @param <E>  OS type
     * @return a prototype OS, or {@code null} if OS not found
     */
    public static <E extends OS> E getInstance(Class<? extends E> type, Object id) {
        for (OS o : allVersions(type)) {
            // Ids are the field names set by the static blocks, so getInstance(OS.Windows.class,
            // "XP") returns the XP template. When nothing matches, the loop ends and null is
            // returned.
            if (o.getId().equals(id)) {
                return (E) o;
            }
        }
        return null;
    }

    /**
     * Returns a corresponded OS class by its simple name.
     *
     * @param shortId an OS id
     * @return an OS subclass representing the OS or UnknownOS
     * @throws NullPointerException if shortId is null
     */
    public static Class<? extends OS> get(String shortId) {
        if (shortId == null) {
            throw new NullPointerException();
        }
        try {
            // Builds the nested class binary name, so "Linux" loads OS$Linux. An unknown name
            // throws ClassNotFoundException, and "Architecture" fails asSubclass with
            // ClassCastException; either way UnknownOS.class is returned.
            return (Class<? extends OS>) Class.forName(OS.class.getName() + '$' + shortId).asSubclass(OS.class);
        } catch (Exception e) {
            return UnknownOS.class;
        }
    }

    public static OS detect() {
        // Every call returns the same object, so all callers share its state.
        return current;
    }
}
