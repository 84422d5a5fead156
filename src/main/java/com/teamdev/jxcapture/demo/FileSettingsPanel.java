/*
 * Edits the video capture options held by a shared CaptureConfiguration: the output directory, the
 * first number used for '#' in the file name template, and which player opens a recorded video.
 * Directory and counter changes are written to the configuration as soon as they happen, and each
 * one refreshes the read-only "Next file name" field from the configuration's current file. The
 * combo listener writes the player choice, and commit() writes it again. load() copies the stored
 * values back into the controls and raises the loading flag, so that these programmatic changes
 * are not written straight back.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.demo.components.AbstractChooserField;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FileSettingsPanel extends JPanel implements SettingsEditor {

    /**
     * Holds the first value for '#'. It is bounded below by 1 and holds Integer values, which
     * keeps the listener's cast valid.
     */
    private JSpinner fileNameCounter;
    private JComboBox openRecordedVideoWith;
    private JTextField fileName;
    private final CaptureConfiguration captureConfiguration;
    /**
     * True only while load() pushes stored values into the controls; the listeners check it so
     * they do not write those values back.
     */
    private boolean loading = false;

    FileSettingsPanel(final CaptureConfiguration captureConfiguration) {
        setLayout(new GridBagLayout());

        this.captureConfiguration = captureConfiguration;

        fileName = new JTextField();

        final JLabel outputDirectory = new JLabel("Output directory:");
        outputDirectory.setDisplayedMnemonic('t');
        add(outputDirectory, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 7, 7), 0, 0));

        final AbstractChooserField directoryChooserField = new AbstractChooserField();
        final JTextField textField = directoryChooserField.getTextField();
        textField.setText(captureConfiguration.getVideoCaptureSettings().getOutputDirectory().getAbsolutePath());
        // Only the chooser dialog can change the path, so every directory that reaches the
        // configuration passes through the listener below.
        textField.setEditable(false);
        directoryChooserField.getSelectButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog opens at the directory currently shown; getParent() here is the
                // panel's own parent, because the listener has no such method.
                JFileChooser fileChooser = new JFileChooser(directoryChooserField.getTextField().getText());
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (fileChooser.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION) {
                    // The field shows the chosen path first. If the configuration rejects it, the
                    // catch block restores the text from the directory still stored in settings
                    // and moves focus back to the button.
                    directoryChooserField.getTextField().setText(fileChooser.getSelectedFile().getAbsolutePath());

                    final CaptureConfiguration.VideoCaptureOptions settings = captureConfiguration.getVideoCaptureSettings();
                    try {
                        settings.setOutputDirectory(new File(directoryChooserField.getTextField().getText()));
                        updateFileName();
                    } catch (Exception exc) {
                        JOptionPane.showMessageDialog(FileSettingsPanel.this,
                                "The specified folder is not valid.", "Video Settings", JOptionPane.ERROR_MESSAGE);
                        directoryChooserField.getTextField().setText(settings.getOutputDirectory().getAbsolutePath());
                        directoryChooserField.getSelectButton().requestFocus();
                    }
                }
            }
        });
        // The label's mnemonic focuses the select button, because the text field beside it is
        // read-only.
        outputDirectory.setLabelFor(directoryChooserField.getSelectButton());
        add(directoryChooserField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 7, 7), 0, 0));

        add(new JLabel("File name template:"), new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 7, 7), 0, 0));
        final JTextField templateField = new JTextField();
        // Shows the stored template for reference only; it cannot be edited here.
        templateField.setEditable(false);
        templateField.setColumns(20);
        templateField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        templateField.setText(captureConfiguration.getVideoCaptureSettings().getTemplateFileName());
        add(templateField, new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 7, 0), 0, 0));

        final JPanel counterPanel = new JPanel(new GridBagLayout());
        final JLabel counterLabel = new JLabel("'#' starts from:");
        counterLabel.setDisplayedMnemonic('m');
        counterPanel.add(counterLabel, new GridBagConstraints(
                0, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 7), 0, 0));

        // The model starts at 1 with minimum 1, maximum Integer.MAX_VALUE and step 1. It then
        // takes the stored number before the listener below exists, so construction writes nothing
        // back.
        fileNameCounter = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        fileNameCounter.getEditor().setPreferredSize(new Dimension(40, 18));
        counterPanel.add(fileNameCounter, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        counterLabel.setLabelFor(fileNameCounter);
        fileNameCounter.setValue(captureConfiguration.getVideoCaptureSettings().getSnapshotNumber());

        fileNameCounter.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // During load() the number is not written again, but the file name is still
                // refreshed so the preview matches the loaded counter.
                if (!loading) {
                    captureConfiguration.getVideoCaptureSettings().setSnapshotNumber((Integer) fileNameCounter.getValue());
                }
                updateFileName();
            }
        });
        add(counterPanel, new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 7, 7, 7), 0, 0));

        add(new JLabel("Next file name:"), new GridBagConstraints(
                0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 7, 7), 0, 0));
        fileName.setEditable(false);
        fileName.setColumns(20);
        fileName.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        add(fileName, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 7, 7), 0, 0));
        // Filled from the configuration's current file, the same source updateFileName() reads
        // later.
        fileName.setText(captureConfiguration.getVideoCaptureSettings().getFile().getAbsolutePath());

        final JLabel openVideoWith = new JLabel("Open video with:");
        openVideoWith.setDisplayedMnemonic('w');
        add(openVideoWith, new GridBagConstraints(
                0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 4, 7, 7), 0, 0));
        // The item order must match the index mapping in commitOpenOption() and load(): 0 is the
        // viewer, 1 the system player and 2 none. Until load() runs, the combo shows its first
        // item whatever option is stored.
        openRecordedVideoWith = new JComboBox<Object>(new Object[]{"JxCapture Video Player", "System Media Player", "None"});
        openVideoWith.setLabelFor(openRecordedVideoWith);
        openRecordedVideoWith.setBorder(null);
        add(openRecordedVideoWith, new GridBagConstraints(1, 3, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 7), 0, 0));
        openRecordedVideoWith.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Skipped during load(), where setSelectedIndex fires this listener for a value
                // that is already stored.
                if (!loading) {
                    commitOpenOption();
                }
            }
        });

        // An empty final row whose width weight takes spare horizontal space in columns 1 and 2.
        add(Box.createHorizontalGlue(), new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Maps the combo index to the stored option; with index -1 (nothing selected) no case matches
     * and the stored option stays as it was.
     */
    private void commitOpenOption() {
        final CaptureConfiguration.VideoCaptureOptions options = captureConfiguration.getVideoCaptureSettings();
        switch (openRecordedVideoWith.getSelectedIndex()) {
            case 0:
                options.setOpenVideoWith(CaptureConfiguration.OpenVideoWith.Viewer);
                break;
            case 1:
                options.setOpenVideoWith(CaptureConfiguration.OpenVideoWith.SystemPlayer);
                break;
            case 2:
                options.setOpenVideoWith(CaptureConfiguration.OpenVideoWith.None);
                break;
        }
    }

    /**
     * Public so the preview can be refreshed from outside as well; the text is the absolute path
     * of the configuration's current file.
     */
    public void updateFileName() {
        fileName.setText(captureConfiguration.getVideoCaptureSettings().getFile().getAbsolutePath());
    }

    @Override
    public void load() {
        // Set first so the spinner and combo listeners, fired by the assignments below, skip
        // writing to the configuration.
        loading = true;

        final CaptureConfiguration.VideoCaptureOptions options = captureConfiguration.getVideoCaptureSettings();

        fileNameCounter.setValue(options.getSnapshotNumber());
        final CaptureConfiguration.OpenVideoWith openVideoWith = options.getOpenVideoWith();
        // Maps each stored option to its combo index, the reverse of commitOpenOption().
        switch (openVideoWith) {
            case Viewer:
                openRecordedVideoWith.setSelectedIndex(0);
                break;
            case SystemPlayer:
                openRecordedVideoWith.setSelectedIndex(1);
                break;
            case None:
                openRecordedVideoWith.setSelectedIndex(2);
                break;
        }
        loading = false;
    }

    /**
     * Only the player choice is committed here; the directory and the counter were already written
     * by their listeners.
     */
    @Override
    public void commit() {
        commitOpenOption();
    }
}
