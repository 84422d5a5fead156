/*
 * Exposes a COM video-window interface to Java by mapping each interface method to a fixed
 * virtual-table slot, numbered 7 through 45 in declaration order, and calling it through
 * JNIWrapper's invokeStandardVirtualMethod. Setters pass their argument straight through. Getters
 * allocate a fresh Int32, BStr or Wnd, pass a Pointer to it so the native call writes the result
 * into it, and return that object. Multi-value readers such as getWindowPosition instead write
 * into Int32 objects the caller supplies. Failures surface as ComException.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers.impl;

import com.jniwrapper.Const;
import com.jniwrapper.Int32;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IVideoWindow;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IUnknown;
import com.teamdev.jxdesktop.win32.com.impl.IUnknownImpl;
import com.teamdev.jxdesktop.win32.com.impl.DispatchImpl;
import com.teamdev.jxdesktop.win32.com.types.IID;
import com.teamdev.jxdesktop.win32.com.types.BStr;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.com.types.VoidPointer;
import com.teamdev.jxdesktop.win32.ole.ComObject;
import com.teamdev.jxdesktop.win32.ui.Wnd;

public class IVideoWindowImpl extends DispatchImpl implements IVideoWindow {
    /**
     * Interface identifier in registry string form; it is parsed once, at class load, into iid,
     * which getIID returns for every instance.
     */
    public final static String INTERFACE_IDENTIFIER = "{56A868B4-0AD4-11CE-B03A-0020AF0BA770}";
    private final static IID iid = IID.create(INTERFACE_IDENTIFIER);

    /**
     * The constructors only forward their arguments to the matching DispatchImpl constructor and
     * add no state, since this class declares no instance fields.
     */
    public IVideoWindowImpl() {
    }

    protected IVideoWindowImpl(IUnknownImpl _dual) throws ComException {
        super(_dual);
    }

    public IVideoWindowImpl(IUnknown _unknown) throws ComException {
        super(_unknown);
    }

    public IVideoWindowImpl(ComObject _comObject, ClsCtx _flags) throws ComException {
        super(_comObject, _flags);
    }

    public IVideoWindowImpl(ComObject _comObject, IUnknownImpl _dual, ClsCtx _flags) throws ComException {
        super(_comObject, _dual, _flags);
    }

    /**
     * Slot 7 is the first one after the three IUnknown and four IDispatch methods that a
     * DispatchImpl-based interface inherits. A null caption is sent as PTR_NULL rather than
     * wrapped in Const, so the native side receives a null pointer instead of a string.
     */
    public void setCaption(final BStr _strCaption) throws ComException {
        invokeStandardVirtualMethod(7, (byte) 2, new Parameter[]{_strCaption == null ? PTR_NULL : new Const(_strCaption)});
    }

    public BStr getCaption() throws ComException {
        // A fresh BStr is made on each call; the native method writes the caption into it through
        // the Pointer, and the caller receives this object.
        BStr _strCaption = new BStr();
        invokeStandardVirtualMethod(8, (byte) 2, new Parameter[]{new Pointer(_strCaption)});
        return _strCaption;

    }

    /**
     * Slot numbers must follow the native table order exactly, and shifting one by a position
     * calls a neighbouring method instead; using 10 here would turn this setter into the
     * getWindowStyle call.
     */
    public void setWindowStyle(final Int32 _windowStyle) throws ComException {
        invokeStandardVirtualMethod(9, (byte) 2, new Parameter[]{_windowStyle});
    }

    public Int32 getWindowStyle() throws ComException {
        Int32 _windowStyle = new Int32();
        invokeStandardVirtualMethod(10, (byte) 2, new Parameter[]{new Pointer(_windowStyle)});
        return _windowStyle;

    }

    public void setWindowStyleEx(final Int32 _windowStyleEx) throws ComException {
        invokeStandardVirtualMethod(11, (byte) 2, new Parameter[]{_windowStyleEx});
    }

    public Int32 getWindowStyleEx() throws ComException {
        Int32 _windowStyleEx = new Int32();
        invokeStandardVirtualMethod(12, (byte) 2, new Parameter[]{new Pointer(_windowStyleEx)});
        return _windowStyleEx;

    }

    public void setAutoShow(final Int32 _autoShow) throws ComException {
        invokeStandardVirtualMethod(13, (byte) 2, new Parameter[]{_autoShow});
    }

    public Int32 getAutoShow() throws ComException {
        Int32 _autoShow = new Int32();
        invokeStandardVirtualMethod(14, (byte) 2, new Parameter[]{new Pointer(_autoShow)});
        return _autoShow;

    }

    public void setWindowState(final Int32 _windowState) throws ComException {
        invokeStandardVirtualMethod(15, (byte) 2, new Parameter[]{_windowState});
    }

    public Int32 getWindowState() throws ComException {
        Int32 _windowState = new Int32();
        invokeStandardVirtualMethod(16, (byte) 2, new Parameter[]{new Pointer(_windowState)});
        return _windowState;

    }

    public void setBackgroundPalette(final Int32 _backgroundPalette) throws ComException {
        invokeStandardVirtualMethod(17, (byte) 2, new Parameter[]{_backgroundPalette});
    }

    public Int32 getBackgroundPalette() throws ComException {
        Int32 _backgroundPalette = new Int32();
        invokeStandardVirtualMethod(18, (byte) 2, new Parameter[]{new Pointer(_backgroundPalette)});
        return _backgroundPalette;

    }

    public void setVisible(final Int32 _visible) throws ComException {
        invokeStandardVirtualMethod(19, (byte) 2, new Parameter[]{_visible});
    }

    public Int32 getVisible() throws ComException {
        Int32 _visible = new Int32();
        invokeStandardVirtualMethod(20, (byte) 2, new Parameter[]{new Pointer(_visible)});
        return _visible;

    }

    public void setLeft(final Int32 _left) throws ComException {
        invokeStandardVirtualMethod(21, (byte) 2, new Parameter[]{_left});
    }

    public Int32 getLeft() throws ComException {
        Int32 _left = new Int32();
        invokeStandardVirtualMethod(22, (byte) 2, new Parameter[]{new Pointer(_left)});
        return _left;

    }

    public void setWidth(final Int32 _width) throws ComException {
        invokeStandardVirtualMethod(23, (byte) 2, new Parameter[]{_width});
    }

    public Int32 getWidth() throws ComException {
        Int32 _width = new Int32();
        invokeStandardVirtualMethod(24, (byte) 2, new Parameter[]{new Pointer(_width)});
        return _width;

    }

    public void setTop(final Int32 _top) throws ComException {
        invokeStandardVirtualMethod(25, (byte) 2, new Parameter[]{_top});
    }

    public Int32 getTop() throws ComException {
        Int32 _top = new Int32();
        invokeStandardVirtualMethod(26, (byte) 2, new Parameter[]{new Pointer(_top)});
        return _top;

    }

    public void setHeight(final Int32 _height) throws ComException {
        invokeStandardVirtualMethod(27, (byte) 2, new Parameter[]{_height});
    }

    public Int32 getHeight() throws ComException {
        Int32 _height = new Int32();
        invokeStandardVirtualMethod(28, (byte) 2, new Parameter[]{new Pointer(_height)});
        return _height;

    }

    /**
     * Window handles travel as Wnd parameters: setOwner passes the handle itself, while getOwner
     * below passes a Pointer to a new Wnd so the handle is written into it.
     */
    public void setOwner(final Wnd _owner) throws ComException {
        invokeStandardVirtualMethod(29, (byte) 2, new Parameter[]{_owner});
    }

    public Wnd getOwner() throws ComException {
        Wnd _owner = new Wnd();
        invokeStandardVirtualMethod(30, (byte) 2, new Parameter[]{new Pointer(_owner)});
        return _owner;

    }

    public void setMessageDrain(final Wnd _drain) throws ComException {
        invokeStandardVirtualMethod(31, (byte) 2, new Parameter[]{_drain});
    }

    public Wnd getMessageDrain() throws ComException {
        Wnd _drain = new Wnd();
        invokeStandardVirtualMethod(32, (byte) 2, new Parameter[]{new Pointer(_drain)});
        return _drain;

    }

    /**
     * Here the getter takes the lower slot (33) and the setter the higher (34), the reverse of the
     * pairs above; the indices follow the table, not the getter/setter pairing.
     */
    public Int32 getBorderColor() throws ComException {
        Int32 _color = new Int32();
        invokeStandardVirtualMethod(33, (byte) 2, new Parameter[]{new Pointer(_color)});
        return _color;

    }

    public void setBorderColor(final Int32 _color) throws ComException {
        invokeStandardVirtualMethod(34, (byte) 2, new Parameter[]{_color});
    }

    /**
     * The same getter-first order applies: 35 reads the mode and 36 writes it.
     */
    public Int32 getFullScreenMode() throws ComException {
        Int32 _fullScreenMode = new Int32();
        invokeStandardVirtualMethod(35, (byte) 2, new Parameter[]{new Pointer(_fullScreenMode)});
        return _fullScreenMode;

    }

    public void setFullScreenMode(final Int32 _fullScreenMode) throws ComException {
        invokeStandardVirtualMethod(36, (byte) 2, new Parameter[]{_fullScreenMode});
    }

    public void setWindowForeground(final Int32 _focus) throws ComException {
        invokeStandardVirtualMethod(37, (byte) 2, new Parameter[]{_focus});
    }

    /**
     * The handle, wParam and lParam are passed as VoidPointer values alongside the Int32 message code, in
     * that exact order.
     */
    public void notifyOwnerMessage(final VoidPointer _hwnd, final Int32 _uMsg, final VoidPointer _wParam, final VoidPointer _lParam) throws ComException {
        invokeStandardVirtualMethod(38, (byte) 2, new Parameter[]{_hwnd, _uMsg, _wParam, _lParam});
    }

    /**
     * Sends left, top, width and height in that order as one call to slot 39, instead of four
     * separate property writes.
     */
    public void setWindowPosition(final Int32 _left, final Int32 _top, final Int32 _width, final Int32 _height) throws ComException {
        invokeStandardVirtualMethod(39, (byte) 2, new Parameter[]{_left, _top, _width, _height});
    }

    /**
     * Each argument is an out-parameter the caller owns. A non-null Int32 is wrapped in a Pointer
     * so the call writes into it, and a null one is sent as PTR_NULL. Nothing is returned, so the
     * results are read from the passed objects afterwards.
     */
    public void getWindowPosition(final Int32 _pLeft, final Int32 _pTop, final Int32 _pWidth, final Int32 _pHeight) throws ComException {
        invokeStandardVirtualMethod(40, (byte) 2, new Parameter[]{_pLeft == null ? PTR_NULL : new Pointer(_pLeft), _pTop == null ? PTR_NULL : new Pointer(_pTop), _pWidth == null ? PTR_NULL : new Pointer(_pWidth), _pHeight == null ? PTR_NULL : new Pointer(_pHeight)});
    }

    /**
     * Follows the same out-parameter convention as getWindowPosition, but with width and height
     * only.
     */
    public void getMinIdealImageSize(final Int32 _pWidth, final Int32 _pHeight) throws ComException {
        invokeStandardVirtualMethod(41, (byte) 2, new Parameter[]{_pWidth == null ? PTR_NULL : new Pointer(_pWidth), _pHeight == null ? PTR_NULL : new Pointer(_pHeight)});
    }

    public void getMaxIdealImageSize(final Int32 _pWidth, final Int32 _pHeight) throws ComException {
        invokeStandardVirtualMethod(42, (byte) 2, new Parameter[]{_pWidth == null ? PTR_NULL : new Pointer(_pWidth), _pHeight == null ? PTR_NULL : new Pointer(_pHeight)});
    }

    public void getRestorePosition(final Int32 _pLeft, final Int32 _pTop, final Int32 _pWidth, final Int32 _pHeight) throws ComException {
        invokeStandardVirtualMethod(43, (byte) 2, new Parameter[]{_pLeft == null ? PTR_NULL : new Pointer(_pLeft), _pTop == null ? PTR_NULL : new Pointer(_pTop), _pWidth == null ? PTR_NULL : new Pointer(_pWidth), _pHeight == null ? PTR_NULL : new Pointer(_pHeight)});
    }

    public void hideCursor(final Int32 _hideCursor) throws ComException {
        invokeStandardVirtualMethod(44, (byte) 2, new Parameter[]{_hideCursor});
    }

    /**
     * Despite the void return, the flag is reported by writing into the given Int32 through its
     * Pointer; passing null sends PTR_NULL and leaves nothing to read.
     */
    public void isCursorHidden(final Int32 _hideCursor) throws ComException {
        invokeStandardVirtualMethod(45, (byte) 2, new Parameter[]{_hideCursor == null ? PTR_NULL : new Pointer(_hideCursor)});
    }

    @Override
    public IID getIID() {
        return iid;
    }

    @Override
    public Object clone() {
        // Returns a new wrapper constructed from this instance; no fields need copying because the
        // class declares none besides the static iid.
        return new IVideoWindowImpl(this);
    }
}
