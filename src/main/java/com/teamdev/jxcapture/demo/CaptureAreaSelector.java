/*
 * Provides a toggle toolbar button whose icon shows the kind of the configuration's image source,
 * and opens a popup of source options just below it when clicked. The popup window is created on
 * first show around a CaptureAreaSelectorPanel, which the constructor creates later on the event
 * thread. While the popup is shown, a toolkit-wide AWT listener hides it on a click outside the
 * popup and button, or on Enter or Escape. Hiding also restores the icon from the current image
 * source and unselects the button. A move of the button's ancestor while the popup is visible
 * hides it too.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.ImageCapture;
import com.teamdev.jxcapture.image.ImageSource;
import com.teamdev.jxcapture.video.Desktop;
import com.teamdev.jxcapture.video.FullScreen;
import com.teamdev.jxcapture.video.VideoSource;
import com.teamdev.jxcapture.video.WindowSource;
import com.teamdev.jxdesktop.OS;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * This class allows to select capture area
 */
class CaptureAreaSelector {

    /** The capture configuration to use. */
    private CaptureConfiguration configuration;

    /**
     * Button with capture source: desktop, monitor or window.
     */
    private JToggleButton captureAreaButton;

    /**
     * Window with options to select desktop, monitor or application window.
     */
    private Window optionsWindow;

    /**
     * Icons are loaded from class resources once, when the class is initialized, and shared by
     * every instance.
     */
    private static ImageIcon MONITOR = new ImageIcon(CaptureAreaSelector.class.getResource("res/monitor.png"));
    private static ImageIcon WINDOW = new ImageIcon(CaptureAreaSelector.class.getResource("res/windows.png"));
    private static ImageIcon FULLSCREEN = new ImageIcon(CaptureAreaSelector.class.getResource("res/fullscreen.png"));
    private static ImageIcon WEBCAM = new ImageIcon(CaptureAreaSelector.class.getResource("res/webcam.png"));
    private static ImageIcon ARROW_DOWN = new ImageIcon(CaptureAreaSelector.class.getResource("res/arrowDown.png"));
    private CaptureAreaSelectorPanel captureAreaPanel;

    private AWTEventListener awtEventListener;

    /**
     * Creates capture area button with arrow down.
     * @param action the action
     * @param image the button icon
     * @return button with arrow down
     */
    public static JToggleButton createToggleToolBarButton(AbstractAction action, Icon image){
        // A one-element array lets both anonymous subclasses below read and change the hover flag,
        // since captured locals must be effectively final.
        final boolean[] highlightedHolder = new boolean[]{false};
        JToggleButton result = new JToggleButton(action){
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // The arrow is drawn centred along the bottom while hovered or selected. Example:
                // a 60 px wide button and a 10 px arrow give x = 25, and y is the height minus 8.
                if(highlightedHolder[0] || this.isSelected()){
                    int xCoordinate = (this.getWidth() - ARROW_DOWN.getIconWidth()) / 2;
                    int yCoordinate = this.getHeight() - 8;
                    g.drawImage(ARROW_DOWN.getImage(), xCoordinate, yCoordinate, null);
                }
            }
        };
        result.setBorder(new EmptyBorder(5,7,8, 5));
        result.setVerticalTextPosition(SwingConstants.BOTTOM);
        result.setHorizontalTextPosition(SwingConstants.CENTER);
        result.setIcon(image);
        result.setFocusable(false);
        result.setOpaque(false);

        // adds mouse listener that highlights the button when mouse is over the button
        // displays the arrow down icon
        result.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseEntered(MouseEvent e) {
                highlightedHolder[0] = true;
            }

            @Override
            public void mouseExited(MouseEvent e) {
                highlightedHolder[0] = false;
            }
        });

        return result;
    }

    /**
     * Creates new instance of <code>CaptureAreaSelector</code> for the specified capture
     * configuration.
     *
     * @param configuration capture configuration.
     */
    public CaptureAreaSelector(CaptureConfiguration configuration) {
        this.configuration = configuration;
        // The new value is cast to VideoSource before the icon update, so any source set through
        // this property must be a VideoSource.
        configuration.addPropertyChangeListener(ImageCapture.PROPERTY_IMAGE_SOURCE, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                VideoSource videoSource = (VideoSource) evt.getNewValue();
                updateCaptureAreaIcon(videoSource);
            }
        });

        captureAreaButton = createToggleToolBarButton(new AbstractAction(){

            public void actionPerformed(ActionEvent e) {
                // Deferred so the popup opens after the current click has been fully handled.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showOptionsWindow();
                    }
                });
            }
        }, MONITOR);

        // Add listener to hide the capture options window when the ancestor moves.
        captureAreaButton.setToolTipText("Capture Source");
        captureAreaButton.addAncestorListener(new AncestorListener() {
            // Bounds are recorded only while the popup is visible. The first move after showing
            // only records them, and a later move to different bounds hides the popup. The
            // recorded value carries over between shows.
            private Rectangle previousAncestorBounds = null;

            public void ancestorAdded(AncestorEvent e) {
            }

            public void ancestorRemoved(AncestorEvent e) {
            }

            public void ancestorMoved(AncestorEvent e) {
                // hide the options window anytime its owner (the frame) moves.
                if (optionsWindow != null && optionsWindow.isVisible()) {
                    Rectangle currentBounds = e.getAncestor().getBounds();
                    if (this.previousAncestorBounds != null &&
                            !currentBounds.equals(this.previousAncestorBounds)) {
                        hideOptionsWindow();
                    }
                    this.previousAncestorBounds = currentBounds;
                }
            }
        });

        // The panel is built later on the event thread; createPopup uses it, and a click's
        // showOptionsWindow is also queued, so it runs after this one.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                captureAreaPanel = new CaptureAreaSelectorPanel(CaptureAreaSelector.this);
            }
        });
    }

    /**
     * Desktop maps to the monitor icon, WindowSource to the window icon and FullScreen to the
     * fullscreen icon; any other source, null included, gets the webcam icon. The button is always
     * unselected.
     */
    private void updateCaptureAreaIcon(ImageSource imageSource) {
        if(imageSource instanceof Desktop) {
            captureAreaButton.setIcon(MONITOR);
        } else if (imageSource instanceof WindowSource) {
            captureAreaButton.setIcon(WINDOW);
        } else if (imageSource instanceof FullScreen) {
            captureAreaButton.setIcon(FULLSCREEN);
        } else {
            captureAreaButton.setIcon(WEBCAM);
        }
        captureAreaButton.setSelected(false);
    }

    /**
     * Hides the options window
     */
    void hideOptionsWindow(){
        // The null check allows hiding before the popup has ever been created.
        if(optionsWindow != null && optionsWindow.isVisible()){
            optionsWindow.setVisible(false);
        }
        updateCaptureAreaIcon(configuration.getImageCapture().getImageSource());
    }

    private void showOptionsWindow() {
        if(optionsWindow == null){
            createPopup();
        }
        // Places the popup at the button's left edge, overlapping its bottom by one pixel.
        Point popupLocation = captureAreaButton.getLocationOnScreen();
        popupLocation.y += captureAreaButton.getHeight() - 1;
        optionsWindow.setLocation(popupLocation);
        // Toggles: a hidden popup is shown and the global listener installed; a visible one has
        // the listener removed and is hidden. hideOptionsWindow on its own does not remove the
        // listener.
        if(!optionsWindow.isVisible()){
            optionsWindow.setVisible(true);
            Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.MOUSE_EVENT_MASK |
                    AWTEvent.KEY_EVENT_MASK);
            return;
        }
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
        hideOptionsWindow();
    }

    private void createPopup() {

        OS os = OS.detect();
        // an undecorated JFrame is used instead of a JWindow on these Mac OS X versions
	    if(os.equals(OS.MacOSX.MountainLion) || os.equals(OS.MacOSX.Mavericks)|| os.equals(OS.MacOSX.Yosemite)){
            JFrame optionsFrame = new JFrame();
		    optionsFrame.setUndecorated(true);
		    optionsFrame.setContentPane(captureAreaPanel);
		    optionsWindow = optionsFrame;

        } else {
            // Create the options window
            JWindow window = new JWindow();
            window.setContentPane(captureAreaPanel);
            optionsWindow = window;
        }
	    // Filled after it becomes the content pane and before pack, so pack sizes the window to
	    // the built panel.
	    captureAreaPanel.initUI();
        optionsWindow.pack();

        // The awt event listener hides the options window when the mouse
        // is clicked outside of it and the button, or when Enter or Escape is pressed.
        awtEventListener = new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                if (event instanceof MouseEvent) {
                    MouseEvent mouseEvent = (MouseEvent) event;
                    if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED) {
                        // hide the options window if the click wasn't in the window or the button.
                        Object source = mouseEvent.getSource();
                        // The click is converted into both the popup's and the button's
                        // coordinates, so one contains check can be made against each.
                        MouseEvent mouseEventOnWindow = SwingUtilities.convertMouseEvent((Component) source, mouseEvent, optionsWindow);
                        MouseEvent mouseEventOnButton = SwingUtilities.convertMouseEvent((Component) source, mouseEvent, captureAreaButton);

                        // The non-short-circuit | evaluates both contains checks.
                        boolean clickInWindowOrButton = optionsWindow.contains(mouseEventOnWindow.getPoint()) | captureAreaButton.contains(mouseEventOnButton.getPoint());
                        if (source != null && optionsWindow.isVisible() && !clickInWindowOrButton) {
                            hideOptionsWindow();
                        }
                    }
                } else if(event instanceof KeyEvent){
                    KeyEvent keyEvent = (KeyEvent) event;
                    // Only Enter and Escape hide the popup; the events are not consumed, so they
                    // still reach their targets.
                    if(keyEvent.getID() == KeyEvent.KEY_PRESSED && optionsWindow.isVisible()){
                        switch (keyEvent.getKeyCode()){
                            case KeyEvent.VK_ENTER:
                            case KeyEvent.VK_ESCAPE:
                                hideOptionsWindow();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
    }

    public JToggleButton getCaptureAreaButton(){
        return captureAreaButton;
    }

    /**
     * Package-private accessor for the configuration given to the constructor.
     */
    CaptureConfiguration getConfiguration() {
        return configuration;
    }
}
