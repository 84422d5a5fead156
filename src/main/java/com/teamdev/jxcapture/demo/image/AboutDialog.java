/*
 * Builds a fixed-size, non-resizable About dialog whose texts and image paths all come from the
 * application's resource bundle. The constructor loads the bundle first, then puts a content area
 * (a white logo column beside an info column) above an action strip that holds one close button.
 * The info column has a product image with a grey version line at the top and, pushed to the
 * bottom, a clickable link label, a company line with the current year filled in, and a product
 * line. The link label is an inner JLabel that changes colour and draws an underline on hover and,
 * when clicked, asks the operating system to open its URL.
 */
package com.teamdev.jxcapture.demo.image;

import com.jniwrapper.PlatformContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.plaf.BorderUIResource;

/**
 * Dialog showing the information about JxCaptureDemo.
 */
public class AboutDialog extends EscapeDialog {
    /**
     * Bundle that supplies every visible text and image path of the dialog.
     */
    private ResourceBundle resource;

    public AboutDialog() {
        this(null);
    }

    public AboutDialog(Frame owner) {
        super(owner);
        // Assigned before any pane is built, because createContentPane, createActionPane and
        // CloseDialogAction all read keys from it; moving this line further down would make them
        // read a null bundle.
        resource = ApplicationSettings.getResourceBundle();
        JPanel root = new JPanel(new BorderLayout());
        root.add(createContentPane(), BorderLayout.CENTER);
        root.add(createActionPane(), BorderLayout.SOUTH);
        setContentPane(root);
        setTitle(resource.getString("AboutDialog.Title"));
        // The size is set before centring because setLocationRelativeTo(null) places the window
        // using its current size: with 424 by 360, the top-left corner ends up 212 pixels left of
        // and 180 pixels above the screen centre.
        setSize(424, 360);
        setLocationRelativeTo(null);
        setResizable(false);
    }

    private Component createActionPane() {
        JButton closeButton = new JButton(new CloseDialogAction());
        // On Mac OS the button is slightly larger, 85 by 26 pixels instead of 75 by 23.
        closeButton.setPreferredSize(PlatformContext.isMacOS()
                ? new Dimension(85, 26)
                : new Dimension(75, 23));

        JPanel actionPane = new JPanel(new GridBagLayout());
        // Row 0 is a separator spanning both columns. In row 1 the glue in column 0 has weightx
        // 1.0 and the button has none, so all spare width goes to the glue and the button sits at
        // the right edge with 8-pixel insets.
        actionPane.add(new JSeparator(), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        actionPane.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        actionPane.add(closeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        return actionPane;
    }

    private Component createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(createLogoPane(), BorderLayout.WEST);
        contentPane.add(createInfoPane(), BorderLayout.CENTER);
        return contentPane;
    }

    private Component createLogoPane() {
        JPanel logoPane = new JPanel(new BorderLayout());
        logoPane.setBackground(Color.WHITE);
        logoPane.setBorder(new BorderUIResource.EmptyBorderUIResource(4, 4, 4, 4));
        // The path is resolved with Class.getResource, so a relative path is looked up in this
        // class's package and a leading slash means the classpath root.
        URL aboutImage = getClass().getResource(resource.getString("AboutDialog.Icon.About"));
        logoPane.add(new JLabel(new ImageIcon(aboutImage)), BorderLayout.CENTER);
        return logoPane;
    }

    private Component createInfoPane() {
        String companyNameText = resource.getString("AboutDialog.Label.Company.Text");
        Calendar calendar = Calendar.getInstance();
        // Every occurrence of the @@year@@ placeholder is replaced by the current calendar year in
        // the default time zone. The pattern has no regex metacharacters, so replaceAll matches it
        // literally.
        companyNameText = companyNameText.replaceAll("@@year@@", "" + calendar.get(Calendar.YEAR));
        JLabel companyNameLabel = new JLabel(companyNameText);
        JLabel productNameLabel = new JLabel(resource.getString("AboutDialog.Label.Product.Text"));
        String url = resource.getString("AboutDialog.HTMLLabel.URL");
        String text = resource.getString("AboutDialog.HTMLLabel.Text");
        HTMLLabel htmlLabel = new HTMLLabel(text, url);
        // The tooltip shows the raw URL, so the target is visible before clicking.
        htmlLabel.setToolTipText(url);

        JPanel infoPane = new JPanel(new GridBagLayout());
        infoPane.setBorder(new BorderUIResource.EmptyBorderUIResource(4, 4, 4, 4));
        infoPane.setBackground(Color.WHITE);
        infoPane.add(createProductNamePane(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.SOUTH, new Insets(0, 0, 0, 0), 0, 0));
        // The vertical glue in row 1 is the only cell with weighty, so it takes all extra height.
        // This keeps the product pane at the top and pushes the link, company and product rows to
        // the bottom.
        infoPane.add(Box.createVerticalGlue(), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.SOUTH, new Insets(0, 0, 0, 0), 0, 0));
        infoPane.add(htmlLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));
        infoPane.add(companyNameLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
        infoPane.add(productNameLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        return infoPane;
    }

    private Component createProductNamePane() {
        URL productImage = getClass().getResource(resource.getString("AboutDialog.Icon.Logo"));
        JLabel imageLabel = new JLabel(new ImageIcon(productImage));
        JLabel versionLabel = new JLabel(resource.getString("AboutDialog.Label.Version.Text"));
        versionLabel.setForeground(Color.GRAY);
        versionLabel.setBorder(new BorderUIResource.EmptyBorderUIResource(0, 112, 0, 0));

        JPanel productPane = new JPanel(new BorderLayout());
        // Not opaque, so the white background of the info pane shows through around the image and
        // version text.
        productPane.setOpaque(false);
        productPane.setBorder(new BorderUIResource.EmptyBorderUIResource(15, 0, 0, 0));
        productPane.add(imageLabel, BorderLayout.WEST);
        productPane.add(versionLabel, BorderLayout.SOUTH);
        return productPane;
    }

    private class CloseDialogAction extends AbstractAction {
        private CloseDialogAction() {
            // JButton displays AbstractAction.NAME, so the button caption comes from the bundle.
            putValue(AbstractAction.NAME, resource.getString("AboutDialog.Action.Close.Text"));
        }

        public void actionPerformed(ActionEvent e) {
            // Hides the dialog. When the dialog was shown modally, this also ends the caller's
            // blocking setVisible(true) call.
            setVisible(false);
        }
    }

    /**
     * Link-style label that uses the exited colour normally, and the entered colour plus an
     * underline while the pointer is over it. Both colours default to blue, so with the
     * two-argument constructor only the underline changes.
     */
    private class HTMLLabel extends JLabel {
        private HTMLLabelMouseListener mouseListener;
        private Color mouseEnteredColor;
        private Color mouseExitedColor;
        private String url;
        /**
         * Set and cleared by the mouse listener; paint reads it to decide whether to draw the
         * underline.
         */
        private boolean mouseEntered;

        public HTMLLabel(String text, String url) {
            this(text, url, Color.BLUE, Color.BLUE);
        }

        public HTMLLabel(String text, String url, Color mouseEnteredColor, Color mouseExitedColor) {
            mouseListener = new HTMLLabelMouseListener();
            this.url = url;
            this.mouseEnteredColor = mouseEnteredColor;
            this.mouseExitedColor = mouseExitedColor;
            setText(text);
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            setForeground(mouseExitedColor);
            addMouseListener(mouseListener);
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            if (isEnabled() && mouseEntered) {
                // The underline runs one pixel above the bottom edge and is as wide as the
                // preferred size. Because the info pane stretches this label horizontally, the
                // line follows the text width rather than the full component width.
                g.drawLine(0, getHeight() - 1, (int) getPreferredSize().getWidth(), getHeight() - 1);
            }
        }

        public void dispose() {
            // Detaches the hover and click listener that the constructor added.
            removeMouseListener(mouseListener);
        }

        private class HTMLLabelMouseListener extends MouseAdapter {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // On Windows the URL goes to the shell's start command. On Mac OS,
                    // FileManager.openURL is called through reflection, so that class is only
                    // needed at run time. On every other platform an information dialog is shown
                    // instead.
                    if (PlatformContext.isWindows()) {
                        Runtime.getRuntime().exec("cmd /c start " + url);
                    } else if (PlatformContext.isMacOS()) {
                        Class fileManagerClass = Class.forName("com.apple.eio.FileManager");
                        Method openURLMethod = fileManagerClass.getDeclaredMethod("openURL", String.class);
                        openURLMethod.invoke(null, url);
                    } else {
                        JOptionPane.showMessageDialog(HTMLLabel.this, "Unable to find system default browser.", "Launch Internet Browser error", JOptionPane.INFORMATION_MESSAGE);
                    }
                } catch (Exception ioe) {
                    // Any failure, such as a reflective lookup that cannot find the class or
                    // method, is only printed, so a click never throws out of the listener.
                    ioe.printStackTrace();
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setForeground(mouseEnteredColor);
                mouseEntered = true;
                // repaint makes paint run again, so the underline appears or disappears along with
                // the flag.
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setForeground(mouseExitedColor);
                mouseEntered = false;
                repaint();
            }
        }
    }
}
