package com.teamdev.jxcapture;

import com.jniwrapper.Parameter;
import com.jniwrapper.ShortInt;
import com.jniwrapper.Str;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.Union;
import com.teamdev.jxdesktop.win32.PointL;

import java.util.ArrayList;
import java.util.List;

/**
 * Native structure whose field list grows with the OS major version. Its length is therefore
 * decided at construction and written into its own size field.
 */
public final class BitmapInfoBlock
        extends Structure {
    private Str name;
    private UInt16 type;
    private UInt16 reserved1;
    private UInt16 size;
    private UInt16 count;
    private UInt32 signature;
    private Union payload;
    private Header header;
    private PointL descriptor;
    private ShortInt shortA;
    private ShortInt shortB;
    private ShortInt shortC;
    private ShortInt shortD;
    private ShortInt shortE;
    private Str label;
    private UInt16 word1;
    private UInt32 dword1;
    private UInt32 dword2;
    private UInt32 dword3;
    private UInt32 dword4;
    private UInt32 dword5;
    private UInt32 dword6;
    private UInt32 dword7;
    private UInt32 dword8;
    private UInt32 dword9;
    private UInt32 dword10;
    private UInt32 dword11;
    private UInt32 dword12;
    private UInt32 dword13;

    public BitmapInfoBlock() {
        name = new Str(32);
        type = new UInt16();
        reserved1 = new UInt16();
        size = new UInt16();
        count = new UInt16();
        signature = new UInt32();
        header = new Header();
        descriptor = new PointL();
        shortA = new ShortInt();
        shortB = new ShortInt();
        shortC = new ShortInt();
        shortD = new ShortInt();
        shortE = new ShortInt();
        label = new Str(32);
        word1 = new UInt16();
        dword1 = new UInt32();
        dword2 = new UInt32();
        dword3 = new UInt32();
        dword4 = new UInt32();
        dword5 = new UInt32();
        dword6 = new UInt32();
        dword7 = new UInt32();
        dword8 = new UInt32();
        dword9 = new UInt32();
        dword10 = new UInt32();
        dword11 = new UInt32();
        dword12 = new UInt32();
        dword13 = new UInt32();
        // Union members share storage. Member 0, the Header, is made active below, so the payload
        // is read and written as a Header.
        payload = new Union(new Parameter[]{header, descriptor, new UInt32(), new UInt32()});

        WindowsVersionInfo version;
        List params;
        (params = new ArrayList()).add(name);
        params.add(type);
        params.add(reserved1);
        params.add(size);
        params.add(count);
        params.add(signature);
        params.add(payload);
        params.add(shortA);
        params.add(shortB);
        params.add(shortC);
        params.add(shortD);
        params.add(shortE);
        params.add(label);
        params.add(word1);
        params.add(dword1);
        params.add(dword2);
        params.add(dword3);
        params.add(dword4);
        params.add(dword5);
        // From OS major version 4, six more 32-bit fields follow. From major version 5, two more
        // follow. On a version below 4, the structure ends after dword5.
        if ((version = new WindowsVersionInfo()).getMajorVersion() >= 4L) {
            params.add(dword6);
            params.add(dword7);
            params.add(dword8);
            params.add(dword9);
            params.add(dword10);
            params.add(dword11);
        }
        if (version.getMajorVersion() >= 5L) {
            params.add(dword12);
            params.add(dword13);
        }

        // The list is copied into an array because init takes a Parameter array.
        Parameter[] array = new Parameter[params.size()];
        params.toArray(array);
        init(array);
        // This must run after init, because getLength() is only known once the final field list is
        // fixed.
        size.setValue(getLength());
        payload.setActiveMember(0);
        // The active union member, the signature and the header values are set after init, so they
        // land in the initialized native memory.
        signature.setValue(33025L); //0x8101
        shortE.setValue(0L);
        header.setHeaderFlags(1);
        header.setHeaderSize(2);
    }

    /**
     * The copy first builds a fresh layout for the current OS version, then copies the contents,
     * so the source must have the same layout.
     */
    private BitmapInfoBlock(BitmapInfoBlock bitmapInfoBlock) {
        this();
        initFrom(bitmapInfoBlock);
    }

    public Object clone() {
        return new BitmapInfoBlock(this);
    }

    /**
     * Eight 16-bit fields in fixed order, used as union member 0 of BitmapInfoBlock.
     */
    public static final class Header
            extends Structure {
        private ShortInt headerSize;
        private ShortInt headerFlags;
        private ShortInt headerC;
        private ShortInt headerD;
        private ShortInt headerE;
        private ShortInt headerF;
        private ShortInt headerG;
        private ShortInt headerH;

        public Header() {
            headerSize = new ShortInt();
            headerFlags = new ShortInt();
            headerC = new ShortInt();
            headerD = new ShortInt();
            headerE = new ShortInt();
            headerF = new ShortInt();
            headerG = new ShortInt();
            headerH = new ShortInt();
            init(new Parameter[]{headerSize, headerFlags, headerC, headerD,
                                 headerE, headerF, headerG, headerH});
        }

        private Header(Header header) {
            this();
            initFrom(header);
        }

        public final void setHeaderSize(int value) {
            headerSize.setValue(value);
        }

        /**
         * Writes headerF, the sixth field.
         */
        public final void setHeaderFlags(int value) {
            headerF.setValue(value);
        }

        public Object clone() {
            return new Header(this);
        }
    }
}
