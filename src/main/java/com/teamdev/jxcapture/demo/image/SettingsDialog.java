/*
 * Provides the shared base of the capture settings dialog. It creates the common Swing controls,
 * connects them to the shared ApplicationSettings and ResourceBundle, and builds the window in its
 * constructor through abstract factory methods that each platform subclass fills in. getInstance
 * picks and keeps one subclass by detected OS. Helpers here turn the stored delay into a spinner,
 * keep dependent controls enabled in step with their checkboxes, and validate the output folder
 * text.
 */
package com.teamdev.jxcapture.demo.image;

import com.teamdev.jxdesktop.OS;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

public abstract class SettingsDialog extends EscapeDialog {

    /**
     * Holds the one dialog that getInstance creates and returns on every later call.
     */
    protected static SettingsDialog instance;

    protected JCheckBox includeCursor = new JCheckBox();
    protected JCheckBox transparentWindows = new JCheckBox();
    protected JCheckBox delay = new JCheckBox();
    protected JCheckBox autoSave = new JCheckBox();

    protected JLabel folderLabel = new JLabel();
    protected JLabel formatLabel = new JLabel();
    protected JLabel delayTimeLabel = new JLabel();

    protected JTextField outputFolder;
    protected JTextField templateName;

    protected JSpinner templateNumber = new JSpinner();
    protected JSpinner delayTime = new JSpinner();

    protected JComboBox formats;
    protected JButton chooseFolder = new JButton("...");
    /**
     * Every subclass listener writes into this shared settings object as soon as a control
     * changes.
     */
    protected ApplicationSettings settings = ApplicationSettings.getInstance();
    protected ResourceBundle resource = ApplicationSettings.getResourceBundle();

    protected SettingsDialog() {
        this(null);
    }

    /**
     * createGUI calls subclass overrides before the subclass constructor body runs. Those
     * overrides can use the fields declared here, which are already initialized, but no subclass
     * field initializers. pack must follow createGUI so the window is sized to its content.
     */
    public SettingsDialog(Frame owner) {
        super(owner);
        createGUI();
        pack();

        setTitle(resource.getString("SettingsDialog.Title"));
        // A null argument centers the dialog on the screen.
        setLocationRelativeTo(null);
        setResizable(false);
    }

    public static SettingsDialog getInstance() {
        if (instance == null) {
            // The first call decides the type: Windows gets WindowsSettingsDialog, and any other
            // OS gets MacOSSettingsDialog.
            if (OS.detect() instanceof OS.Windows) {
                instance = new WindowsSettingsDialog();
            } else {
                instance = new MacOSSettingsDialog();
            }
        }
        return instance;
    }

    private void createGUI() {
        JPanel settingsPane = createSettingsPane();
        setContentPane(settingsPane);
    }

    protected JPanel createSettingsPane() {
        JPanel root = new JPanel(new GridBagLayout());
        // The content row has weighty 0 and the glue row below has weighty 1.0, so any extra
        // height goes to the glue and the content stays at the top.
        root.add(createContentPane(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        root.add(Box.createGlue(), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        root.setBorder(new EmptyBorder(10, 10, 10, 10));
        return root;
    }

    protected abstract JPanel createContentPane();

    protected abstract JPanel createFilePane();

    protected abstract JPanel createCapturePane();

    protected JPanel createDelayTimePane() {
        // Milliseconds become whole seconds by integer division, so 2500 becomes 2. The seconds
        // value must lie between 1 and maxSeconds, or the SpinnerNumberModel constructor throws
        // IllegalArgumentException.
        int seconds = settings.getDelayTime() / 1000;
        int maxSeconds = settings.getMaxDelayTime() / 1000;
        SpinnerNumberModel spinModel = new SpinnerNumberModel(seconds, 1, maxSeconds, 1);
        delayTime.setModel(spinModel);
        delayTime.setPreferredSize(new Dimension(50, 20));

        delay.setText(resource.getString("SettingsDialog.Action.DelayBefore.Text"));
        delay.setSelected(settings.isDelayBeforeCapture());

        delayTimeLabel.setText(resource.getString("SettingsDialog.Label.Seconds.Text"));

        JPanel capturePane = layoutDelayTimePane();

        // This runs after layout so that the spinner and its label start enabled only when the
        // delay checkbox is selected.
        updateDelayArea();

        return capturePane;
    }

    protected abstract JPanel layoutDelayTimePane();

    /**
     * The spinner and its "seconds" label follow the delay checkbox's state. This is called at
     * build time and on each toggle.
     */
    protected void updateDelayArea() {
        boolean enabled = delay.isSelected();

        delayTime.setEnabled(enabled);
        delayTimeLabel.setEnabled(enabled);
    }

    /**
     * This requires outputFolder and formats to be created already, because it dereferences them.
     */
    protected void updateAutoSave() {
        boolean enabled = autoSave.isSelected();

        folderLabel.setEnabled(enabled);
        formatLabel.setEnabled(enabled);
        outputFolder.setEnabled(enabled);
        chooseFolder.setEnabled(enabled);
        formats.setEnabled(enabled);
    }

    /**
     * Returns the trimmed-free field text as typed, or null after showing an error dialog when the
     * text is empty or the path does not exist. Only existence is checked.
     */
    protected String getOutputFolder() {
        String outputFolderPath = outputFolder.getText();

        if (outputFolderPath.length() == 0) {
            String title = resource.getString("SettingsDialog.Error.EmptyFolder.Title");
            String message = resource.getString("SettingsDialog.Error.EmptyFolder.Message");

            JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
            return null;
        }

        File folder = new File(outputFolderPath);
        if (!folder.exists()) {
            String title = resource.getString("SettingsDialog.Error.ExistFolder.Title");
            String message = resource.getString("SettingsDialog.Error.ExistFolder.Message");

            JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return outputFolderPath;
    }

}
