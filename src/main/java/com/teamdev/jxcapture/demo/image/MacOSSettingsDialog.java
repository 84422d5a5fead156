/*
 * Holds the settings dialog variant used on every platform except Windows, which edits the shared
 * ApplicationSettings as the user works rather than on a confirm button. The base constructor
 * builds every component through createContentPane, createFilePane and createCapturePane before
 * this constructor's body runs. This constructor then attaches one listener per control, and each
 * listener writes its control's value straight into settings and echoes it to standard output. The
 * delay values are shown in seconds and stored in milliseconds. The template name and output
 * folder are committed only when the user presses Enter or picks a folder, and empty or missing
 * values are refused with an error dialog.
 */
package com.teamdev.jxcapture.demo.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MacOSSettingsDialog extends SettingsDialog {

    /**
     * When super() returns, templateName, outputFolder and formats already exist, because the base
     * constructor built them. The setSelected and setSelectedIndex calls made during that build
     * happened before any listener below was attached, so they wrote nothing back.
     */
    public MacOSSettingsDialog() {
        super();

        // Toggling the checkbox enables or disables the spinner, then stores the flag. It also
        // rewrites the delay from the spinner, converting seconds to milliseconds, so a spinner
        // showing 3 stores 3000.
        delay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateDelayArea();
                settings.setDelayBeforeCapture(delay.isSelected());
                settings.setDelayTime((Integer) delayTime.getValue() * 1000);

                System.out.println("Delay before capture: " + settings.isDelayBeforeCapture());
                System.out.println("Delay time = " + settings.getDelayTime());
            }
        });

        // This runs on every committed spinner change, whether from the arrows or an edit, and
        // stores the value scaled by 1000 just as the checkbox listener does.
        delayTime.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                settings.setDelayTime((Integer) delayTime.getValue() * 1000);

                System.out.println("Delay time = " + settings.getDelayTime());
            }
        });

        // A JTextField fires its action event only on Enter, so text the user types without
        // pressing Enter never reaches settings.
        templateName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String text = templateName.getText();

                // An empty name is refused: the error dialog appears and settings keep the
                // previous name, even though the field still shows the empty text.
                if (text.length() == 0) {
                    String title = resource.getString("SettingsDialog.Error.EmptyFileName.Title");
                    String message = resource.getString("SettingsDialog.Error.EmptyFileName.Message");

                    JOptionPane.showMessageDialog(MacOSSettingsDialog.this, message, title,
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                settings.setTemplateFileName(text);

                System.out.println("Template file name = " + settings.getTemplateFileName());
            }
        });

        templateNumber.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The value is stored unscaled, and the model created in createFilePane keeps it
                // between 1 and 1000.
                settings.setTemplateNumber((Integer) templateNumber.getValue());

                System.out.println("Teplate number to strart from = " + settings.getTemplateNumber());
            }
        });

        autoSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The folder and format controls are enabled or disabled first, then the flag is
                // stored.
                updateAutoSave();
                settings.setAutoSave(autoSave.isSelected());
            }
        });

        // This listener runs on Enter. The folder chooser also writes its chosen folder into the
        // settings.
        outputFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getOutputFolder shows its own error dialog and returns null when the text is
                // empty or names a path that does not exist, so nothing is stored in those cases.
                String folder = getOutputFolder();
                if (folder == null) return;

                settings.setOutputFolder(folder);

                System.out.println("Output folder = " + settings.getOutputFolder());
            }
        });

        chooseFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new chooser is made on each click, so it does not remember the folder picked
                // last time.
                JFileChooser folderChooser = new JFileChooser();

                folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int returnVal = folderChooser.showOpenDialog(MacOSSettingsDialog.this);

                // On cancel or error, both the text field and settings stay unchanged.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    String outputFolderPath = folderChooser.getSelectedFile().getAbsolutePath();
                    // setText fires no action event, so the chosen path is written to the
                    // settings here.
                    outputFolder.setText(outputFolderPath);
                    settings.setOutputFolder(outputFolderPath);

                    System.out.println("Output folder = " + settings.getOutputFolder());
                }
            }
        });

        formats.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The stored number is the position in the array from getFormatDescriptions, so it
                // stays meaningful only while that order holds.
                settings.setImageFormatIndex(formats.getSelectedIndex());

                System.out.println("Image format = " + settings.getImageFormatIndex());
            }
        });
    }

    /**
     * Stacks three rows: the capture pane, a separator and the file pane. Weightx 1.0 with
     * HORIZONTAL fill stretches each row to the dialog's width.
     */
    protected JPanel createContentPane() {
        JPanel contentPane = new JPanel(new GridBagLayout());

        contentPane.add(createCapturePane(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));

        contentPane.add(new JSeparator(SwingConstants.HORIZONTAL), new GridBagConstraints(0, 1,
                1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        contentPane.add(createFilePane(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));

        return contentPane;
    }

    protected JPanel createFilePane() {
        JPanel filePane = new JPanel(new GridBagLayout());
        // The two text fields are created here, not in the base field initializers. They must
        // exist before the constructor attaches listeners and before updateAutoSave runs at the
        // end of this method.
        templateName = new JTextField(settings.getTemplateFileName(), 15);

        int tmpNumber = settings.getTemplateNumber();
        // A stored number below 1 is raised to 1 (for example 0 becomes 1), so the value satisfies
        // the model's minimum of 1.
        tmpNumber = (tmpNumber < 1) ? 1 : tmpNumber;
        SpinnerNumberModel spinModel = new SpinnerNumberModel(tmpNumber, 1, 1000, 1);
        templateNumber.setModel(spinModel);
        templateNumber.setPreferredSize(new Dimension(45, 20));

        outputFolder = new JTextField(settings.getOutputFolder(), 15);
        chooseFolder.setPreferredSize(new Dimension(20, 20));

        formats = new JComboBox<String>(settings.getFormatDescriptions());
        formats.setPreferredSize(new Dimension(60, 20));
        // The stored index must be a valid position in the descriptions just loaded into the combo
        // box.
        formats.setSelectedIndex(settings.getImageFormatIndex());

        // Puts the folder field and its "..." button side by side inside one cell of the file
        // grid.
        JPanel folderPane = new JPanel(new GridBagLayout());
        folderPane.add(outputFolder, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
        folderPane.add(chooseFolder, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));

        folderLabel.setText(resource.getString("SettingsDialog.Label.Folder.Text"));
        formatLabel.setText(resource.getString("SettingsDialog.Label.Format.Text"));
        autoSave.setText(resource.getString("SettingsDialog.Action.AutoSave.Text.MacOS"));

        JLabel fileBorderLabel = new JLabel(resource
                .getString("SettingsDialog.Border.File.Text.MacOS"));
        JLabel fileNameLabel = new JLabel(resource.getString("SettingsDialog.Label.FileNameTmp.Text"));
        JLabel fileNameNotes = new JLabel(resource
                .getString("SettingsDialog.Label.StartsFrom.Annotation"));
        JLabel startsFromLabel = new JLabel(resource
                .getString("SettingsDialog.Label.StartsFrom.Text.MacOS"));
        JLabel autoSaveNotes = new JLabel(resource
                .getString("SettingsDialog.Action.AutoSave.Annotation"));

        // Controls and labels get a plain 12-point font derived from the label's default font. The
        // two annotation labels below get a 10-point font in dark gray.
        Font font = fileNameLabel.getFont().deriveFont(Font.PLAIN, 12.0f);

        fileBorderLabel.setFont(font);
        fileNameLabel.setFont(font);
        templateName.setFont(font);
        templateNumber.setFont(font);
        startsFromLabel.setFont(font);
        autoSave.setFont(font);
        folderLabel.setFont(font);
        outputFolder.setFont(font);
        chooseFolder.setFont(font);
        formatLabel.setFont(font);
        formats.setFont(font);

        font = fileNameLabel.getFont().deriveFont(Font.PLAIN, 10.0f);

        fileNameNotes.setFont(font);
        autoSaveNotes.setFont(font);

        fileNameNotes.setForeground(Color.DARK_GRAY);
        autoSaveNotes.setForeground(Color.DARK_GRAY);

        // The grid uses column 0 for the section heading, column 1 for right-aligned labels and
        // column 2 for the controls, over rows 0 to 6. The annotations in rows 1 and 4 have no top
        // inset and a NORTHWEST anchor, so each sits directly under the control above it.
        filePane.add(fileBorderLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 30, 0, 0), 0, 0));
        filePane.add(fileNameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
        filePane.add(templateName, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 3, 0, 0), 0, 0));
        filePane.add(fileNameNotes, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        filePane.add(startsFromLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
        filePane.add(templateNumber, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 3, 0, 0), 0, 0));
        // The auto-save checkbox spans columns 1 and 2, and its annotation below is indented 32
        // pixels so that it lines up past the box.
        filePane.add(autoSave, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
        filePane.add(autoSaveNotes, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 32, 0, 0), 0, 0));
        filePane.add(folderLabel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
        filePane.add(folderPane, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 3, 0, 30), 0, 0));
        filePane.add(formatLabel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 10, 10, 0), 0, 0));
        filePane.add(formats, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 3, 10, 30), 0,
                0));

        // This must come after outputFolder, formats and chooseFolder exist, because
        // updateAutoSave enables or disables them to match the stored flag.
        autoSave.setSelected(settings.isAutoSave());
        updateAutoSave();

        return filePane;
    }

    protected JPanel createCapturePane() {
        // The base createDelayTimePane configures the delay spinner and texts, then calls
        // layoutDelayTimePane below, then sets the enabled states.
        return createDelayTimePane();
    }

    /**
     * Lays out one row of heading, checkbox, spinner and "seconds" label. Each uses gridx
     * RELATIVE, so it lands right of the previous one. A 52-pixel strut is added last for extra
     * width.
     */
    protected JPanel layoutDelayTimePane() {
        JLabel borderLabel = new JLabel(resource.getString("SettingsDialog.Border.Capture.Text.MacOS"));

        Font font = borderLabel.getFont().deriveFont(Font.PLAIN, 12.0f);
        borderLabel.setFont(font);
        delay.setFont(font);
        delayTime.setFont(font);
        delayTimeLabel.setFont(font);

        JPanel capturePane = new JPanel(new GridBagLayout());

        capturePane.add(borderLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        capturePane.add(delay, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        capturePane.add(delayTime, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        capturePane.add(delayTimeLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0,
                0));
        capturePane.add(Box.createHorizontalStrut(52));

        return capturePane;
    }

}
