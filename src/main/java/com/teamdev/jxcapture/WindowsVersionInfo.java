package com.teamdev.jxcapture;

import com.jniwrapper.Bool;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;
import com.jniwrapper.WideString;
import com.teamdev.jxdesktop.win32.FunctionName;
import com.teamdev.jxdesktop.win32.NativeException;

/**
 * Version of the running Windows (the OSVERSIONINFOEX structure), filled by GetVersionEx when
 * created.
 */
public final class WindowsVersionInfo extends Structure {
    private static final FunctionName GET_VERSION_EX = new FunctionName("GetVersionEx");

    private UInt32 structureSize = new UInt32();
    private UInt32 majorVersion = new UInt32();
    private UInt32 minorVersion = new UInt32();
    private UInt32 buildNumber = new UInt32();
    private UInt32 platformId = new UInt32();
    // 128 characters including the terminator, wide when the W function is called
    private Str servicePack = Kernel32Library.getLibrary().isUnicode() ? new WideString(127) : new Str(127);
    private UInt16 servicePackMajor = new UInt16();
    private UInt16 servicePackMinor = new UInt16();
    private UInt16 suiteMask = new UInt16();
    private UInt8 productType = new UInt8();
    private UInt8 reserved = new UInt8();

    public WindowsVersionInfo() {
        // The order must match the native OSVERSIONINFOEX layout, since GetVersionEx writes the
        // fields by offset.
        init(new Parameter[]{structureSize, majorVersion, minorVersion, buildNumber, platformId,
                servicePack, servicePackMajor, servicePackMinor, suiteMask, productType, reserved});
        // GetVersionEx reads the size to tell which structure it was given; it is set after init
        // so getLength covers every field.
        structureSize.setValue(getLength());
        Bool result = new Bool();
        // The returned error code is used only when the call reports failure.
        long error = Kernel32Library.getInstance().getFunction(GET_VERSION_EX.toString())
                .invoke(result, new Pointer(this));
        if (!result.getValue()) {
            throw new NativeException(error, "Failed to get the Windows version.");
        }
    }

    /**
     * Queries the system again through this(), then initializes from that.
     */
    private WindowsVersionInfo(WindowsVersionInfo that) {
        this();
        initFrom(that);
    }

    public long getMajorVersion() {
        return majorVersion.getValue();
    }

    public long getMinorVersion() {
        return minorVersion.getValue();
    }

    public long getBuildNumber() {
        return buildNumber.getValue();
    }

    /**
     * 1 for Windows 95, 98 and Me, 2 for NT-based Windows.
     */
    public long getPlatformId() {
        return platformId.getValue();
    }

    public boolean isNT() {
        // 2 is the NT platform id; 1 is the Windows 95, 98 and Me family.
        return getPlatformId() == 2L;
    }

    /**
     * The installed service pack, e.g. "Service Pack 1"; empty if there is none.
     */
    public String getServicePack() {
        return servicePack.getValue();
    }

    /**
     * 1 for a workstation, 2 for a domain controller, 3 for a server.
     */
    public long getProductType() {
        return productType.getValue();
    }

    @Override
    public Object clone() {
        return new WindowsVersionInfo(this);
    }
}
