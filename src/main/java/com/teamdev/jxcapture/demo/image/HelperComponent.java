/*
 * Renders the magnifier and status panel shown beside a region selection. The constructor copies
 * the background image into a larger canvas padded by half the sample size, so a square sample
 * taken at a mouse point inside the original image stays within the canvas and has that point at
 * its center. updateComponent, called on each mouse event, refreshes the coordinate text and
 * rebuilds the thumbnail. paintComponent then draws the thumbnail in the top margin, above the
 * labels that createHelpPane lays out.
 */
package com.teamdev.jxcapture.demo.image;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.BorderUIResource;

public class HelperComponent extends JComponent{

    /**
     * Magnification factor: a sample imageSize/5 pixels wide is scaled up to imageSize.
     */
    private static final int ZOOM_VALUE = 5;
    private static final int MARGIN = 10;
    /**
     * For the Windows size of 200 by 370: imageSize = 200 - 2*10 = 180, borderOffset = 180/5 = 36
     * (the side of the sample), and areaOffset = 18 (half of it, used both as the padding and as
     * the crosshair position).
     */
    private int imageSize, borderOffset, areaOffset;

    private final Color outerBorderColor = new Color(0x69, 0x69, 0x69);
    private final Color innerBorderColor = new Color(0xd2, 0xd2, 0xd2);
    private final Color backgroundColor = new Color(0x95, 0x95, 0x95);

    private BufferedImage backgroundImage;
    private Image currentThumbnail;
    /**
     * Both start empty so the navigation text can be built in the constructor before any mouse
     * event arrives.
     */
    private Rectangle currentRect = new Rectangle();
    private Point currentPoint = new Point();

    private JLabel navigationBar = new JLabel();

    public HelperComponent(BufferedImage backgroundImage, Dimension helperDialogSize) {
        imageSize = helperDialogSize.width - 2 * MARGIN;
        borderOffset = imageSize/ZOOM_VALUE;
        areaOffset = borderOffset/2;
        //creating the image with the border around the earlier captured region
        int width = backgroundImage.getWidth() + borderOffset;
        int height = backgroundImage.getHeight() + borderOffset;

        this.backgroundImage =
                new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The original is drawn at (areaOffset, areaOffset), which shifts every original
        // coordinate by that amount in the padded copy; the extra area stays black.
        this.backgroundImage.getGraphics().drawImage(backgroundImage,
                areaOffset, areaOffset, null);

        //setting the panel size and creating the layout
        setPreferredSize(helperDialogSize);
        setSize(helperDialogSize);
        createHelpPane();
        updateNavigationBar();
    }

    public void updateComponent(Point currentPoint, Rectangle currentRect) {
        this.currentPoint = currentPoint;
        this.currentRect = currentRect;

        updateNavigationBar();
        updateThumbnail();
    }

    private void createHelpPane() {
        // The top inset of 2*MARGIN + imageSize, 200 pixels for a 180 pixel thumbnail, leaves room
        // for the thumbnail painted at (MARGIN, MARGIN), so the labels start below it.
        setBorder(new BorderUIResource.EmptyBorderUIResource(MARGIN * 2 + imageSize, MARGIN, MARGIN, MARGIN));
        setLayout(new BorderLayout());

        ResourceBundle resourceBundle = ApplicationSettings.getResourceBundle();

        JPanel helperPanel = new JPanel(new GridBagLayout());
        helperPanel.setOpaque(false);

        //creating labels
        JLabel selection1Label = new JLabel(resourceBundle.
                getString("HelpDialog.Label.Selection1.Text"));
        JLabel selection2Label = new JLabel(resourceBundle.
                getString("HelpDialog.Label.Selection2.Text"));
        JLabel cancelLabel = new JLabel(resourceBundle.
                getString("HelpDialog.Label.Cancel.Text"));
        JLabel helpLabel = new JLabel(resourceBundle.
                getString("HelpDialog.Label.Help.Text"));

        //set properties
        selection1Label.setForeground(Color.WHITE);
        selection2Label.setForeground(Color.WHITE);
        cancelLabel.setForeground(Color.WHITE);
        helpLabel.setForeground(Color.DARK_GRAY);

        navigationBar.setHorizontalAlignment(JLabel.CENTER);
        navigationBar.setForeground(Color.WHITE);

        //adding labels to panel
        helperPanel.add(navigationBar, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        helperPanel.add(selection1Label, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        helperPanel.add(selection2Label, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        helperPanel.add(cancelLabel, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        helperPanel.add(helpLabel, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        helperPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 5, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        add(helperPanel, BorderLayout.CENTER);
    }

    private void updateThumbnail() {
        // The previous thumbnail's resources are released before a new one is made on each mouse
        // event.
        if(currentThumbnail != null) {
            currentThumbnail.flush();
            currentThumbnail = null;
        }

        this.currentThumbnail = createThumbnail(currentPoint, currentRect);
        repaint();
    }

    private void updateNavigationBar() {
        navigationBar.setText("<html><b><p align='center'>X = "
                + currentPoint.x + ", Y = " + currentPoint.y +
                "</p>Width = " + currentRect.width + ", Height = " + currentRect.height);
    }

    private Image createThumbnail(Point point, Rectangle rectangle) {
        int x = point.x;
        int y = point.y;

        // The selection outline is XOR-drawn into the padded background before sampling. Because
        // getSubimage shares pixels with its parent, the copy into thumbImage includes that
        // outline.
        drawSelectedRect(rectangle);

        //creating thumbnail
        BufferedImage subImage =
                backgroundImage.getSubimage(x, y, borderOffset, borderOffset);
        BufferedImage thumbImage =
                new BufferedImage(subImage.getWidth(),
                        subImage.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = thumbImage.getGraphics();
        g.drawImage(subImage, 0, 0, null);

        // A second XOR pass in the same color erases the outline, leaving backgroundImage as it
        // was, so outlines do not pile up between events.
        drawSelectedRect(rectangle);

        //if there is no selection – drawing point
        if (rectangle.isEmpty()) {
            // With no selection, a red XOR cross reaching 5 pixels each way marks the mouse point,
            // which sits at areaOffset within the sample.
            g.setXORMode(Color.RED);
            g.drawLine(areaOffset, areaOffset - 5, areaOffset, areaOffset + 5);
            g.drawLine(areaOffset - 5, areaOffset, areaOffset + 5, areaOffset);
        }

        // Scaled to a square of imageSize, so the 36 pixel sample becomes 180 pixels, five times
        // larger.
        return thumbImage.getScaledInstance(imageSize, imageSize, Image.SCALE_SMOOTH);
    }

    private void drawSelectedRect(Rectangle r){
        if(!r.isEmpty()) {
            Graphics g = backgroundImage.getGraphics();
            g.setXORMode(Color.BLACK);
            g.drawRect(r.x+areaOffset, r.y+areaOffset, r.width, r.height);
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Rectangle r = getBounds();

        // Two one-pixel frames, dark then light, with the grey fill inside them.
        g.setColor(outerBorderColor);
        g.drawRect(0, 0, (r.width - 1), (r.height - 1));
        g.setColor(innerBorderColor);
        g.drawRect(1, 1, (r.width - 3), (r.height - 3));
        g.setColor(backgroundColor);
        g.fillRect(2, 2, (r.width - 4), (r.height - 4));

        if (currentThumbnail != null) {
            g.drawImage(currentThumbnail, MARGIN, MARGIN, null);
        }
    }
}
