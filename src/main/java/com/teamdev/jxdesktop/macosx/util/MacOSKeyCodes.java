package com.teamdev.jxdesktop.macosx.util;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Mac virtual key codes named after the matching KeyEvent constants so the map can be built by
 * reflection.
 */
public class MacOSKeyCodes {

    //F-keys
    /** Constant for the F1 function key. */
    public final static int VK_F1 = 0x7A;
    /** Constant for the F2 function key. */
    public final static int VK_F2 = 0x78;
    /** Constant for the F3 function key. */
    public final static int VK_F3 = 0x63;
    /** Constant for the F4 function key. */
    public final static int VK_F4 = 0x76;
    /** Constant for the F5 function key. */
    public final static int VK_F5 = 0x60;
    /** Constant for the F6 function key. */
    public final static int VK_F6 = 0x61;
    /** Constant for the F7 function key. */
    public final static int VK_F7 = 0x62;
    /** Constant for the F8 function key. */
    public final static int VK_F8 = 0x64;
    /** Constant for the F9 function key. */
    public final static int VK_F9 = 0x65;
    /** Constant for the F10 function key. */
    public final static int VK_F10 = 0x6D;
    /** Constant for the F11 function key. */
    public final static int VK_F11 = 0x67;
    /** Constant for the F12 function key. */
    public final static int VK_F12 = 0x6F;
    /** Constant for the F13 function key. */
    public final static int VK_F13 = 0x69;
    /** Constant for the F14 function key. */
    public final static int VK_F14 = 0x6B;
    /** Constant for the F15 function key. */
    public final static int VK_F15 = 0x71;

    // numbers
    /**
     * Constant for the "0" key.
     */
    public final static int VK_0 = 0x1D;

    /**
     * Constant for the "1" key.
     */
    public final static int VK_1 = 0x12;

    /**
     * Constant for the "2" key.
     */
    public final static int VK_2 = 0x13;

    /**
     * Constant for the "3" key.
     */
    public final static int VK_3 = 0x14;

    /**
     * Constant for the "4" key.
     */
    public final static int VK_4 = 0x15;

    /**
    * Constant for the "5" key.
    */
    public final static int VK_5 = 0x17;

    /**
    * Constant for the "6" key.
    */
    public final static int VK_6 = 0x16;

    /**
    * Constant for the "7" key.
    */
    public final static int VK_7 = 0x1A;

    /**
    * Constant for the "8" key.
    */
    public final static int VK_8 = 0x1C;

    /**
    * Constant for the "9" key.
    */
    public final static int VK_9 = 0x19;
/* Main keyboard */
    //char keys
    /**
    * Constant for the "A" key.
    */
    public final static int VK_A = 0x00;

    /**
    * Constant for the "B" key.
    */
    public final static int VK_B = 0x0B;

    /**
    * Constant for the "C" key.
    */
    public final static int VK_C = 0x08;

    /**
    * Constant for the "D" key.
    */
    public final static int VK_D = 0x02;

    /**
    * Constant for the "E" key.
    */
    public final static int VK_E = 0x0E;

    /**
    * Constant for the "F" key.
    */
    public final static int VK_F = 0x03;

    /**
    * Constant for the "G" key.
    */
    public final static int VK_G = 0x05;

    /**
    * Constant for the "H" key.
    */
    public final static int VK_H = 0x04;

    /**
    * Constant for the "I" key.
    */
    public final static int VK_I = 0x22;

    /**
    * Constant for the "J" key.
    */
    public final static int VK_J = 0x26;

    /**
    * Constant for the "K" key.
    */
    public final static int VK_K = 0x28;

    /**
    * Constant for the "L" key.
    */
    public final static int VK_L = 0x25;

    /**
    * Constant for the "M" key.
    */
    public final static int VK_M = 0x2E;

    /**
    * Constant for the "N" key.
    */
    public final static int VK_N = 0x2D;

    /**
    * Constant for the "O" key.
    */
    public final static int VK_O = 0x1F;

    /**
    * Constant for the "P" key.
    */
    public final static int VK_P = 0x23;

    /**
    * Constant for the "Q" key.
    */
    public final static int VK_Q = 0x0C;

    /**
    * Constant for the "R" key.
    */
    public final static int VK_R = 0x0F;

    /**
    * Constant for the "S" key.
    */
    public final static int VK_S = 0x01;

    /**
    * Constant for the "T" key.
    */
    public final static int VK_T = 0x11;

    /**
    * Constant for the "U" key.
    */
    public final static int VK_U = 0x20;

    /**
    * Constant for the "V" key.
    */
    public final static int VK_V = 0x09;

    /**
    * Constant for the "W" key.
    */
    public final static int VK_W = 0x0D;

    /**
    * Constant for the "X" key.
    */
    public final static int VK_X = 0x07;

    /**
    * Constant for the "Y" key.
    */
    public final static int VK_Y = 0x10;

    /**
    * Constant for the "Z" key.
    */
    public final static int VK_Z = 0x06;

    //Non-number/text keys

    /**
    * Constant for the enter key.
    */
    public final static int VK_ENTER = 0x24;

    /**
    * Constant for the backspace key.
    */
    public final static int VK_BACK_SPACE = 0x33;

    /**
    * Constant for the tab key.
    */
    public final static int VK_TAB = 0x30;
    /** Constant for the Clear key. */
    public final static int VK_CLEAR = 0x47;
    /**
    * Constant for the shift key.
    */
    public final static int VK_SHIFT = 0x38;

    /**
    * Constant for the control key.
    */
    public final static int VK_CONTROL = 0x3B;

    /**
    * Constant for the alt key (option key on mac).
    */
    public final static int VK_ALT = 0x3A;

    /**
    * Constant for the caps lock key.
    */
    public final static int VK_CAPS_LOCK = 0x39;

    /**
    * Constant for the escape key.
    */
    public final static int VK_ESCAPE = 0x35;

    /**
    * Constant for the space bar.
    */
    public final static int VK_SPACE = 0x31;

    /**
    * Constant for the page up key.
    */
    public final static int VK_PAGE_UP = 0x74;

    /**
    * Constant for the page down key.
    */
    public final static int VK_PAGE_DOWN = 0x79;

    /**
    * Constant for the end key.
    */
    public final static int VK_END = 0x77;

    /**
    * Constant for the home key.
    */
    public final static int VK_HOME = 0x73;

    //Arrow keys
    /**
    * Constant for the left arrow key.
    */
    public static final int VK_LEFT = 0x7B;

    /**
    * Constant for the up arrow key.
    */
    public final static int VK_UP = 0x7E;

    /**
    * Constant for the right arrow key.
    */
    public final static int VK_RIGHT = 0x7C;

    /**
    * Constant for the down arrow key.
    */
    public final static int VK_DOWN = 0x7D;

    //Numpad constants
    /**
    * Constant for the numpad 0 key.
    */
    public final static int VK_NUMPAD0 = 0x52;

    /**
    * Constant for the numpad 1 key.
    */
    public final static int VK_NUMPAD1 = 0x53;

    /**
    * Constant for the numpad 2 key.
    */
    public final static int VK_NUMPAD2 = 0x54;

    /**
    * Constant for the numpad 3 key.
    */
    public final static int VK_NUMPAD3 = 0x55;

    /**
    * Constant for the numpad 4 key.
    */
    public final static int VK_NUMPAD4 = 0x56;

    /**
    * Constant for the numpad 5 key.
    */
    public final static int VK_NUMPAD5 = 0x57;

    /**
    * Constant for the numpad 6 key.
    */
    public final static int VK_NUMPAD6 = 0x58;

    /**
    * Constant for the numpad 7 key.
    */
    public final static int VK_NUMPAD7 = 0x59;

    /**
    * Constant for the numpad 8 key.
    */
    public final static int VK_NUMPAD8 = 0x5B;

    /**
    * Constant for the numpad 9 key.
    */
    public final static int VK_NUMPAD9 = 0x5C;

    //Symbol keys
    /**
    * Constant for the left bracket key.
    */
    public final static int VK_OPEN_BRACKET = 0x21;

    /**
    * Constant for the backslash key ([\]).
    */
    public final static int VK_BACK_SLASH = 0x2A;

    /**
    * Constant for the right bracket key.
    */
    public final static int VK_CLOSE_BRACKET = 0x1E;

    /**
    * Constant for the semicolon key (;).
    */
    public final static int VK_SEMICOLON = 0x29;

    /**
    * Constant for the equals key (=).
    */
    public final static int VK_EQUALS = 0x18;

    /**
    * Constant for the comma key.
    */
    public final static int VK_COMMA = 0x2B;

    /**
    * Constant for the minus key (-).
    */
    public final static int VK_MINUS = 0x1B;

    /**
    * Constant for the period key.
    */
    public final static int VK_PERIOD = 0x2F;
    /**
    * Constant for the slash key (/).
    */
    public final static int VK_SLASH = 0x2C;

    /** Constant for the meta key. */
    public final static int VK_META = 0x37;
    /** Constant for the delete key.
        */
    public final static int VK_DELETE = 0x75;

    /**
    * Constant for the contextual menu key.
    */
    public final static int VK_CONTEXT_MENU = 0x6E;

    /**
    * Constant for the back quote key (`).
    */
    public final static int VK_BACK_QUOTE = 0x32;

    /** Constant for the Help key.
        */
    public final static int VK_HELP = 0x72;

/* Keypad keys */
    /** Constant for the divide key ("/") on the keypad. */
    public final static int VK_DIVIDE = 0x4B;

    /** Constant for the multiply key ("*") on the keypad. */
    public final static int VK_MULTIPLY = 0x43;

    /** Constant for the subtract key ("-") on the keypad. */
    public final static int VK_SUBTRACT = 0x4E;

    /** Constant for the add key ("+") on the keypad. */
    public final static int VK_ADD = 0x45;

    /** Constant for the numeric keypad <b>decimal</b> key. */
    public final static int VK_DECIMAL = 0x41;

    /** Maps Mac OS key codes to the Java key codes of the same-named KeyEvent constants. */
    private final Map keyMap;

    /**
     * The map is built per instance by scanning this class's VK_ fields.
     */
    public MacOSKeyCodes() {
        keyMap = new HashMap();
        initKeyMap();
    }

    /**
     * Returns 0 for any Mac code with no mapped Java code.
     */
    public int toJavaKeyCode(int macKeyCode) {
        Integer javaKeyCode;
        if ((javaKeyCode = (Integer)keyMap.get(new Integer(macKeyCode))) != null) {
            return javaKeyCode.intValue();
        }
        return 0;
    }

    private void initKeyMap() {
        // Non-static fields would make getInt(null) throw; only static VK_ fields are matched.
        Field[] fields = getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            String fieldName = f.getName();
            // Each field name must also exist in KeyEvent; names KeyEvent lacks are skipped by the
            // empty catch.
            if (fieldName.startsWith("VK_")) {
                int macKeyCode;
                int javaKeyCode;
                try {
                    macKeyCode  = f.getInt(null);
                    // When two fields share a Mac code, the later field put overwrites the earlier
                    // one and reflection order is not fixed.
                    javaKeyCode = KeyEvent.class.getDeclaredField(fieldName).getInt(null);
                    keyMap.put(new Integer(macKeyCode), new Integer(javaKeyCode));
                } catch (Exception e) {}
            }
        }
    }

}
