/*
 * Edits the image capture options: what happens after a snapshot (open it in the viewer, copy it
 * to the clipboard, or save it to a file) and, for saving, the output directory, the first '#'
 * number and the image format. Every control writes into the options object as soon as it changes,
 * so commit() has nothing left to do. Each change that affects the output path refreshes the
 * read-only "Next file name" field from options.getFile(). The file options sit in a sub-panel
 * that is enabled only while saving to a file is selected, and load() re-reads only the counter.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.demo.components.AbstractChooserField;
import com.teamdev.jxcapture.image.ImageFormat;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ImageSettingsPanel extends JPanel implements SettingsEditor {

    /**
     * Shared options object; every listener writes into it directly.
     */
    private final CaptureConfiguration.ImageCaptureOptions options;
    /**
     * Both fields are created inside createFileOptionsPanel(), so createUI() must run before
     * updateFileName() or load() can use them.
     */
    private JTextField fileName;
    private JSpinner fileNameCounter;

    public ImageSettingsPanel(CaptureConfiguration.ImageCaptureOptions options) {
        this.options = options;
        createUI();
    }

    private void createUI() {
        setLayout(new GridBagLayout());

        final JRadioButton openSnapshotInViewer = new JRadioButton("Open snapshot in JxCapture Image Viewer", true);
        openSnapshotInViewer.setMnemonic('V');
        openSnapshotInViewer.setOpaque(false);
        final JRadioButton copySnapshot = new JRadioButton("Copy snapshot to clipboard");
        copySnapshot.setMnemonic('C');
        copySnapshot.setOpaque(false);
        final JRadioButton saveSnapshotToFile = new JRadioButton("Save snapshot to a file:");
        saveSnapshotToFile.setMnemonic('f');
        saveSnapshotToFile.setOpaque(false);
        // The group keeps exactly one of the three choices selected.
        final ButtonGroup group = new ButtonGroup();
        group.add(openSnapshotInViewer);
        group.add(copySnapshot);
        group.add(saveSnapshotToFile);
        // Built before the switch below, which enables or disables the sub-panel according to the
        // stored target.
        final JPanel savingOptions = createFileOptionsPanel();

        // Selects the button for the stored target; only File enables the sub-panel. For example,
        // a stored Clipboard selects the copy button and greys out every file option.
        switch (options.getCaptureTo()) {
            case Viewer:
                openSnapshotInViewer.setSelected(true);
                savingOptions.setEnabled(false);
                break;
            case Clipboard:
                copySnapshot.setSelected(true);
                savingOptions.setEnabled(false);
                break;
            case File:
                saveSnapshotToFile.setSelected(true);
                savingOptions.setEnabled(true);
        }

        add(new JLabel("Action after taking a snapshot:"),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(7, 7, 7, 7), 0, 0));
        add(openSnapshotInViewer,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 14, 2, 7), 0, 0));
        add(copySnapshot,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 14, 2, 7), 0, 0));
        add(saveSnapshotToFile,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 14, 2, 7), 0, 0));
        // The larger left inset indents the file options beneath the radio buttons.
        add(savingOptions,
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 35, 7, 7), 0, 0));
        // Shared by all three buttons: it first enables the file options only for the save choice,
        // then stores whichever button the group now has selected.
        ActionListener captureToListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                savingOptions.setEnabled(saveSnapshotToFile.isSelected());
                if (openSnapshotInViewer.isSelected()) {
                    options.setCaptureTo(CaptureConfiguration.CaptureSnapshotTo.Viewer);
                } else if (copySnapshot.isSelected()) {
                    options.setCaptureTo(CaptureConfiguration.CaptureSnapshotTo.Clipboard);
                } else if (saveSnapshotToFile.isSelected()) {
                    options.setCaptureTo(CaptureConfiguration.CaptureSnapshotTo.File);
                }
            }
        };
        openSnapshotInViewer.addActionListener(captureToListener);
        saveSnapshotToFile.addActionListener(captureToListener);
        copySnapshot.addActionListener(captureToListener);

        // Glue with both weights set to 1 takes up spare space in a last row, which keeps the rows
        // above packed at the top.
        add(Box.createGlue(), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    }

    private JPanel createFileOptionsPanel() {
        // Passes the enabled flag to every direct child, because disabling a Swing container alone
        // leaves its children active.
        final JPanel optionsPanel = new JPanel(new GridBagLayout()) {
            @Override
            public void setEnabled(boolean enabled) {
                Component[] components = getComponents();
                for (Component component : components) {
                    component.setEnabled(enabled);
                }
            }
        };
        optionsPanel.setOpaque(false);

        final JLabel outputDirectory = new JLabel("Output directory:");
        outputDirectory.setDisplayedMnemonic('d');
        optionsPanel.add(outputDirectory, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 7, 7), 0, 0));

        final AbstractChooserField directoryChooserField = new AbstractChooserField();
        final JTextField textField = directoryChooserField.getTextField();
        textField.setColumns(20);
        textField.setText(options.getOutputDirectory().getAbsolutePath());
        textField.setEditable(false);
        directoryChooserField.getSelectButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens at the directory shown. On approval the path is displayed before the
                // options accept it; a rejected directory is undone by restoring the stored one
                // and refocusing the button.
                JFileChooser fileChooser = new JFileChooser(directoryChooserField.getTextField().getText());
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (fileChooser.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION) {
                    directoryChooserField.getTextField().setText(fileChooser.getSelectedFile().getAbsolutePath());
                    try {
                        options.setOutputDirectory(new File(directoryChooserField.getTextField().getText()));
                        updateFileName();
                    } catch (Exception exc) {
                        JOptionPane.showMessageDialog(ImageSettingsPanel.this,
                                "The specified folder is not valid.", "Video Settings", JOptionPane.ERROR_MESSAGE);
                        directoryChooserField.getTextField().setText(options.getOutputDirectory().getAbsolutePath());
                        directoryChooserField.getSelectButton().requestFocus();
                    }
                }
            }
        });
        // The mnemonic focuses the select button, because the text field is read-only.
        outputDirectory.setLabelFor(directoryChooserField.getSelectButton());
        optionsPanel.add(directoryChooserField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 0), 0, 0));

        optionsPanel.add(new JLabel("File name template:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 7, 7), 0, 0));
        final JTextField templateField = new JTextField();
        templateField.setEditable(false);
        templateField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        // The stored template is shown for reference and cannot be changed here.
        templateField.setText(options.getTemplateFileName());
        optionsPanel.add(templateField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 0), 0, 0));

        final JLabel counterLabel = new JLabel("'#' starts from:");
        counterLabel.setDisplayedMnemonic('m');
        optionsPanel.add(counterLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 14, 7, 7), 0, 0));
        // Value, minimum, maximum and step are 1, 1, Integer.MAX_VALUE and 1, so the spinner holds
        // Integer values the listener can cast. It takes the stored number before its listener is
        // attached.
        fileNameCounter = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        final Dimension spinnerPreferredSize = new Dimension(30, 18);
        fileNameCounter.getEditor().setPreferredSize(spinnerPreferredSize);
        optionsPanel.add(fileNameCounter, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 0), 0, 0));
        fileNameCounter.setValue(options.getSnapshotNumber());
        counterLabel.setLabelFor(fileNameCounter);
        fileNameCounter.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Stores the new start number at once, then refreshes the preview from
                // options.getFile().
                options.setSnapshotNumber((Integer) fileNameCounter.getValue());
                updateFileName();
            }
        });

        final JLabel formatLabel = new JLabel("Image format:");
        formatLabel.setDisplayedMnemonic('r');
        optionsPanel.add(formatLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 7, 7), 0, 0));
        // The array order fixes the indices that the listener below maps back: 0 is PNG, 1 JPEG, 2
        // GIF and 3 BMP.
        final Object[] formatNames =
                new Object[]{ImageFormat.PNG.getName(), ImageFormat.JPEG.getName(), ImageFormat.GIF.getName(), ImageFormat.BMP.getName()};
        // The combo starts on the stored format. The listener is added afterwards, so building it
        // stores no format.
        final JComboBox imageFormats = new JComboBox<Object>(formatNames);
        imageFormats.setSelectedItem(options.getFormat().getName());
        imageFormats.setBorder(null);
        formatLabel.setLabelFor(imageFormats);
        optionsPanel.add(imageFormats, new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 7, 0), 0, 0));

        imageFormats.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The index-to-format mapping follows formatNames, so a new format must be added
                // to both in the same position; the preview is refreshed after every selection.
                switch (imageFormats.getSelectedIndex()) {
                    case 0:
                        options.setFormat(ImageFormat.PNG);
                        break;
                    case 1:
                        options.setFormat(ImageFormat.JPEG);
                        break;
                    case 2:
                        options.setFormat(ImageFormat.GIF);
                        break;
                    case 3:
                        options.setFormat(ImageFormat.BMP);
                        break;
                }
                updateFileName();
            }
        });
        optionsPanel.add(new JLabel("Next file name:"), new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 0, 0, 7), 0, 0));
        fileName = new JTextField();
        fileName.setEditable(false);
        fileName.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        optionsPanel.add(fileName, new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
        fileName.setText(options.getFile().getAbsolutePath());
        fileName.setColumns(20);
        // A 270-pixel strut across columns 1 to 3, in an otherwise empty row, gives the file
        // fields a minimum width.
        optionsPanel.add(Box.createHorizontalStrut(270), new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        return optionsPanel;
    }

    /**
     * Shows the absolute path of options.getFile(); called after each directory, counter or format
     * change.
     */
    private void updateFileName() {
        fileName.setText(options.getFile().getAbsolutePath());
    }

    /**
     * Nothing to write, because the listeners have already stored every choice.
     */
    @Override
    public void commit() {
    }

    /**
     * Re-reads only the counter. If the stored number differs from the spinner's, the change
     * listener fires, stores the same number again and refreshes the preview; an equal number
     * fires nothing.
     */
    @Override
    public void load() {
        fileNameCounter.setValue(options.getSnapshotNumber());
    }
}
