/*
 * Controls the video renderer's window through paired getters and setters for caption, styles,
 * visibility, placement, owner, message drain, border color and full-screen mode. Flags and sizes
 * are passed as Int32 values, and booleans as automation values. Some getters write their results
 * into the Int32 arguments instead of returning them.
 */
package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Int32;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.IDispatch;
import com.teamdev.jxdesktop.win32.com.types.BStr;
import com.teamdev.jxdesktop.win32.com.types.VoidPointer;
import com.teamdev.jxdesktop.win32.ui.Wnd;

public interface IVideoWindow extends IDispatch {

    public static final String INTERFACE_IDENTIFIER = "{56A868B4-0AD4-11CE-B03A-0020AF0BA770}";

    /**
     * The caption is passed as the BStr type rather than as a String.
     */
    void setCaption(BStr strCaption) throws ComException;

    BStr getCaption() throws ComException;

    void setWindowStyle(Int32 windowStyle) throws ComException;

    Int32 getWindowStyle() throws ComException;

    void setWindowStyleEx(Int32 windowStyleEx) throws ComException;

    Int32 getWindowStyleEx() throws ComException;

    /**
     * When this is on, the window shows itself as soon as the graph changes state.
     */
    void setAutoShow(Int32 autoShow) throws ComException;

    Int32 getAutoShow() throws ComException;

    /**
     * Takes a show-window command value of the kind the Win32 ShowWindow function uses.
     */
    void setWindowState(Int32 windowState) throws ComException;

    Int32 getWindowState() throws ComException;

    void setBackgroundPalette(Int32 backgroundPalette) throws ComException;

    Int32 getBackgroundPalette() throws ComException;

    /**
     * Takes an automation boolean: -1 for true and 0 for false.
     */
    void setVisible(Int32 visible) throws ComException;

    Int32 getVisible() throws ComException;

    void setLeft(Int32 left) throws ComException;

    Int32 getLeft() throws ComException;

    void setWidth(Int32 width) throws ComException;

    Int32 getWidth() throws ComException;

    void setTop(Int32 top) throws ComException;

    Int32 getTop() throws ComException;

    void setHeight(Int32 height) throws ComException;

    Int32 getHeight() throws ComException;

    /**
     * Once an owner is set, the owner should forward its window messages through
     * notifyOwnerMessage so the video window can respond to them.
     */
    void setOwner(Wnd owner) throws ComException;

    Wnd getOwner() throws ComException;

    /**
     * Mouse and keyboard messages that reach the video window are posted to this window instead.
     */
    void setMessageDrain(Wnd wnd) throws ComException;

    Wnd getMessageDrain() throws ComException;

    Int32 getBorderColor() throws ComException;

    void setBorderColor(Int32 color) throws ComException;

    Int32 getFullScreenMode() throws ComException;

    void setFullScreenMode(Int32 mode) throws ComException;

    void setWindowForeground(Int32 windowForeground) throws ComException;

    void notifyOwnerMessage(VoidPointer owner, Int32 message, VoidPointer wparam, VoidPointer lParam) throws ComException;

    /**
     * Moves and resizes the window in one call rather than four separate property updates.
     */
    void setWindowPosition(Int32 wleft, Int32 wtop, Int32 wwidth, Int32 wheight) throws ComException;

    /**
     * The four arguments receive the current values, following the out-parameter pattern.
     */
    void getWindowPosition(Int32 wleft, Int32 wtop, Int32 wwidth, Int32 wheight) throws ComException;

    /**
     * Writes the smallest size the renderer can show well into the two arguments.
     */
    void getMinIdealImageSize(Int32 width, Int32 height) throws ComException;

    void getMaxIdealImageSize(Int32 width, Int32 height) throws ComException;

    /**
     * Gives the placement the window returns to when restored from minimized or maximized.
     */
    void getRestorePosition(Int32 wleft, Int32 wtop, Int32 wwidth, Int32 wheight) throws ComException;

    void hideCursor(Int32 hideCursor) throws ComException;

    /**
     * Writes the cursor state into the argument rather than returning it.
     */
    void isCursorHidden(Int32 hideCursor) throws ComException;
}
