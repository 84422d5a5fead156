package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.Function;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.ole.GUID;
import com.teamdev.jxdesktop.win32.ole.OleStringValue;

/**
 * Represents IID.
 */
public class IID extends GUID {

    /**
     * Constant that defines a null IID.
     */
    public static final IID IID_NULL = new IID(0, (short)0, (short)0,
                                               (byte)0, (byte)0, (byte)0, (byte)0,
                                               (byte)0, (byte)0, (byte)0, (byte)0);

    /**
     * Creates an unidentified IID instance.
     */
    public IID() {
        super();
    }

    public IID(int data1, short data2, short data3, byte data4_0, byte data4_1, byte data4_2,
               byte data4_3, byte data4_4, byte data4_5, byte data4_6, byte data4_7) {
        super(data1, data2, data3, data4_0, data4_1, data4_2, data4_3, data4_4, data4_5, data4_6, data4_7);
    }

    public IID(GUID guid) {
        super(guid);
    }

    /**
     * Creates an IID from its string representation.
     *
     * @param guid guid to create
     * @throws com.teamdev.jxdesktop.win32.com.ComException if specified string is invalid COM GUID
     */
    public IID(String guid) {
        // An invalid string surfaces here as a ComException, which create() turns into null.
        this(string2GUID(guid));
    }

    /**
     * Parses with the native IIDFromString export rather than the GUID string parser. A failing
     * HRESULT is thrown by checkResult, so a returned IID is always filled.
     */
    public static IID createIIDFromString(String guid) {
        Function function = loadFunction("IIDFromString");
        HResult hResult = new HResult();
        IID iid = new IID();
        function.invoke(hResult, new OleStringValue(guid), new Pointer(iid));
        ComException.checkResult(hResult);
        return iid;
    }

    /**
     * Creates new instance of an IID but doesn't throw exceptions.
     *
     * @param guid guid to create
     * @return new IID instance or null if the string doesn't represent a valid guid
     */
    public static IID create(String guid) {
        try {
            return new IID(guid);
        } catch (ComException e) {
            return null;
        }
    }

    @Override
    public Object clone() {
        // The copy shares no state with this IID; it is built through the GUID copy constructor.
        return new IID(this);
    }
}
