/*
 * Describes a media type as a native structure whose registered members form its memory layout. It
 * also owns two resources: a separately allocated format block (pbFormat, cbFormat bytes long) and
 * a COM object reference (punk). The copy constructor, copyMediaType and set give the new holder
 * its own CoTaskMemAlloc block and an extra reference on punk. releaseResources, reached through
 * deleteMediaType or set, frees that block and releases that reference, so each such copy needs
 * one deleteMediaType. Static helpers turn a BitmapInfoHeader into an RGB subtype GUID and a frame
 * size in bytes.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Int32;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.BitmapHandle;
import com.teamdev.jxcapture.BitmapInfoHeader;
import com.teamdev.jxdesktop.win32.CRuntime;
import com.teamdev.jxdesktop.win32.com.OleLibrary;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.ole.GUID;

/**
 * Stores media type description.
 */
public class MediaType extends Structure {
    /**
     * Only the order of the list in initParameters sets the native layout. Adding a field or
     * reordering that list shifts every later member seen by native code.
     */
    private GUID majorType = new GUID();
    private GUID subtype = new GUID();
    private Int32 bFixedSizeSamples = new Int32();
    private Int32 bTemporalCompression = new Int32();
    private UInt32 lSampleSize = new UInt32();
    private GUID formatType = new GUID();
    private IUnknown punk = new IUnknownImpl();
    private UInt32 cbFormat = new UInt32();
    private Pointer.Void pbFormat = new Pointer.Void();

    /**
     * Subtype GUID strings returned by getBitmapSubtype and getTrueColorType, chosen by bit depth
     * and, for 16 bits, by the channel masks.
     */
    public static final String MEDIASUBTYPE_RGB1 = "{e436eb78-524f-11ce-9f53-0020af0ba770}";
    public static final String MEDIASUBTYPE_RGB4 = "{e436eb79-524f-11ce-9f53-0020af0ba770}";
    public static final String MEDIASUBTYPE_RGB8 = "{e436eb7a-524f-11ce-9f53-0020af0ba770}";
    public static final String MEDIASUBTYPE_RGB565 = "{e436eb7b-524f-11ce-9f53-0020af0ba770}";
    public static final String MEDIASUBTYPE_RGB555 = "{e436eb7c-524f-11ce-9f53-0020af0ba770}";
    public static final String MEDIASUBTYPE_RGB24 = "{e436eb7d-524f-11ce-9f53-0020af0ba770}";
    public static final String MEDIASUBTYPE_RGB32 = "{e436eb7e-524f-11ce-9f53-0020af0ba770}";

    /**
     * Result codes of copyMediaType. Both error values exceed Integer.MAX_VALUE, so the hex
     * literals are stored as negative ints.
     */
    private static final int S_OK = 0;
    private static final int E_INVALIDARG = 0x80070057;
    private static final int E_OUTOFMEMORY = 0x8007000E;

    /**
     * Channel masks in the order TrueColorInfo.getMasks returns them. In bits555 each mask covers
     * five bits (bits 10–14, 5–9 and 0–4), while bits565 uses bits 11–15, 5–10 and 0–4.
     */
    public static int[] bits555 = new int[]{0x7c00, 0x03e0, 0x001F};
    public static int[] bits565 = new int[]{0xf800, 0x07e0, 0x001F};
    public static int[] bits888 = new int[]{0xff0000, 0x00ff00, 0x0000ff};


    public MediaType() {
        initParameters();
    }

    /**
     * Registers the current field objects as the structure's members. Every constructor calls this
     * only after assigning all field objects, because objects swapped into a field later would not
     * be the registered ones.
     */
    private void initParameters() {
        init(new Parameter[]{
                majorType,
                subtype,
                bFixedSizeSamples,
                bTemporalCompression,
                lSampleSize,
                formatType,
                (Parameter) punk,
                cbFormat,
                pbFormat
        }, (short) 8);
    }

    /**
     * Keeps the caller's GUID objects as its members, so the caller and this structure share them
     * rather than holding copies.
     */
    public MediaType(GUID majortype, GUID subtype, GUID formatType) {
        this.majorType = majortype;
        this.subtype = subtype;
        this.formatType = formatType;
        initParameters();
    }


    public MediaType(GUID type, GUID subtype) {
        this.majorType = type;
        this.subtype = subtype;
        initParameters();
    }


    public MediaType(GUID type) {
        this.majorType = type;
        initParameters();
    }


    /**
     * Clones each member, then points pbFormat at a new CoTaskMemAlloc block of cbFormat bytes
     * filled from the source's block. The two types can then free their blocks independently.
     */
    public MediaType(MediaType type) {
        this.majorType = (GUID) type.majorType.clone();
        this.subtype = (GUID) type.subtype.clone();
        this.bFixedSizeSamples = (Int32) type.bFixedSizeSamples.clone();
        this.bTemporalCompression = (Int32) type.bTemporalCompression.clone();
        this.lSampleSize = (UInt32) type.lSampleSize.clone();
        this.formatType = (GUID) type.formatType.clone();
        this.punk = (IUnknown) ((Parameter) type.punk).clone();
        this.cbFormat = (UInt32) type.cbFormat.clone();
        this.pbFormat = (Pointer.Void) type.pbFormat.clone();
        initParameters();
        if (!pbFormat.isNull()) {
            Pointer.Void pbNewFormat = allocTaskMemory(getCbFormat());
            pbFormat.setValue(pbNewFormat.getValue());
            // A failed allocation resets the size to 0, so releaseResources will not try to free a
            // block.
            if (pbNewFormat.isNull()) {
                setCbFormat(0);
            } else {
                CRuntime.copyMemory(pbFormat, type.getPbFormat(), getCbFormat());
            }
        }
        // The copy shares the source's COM object and takes its own reference, which
        // releaseResources later balances.
        if (punk != null && !punk.isNull()) {
            punk.addRef();
        }
    }

    public GUID getMajortype() {
        return majorType;
    }

    public GUID getSubtype() {
        return subtype;
    }

    public int getBFixedSizeSamples() {
        return (int) bFixedSizeSamples.getValue();
    }

    public void setBFixedSizeSamples(int bFixedSizeSamples) {
        this.bFixedSizeSamples.setValue(bFixedSizeSamples);
    }

    public int getBTemporalCompression() {
        return (int) bTemporalCompression.getValue();
    }

    public void setBTemporalCompression(int bTemporalCompression) {
        this.bTemporalCompression.setValue(bTemporalCompression);
    }

    public long getLSampleSize() {
        return lSampleSize.getValue();
    }

    /**
     * Also keeps bFixedSizeSamples consistent: a size of 0 sets it to 0, and any other size sets
     * it to 1 (e.g. 921600 sets 1).
     */
    public void setLSampleSize(long lSampleSize) {
        this.lSampleSize.setValue(lSampleSize);
        if (lSampleSize == 0) {
            bFixedSizeSamples.setValue(0);
        } else {
            bFixedSizeSamples.setValue(1);
        }
    }

    public GUID getFormattype() {
        return formatType;
    }

    public IUnknown getPunk() {
        return punk;
    }

    public long getCbFormat() {
        return cbFormat.getValue();
    }

    public void setCbFormat(long cbFormat) {
        this.cbFormat.setValue(cbFormat);
    }

    public Pointer.Void getPbFormat() {
        return pbFormat;
    }

    /**
     * Cast pFormat to VideoInfo structure.
     *
     * @return Instance of VideoInfo structure.
     */
    public VideoInfo getVideoInfo() {
        // Returns null when there is no format block. Otherwise it returns a VideoInfo obtained by
        // casting the block pointer, whatever formatType or cbFormat say.
        Pointer.Void pointer;
        if ((pointer = getPbFormat()).isNull()) return null;
        VideoInfo videoInfo = new VideoInfo();
        pointer.castTo(new Pointer(videoInfo));
        return videoInfo;
    }

    /**
     * Cast pFormat to VideoInfoHeader structure.
     *
     * @return Instance of VideoInfoHeader structure.
     */
    public VideoInfoHeader getVideoInfoHeader() {
        // Same as getVideoInfo, but casts the format block to a VideoInfoHeader.
        Pointer.Void pointer;
        if ((pointer = getPbFormat()).isNull()) return null;
        VideoInfoHeader videoInfoHeader = new VideoInfoHeader();
        pointer.castTo(new Pointer(videoInfoHeader));
        return videoInfoHeader;
    }

    /**
     * Only the major type and format type count; a GUID_NULL subtype alone does not make the type
     * partial.
     */
    public boolean isPartiallySpecified() {
        if (getMajortype().equals(GUID.GUID_NULL) ||
                getFormattype().equals(GUID.GUID_NULL)) {
            return true;
        }
        return false;
    }

    /**
     * Check that current media type is partially matched to given one.
     *
     * @param mt - media type.
     * @return true if media type is partially matched.
     */
    public boolean matchesPartial(MediaType mt) {
        // Each GUID_NULL field in mt acts as a wildcard, and every non-null field must equal this
        // type's. For example, an mt with only a major type set matches any type with that major
        // type.
        if ((!mt.getMajortype().equals(GUID.GUID_NULL)) &&
                (!getMajortype().equals(mt.getMajortype()))) {
            return false;
        }

        if ((!mt.getSubtype().equals(GUID.GUID_NULL)) &&
                (!getSubtype().equals(mt.getSubtype()))) {
            return false;
        }

        // A non-null format type also needs equal format sizes and, when the size is nonzero,
        // identical bytes. The bytes are compared with the C runtime memcmp, where a result of 0
        // means equal.
        if (!mt.getFormattype().equals(GUID.GUID_NULL)) {
            if (!getFormattype().equals(mt.getFormattype())) {
                return false;
            }
            if (getCbFormat() != mt.getCbFormat()) {
                return false;
            }
            if (getCbFormat() != 0) {
                Function func = CRuntime.getLibrary().getFunction("memcmp");
                func.setCallingConvention((byte) 1);

                Int result = new Int();

                func.invoke(result,
                        getPbFormat(),
                        mt.getPbFormat(),
                        new LongInt(getCbFormat()));

                if (result.getValue() != 0) return false;
            }
        }
        return true;
    }

    public GUID getType() {
        return getMajortype();
    }

    /**
     * True when bFixedSizeSamples is positive; setLSampleSize sets it to 1 for any nonzero sample
     * size.
     */
    public boolean isFixedSize() {
        if (bFixedSizeSamples.getValue() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Rejects a null pointer object with IllegalArgumentException, then hands the pointer to
     * CoTaskMemFree.
     */
    private static void freeTaskMemory(Parameter memPtr) {
        if (memPtr == null) throw new IllegalArgumentException();
        Function coTaskMemFree = OleLibrary.getLibrary().getFunction("CoTaskMemFree");
        coTaskMemFree.invoke(null, memPtr);
    }

    /**
     * Returns the CoTaskMemAlloc result as is; callers test isNull to detect a failed allocation.
     */
    private static Pointer.Void allocTaskMemory(long size) {
        Pointer.Void memoryPtr = new Pointer.Void();
        Function coTaskMemAlloc = OleLibrary.getLibrary()
                .getFunction("CoTaskMemAlloc");
        coTaskMemAlloc.invoke(memoryPtr, new LongInt(size));
        return memoryPtr;
    }

    /**
     * Free allocated memory for temporal structure.
     */
    public void deleteMediaType() {
        releaseResources();
    }

    /**
     * Frees the format block only when cbFormat is nonzero, then zeroes both size and pointer so a
     * repeated call frees nothing. The COM reference is released once and the wrapper set to null,
     * so a repeated call skips it as well.
     */
    private void releaseResources() {
        if (getCbFormat() != 0) {
            Pointer.Void pVoid;
            freeTaskMemory(pVoid = getPbFormat());
            setCbFormat(0);
            pVoid.setValue(0);
        }

        IUnknown pUnk;
        if ((pUnk = getPunk()) != null &&
                (!pUnk.isNull())) {
            pUnk.setAutoDelete(false);
            pUnk.release();
            pUnk.setNull();
        }
    }

    /**
     * Transfer a media type from src to dest.
     *
     * @param dest - destination media type.
     * @param src  - source media type.
     * @return S_OK if everything is ok, E_INVALIDARG if a media type is null,
     * or E_OUTOFMEMORY on error.
     */
    public static int copyMediaType(MediaType dest, MediaType src) {
        // Null arguments return E_INVALIDARG without touching either type.
        if (dest == null || src == null) return E_INVALIDARG;
        assert !dest.equals(src);

        // Casting a pointer to src onto a pointer to dest brings src's members into dest,
        // including the format pointer and COM reference. The steps below then give dest its own
        // block and its own reference.
        Pointer from = new Pointer(dest);
        new Pointer(src).castTo(from);

        // Returns E_OUTOFMEMORY when no block of src's format size can be allocated.
        if (!src.getPbFormat().isNull()) {
            Pointer.Void pbNewFormat = allocTaskMemory(src.getCbFormat());
            if (pbNewFormat.isNull()) return E_OUTOFMEMORY;
            dest.getPbFormat().setValue(pbNewFormat.getValue());
            dest.setCbFormat(src.getCbFormat());
            CRuntime.copyMemory(dest.getPbFormat(), src.getPbFormat(), src.getCbFormat());
        }

        IUnknown pUnk;
        // The extra reference lets dest and src each release punk later without affecting the
        // other.
        if ((pUnk = dest.getPunk()) != null &&
                (!pUnk.isNull())) {
            pUnk.addRef();
        }
        return S_OK;
    }

    /**
     * Does nothing when mediaType equals this type. Otherwise it frees this type's format block
     * and COM reference first, then copies mediaType in.
     */
    public void set(MediaType mediaType) {
        if (!equals(mediaType)) {
            releaseResources();
            copyMediaType(this, mediaType);
        }
    }

    /**
     *
     * Allocate memory for the format block by using the to CoTaskMemAlloc
     * function and set cbFormat to this allocated size. Use this method to
     * make it easier to allocate a block and fill it in, without having to
     * reallocate memory.
     *
     * @return Null on error or else a pointer to the allocated format buffer.
     */
    public Pointer.Void allocFormatBuffer(long size) {
        // check if it already has a lenght
        if (getCbFormat() == size) {
            // A request equal to the current size reuses the current block; for example, cbFormat
            // 88 with size 88 allocates nothing.
            return getPbFormat();
        }

        Pointer.Void memoryPtr;
        // If allocation fails, a current block at least as large as requested is returned.
        // Otherwise the null pointer is returned, and the type keeps its old block either way.
        if ((memoryPtr = allocTaskMemory(size)).isNull()) {
            if (size <= getCbFormat()) {
                return getPbFormat();
            }
            return memoryPtr;
        }

        // The old block is freed only after the new one exists, so a failed allocation never
        // removes the current format.
        if (getCbFormat() != 0) {
            freeTaskMemory(getPbFormat());
        }

        // Size and pointer are updated together, so pbFormat and the returned pointer refer to the
        // same block.
        setCbFormat(size);

        getPbFormat().setValue(memoryPtr.getValue());

        return memoryPtr;
    }

    public VideoInfo allocFormatBufferAsVideoInfo(long length) {
        Pointer.Void pointer;
        if ((pointer = allocFormatBuffer(length)).isNull()) return null;
        // Zeroes the requested length before casting, so members the caller does not set read as
        // 0.
        CRuntime.zeroMemory(pointer, length);
        VideoInfo videoInfo = new VideoInfo();
        pointer.castTo(new Pointer(videoInfo));
        return videoInfo;
    }

    /**
     * Writes the given GUID into the existing member through a pointer cast instead of replacing
     * the field, so the registered member object stays in place.
     */
    public void setType(GUID type) {
        new Pointer(type).castTo(new Pointer(majorType));
    }

    public void setFormatType(GUID type) {
        new Pointer(type).castTo(new Pointer(formatType));
    }

    public void setSubtype(GUID type) {
        new Pointer(type).castTo(new Pointer(subtype));
    }

    private static long computeImageSize(
            BitmapInfoHeader bmiHeader
    ) {
        // Rounds the row's bit count up to a multiple of 32 and converts it to bytes, padding each
        // row to 4 bytes. For example, width 3 at 24 bits is 72 bits, rounded to 96, giving 12
        // bytes. Width 640 at 24 bits gives 1920 bytes, and 480 rows give 921600.
        long widthBytes = bmiHeader.getBiWidth() * bmiHeader.getBiBitCount();
        widthBytes = ((widthBytes + 31) & ~31) / 8;
        return bmiHeader.getBiHeight() * widthBytes;
    }

    public static long getBitmapSize(BitmapInfoHeader bmiHeader) {
        // A negative height makes the product negative, and negating it gives a positive size;
        // e.g. height -480 with 1920-byte rows gives 921600.
        if (bmiHeader.getBiHeight() < 0) {
            return -1 * computeImageSize(bmiHeader);
        }
        return computeImageSize(bmiHeader);
    }

    public static GUID getTrueColorType(BitmapInfoHeader bmiHeader,
                                        TrueColorInfo bitFields) {
        // Meant for 16-bit headers only. Plain RGB compression maps to RGB555 without reading
        // bitFields. With other compressions the three masks choose RGB555 or RGB565, and any
        // other layout gives GUID_NULL.
        assert (bmiHeader.getBiBitCount() == 16);
        if (bmiHeader.getBiCompression() == BitmapHandle.Compression.RGB) {
            return GUID.string2GUID(MEDIASUBTYPE_RGB555);
        }

        int[] masks = bitFields.getMasks();

        if (masks[0] == bits555[0] &&
                masks[1] == bits555[1] &&
                masks[2] == bits555[2]) {

            return GUID.string2GUID(MEDIASUBTYPE_RGB555);
        }

        if (masks[0] == bits565[0] &&
                masks[1] == bits565[1] &&
                masks[2] == bits565[2]) {
            return GUID.string2GUID(MEDIASUBTYPE_RGB565);
        }

        return GUID.GUID_NULL;
    }

    public static GUID getBitmapSubtype(BitmapInfoHeader bmiHeader,
                                        TrueColorInfo bitFields) {
        assert bmiHeader != null;
        // Only RGB and BITFIELDS compression are handled; any other compression throws a
        // RuntimeException.
        BitmapHandle.Compression type = bmiHeader.getBiCompression();
        if (!type.equals(BitmapHandle.Compression.RGB) &&
                !type.equals(BitmapHandle.Compression.BITFIELDS)) {
            throw new RuntimeException("Not implemented yet");
        }

        // Bit counts 1, 4, 8, 24 and 32 map directly to a subtype, 16 needs the mask check, and
        // any other count gives GUID_NULL.
        switch ((int) bmiHeader.getBiBitCount()) {
            case 16:
                return getTrueColorType(bmiHeader, bitFields);
            case 8:
                return GUID.string2GUID(MEDIASUBTYPE_RGB8);
            case 4:
                return GUID.string2GUID(MEDIASUBTYPE_RGB4);
            case 1:
                return GUID.string2GUID(MEDIASUBTYPE_RGB1);
            case 24:
                return GUID.string2GUID(MEDIASUBTYPE_RGB24);
            case 32:
                return GUID.string2GUID(MEDIASUBTYPE_RGB32);
        }

        return GUID.GUID_NULL;
    }

    /**
     * Goes through the copy constructor, so the clone owns its own format block and COM reference
     * and should be freed with deleteMediaType.
     */
    public Object clone() {
        return new MediaType(this);
    }

    /**
     * Prints only the three GUIDs, not the sizes or the format bytes.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(getClass().getSimpleName());
        sb.append("[");
        sb.append("MajorType: ").append(getMajortype()).append(", ");
        sb.append("Subtype: ").append(getSubtype()).append(", ");
        sb.append("Formattype: ").append(getFormattype());
        sb.append("]");
        return sb.toString();
    }
}
