package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.VideoCapture;
import com.teamdev.jxcapture.video.VideoFormat;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chooses the container format of recorded videos among those the running system can write. A
 * choice is set on the video settings at once, so the codec list and the file name follow it.
 */
class MediaFormatSettingsPanel extends JPanel implements SettingsEditor {

    private static final VideoFormat[] CANDIDATES = {
            VideoFormat.WMV, VideoFormat.AVI, VideoFormat.MP4, VideoFormat.MKV
    };

    private final CaptureConfiguration configuration;
    private final List<VideoFormat> formats = new ArrayList<VideoFormat>();
    private final JComboBox formatChooser = new JComboBox();
    private boolean loading = false;

    MediaFormatSettingsPanel(CaptureConfiguration configuration) {
        super(new GridBagLayout());
        this.configuration = configuration;

        // Keeps only formats for which VideoCapture.create returns a capture; formats and the
        // chooser items stay index-aligned, which commit relies on.
        for (VideoFormat format : CANDIDATES) {
            if (VideoCapture.create(format) != null) {
                formats.add(format);
                formatChooser.addItem(format.getName());
            }
        }
        // Shows the current format without setting it: the video settings panel builds its codec
        // list after this panel.
        formatChooser.setSelectedIndex(formats.indexOf(configuration.getVideoCaptureSettings().getVideoFormat()));
        formatChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!loading) {
                    commit();
                }
            }
        });

        JLabel label = new JLabel("Media format:");
        label.setDisplayedMnemonic('M');
        label.setLabelFor(formatChooser);
        add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 7), 0, 0));
        add(formatChooser, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));
        add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void load() {
        // Stops the selection change below from being committed back to the settings.
        loading = true;
        // indexOf gives -1 for a format not in the list, which leaves the chooser with no
        // selection.
        formatChooser.setSelectedIndex(formats.indexOf(configuration.getVideoCaptureSettings().getVideoFormat()));
        loading = false;
    }

    public void commit() {
        int index = formatChooser.getSelectedIndex();
        // Nothing is committed while nothing is selected, e.g. when no candidate format could be
        // created.
        if (index >= 0) {
            configuration.getVideoCaptureSettings().setVideoFormat(formats.get(index));
        }
    }
}
