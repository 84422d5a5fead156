package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Stand-in for the combo box look of the Windows look and feel, which only Windows JDKs have. It
 * is the basic combo box look.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}
