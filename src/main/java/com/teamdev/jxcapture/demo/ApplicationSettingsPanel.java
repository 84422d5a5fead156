/*
 * Builds a settings page with three parts: a preview group (cursor capture checkbox and refresh
 * rate spinner), an image source group (read-only source name and a Configure button), and, on
 * Windows Vista, 7 or 8 only, a DWM composition checkbox. load copies the current application
 * options and image source into the widgets, and commit writes the cursor and refresh-rate choices
 * back; both read through the shared CaptureConfiguration. The DWM checkbox acts as soon as it is
 * clicked and is neither loaded nor committed. The Configure button calls configure() on the image
 * source only when the source implements Configurable.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.Configurable;
import com.teamdev.jxcapture.image.ImageSource;
import com.teamdev.jxcapture.image.win.WindowsImageCapture;
import com.teamdev.jxdesktop.OS;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

class ApplicationSettingsPanel extends JPanel implements SettingsEditor {

    /**
     * load, commit and configureSource fetch the options and image source from this object on
     * every call rather than caching them.
     */
    private final CaptureConfiguration configuration;

    private final JCheckBox captureCursor;
    private final JSpinner refreshRate;

    private final JTextField imageSourceName;
    private final JButton configureSourceButton;

    ApplicationSettingsPanel(CaptureConfiguration configuration) {
        this.configuration = configuration;

        setLayout(new GridBagLayout());

        JPanel previewPanel = new JPanel(new GridBagLayout());
        captureCursor = new JCheckBox("Capture Cursor Image");
        captureCursor.setBorder(null);
        captureCursor.setMnemonic('C');
        previewPanel.add(captureCursor, new GridBagConstraints(
                0, 1, 3, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 7, 7, 0), 0, 0));

        // Starts at 500 and allows 100 to 1000 in steps of 100; load replaces the start value with
        // the stored rate.
        refreshRate = new JSpinner(new SpinnerNumberModel(500, 100, 1000, 100));
        JLabel refreshRateLabel = new JLabel("Refresh Rate:");
        refreshRateLabel.setDisplayedMnemonic('r');
        refreshRateLabel.setLabelFor(refreshRate);
        previewPanel.add(refreshRateLabel, new GridBagConstraints(
                0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(7, 7, 7, 0), 0, 0));
        previewPanel.add(refreshRate, new GridBagConstraints(
                1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(4, 7, 7, 7), 0, 0));
        previewPanel.add(new JLabel("milliseconds"), new GridBagConstraints(
                2, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(7, 0, 7, 7), 0, 0));

        // Zero-size filler spanning all three columns that carries the only horizontal weight in
        // this grid; with every weight at zero, GridBagLayout would leave spare width as margins
        // around the controls.
        previewPanel.add(Box.createHorizontalBox(), new GridBagConstraints(
                0, 3, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        previewPanel.setBorder(BorderFactory.createTitledBorder("Preview Panel:"));
        add(previewPanel, new GridBagConstraints(
                0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));

        JPanel displayPanel = new JPanel(new GridBagLayout());

        imageSourceName = new JTextField();
        // The field is read-only and only shows the source name that load fills in; a text cursor
        // is still set on it.
        imageSourceName.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        imageSourceName.setEditable(false);
        imageSourceName.setColumns(20);

        // Runs configureSource on click; load disables the button when the current source is not
        // Configurable.
        configureSourceButton = new JButton(new AbstractAction("Configure...") {
            public void actionPerformed(ActionEvent e) {
                configureSource();
            }
        });
        configureSourceButton.setMnemonic('o');

        displayPanel.add(new JLabel("Name:"), new GridBagConstraints(
                0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(7, 7, 7, 0), 0, 0));
        displayPanel.add(imageSourceName, new GridBagConstraints(
                1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(4, 7, 7, 0), 0, 0));
        displayPanel.add(configureSourceButton, new GridBagConstraints(
                1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(4, 7, 7, 0), 0, 0));

        displayPanel.add(Box.createHorizontalBox(), new GridBagConstraints(
                0, 3, 3, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        displayPanel.setBorder(BorderFactory.createTitledBorder("Image Source:"));
        add(displayPanel, new GridBagConstraints(
                0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        // The DWM checkbox is built only for Windows Vista, 7 and 8; on other systems row 2 stays
        // empty and the filler still occupies row 3.
        OS os = OS.detect();
        if (os instanceof OS.Windows) {
            OS.Windows windows = (OS.Windows)os;
            if (windows.equals(OS.Windows.Vista) || windows.equals(OS.Windows.Windows7) || windows.equals(OS.Windows.Windows8)) {
                final JCheckBox dwmComposition = new JCheckBox("Enable DWM Composition");
                // Starts from the live system state when the panel is built, not from a value
                // stored in CaptureConfiguration.
                dwmComposition.setSelected(WindowsImageCapture.isDwmCompositionEnabled());
                dwmComposition.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Applies the choice on each click, so it takes effect even if commit is
                        // never called.
                        WindowsImageCapture.enableDwmComposition(dwmComposition.isSelected());
                    }
                });
                add(dwmComposition, new GridBagConstraints(
                        0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
            }
        }

        // An empty panel with weights 1 and 1 in the last row takes all spare space, which pushes
        // the groups above to the top-left.
        add(new JPanel(), new GridBagConstraints(
                0, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Fetches the source again on each click, so it configures whichever source is current, not
     * necessarily the one shown at the last load; sources that are not Configurable are ignored.
     */
    private void configureSource() {
        ImageSource imageSource = configuration.getImageCapture().getImageSource();
        if (imageSource instanceof Configurable) {
            ((Configurable)imageSource).configure();
        }
    }

    /**
     * Overwrites any unsaved edits in the widgets with the stored options, and refreshes the
     * source name and the Configure button state.
     */
    public void load() {
        final CaptureConfiguration.ApplicationOptions applicationOptions = configuration.getApplicationOptions();
        captureCursor.setSelected(applicationOptions.isCaptureCursor());
        refreshRate.setValue(applicationOptions.getRefreshRate());

        ImageSource imageSource = configuration.getImageCapture().getImageSource();
        // The source is used without a null check, so the configuration must supply one here.
        imageSourceName.setText(imageSource.getName());
        configureSourceButton.setEnabled(imageSource instanceof Configurable);
    }

    /**
     * Writes back only the cursor flag and refresh rate; the source name is read-only and the DWM
     * checkbox has already applied itself.
     */
    public void commit() {
        CaptureConfiguration.ApplicationOptions applicationOptions = configuration.getApplicationOptions();
        applicationOptions.setCaptureCursor(captureCursor.isSelected());
        // The spinner holds a Number, so it is narrowed with intValue before storing, e.g. a value
        // of 700 is stored as 700.
        applicationOptions.setRefreshRate(((Number)refreshRate.getValue()).intValue());
    }
}
