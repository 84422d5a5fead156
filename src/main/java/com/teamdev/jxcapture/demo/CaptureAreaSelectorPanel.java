/*
 * Builds a toolbar of toggle buttons that choose what the configuration's ImageCapture records
 * from: a webcam, the primary desktop, the full screen, or one window picked from a combo box.
 * Each button's action sets a new image source, resizes the enclosing window through updateSize
 * and asks the selector to hide its options window. The Window button instead fills and opens the
 * combo, and picking an item there sets the source. initUI must run once after construction. After
 * that, each hierarchy change while displayable makes updateOptions re-sync the selected button
 * and size with the current source.
 */
package com.teamdev.jxcapture.demo;

import com.jniwrapper.Function;
import com.jniwrapper.IntBool;
import com.jniwrapper.util.FlagSet;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;
import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.demo.components.ButtonsFactory;
import com.teamdev.jxcapture.image.ImageSource;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.FullScreen;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.WindowSource;
import com.teamdev.jxdesktop.OS;
import com.teamdev.jxdesktop.UIElement;
import com.teamdev.jxdesktop.WindowManager;
import com.teamdev.jxdesktop.macosx.accessibility.AXUIElement;
import com.teamdev.jxdesktop.ui.Window;
import com.teamdev.jxdesktop.win32.ui.User32;
import com.teamdev.jxdesktop.win32.ui.Wnd;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import org.slf4j.LoggerFactory;

class CaptureAreaSelectorPanel extends JToolBar {
    /**
     * Largest icon size kept by WindowElement (20 by 20); WIDTH is also the x offset of the popup
     * tooltip.
     */
    private static final int WIDTH = 20;
    private static final int HEIGHT = 20;
    /**
     * Width the combo reports from getSize outside its own layout, so the popup can be wider than
     * the 100-pixel combo.
     */
    private static final int POPUP_WIDTH = 300;

    private CaptureAreaSelector selector;
    private JComboBox windowSelector;
    /**
     * Window size while the combo is visible. These two sizes are static and mutable, so any
     * shrink made by checkFullScreenOption or checkWebCamOption applies to every later use of them
     * in this class.
     */
    static final Dimension FULL_SIZE = new Dimension(295, 160);
    static final Dimension COMPACT_SIZE = new Dimension(195, 160);
    private JToggleButton optionDesktop;
    private JToggleButton optionFullscreen;
    private JToggleButton optionWindow;
    private JToggleButton optionWebCam;

    /**
     * Kept in a field so selectWindowOption can detach and reattach this same instance around
     * refilling the list.
     */
    private ActionListener windowSelectionListener;


    public CaptureAreaSelectorPanel(CaptureAreaSelector selector) {
        setFloatable(false);
        this.selector = selector;
    }

    public void initUI() {
        setMaximumSize(COMPACT_SIZE);
        setPreferredSize(COMPACT_SIZE);
        setLayout(new GridBagLayout());

        // Its height of 35 sets the combo height and is the amount removed from both sizes for
        // each hidden button.
        final Dimension btnSize = new Dimension(85, 35);

        optionDesktop = ButtonsFactory.createToggleMenuButton(new AbstractAction("Primary Desktop") {
            public void actionPerformed(ActionEvent e) {
                selectDesktopOption();
            }
        }, new ImageIcon(getClass().getResource("res/monitor.png")));
        // Desktop is the default choice until updateOptions reads the real current source.
        optionDesktop.setSelected(true);

        optionFullscreen = ButtonsFactory.createToggleMenuButton(new AbstractAction("Full Screen") {
            public void actionPerformed(ActionEvent e) {
                selectFullScreenOption();
            }
        }, new ImageIcon(getClass().getResource("res/fullscreen.png")));

        optionWindow = ButtonsFactory.createToggleMenuButton(new AbstractAction("Window") {
            public void actionPerformed(ActionEvent e) {
                selectWindowOption();
            }
        }, new ImageIcon(getClass().getResource("res/windows.png")));


        optionWebCam = ButtonsFactory.createToggleMenuButton(new AbstractAction("Webcam") {
            public void actionPerformed(ActionEvent e) {
                selectWebCamOption();
            }
        }, new ImageIcon(getClass().getResource("res/webcam.png")));

        // The group keeps at most one of the four toggles selected, so setSelected on one clears
        // the others.
        ButtonGroup grp = new ButtonGroup();
        grp.add(optionWebCam);
        grp.add(optionDesktop);
        grp.add(optionFullscreen);
        grp.add(optionWindow);


        add(optionWebCam, new GridBagConstraints(
                0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(optionDesktop, new GridBagConstraints(
                0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 0, 0, 0), 0, 0));
        add(optionFullscreen, new GridBagConstraints(
                0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Window takes only column 0 of row 3, because the combo shares that row in column 1.
        add(optionWindow, new GridBagConstraints(
                0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 0, 0, 0), 0, 0));

        // getSize reports POPUP_WIDTH except while doLayout runs. The combo's own layout therefore
        // uses its real width, and other callers, such as a popup sizing itself from the combo,
        // get 300.
        windowSelector = new JComboBox() {
            private boolean layingOut = false;

            public Dimension getSize() {
                Dimension size = super.getSize();
                if (!layingOut) {
                    size.width = POPUP_WIDTH;
                }
                return size;
            }
            public void doLayout() {
                try {
                    layingOut = true;
                    // The finally block resets the flag even if layout throws; otherwise every
                    // later getSize would report the real width.
                    super.doLayout();
                } finally {
                    layingOut = false;
                }
            }
        };

        windowSelector.setBorder(null);
        windowSelector.setRenderer(new CustomListCellRenderer(windowSelector.getRenderer()));

        final Dimension selectorSize = new Dimension(100, btnSize.height);
        windowSelector.setPreferredSize(selectorSize);
        windowSelector.setMaximumSize(selectorSize);

        add(windowSelector, new GridBagConstraints(
                        1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                        0, 5, 0, 0), 0, 0));
        // Shown only after the Window option is chosen, or when updateOptions finds a
        // WindowSource.
        windowSelector.setVisible(false);
        // Only this glue has a vertical weight, so it takes all spare height and keeps the buttons
        // packed at the top.
        add(Box.createGlue(), new GridBagConstraints(
                0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
                0, 0, 0, 0), 0, 0));


        //Add border
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        windowSelectionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WindowElement item = (WindowElement) windowSelector.getSelectedItem();
                // The selected item is null after the list is emptied, so that action event
                // changes nothing.
                if (item != null) {
                    // The stored element is cast back to a Window to build the window source.
                    getImageCapture().setImageSource(new WindowSource((Window) item.getWindow()));
                    closeWindow();
                }
            }
        };

        windowSelector.addActionListener(windowSelectionListener);


        // These checks run after the buttons exist and may hide them and shrink both sizes before
        // the window is first packed.
        checkFullScreenOption(btnSize, optionFullscreen);
        checkWebCamOption(btnSize, optionWebCam);

        this.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                // Hierarchy events also fire when the panel is removed, so syncing only while
                // displayable keeps getWindowAncestor from returning null in updateSize.
                if (isDisplayable()) {
                    updateOptions();
                }
            }
        });
    }

    private ImageCapture getImageCapture() {
        return selector.getConfiguration().getImageCapture();
    }

    /**
     * Any source that is not Desktop, FullScreen or WindowSource is shown as the webcam option.
     */
    private void updateOptions() {
        ImageSource source = getImageCapture().getImageSource();
        if (source instanceof Desktop) {
            updateSize(COMPACT_SIZE);
            windowSelector.setVisible(false);
            optionDesktop.setSelected(true);
        } else if (source instanceof FullScreen) {
            updateSize(COMPACT_SIZE);
            windowSelector.setVisible(false);
            optionFullscreen.setSelected(true);
        } else if (source instanceof WindowSource) {
            updateSize(FULL_SIZE);
            windowSelector.setVisible(true);
            optionWindow.setSelected(true);
        } else {
            updateSize(COMPACT_SIZE);
            windowSelector.setVisible(false);
            optionWebCam.setSelected(true);
        }

    }

    private void selectWindowOption() {
        updateSize(FULL_SIZE);

        //avoid call window selection listener
        windowSelector.removeActionListener(windowSelectionListener);
        // Adding the first item to an empty combo selects it and fires an action event. With the
        // listener attached, the first window would become the source and the options window would
        // close before the user chose anything.
        updateWindowsList();
        windowSelector.addActionListener(windowSelectionListener);
    }

    private void selectWebCamOption() {
        updateSize(COMPACT_SIZE);
        selector.getConfiguration().getImageCapture().setImageSource(selector.getConfiguration().getWebcamDevice());
        windowSelector.setVisible(false);
        closeWindow();
    }

    private void updateWindowsList() {
        windowSelector.setVisible(true);
        fillWindowsList();
        // The popup opens on a later event-queue pass, after the newly shown combo has been laid
        // out.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                windowSelector.showPopup();
            }
        });
    }


    private void selectFullScreenOption() {
        updateSize(COMPACT_SIZE);
        getImageCapture().setImageSource(new FullScreen());
        windowSelector.setVisible(false);
        closeWindow();
    }


    private void selectDesktopOption() {
        updateSize(COMPACT_SIZE);
        getImageCapture().setImageSource(new Desktop());
        windowSelector.setVisible(false);
        closeWindow();
    }

    /**
     * Returns true only when there is more than one screen device; for example, a single monitor
     * yields false and the full-screen button is hidden. A headless environment also yields false.
     */
    private boolean isFullScreenModeAvailable() {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try {
            GraphicsDevice[] screenDevices = env.getScreenDevices();

            return screenDevices.length > 1;
        } catch (HeadlessException e) {
            return false;
        }
    }

    private void checkFullScreenOption(Dimension btnSize, JToggleButton optionFullscreen) {
        if (!isFullScreenModeAvailable()) {
            // With one screen, both heights drop by 35, for example 160 to 125, and by 35 again if
            // no webcam is found.
            COMPACT_SIZE.height = COMPACT_SIZE.height - btnSize.height;
            FULL_SIZE.height = FULL_SIZE.height - btnSize.height;
            optionFullscreen.setVisible(false);
        }
    }

    /**
     * With no webcam the button is hidden and both sizes shrink.
     * Otherwise the button shows the device name.
     */
    private void checkWebCamOption(Dimension btnSize, JToggleButton webCamButton) {
        VideoSource webcamDevice = selector.getConfiguration().getWebcamDevice();
        if (webcamDevice == null) {
            COMPACT_SIZE.height = COMPACT_SIZE.height - btnSize.height;
            FULL_SIZE.height = FULL_SIZE.height - btnSize.height;
            webCamButton.setVisible(false);
        } else {
            webCamButton.setText(webcamDevice.getName());
        }
    }


    private void closeWindow() {
        selector.hideOptionsWindow();
    }


    private void updateSize(Dimension size) {
        // The panel must already be inside a window; otherwise window is null and these calls
        // fail.
        java.awt.Window window = SwingUtilities.getWindowAncestor(this);
        // Setting minimum, maximum and preferred to the same size fixes the window at exactly that
        // size after pack.
        window.setMinimumSize(size);
        window.setMaximumSize(size);
        window.setPreferredSize(size);
        validate();
        window.pack();
    }

    /**
     * Always clears the list first, so each opening of the Window option shows a fresh snapshot of
     * the visible windows.
     */
    private void fillWindowsList() {
        windowSelector.removeAllItems();

        OS os = OS.detect();
        // On macOS, listing windows needs the Accessibility API. Without it, a warning is shown,
        // the list stays empty and control returns at once.
        if (os instanceof OS.MacOSX && !AXUIElement.getInstance().isAPIEnabled()) {
            String message = "<html><b><p>JxCapture Demo requires Accessibility API to be enabled.</p></b>" +
                    "<p>You can enable it by selecting the \"Enable access for assistive devices\" option</p>" +
                    "<p> in Universal Access Preferences dialog.</p>";
            JOptionPane.showMessageDialog(null, message, "Accessibility API is disabled", JOptionPane.WARNING_MESSAGE);
            // Switching back to the desktop is queued to run after the dialog has closed and this
            // refill has finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    selectDesktopOption();
                }
            });
            return;
        }


        WindowManager wm = WindowManager.getInstance();
        if (os instanceof OS.Windows) {
            // On Windows, the native visibility filter below decides which windows
            // getVisibleWindows returns.
            wm.setVisibleWindowFilter(new WindowsAPIBasedFilter());
        }

        for (Window window : wm.getVisibleWindows()) {
            String title = window.getTitle();
            // Untitled windows and the demo's own main window are left out of the list.
            if (title != null && title.length() > 0 && !JxCaptureApplication.TITLE.equals(title)) {
                windowSelector.addItem(new WindowElement(window, title));
            }
        }
    }

    /**
     * List popup that scrolls only vertically and shows a row's full title as a tooltip when that
     * title is wider than the scroll pane.
     */
    private static class ScrollComboPopup extends BasicComboPopup {
        private boolean showTooltip = false;
        private Rectangle cellBounds = new Rectangle();

        public ScrollComboPopup(JComboBox comboBox) {
            super(comboBox);
            // On each mouse move, measures the title of the row under the pointer and records that
            // row's bounds, which getToolTipLocation uses.
            list.addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
                    Point p = e.getPoint();
                    int index = list.locationToIndex(p);
                    cellBounds = list.getCellBounds(index, index);
                    FontMetrics fm = list.getGraphics().getFontMetrics();
                    Object value = list.getModel().getElementAt(index);
                    String title = value != null ? value.toString() : null;
                    int w = scroller.getWidth();
                    if (title != null && title.length() > 0) {
                        if (fm.stringWidth(title) > w) {
                            showTooltip = true;
                            list.setToolTipText(title);
                        } else {
                            showTooltip = false;
                            list.setToolTipText(null);
                        }
                    } else {
                        showTooltip = false;
                        list.setToolTipText(null);
                    }
                }
            });
        }

        protected JList createList() {
            return new JList(comboBox.getModel()) {
                // Places the tooltip just below the top of the hovered row, at x = 20; returning
                // null lets Swing place it by default.
                public Point getToolTipLocation(MouseEvent event) {
                    if (showTooltip) {
                        return new Point(CaptureAreaSelectorPanel.WIDTH, cellBounds.y + 5);
                    } else {
                        return null;
                    }
                }
            };
        }

        protected JScrollPane createScroller() {
            return new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        }
    }

    /**
     * Windows look-and-feel combo UI whose popup is the scrolling popup above.
     */
    private static class ScrollComboUI extends WindowsComboBoxUI {
        protected ComboPopup createPopup() {
            return new ScrollComboPopup(comboBox);
        }
    }

    /**
     * Combo item that pairs a window with its title and an icon of at most 20 by 20 pixels.
     */
    static class WindowElement {
        private Window window;
        private String title;
        private Image icon;

        public WindowElement(Window window, String title) {
            this.window = window;
            this.title = title;
            // A failure to read the icon is logged only at debug level, and the default window
            // icon is used instead.
            try {
                this.icon = window.getIcon();
            } catch (Exception e) {
                LoggerFactory.getLogger(WindowElement.class).debug("Failed to obtain window icon", e);
            }
            if (icon == null) {
                this.icon = new ImageIcon(WindowElement.class.getResource("res/window.png")).getImage();
            } else {
                // Image.getWidth returns -1 while the size is unknown, and such icons are not
                // resized.
                int width = icon.getWidth(null);
                int height = icon.getHeight(null);
                // Example: a 32 by 16 icon exceeds the 20-pixel width and is scaled to exactly 20
                // by 20, so its aspect ratio is not kept.
                boolean resize = width > WIDTH || height > HEIGHT;
                if (resize) {
                    icon = ImageCapture.toBufferedImage(icon.getScaledInstance(WIDTH, HEIGHT, Image.SCALE_SMOOTH));
                }
            }
        }

        public UIElement getWindow() {
            return window;
        }

        public String getTitle() {
            return title;
        }

        public Image getIcon() {
            return icon;
        }

        /**
         * The title is what the wrapped renderer and the popup tooltip display.
         */
        public String toString() {
            return title;
        }

    }

    /**
     * Renderer that wraps the combo's original renderer and puts the window's icon to its left.
     */
    private static class CustomListCellRenderer extends JComponent implements ListCellRenderer {

        private final ImageIcon windowIcon = new ImageIcon(CustomListCellRenderer.class.getResource("res/window.png"));
        private final JLabel label = new JLabel(windowIcon, JLabel.LEFT);

        private final ListCellRenderer renderer;

        private CustomListCellRenderer(ListCellRenderer renderer) {
            this.renderer = renderer;
            setLayout(new GridBagLayout());
        }

        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, boolean cellHasFocus) {
            // One instance renders every cell, so the previous cell's children are removed before
            // each new cell is built.
            removeAll();
            int top;
            try {

                final JComponent cmp = (JComponent) renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                OS os = OS.detect();
                // The top inset varies by platform: 6 pixels on Windows, 0 on macOS and 2
                // elsewhere.
                if (os instanceof OS.Windows) {
                    top = 6;
                } else if (os instanceof OS.MacOSX) {
                    top = 0;
                } else {
                    top = 2;
                }
                add(label, new GridBagConstraints(
                        0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        top, 2, 0, 2), 0, 0));
                add(cmp, new GridBagConstraints(
                        1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(top, 0, 0, 2), 0, 0
                ));
                if (value != null) {
                    // Values are assumed to be WindowElement; any other type throws and the catch
                    // below falls back to the default icon.
                    final Image icon = ((WindowElement) value).getIcon();
                    if (icon != null) {
                        label.setIcon(new ImageIcon(icon));
                    }
                } else {
                    label.setIcon(windowIcon);
                }
            } catch (Exception e) {
                label.setIcon(windowIcon);
            }

            return this;
        }


    }

    /**
     * Windows-only filter that accepts a window only if native calls show it visible and its style
     * flags pass the checks below.
     */
    static class WindowsAPIBasedFilter implements WindowManager.WindowFilter {
        /**
         * Looked up once per class load from User32 and shared by every filter instance.
         */
        private static final Function isWindowVisible =  User32.getInstance().getFunction("IsWindowVisible");

        private boolean isWindowVisible(Wnd window){
               boolean isWinVisible = false;
               if (window != null && !window.isNull() && window.isWindow()){
                   final String windowClassName = window.getWindowClassName();
                   // Windows with the class name "Progman" are always rejected.
                   if ("Progman".equals(windowClassName)) {
                       return isWinVisible;
                   }
                   IntBool isVisible = new IntBool();
                   isWindowVisible.invoke(isVisible, window);
                   isWinVisible = isVisible.getBooleanValue();
                   if (isWinVisible){
                       // A window the native call reports as visible must also pass both
                       // style-flag checks to be accepted.
                       isWinVisible = new FlagSet(window.getWindowStyle()).contains(0L);
                       if (isWinVisible && new FlagSet(window.getWindowExStyle()).contains(0x00080000L)) {
                           isWinVisible = false;
                       }
                   }
               }

            return isWinVisible;
        }


        public boolean accept(Window window) {
            // The Window's hashCode is used as the native handle passed to Wnd.
            return isWindowVisible(new Wnd(window.hashCode()));
        }
    }

}
