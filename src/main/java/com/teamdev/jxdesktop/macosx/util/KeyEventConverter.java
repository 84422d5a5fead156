/*
 * Turns a Carbon keyboard event into an AWT KeyEvent whose source is the shared component. convert
 * reads three things from the event parameters: the event kind, the virtual key code (mapped
 * through MacOSKeyCodes) and the raw modifier flags. It builds AWT extended modifier masks from
 * the flags and picks KEY_PRESSED or KEY_RELEASED from the kind. For modifier-change events, it
 * finds the changed modifier by comparing the flags with those seen on the previous call, so one
 * converter must see events in the order they arrive. Any kind other than key down, key up or
 * modifiers changed gives null.
 */
package com.teamdev.jxdesktop.macosx.util;

import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.util.FlagSet;
import com.teamdev.jxcapture.CarbonEventApi;
import com.teamdev.jxcapture.EventRef;
import com.teamdev.jxcapture.HexCodec;
import com.teamdev.jxcapture.UInt16Value;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Converts the native Mac OS X event to the corresponding Java event.
 */
final class KeyEventConverter extends EventConverter {
    /** Source of Mac OS X Carbon Events. */
    private CarbonEventApi source;

    private MacOSKeyCodes keyCodes;

    /**
     * Four-char codes converted once in the constructor and reused as parameter names and types in
     * every getEventParameter call.
     */
    private long keyCodeAttr;
    private long modifierAttr;
    private long unicodeAttr;
    private long uint32Type;
    private long unicodeTextType;

    /**
     * Raw Carbon flags of the last event that produced a KeyEvent. It starts at 0, so the first
     * modifier change is compared against no modifiers held.
     */
    private int lastModifiers;
    /**
     * Slot 0 holds the AWT mask built for the current event, and slot 1 holds its raw Carbon
     * flags.
     */
    private final int[] modifierState = new int[2];

    /** Construct a new instance */
    KeyEventConverter() {
        keyCodes = new MacOSKeyCodes();
        source = CarbonEventApi.getInstance();
        keyCodeAttr = HexCodec.fourCharCodeToLong("kcod");
        uint32Type = HexCodec.fourCharCodeToLong("magn");
        modifierAttr = HexCodec.fourCharCodeToLong("kmod");
        unicodeAttr = HexCodec.fourCharCodeToLong("kuni");
        unicodeTextType = HexCodec.fourCharCodeToLong("utxt");
    }

    /**
     * Returns the Java AWT event that is equivalent to the native event
     * passed in.
     *
     * @param nativeEvent the native event to convert
     * @return the Java AWT event if conversion is possible, or null otherwise
     */
    @Override
    public final InputEvent convert(Pointer.Void nativeEvent) {
        if (nativeEvent == null || !(nativeEvent instanceof EventRef)) {
            return null;
        }

        EventRef event = (EventRef)nativeEvent;

        long when = System.currentTimeMillis();
        int id = -1;
        char keyChar = '\0';
        int keyCode = -1;
        int modifiers = 0;
        int type = source.getEventKind(event);

        UInt32 value = new UInt32();
        source.getEventParameter(event, keyCodeAttr, uint32Type, new UInt32(),
                            value.getLength(), new UInt32(), new Pointer(value));
        keyCode = (int) value.getValue();
        // A Mac key code with no mapping becomes 0.
        keyCode = keyCodes.toJavaKeyCode(keyCode);

        value = new UInt32();
        source.getEventParameter(event, modifierAttr, uint32Type, new UInt32(),
                            value.getLength(), new UInt32(), new Pointer(value));
        modifiers = (int) value.getValue();

        modifierState[1] = modifiers;
        int modifier [] = new int[1];
        // Carbon modifier bits: cmdKey 256, shiftKey 512, optionKey 2048, controlKey 4096
        FlagSet flags = new FlagSet(modifiers);
        if (flags.contains(256L)) {
            modifier[0] |= InputEvent.META_DOWN_MASK;
        }
        if (flags.contains(512L)) {
            modifier[0] |= InputEvent.SHIFT_DOWN_MASK;
        }
        if (flags.contains(4096L)) {
            modifier[0] |= InputEvent.CTRL_DOWN_MASK;
        }
        if (flags.contains(2048L)) {
            modifier[0] |= InputEvent.ALT_DOWN_MASK;
        }
        modifierState[0] = modifier[0];

        switch (type) {
            case 1 : // raw key down
                id = KeyEvent.KEY_PRESSED;
                break;
            case 3 : // raw key up
                id = KeyEvent.KEY_RELEASED;
                break;
            case 4 : // raw key modifiers changed
                // A larger flag word means a modifier was added. For example, going from 0 to 512
                // gives 0 - 512 < 0, so KEY_PRESSED; releasing Shift gives 512 - 0 > 0, so
                // KEY_RELEASED.
                if (lastModifiers - modifierState[1] < 0) {
                    id = KeyEvent.KEY_PRESSED;
                } else {
                    id = KeyEvent.KEY_RELEASED;
                }
                break;
        }
        if (id == -1) {
            return null;
        }

        if (type == 4) {
            keyCode = 0;
            modifiers = modifierState[1];
            // The absolute difference identifies a single changed modifier: with Shift held (512),
            // pressing Command gives 768 - 512 = 256, which maps to VK_META. If two modifiers
            // change at once, e.g. a difference of 768, no case matches and keyCode stays 0.
            int changedMod = Math.abs(lastModifiers - modifiers);
            switch (changedMod) {
                case 256:
                    keyCode = KeyEvent.VK_META;
                    break;
                case 512:
                    keyCode = KeyEvent.VK_SHIFT;
                    break;
                case 2048:
                    keyCode = KeyEvent.VK_ALT;
                    break;
                case 4096:
                    keyCode = KeyEvent.VK_CONTROL;
                    break;
            }
        } else {
            // Only key down and key up read a character: one 16-bit text unit becomes keyChar. For
            // modifier changes keyChar stays '\0'.
            UInt16Value unicodeValue = new UInt16Value();
            source.getEventParameter(event, unicodeAttr, unicodeTextType, new UInt32(),
                                unicodeValue.getLength(), new UInt32(), new Pointer(unicodeValue));
            keyChar = (char) unicodeValue.getValue();
        }
        // Updated only for events that produce a KeyEvent, because unknown kinds have already
        // returned null.
        lastModifiers = modifierState[1];

        // The event gets the AWT masks from slot 0, not the raw Carbon flags.
        return new KeyEvent(getComponent(), id, when, modifierState[0], keyCode, keyChar);
    }

}
