/*
 * Builds a Swing form that edits the video capture settings held in a shared CaptureConfiguration,
 * and embeds media-format, audio and file sub-panels. Each widget listener writes its value into
 * the configuration at once unless the loading flag is set. load copies the configuration into the
 * widgets with that flag raised, and commit writes every widget back, sub-panels included. A
 * change of the configuration's video format refills the codec combo and refreshes the audio and
 * file sub-panels. Each time the panel becomes showing, the audio source list is re-read.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.BitrateMode;
import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.CompressionQuality;
import com.teamdev.jxcapture.EncodingParameters;
import com.teamdev.jxcapture.audio.AudioSource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 This class implements a panel that controls a set of parameters
 that are being used to capture video.
*/

class VideoSettingsPanel extends JPanel implements SettingsEditor {

  /**
   * Shared model that load reads from and every commit method writes to.
   */
  private final CaptureConfiguration captureConfiguration;
  private JComboBox outputVideoCodecs;
  private JSpinner videoBitrate;
  private JComboBox videoBitrateMode;
  private JComboBox videoSizeChooser;
  private JSpinner framerate;
  private JSpinner quality;

  /**
   * Codecs in the same order as the names in outputVideoCodecs, so a combo index doubles as an
   * index into this list. It is replaced on every updateCodecs.
   */
  private List<Codec> videoCodecs;

  /**
   * Raised only while load runs. The widget values that load sets then fire listeners that skip
   * their commits, so partly loaded state is never written back.
   */
  private boolean loading = false;

  private JCheckBox captureAudio;

  private MediaFormatSettingsPanel mediaFormatSettingsPanel;
  private AudioSettingsPanel audioSettingsPanel;
  private FileSettingsPanel fileSettingsPanel;

  public VideoSettingsPanel(CaptureConfiguration captureConfiguration) {
    this.captureConfiguration = captureConfiguration;
    // Refills the codec list whenever the configuration's video format property changes.
    captureConfiguration.addPropertyChangeListener(CaptureConfiguration.PROPERTY_VIDEO_FORMAT, new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        updateCodecs();
      }
    });

    addHierarchyListener(new HierarchyListener() {
      public void hierarchyChanged(HierarchyEvent e) {
        // Reacts only to showing changes, and only on the change to showing. Sources are re-read
        // each time the panel is displayed, not when it is hidden.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
          if (isShowing()) {
            updateOptions();
          }
        }
      }
    });

    // Created before createUI because building the video panel calls updateCodecs, which calls
    // into the audio and file panels.
    mediaFormatSettingsPanel = new MediaFormatSettingsPanel(captureConfiguration);
    audioSettingsPanel = new AudioSettingsPanel(captureConfiguration);
    fileSettingsPanel = new FileSettingsPanel(captureConfiguration);
    createUI();
  }

  /**
   * Refreshes the audio sub-panel's source list. The audio checkbox is enabled only when at least
   * one audio source is available, so with none it cannot be toggled.
   */
  private void updateOptions() {
    audioSettingsPanel.updateAudioSources();
    List<AudioSource> audioSources = AudioSource.getAvailable();
    captureAudio.setEnabled(!audioSources.isEmpty());
  }

  private void createUI() {
    setLayout(new GridBagLayout());
    // Column 0 stacks the sections: format in row 0, video in 1, audio in 2, file in 3 and glue in
    // 4.
    add(mediaFormatSettingsPanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 0, 7), 0, 0));

    JPanel videoSettingsPanel = createVideoSettingsPanel();
    videoSettingsPanel.setBorder(BorderFactory.createTitledBorder("Video Settings"));
    add(videoSettingsPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 2, 7), 0, 0));

    // audio settings

    captureAudio = new JCheckBox("Enable Audio Recording");
    captureAudio.setMnemonic('A');
    captureAudio.setOpaque(true);
    // Shares grid row 2 with the audio panel, and a negative top inset lifts it onto that panel's
    // border. It is added first, so it sits above the panel in z-order, and being opaque it hides
    // the border line behind it.
    add(captureAudio, new GridBagConstraints(0, 2, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(-4, 14, 0, 7), 0, 0));

    // The blank title keeps room in the border for the checkbox drawn over it.
    audioSettingsPanel.setBorder(BorderFactory.createTitledBorder(" "));
    add(audioSettingsPanel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 0, 7), 0, 0));
    // Starts disabled; load and the checkbox listener set it from the audio state.
    audioSettingsPanel.setEnabled(false);

    captureAudio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // On a user toggle, the sub-panel follows the checkbox and the choice is committed. Audio
        // codecs are refreshed only when audio is turned on.
        if (!loading) {
          audioSettingsPanel.setEnabled(captureAudio.isSelected());
          commitAudioRecording();
          if (captureAudio.isSelected()) {
            audioSettingsPanel.updateAudioCodecs();
          }
        }
      }
    });

    /*
      File settings
     */
    fileSettingsPanel.setBorder(BorderFactory.createTitledBorder("Save captured video to a file:"));
    add(fileSettingsPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 7, 0, 7), 0, 0));

    // Glue with weighty 1 takes all spare height, keeping the sections packed at the top.
    add(Box.createGlue(), new GridBagConstraints(0, 4, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  private JPanel createVideoSettingsPanel() {
    JPanel result = new JPanel(new GridBagLayout());

    /*
      Video codec
     */

    final JLabel codecLabel = new JLabel("Video codec:");
    codecLabel.setDisplayedMnemonic('C');

    // Labels sit in columns 0 and 2, their editors in 1 and 3, and unit labels in column 4. Rows 2
    // to 4 hold codec and frame rate, dimensions and bitrate, and bitrate mode and quality.
    result.add(codecLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));

    outputVideoCodecs = new JComboBox();
    outputVideoCodecs.setBorder(null);
    Dimension preferredSize = new Dimension(160, 20);
    outputVideoCodecs.setPreferredSize(preferredSize);
    codecLabel.setLabelFor(outputVideoCodecs);

    // Filled before the action listener is attached, so the first fill does not commit a codec.
    updateCodecs();

    outputVideoCodecs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!loading) {
          commitVideoCodec();
        }
      }
    });
    result.add(outputVideoCodecs, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 0), 0, 0));

    /*
      Frame rate
     */

    final JLabel frameRateLabel = new JLabel("Frame rate:");
    frameRateLabel.setDisplayedMnemonic('r');

    result.add(frameRateLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 10, 0, 0), 0, 0));

    // Frames per second: default 10, range 1 to 30, step 1.
    framerate = new JSpinner(new SpinnerNumberModel(10, 1, 30, 1));
    frameRateLabel.setLabelFor(framerate);
    framerate.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (!loading) {
          commitFramerate();
        }
      }
    });
    result.add(framerate, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 0), 0, 0));
    result.add(new JLabel("Fps"), new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 7), 0, 0));

    /*
      Bitrate
     */

    final JLabel bitrateLabel = new JLabel("Bitrate:");
    bitrateLabel.setDisplayedMnemonic('B');

    result.add(bitrateLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 10, 0, 0), 0, 0));

    // Shown in Kbps: default 2000, range 500 to 4000, step 100. commitBitrate multiplies the value
    // by 1000.
    videoBitrate = new JSpinner(new SpinnerNumberModel(2000, 500, 4000, 100));
    bitrateLabel.setLabelFor(videoBitrate);
    videoBitrate.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (!loading) {
          commitBitrate();
        }
      }
    });
    result.add(videoBitrate, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 0), 0, 0));
    result.add(new JLabel("Kbps"), new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 7), 0, 0));

    final JLabel dimensionsLabel = new JLabel("Dimensions:");
    dimensionsLabel.setDisplayedMnemonic('D');
    result.add(dimensionsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 7, 0, 0), 0, 0));

    // commitVideoSize maps these items by index, so their order must stay in step with its cases.
    videoSizeChooser = new JComboBox(new Object[]{
            "Same as capture area", "320x240", "640x480", "800x600", "1024x768"
    });
    videoSizeChooser.setBorder(null);
    dimensionsLabel.setLabelFor(videoSizeChooser);
    videoSizeChooser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!loading) {
          commitVideoSize();
        }
      }
    });
    result.add(videoSizeChooser, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 0, 0), 0, 0));

    /*
      Video bitrate mode
     */

    final JLabel bitrateModeLabel = new JLabel("Video bitrate mode:");
    bitrateModeLabel.setDisplayedMnemonic('e');
    result.add(bitrateModeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 19, 7, 0), 0, 0));

    // commitVideoBitrateMode maps index 0 to CBR and index 1 to VBR.
    videoBitrateMode = new JComboBox(new Object[]{
            "CBR", "VBR"
    });
    videoBitrateMode.setBorder(null);
    bitrateModeLabel.setLabelFor(videoBitrateMode);
    videoBitrateMode.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!loading) {
          commitVideoBitrateMode();
        }
      }
    });
    result.add(videoBitrateMode, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 7, 7, 0), 0, 0));

    final JLabel qualityLabel = new JLabel("Quality:");
    qualityLabel.setDisplayedMnemonic('q');
    result.add(qualityLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 7, 7, 0), 0, 0));
    // Percent: default 90, range 10 to 100, step 5. commitQuality passes it as an int to
    // CompressionQuality.
    quality = new JSpinner(new SpinnerNumberModel(90, 10, 100, 5));
    qualityLabel.setLabelFor(quality);
    quality.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (!loading) {
          commitQuality();
        }
      }
    });

    result.add(quality, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 7, 7, 0), 0, 0));
    result.add(new JLabel("%"), new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 7, 7, 7), 0, 0));

    // Horizontal glue across columns 1 to 4 with weightx 1 takes the spare width, so the editors
    // keep their preferred widths.
    result.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 5, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    return result;
  }

  /**
   * The spinner holds Kbps, so 2000 is stored as 2,000,000 through longValue times 1000.
   */
  private void commitBitrate() {
    captureConfiguration.getVideoCaptureSettings().getEncodingSettings().setBitrate(((Number) videoBitrate.getValue()).longValue() * 1000);
  }

  private void commitQuality() {
    EncodingParameters settings = captureConfiguration.getVideoCaptureSettings().getEncodingSettings();
    settings.setCompressionQuality(new CompressionQuality(((Number) quality.getValue()).intValue()));
  }

  /**
   * Index -1 means nothing is selected, for example when the codec list is empty, and leaves the
   * codec unchanged. Otherwise the index picks the matching Codec from videoCodecs.
   */
  private void commitVideoCodec() {
    int selectedIndex = outputVideoCodecs.getSelectedIndex();
    if (selectedIndex >= 0) {
      captureConfiguration.getVideoCaptureSettings().getEncodingSettings().setCodec(videoCodecs.get(selectedIndex));
    }
  }

  /**
   * Unchecking also sets the audio source to null; checking leaves the current source untouched.
   */
  private void commitAudioRecording() {
    CaptureConfiguration.VideoCaptureOptions videoCaptureSettings = captureConfiguration.getVideoCaptureSettings();
    boolean captureAudioSelected = captureAudio.isSelected();
    videoCaptureSettings.setCaptureAudio(captureAudioSelected);
    if (!captureAudioSelected) {
      videoCaptureSettings.setAudioSource(null);
    }
  }

  private void commitFramerate() {
    // The Integer cast holds because the spinner model was built from int values.
    captureConfiguration.getVideoCaptureSettings().getEncodingSettings().setFramerate(((Integer) framerate.getValue()).intValue());
  }

  private void commitVideoBitrateMode() {
    EncodingParameters settings = captureConfiguration.getVideoCaptureSettings().getEncodingSettings();
    int selectedIndex = videoBitrateMode.getSelectedIndex();
    // Index -1 falls to default and leaves the mode as it was.
    switch (selectedIndex) {
      case 0:
        settings.setBitrateMode(BitrateMode.CBR);
        break;
      case 1:
        settings.setBitrateMode(BitrateMode.VBR);
        break;
      default:
        break;
    }
  }

  private void commitVideoSize() {
    EncodingParameters settings = captureConfiguration.getVideoCaptureSettings().getEncodingSettings();
    // Index 0 ("Same as capture area") stores a null size. Indexes 1 to 4 store the dimension
    // written in the item text; for example, index 2 gives 640x480.
    switch (videoSizeChooser.getSelectedIndex()) {
      case 0:
        settings.setSize(null);
        break;
      case 1:
        settings.setSize(new Dimension(320, 240));
        break;
      case 2:
        settings.setSize(new Dimension(640, 480));
        break;
      case 3:
        settings.setSize(new Dimension(800, 600));
        break;
      case 4:
        settings.setSize(new Dimension(1024, 768));
        break;
      default:
        break;
    }
  }

  private void updateCodecs() {
    // The list is replaced before the combo is refilled, so any index read while refilling points
    // into the new list. The audio and file sub-panels are then told to refresh.
    videoCodecs = captureConfiguration.getVideoCaptureSettings().getVideoCodecs();
    outputVideoCodecs.removeAllItems();
    for (Codec codec : videoCodecs) {
      outputVideoCodecs.addItem(codec.getName());
    }
    audioSettingsPanel.updateAudioCodecs();
    fileSettingsPanel.updateFileName();
  }

  public void load() {
    // Copies the codec, bitrate, frame rate and audio state into the widgets while loading is
    // raised, so their listeners skip committing. The dimensions, bitrate mode and quality widgets
    // are not set here.
    loading = true;
    mediaFormatSettingsPanel.load();

    CaptureConfiguration.VideoCaptureOptions videoCaptureSettings = captureConfiguration.getVideoCaptureSettings();
    Codec codec = videoCaptureSettings.getEncodingSettings().getCodec();
    // Selected by name, because the combo holds codec names rather than Codec objects.
    outputVideoCodecs.setSelectedItem(codec.getName());

    int bitrate = videoCaptureSettings.getEncodingSettings().getBitrate().intValue();
    // Integer division converts back to Kbps: 2,500,000 gives 2500, and 2,499,999 gives 2499.
    videoBitrate.setValue(bitrate / 1000);
    framerate.setValue(videoCaptureSettings.getEncodingSettings().getFramerate().getValue());

    // Audio counts as on exactly when the encoding settings carry an audio encoding.
    captureAudio.setSelected(videoCaptureSettings.getEncodingSettings().getAudioEncoding() != null);
    audioSettingsPanel.setEnabled(captureAudio.isSelected());

    audioSettingsPanel.load();
    fileSettingsPanel.load();
    loading = false;
  }

  /**
   * Writes every widget back in a fixed order, format panel first and the audio and file
   * sub-panels last, whether or not the user changed them.
   */
  public void commit() {
    mediaFormatSettingsPanel.commit();
    commitVideoCodec();
    commitBitrate();
    commitFramerate();
    commitVideoSize();
    commitVideoBitrateMode();
    commitQuality();
    commitAudioRecording();
    audioSettingsPanel.commit();
    fileSettingsPanel.commit();
  }
}
