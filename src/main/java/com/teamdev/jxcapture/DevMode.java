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
 * The Win32 DEVMODE structure passed to CreateDC. Its field list grows with the OS major version.
 * Its length is therefore decided at construction and written into its own size field.
 */
public final class DevMode
        extends Structure {
    /**
     * Declaration order does not set the layout; the order of the params list below does.
     */
    private Str deviceName;
    private UInt16 specVersion;
    private UInt16 driverVersion;
    private UInt16 size;
    private UInt16 driverExtra;
    private UInt32 fields;
    private Union payload;
    private PrinterFields printerFields;
    private PointL position;
    private ShortInt color;
    private ShortInt duplex;
    private ShortInt yResolution;
    private ShortInt ttOption;
    private ShortInt collate;
    private Str formName;
    private UInt16 logPixels;
    private UInt32 bitsPerPel;
    private UInt32 pelsWidth;
    private UInt32 pelsHeight;
    private UInt32 displayFlags;
    private UInt32 displayFrequency;
    private UInt32 icmMethod;
    private UInt32 icmIntent;
    private UInt32 mediaType;
    private UInt32 ditherType;
    private UInt32 reserved1;
    private UInt32 reserved2;
    private UInt32 panningWidth;
    private UInt32 panningHeight;

    /**
     * Each construction queries the OS version, so the layout and length follow the running
     * system.
     */
    public DevMode() {
        deviceName = new Str(32);
        specVersion = new UInt16();
        driverVersion = new UInt16();
        size = new UInt16();
        driverExtra = new UInt16();
        fields = new UInt32();
        printerFields = new PrinterFields();
        position = new PointL();
        color = new ShortInt();
        duplex = new ShortInt();
        yResolution = new ShortInt();
        ttOption = new ShortInt();
        collate = new ShortInt();
        formName = new Str(32);
        logPixels = new UInt16();
        bitsPerPel = new UInt32();
        pelsWidth = new UInt32();
        pelsHeight = new UInt32();
        displayFlags = new UInt32();
        displayFrequency = new UInt32();
        icmMethod = new UInt32();
        icmIntent = new UInt32();
        mediaType = new UInt32();
        ditherType = new UInt32();
        reserved1 = new UInt32();
        reserved2 = new UInt32();
        panningWidth = new UInt32();
        panningHeight = new UInt32();
        // Union members share storage. Member 0, the PrinterFields, is made active below, so the
        // payload is read and written as a PrinterFields.
        payload = new Union(new Parameter[]{printerFields, position, new UInt32(), new UInt32()});

        WindowsVersionInfo version;
        List params;
        (params = new ArrayList()).add(deviceName);
        params.add(specVersion);
        params.add(driverVersion);
        params.add(size);
        params.add(driverExtra);
        params.add(fields);
        params.add(payload);
        params.add(color);
        params.add(duplex);
        params.add(yResolution);
        params.add(ttOption);
        params.add(collate);
        params.add(formName);
        params.add(logPixels);
        params.add(bitsPerPel);
        params.add(pelsWidth);
        params.add(pelsHeight);
        params.add(displayFlags);
        params.add(displayFrequency);
        // From OS major version 4, six more 32-bit fields follow. From major version 5, two more
        // follow. On a version below 4, the structure ends after displayFrequency.
        if ((version = new WindowsVersionInfo()).getMajorVersion() >= 4L) {
            params.add(icmMethod);
            params.add(icmIntent);
            params.add(mediaType);
            params.add(ditherType);
            params.add(reserved1);
            params.add(reserved2);
        }
        // The version read once above is reused for this second check.
        if (version.getMajorVersion() >= 5L) {
            params.add(panningWidth);
            params.add(panningHeight);
        }

        // The list is copied into an array because init takes a Parameter array.
        Parameter[] array = new Parameter[params.size()];
        params.toArray(array);
        init(array);
        // This must run after init, because getLength() is only known once the final field list is
        // fixed.
        size.setValue(getLength());
        payload.setActiveMember(0);
        // The active union member, the fields value and the printer field values are set after init,
        // so they land in the initialized native memory.
        fields.setValue(33025L); //0x8101
        collate.setValue(0L);
        printerFields.setCopies(1);
        printerFields.setOrientation(2);
    }

    /**
     * The copy first builds a fresh layout for the current OS version, then copies the contents,
     * so the source must have the same layout.
     */
    private DevMode(DevMode devMode) {
        // Both objects take their layout from the same running OS, so the lengths match within one
        // process.
        this();
        initFrom(devMode);
    }

    public Object clone() {
        return new DevMode(this);
    }

    /**
     * The eight 16-bit printer fields of DEVMODE in fixed order, used as union member 0 of DevMode.
     */
    public static final class PrinterFields
            extends Structure {
        /**
         * Eight 16-bit fields in this order, 16 bytes in all. Reordering them changes which
         * printer value each offset carries.
         */
        private ShortInt orientation;
        private ShortInt paperSize;
        private ShortInt paperLength;
        private ShortInt paperWidth;
        private ShortInt scale;
        private ShortInt copies;
        private ShortInt defaultSource;
        private ShortInt printQuality;

        public PrinterFields() {
            orientation = new ShortInt();
            paperSize = new ShortInt();
            paperLength = new ShortInt();
            paperWidth = new ShortInt();
            scale = new ShortInt();
            copies = new ShortInt();
            defaultSource = new ShortInt();
            printQuality = new ShortInt();
            init(new Parameter[]{orientation, paperSize, paperLength, paperWidth,
                                 scale, copies, defaultSource, printQuality});
        }

        /**
         * Builds the same eight-field layout, then copies the source's contents.
         */
        private PrinterFields(PrinterFields printerFields) {
            this();
            initFrom(printerFields);
        }

        /**
         * The int is stored in a 16-bit field.
         */
        public final void setOrientation(int value) {
            orientation.setValue(value);
        }

        public final void setCopies(int value) {
            copies.setValue(value);
        }

        public Object clone() {
            return new PrinterFields(this);
        }
    }
}
