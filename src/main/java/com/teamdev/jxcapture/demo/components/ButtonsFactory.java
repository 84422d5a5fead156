/*
 * Builds the demo's custom-painted Swing buttons through static factory methods, each returning a
 * button ready to add to a container. Selector, rounded and round buttons get a fixed size, no
 * border and no opaque background. They then hand painting to SelectorButtonUI or RoundButtonUI,
 * which also add the mouse listeners that update the button model. Tool bar and menu buttons keep
 * look-and-feel painting and are built from an AbstractAction plus an icon.
 */
package com.teamdev.jxcapture.demo.components;

import java.awt.Dimension;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ButtonsFactory {
    /**
     * Each size is set as preferred, current and minimum size, so layout managers keep the button
     * at the size its UI paints.
     */
    private static Dimension SELECTOR_BUTTON_SIZE = new Dimension(35, 35);
    private static Dimension ROUNDED_BUTTON_SIZE = new Dimension(83, 35);
    private static Dimension ROUND_BUTTON_SIZE = new Dimension(35, 35);
    private static Dimension TOGGLE_BUTTON_SIZE = new Dimension(38, 38);

    /**
     * Delegates with drawBorder set to true, so the rounded outline is painted.
     */
    public static JToggleButton createSelectorButton(ImageIcon icon) {
        return createSelectorButton(icon, true);
    }

    public static JToggleButton createSelectorButton(ImageIcon icon, boolean drawBorder) {
        JToggleButton button = new JToggleButton(icon);
        button.setPreferredSize(SELECTOR_BUTTON_SIZE);
        button.setSize(SELECTOR_BUTTON_SIZE);
        button.setMinimumSize(SELECTOR_BUTTON_SIZE);
        // With no border and no opaque fill, the custom UI paints only its shapes and icon over
        // the parent's background.
        button.setBorder(null);
        button.setOpaque(false);
        button.setUI(new SelectorButtonUI(button, drawBorder));
        return button;
    }

    public static JButton createRoundedButton(ImageIcon icon) {
        JButton button = new JButton(icon);
        button.setPreferredSize(ROUNDED_BUTTON_SIZE);
        button.setSize(ROUNDED_BUTTON_SIZE);
        button.setMinimumSize(ROUNDED_BUTTON_SIZE);
        button.setBorder(null);
        button.setOpaque(false);
        button.setUI(new RoundButtonUI(button));
        return button;
    }

    public static JButton createRoundButton(ImageIcon icon) {
        JButton button = new JButton(icon);
        button.setPreferredSize(ROUND_BUTTON_SIZE);
        button.setSize(ROUND_BUTTON_SIZE);
        button.setMinimumSize(ROUND_BUTTON_SIZE);
        button.setBorder(null);
        button.setOpaque(false);
        button.setUI(new RoundButtonUI(button, RoundButtonUI.Kind.Round));
        return button;
    }

    public static JButton createToolBarButton(AbstractAction action, Icon icon) {
        // The action supplies the text and the click handler, and setIcon afterwards replaces any
        // icon the action carries.
        JButton button = new JButton(action);
        button.setBorder(new EmptyBorder(5, 5, 5, 5));
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setIcon(icon);
        // Not focusable, so clicking it leaves keyboard focus where it was.
        button.setFocusable(false);
        button.setOpaque(false);
        return button;
    }

    public static JToggleButton createToggleToolBarButton(AbstractAction action, Icon icon) {
        JToggleButton button = new JToggleButton(action);
        button.setBorder(new EmptyBorder(5, 5, 5, 5));
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setIcon(icon);
        button.setFocusable(false);
        button.setOpaque(false);
        button.setPreferredSize(TOGGLE_BUTTON_SIZE);
        button.setSize(TOGGLE_BUTTON_SIZE);
        button.setMinimumSize(TOGGLE_BUTTON_SIZE);
        return button;
    }

    public static JToggleButton createToggleMenuButton(AbstractAction action, Icon icon) {
        JToggleButton button = new JToggleButton(action);
        button.setBorder(new EmptyBorder(5, 5, 5, 5));
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setIcon(icon);
        button.setFocusable(false);
        button.setOpaque(false);
        // These replace the bottom and centre text positions set above: the label sits right of
        // the icon, and the content is left-aligned like a menu row.
        button.setVerticalTextPosition(SwingConstants.CENTER);
        button.setHorizontalTextPosition(SwingConstants.RIGHT);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        return button;
    }
}
