/*
 * Exposes the macOS Accessibility C functions as Java methods on one shared instance returned by
 * getInstance. Each method looks up its native function by name through NativeLibraries and passes
 * JNIWrapper parameter objects that the call fills in. It then returns the filled object, or a
 * Java value read from it. Where the native call yields an ErrorCode, that code goes to
 * AXException.check before any output is read, so a failed call throws instead of returning an
 * unfilled result. ElementRef handles from createSystemWide or createApplication are the starting
 * points that the query and action methods take.
 */
package com.teamdev.jxdesktop.macosx.accessibility;

import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Str;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.ArrayRef;
import com.teamdev.jxcapture.CFArray;
import com.teamdev.jxcapture.CFStringHolder;
import com.teamdev.jxcapture.CFStringValue;
import com.teamdev.jxcapture.IntegerValue;
import com.teamdev.jxcapture.NativeLibraries;
import com.teamdev.jxcapture.SingleFloatValue;
import com.teamdev.jxcapture.WindowId;

import java.awt.Point;

public class AXUIElement {
    /**
     * Created on the first getInstance call and reused after that; the class keeps no other state.
     */
    private static AXUIElement instance;

    public static AXUIElement getInstance() {
        if (instance == null) {
            instance = new AXUIElement();
            return instance;
        }
        return instance;
    }

    private AXUIElement() {
    }

    public WindowId getCGWindowID(ElementRef element) {
        Function function = NativeLibraries.getInstance().getFunction("_AXUIElementGetWindow");
        ErrorCode errorCode = new ErrorCode();
        WindowId windowId = new WindowId();
        // The window id is passed through a pointer marked as output only, so the native side
        // fills it.
        function.invoke(errorCode, element, new Pointer.OutOnly(windowId));
        AXException.check(errorCode);
        return windowId;
    }

    /**
     * No ErrorCode is involved here, so no AXException check is made; the answer is the Bool that
     * the call writes.
     */
    public boolean isAPIEnabled() {
        Function function = NativeLibraries.getInstance().getFunction("AXAPIEnabled");
        Bool enabled = new Bool();
        function.invoke(enabled);
        return enabled.getValue();
    }

    public boolean isCurrentProcessTrusted() {
        Function function = NativeLibraries.getInstance().getFunction("AXIsProcessTrusted");
        Bool isProcTrusted = new Bool();
        function.invoke(isProcTrusted);
        return isProcTrusted.getValue();
    }

    public void makeProcessTrusted(String pathToApp) {
        Function function = NativeLibraries.getInstance().getFunction("AXMakeProcessTrusted");
        ErrorCode errorCode = new ErrorCode();
        // The application path is passed to the native side as a native string.
        function.invoke(errorCode, new Str(pathToApp));
        AXException.check(errorCode);
    }

    public ElementRef createSystemWide() {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementCreateSystemWide");
        ElementRef element = new ElementRef();
        // The new handle is the function's return value, written directly into the ElementRef;
        // there is no error code to check.
        function.invoke(element);
        return element;
    }

    public ElementRef createApplication(int id) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementCreateApplication");
        ElementRef element = new ElementRef();
        // The int id is wrapped as an IntegerValue for the native call, and the returned handle is
        // written into the ElementRef.
        function.invoke(element, new IntegerValue(id));
        return element;
    }

    public ElementRef copyElementAtPosition(ElementRef application, Point location) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementCopyElementAtPosition");
        ErrorCode errorCode = new ErrorCode();
        ElementRef element = new ElementRef();
        // Integer point coordinates are widened to single-precision floats, e.g. (120, 45) becomes
        // 120.0f and 45.0f. The element at that point is written through the pointer into element.
        function.invoke(errorCode, application, new SingleFloatValue(location.x), new SingleFloatValue(location.y), new Pointer(element));
        AXException.check(errorCode);
        return element;
    }

    public String[] copyActionNames(ElementRef element) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementCopyActionNames");
        ErrorCode errorCode = new ErrorCode();
        ArrayRef arrayRef = new ArrayRef();
        function.invoke(errorCode, element, new Pointer(arrayRef));
        AXException.check(errorCode);
        // The returned array is wrapped to read its count and items. Each item is read as a CF
        // string and converted to a Java String, so an empty native array yields an empty Java
        // array.
        CFArray array = new CFArray(arrayRef);
        int count = array.getCount();
        String[] actionNames = new String[count];
        for (int i = 0; i < count; i++) {
            Pointer.Void ref = array.getItem(i);
            CFStringValue actionName = new CFStringValue(ref);
            actionNames[i] = actionName.getString().toString();
        }
        return actionNames;
    }

    public String[] copyAttributeNames(ElementRef element) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementCopyAttributeNames");
        ErrorCode errorCode = new ErrorCode();
        ArrayRef arrayRef = new ArrayRef();
        function.invoke(errorCode, element, new Pointer(arrayRef));
        AXException.check(errorCode);
        // Same conversion as in copyActionNames: each array item is read as a CF string and turned
        // into a Java String.
        CFArray array = new CFArray(arrayRef);
        int count = array.getCount();
        String[] attributeNames = new String[count];
        for (int i = 0; i < count; i++) {
            Pointer.Void ref = array.getItem(i);
            CFStringValue attributeName = new CFStringValue(ref);
            attributeNames[i] = attributeName.getString().toString();
        }
        return attributeNames;
    }

    public AttributeValue copyAttributeValue(ElementRef element, String attributeName) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementCopyAttributeValue");
        ErrorCode errorCode = new ErrorCode();
        AttributeValue attributeValue = new AttributeValue();
        // The attribute name is passed as a CF string. The result is an untyped reference that the
        // caller has to interpret, for example by wrapping it in AXValue.
        function.invoke(errorCode, element, new CFStringValue(attributeName), new Pointer(attributeValue));
        AXException.check(errorCode);
        return attributeValue;
    }

    /**
     * Asks for count values starting at index, but the length of the returned array is taken from
     * the native array's own count, not from count.
     */
    public AttributeValue[] copyAttributeValues(ElementRef element, String attributeName, int index, int count) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementCopyAttributeValues");
        ErrorCode errorCode = new ErrorCode();
        CFStringValue attributeNameString = new CFStringValue(attributeName);
        IntegerValue indexValue = new IntegerValue(index);
        IntegerValue countValue = new IntegerValue(count);
        ArrayRef values = new ArrayRef();
        // Five arguments are passed as an explicit Parameter array, unlike the other calls in this
        // class.
        function.invoke(errorCode, new Parameter[]{element, attributeNameString, indexValue, countValue, new Pointer(values)});
        AXException.check(errorCode);
        CFArray array = new CFArray(values);
        int resultCount = array.getCount();
        AttributeValue[] attributeValues = new AttributeValue[resultCount];
        for (int i = 0; i < resultCount; i++) {
            Pointer.Void ref = array.getItem(i);
            // Each item keeps its native reference, wrapped as an AttributeValue; none is
            // converted to a Java value.
            attributeValues[i] = new AttributeValue(ref);
        }
        return attributeValues;
    }

    public int getAttributeValueCount(ElementRef element, String attributeName) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementGetAttributeValueCount");
        ErrorCode errorCode = new ErrorCode();
        CFStringValue attributeNameString = new CFStringValue(attributeName);
        IntegerValue count = new IntegerValue();
        function.invoke(errorCode, element, attributeNameString, new Pointer(count));
        AXException.check(errorCode);
        // The count is read as a long and narrowed to int.
        return (int) count.getValue();
    }

    public boolean isAttributeSettable(ElementRef element, String attributeName) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementIsAttributeSettable");
        ErrorCode errorCode = new ErrorCode();
        CFStringValue attributeNameString = new CFStringValue(attributeName);
        Bool isSettable = new Bool();
        function.invoke(errorCode, element, attributeNameString, new Pointer(isSettable));
        AXException.check(errorCode);
        return isSettable.getValue();
    }

    public void setAttributeValue(ElementRef element, String attributeName, AttributeValue attributeValue) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementSetAttributeValue");
        ErrorCode errorCode = new ErrorCode();
        // attributeValue is passed as is, not through a Pointer, because the native call reads it
        // instead of writing it.
        function.invoke(errorCode, element, new CFStringValue(attributeName), attributeValue);
        AXException.check(errorCode);
    }

    public void performAction(ElementRef element, String actionName) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementPerformAction");
        ErrorCode errorCode = new ErrorCode();
        // Unlike the attribute methods, the action name is passed as the CF string held by a
        // CFStringHolder.
        function.invoke(errorCode, element, new CFStringHolder(actionName).getCFString());
        AXException.check(errorCode);
    }

    public long getProcessID(ElementRef element) {
        Function function = NativeLibraries.getInstance().getFunction("AXUIElementGetPid");
        ErrorCode errorCode = new ErrorCode();
        UInt32 pid = new UInt32();
        function.invoke(errorCode, element, new Pointer(pid));
        AXException.check(errorCode);
        // The pid is read as an unsigned 32-bit value and returned as long, so a value above
        // Integer.MAX_VALUE stays positive.
        return pid.getValue();
    }
}
