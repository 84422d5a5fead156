/*
 * Builds a four-row form (audio source, bitrate mode, codec with its description, presets) and
 * keeps it in step with the audio part of a CaptureConfiguration's video capture settings. Picking
 * a bitrate mode first stores the mode in the encoding parameters. The codec list is then refilled
 * with the codecs that have a preset in that mode, and the presets are refilled for the selected
 * codec. Picking a codec refills the presets and shows the codec's description. load() raises the
 * loading flag while it sets the boxes from the configuration, so the listeners neither commit nor
 * refill. commit() writes source, mode, codec and preset back in that order.
 */
package com.teamdev.jxcapture.demo;

import com.teamdev.jxcapture.BitrateMode;
import com.teamdev.jxcapture.Codec;
import com.teamdev.jxcapture.audio.AudioCodec;
import com.teamdev.jxcapture.audio.AudioCodecPresets;
import com.teamdev.jxcapture.audio.AudioEncodingParameters;
import com.teamdev.jxcapture.audio.AudioSource;
import com.teamdev.jxcapture.audio.mac.AudioCodecImpl;
import com.teamdev.jxdesktop.OS;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for editing audio settings.
 */
class AudioSettingsPanel extends JPanel implements SettingsEditor {
    private JComboBox audioSources;
    private JComboBox audioCodecsList;
    private final CaptureConfiguration captureConfiguration;
    private JLabel audioCodecDescription;
    private JComboBox audioCodecsPresets;
    private JComboBox audioBitrateMode;
    /**
     * Codec list read from the configuration in the constructor and re-read by updateAudioCodecs;
     * the fill and exists helpers iterate it.
     */
    private List<AudioCodec> audioCodecs;
    /**
     * True only while load() runs. The source, bitrate and preset-refresh listeners skip their
     * work while it is set; the description listener does not check it.
     */
    private boolean loading = false;

    /**
     * Applies the flag to each direct child and does not call super, so the panel's own enabled
     * state is left as it was; the codec row's wrapper panel forwards the flag to its own
     * children.
     */
    public void setEnabled(boolean enabled) {
        Component[] components = getComponents();
        for (Component component : components) {
            component.setEnabled(enabled);
        }
    }

    /**
     * Adapter for codecs and codecs presets.
     */
    static class AudioCodecItem {

        /**
         * Wraps a codec so the combo box renders it by name through toString.
         */
        private Codec codec;

        AudioCodecItem(Codec codec) {
            this.codec = codec;
        }

        @Override
        public String toString() {
            return codec.getName();
        }

        public Codec getCodec() {
            return codec;
        }

    }

    /**
     * Adapter for audio sources.
     */
    static class AudioSourceItem {

        /**
         * Wraps a source so the combo box renders it by name through toString.
         */
        private AudioSource audioSource;

        AudioSourceItem(AudioSource audioSource) {
            this.audioSource = audioSource;
        }

        @Override
        public String toString() {
            return audioSource.getName();
        }

        public AudioSource getAudioSource() {
            return audioSource;
        }
    }

    /**
     * Constructs a new SettingsEditor for audio video options.
     *
     * @param captureConfiguration the capture configuration settings.
     */
    public AudioSettingsPanel(CaptureConfiguration captureConfiguration) {
        super();
        // Two-column grid: labels in column 0 anchored east, editors in column 1 anchored west,
        // one row per setting.
        setLayout(new GridBagLayout());

        this.captureConfiguration = captureConfiguration;
        audioCodecsList = new JComboBox();
        audioCodecDescription = new JLabel();

        JLabel sourceName = new JLabel("Audio Source:");

        sourceName.setDisplayedMnemonic('s');
        add(sourceName, new GridBagConstraints(0, 0, 1, 1, 0.0f, 0.0f,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 0, 0), 0, 0));

        audioSources = new JComboBox();
        audioSources.setBorder(null);
        // Binding the label to the box makes its mnemonic move focus to the source box.
        sourceName.setLabelFor(audioSources);
        add(audioSources, new GridBagConstraints(1, 0, 1, 1, 0.0f, 0.0f,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 7, 0, 7), 0, 0));
        
        // A source choice is committed at once, except while load() is setting the boxes.
        audioSources.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(!loading){
                    commitAudioSource();
                }
            }
        });

        JLabel audioBitrateModeLabel = new JLabel("Audio bitrate mode:");
        audioBitrateModeLabel.setDisplayedMnemonic('u');
        add(audioBitrateModeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0f, 0.0f,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 18, 7, 0), 0, 0));
        // On Mac OS X, CBR is offered only if some codec has a CBR preset. The check reads
        // audioCodecs, so the codecs are read from the configuration first.
        audioCodecs = captureConfiguration.getVideoCaptureSettings().getAudioCodecs();
        if(OS.detect() instanceof OS.MacOSX){
            if(existsMacAudioCodecsList(BitrateMode.CBR)){
                audioBitrateMode = new JComboBox(
                        new Object[]{
                                "CBR", "VBR"
                        });
            } else {
                audioBitrateMode = new JComboBox(
                        new Object[]{
                                "VBR"
                        });
            }
        } else {
            audioBitrateMode = new JComboBox(
                    new Object[]{
                            "CBR", "VBR"
                    });
        }
        audioBitrateMode.setBorder(null);
        audioBitrateModeLabel.setLabelFor(audioBitrateMode);
        // The order matters because updateAudioCodecs reads the mode back from the encoding
        // parameters, so the mode must be stored before the codecs are refilled. Its selection of
        // index 0 also fires the codec-box listeners.
        audioBitrateMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(!loading){
                    commitAudioBitrateMode();
                    updateAudioCodecs();
                    updateCodecsPresets();
                }
            }

        });
        add(audioBitrateMode, new GridBagConstraints(1, 1, 1, 1, 0.0f, 0.0f,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 7, 7, 7), 0, 0));

        JLabel audioCodecLabel = new JLabel("Audio Codec:");
        audioCodecLabel.setDisplayedMnemonic('o');
        add(audioCodecLabel, new GridBagConstraints(0, 2, 1, 1, 0.0f, 0.0f,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 7, 7, 0), 0, 0));

        audioCodecsList.setBorder(null);
        audioCodecLabel.setLabelFor(audioCodecsList);

        // Refills the presets for the newly chosen codec; skipped during load().
        audioCodecsList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(!loading){
                    updateCodecsPresets();
                }
            }
        });

        // Wraps the codec box and its description label. setEnabled is overridden so the
        // panel-wide setEnabled reaches both children instead of only this wrapper.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)) {
            public void setEnabled(boolean enabled) {
                audioCodecsList.setEnabled(enabled);
                audioCodecDescription.setEnabled(enabled);
            }
        };
        panel.add(audioCodecsList);
        panel.add(javax.swing.Box.createHorizontalStrut(7));
        panel.add(audioCodecDescription);

        add(panel, new GridBagConstraints(1, 2, 1, 1, 0.0f, 0.0f,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 7, 7), 0, 0));

        // Shows the selected codec's description. It runs even while loading, and it ignores the
        // "Unavailable" placeholder string, leaving the previous text in place.
        audioCodecsList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object item = audioCodecsList.getSelectedItem();
                if (!(item instanceof AudioCodecItem)) {
                    return;
                }
                Codec codec = ((AudioCodecItem) item).getCodec();
                audioCodecDescription.setText(codec.getDescription());
            }
        });

        JLabel presetsLabel = new JLabel("Presets:");
        presetsLabel.setDisplayedMnemonic('P');
        add(presetsLabel,
                new GridBagConstraints(0, 3, 1, 1, 0f, 0f, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets(0, 7, 7, 0), 0, 0));
        audioCodecsPresets = new JComboBox();
        audioCodecsPresets.setBorder(null);
        presetsLabel.setLabelFor(audioCodecsPresets);
        add(audioCodecsPresets, new GridBagConstraints(1, 3, 1, 1, 0f, 0f,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 7, 0), 0, 0));
        // Glue shares cell (1,3) with weightx 1, so column 1 takes all spare width while the west
        // anchors keep the editors at its left edge.
        add(Box.createHorizontalGlue(), new GridBagConstraints(1, 3, 1, 1, 1f, 0f,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                0));
    }

      /**
       * Returns early, leaving the presets untouched, when no real codec is selected: either an
       * empty list or the "Unavailable" placeholder. Otherwise it clears the presets and refills
       * them from the codec's presets that match the stored mode. If the encoding parameters are
       * null, or the OS is neither Windows nor Mac OS X, the box stays empty.
       */
      private void updateCodecsPresets() {
        Object item = audioCodecsList.getSelectedItem();
        if (audioCodecsList.getItemCount() <= 0 || !(item instanceof AudioCodecItem)) {
            return;
        }

        AudioCodecItem codecItem = (AudioCodecItem) item;
        audioCodecsPresets.removeAllItems();

        CaptureConfiguration.VideoCaptureOptions captureOptions = captureConfiguration.getVideoCaptureSettings();
        AudioEncodingParameters audioEncodingParameters = captureOptions.getEncodingSettings().getAudioEncoding();
        if(audioEncodingParameters != null){
            BitrateMode mode = audioEncodingParameters.getBitrateMode();
            OS os = OS.detect();
            if (os instanceof OS.Windows) {
                fillWindowsAudioCodecsPresets(mode, codecItem);
            } else if(os instanceof OS.MacOSX){
                fillMacAudioCodecsPresets(mode, codecItem);
            }
        }

    }

    /**
     * Used on systems other than Windows and Mac OS X: adds every codec without filtering by mode.
     */
    private void fillAudioCodecsList() {
        for (AudioCodec audioCodec : audioCodecs) {
            audioCodecsList.addItem(new AudioCodecItem(audioCodec));
        }
    }

    /**
     * Adds a codec once if any of its presets matches the mode; the break stops a codec with
     * several matching presets from being listed twice. Each codec is cast to the Mac
     * implementation to read its presets.
     */
    private void fillMacAudioCodecsList(BitrateMode mode) {
        for (AudioCodec audioCodec : audioCodecs) {
            AudioCodecImpl audioCodecImpl = (AudioCodecImpl) audioCodec;
            AudioCodecPresets[] presets = audioCodecImpl.getPresets();
            for (AudioCodecPresets preset : presets) {
                if (preset.getBitrateMode() == mode){
                    audioCodecsList.addItem(new AudioCodecItem(audioCodec));
                    break;
                }
            }
        }
    }

    /**
     * Returns true at the first preset in the given mode, and false for a null list or no match.
     * Example: if every codec has only VBR presets, asking for CBR returns false.
     */
    private boolean existsMacAudioCodecsList(BitrateMode mode) {
        if(audioCodecs != null){
            for (AudioCodec audioCodec : audioCodecs) {
                AudioCodecImpl audioCodecImpl = (AudioCodecImpl) audioCodec;
                AudioCodecPresets[] presets = audioCodecImpl.getPresets();
                for (AudioCodecPresets preset : presets) {
                    if (preset.getBitrateMode() == mode){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Windows counterpart of fillMacAudioCodecsList, casting to the Windows implementation
     * instead.
     */
    private void fillWindowsAudioCodecsList(BitrateMode mode) {
        for (AudioCodec audioCodec : audioCodecs) {
            com.teamdev.jxcapture.audio.win.AudioCodecImpl audioCodecImpl = (com.teamdev.jxcapture.audio.win.AudioCodecImpl) audioCodec;
            AudioCodecPresets[] presets = audioCodecImpl.getPresets();
            for (AudioCodecPresets preset : presets) {
                if (preset.getBitrateMode() == mode){
                    audioCodecsList.addItem(new AudioCodecItem(audioCodec));
                    break;
                }
            }
        }
    }

    /**
     * Adds every preset of the selected codec whose mode matches, in the codec's own order.
     */
    private void fillWindowsAudioCodecsPresets(BitrateMode mode, AudioCodecItem codecItem) {
        com.teamdev.jxcapture.audio.win.AudioCodecImpl codec =
                (com.teamdev.jxcapture.audio.win.AudioCodecImpl) codecItem.getCodec();
        AudioCodecPresets[] presets = codec.getPresets();

        for (AudioCodecPresets preset : presets) {
            if (preset.getBitrateMode() == mode) {
                audioCodecsPresets.addItem(preset);
            }
        }
    }
    /**
     * Mac counterpart of fillWindowsAudioCodecsPresets.
     */
    private void fillMacAudioCodecsPresets(BitrateMode mode, AudioCodecItem codecItem) {
        AudioCodecImpl codec =
                (AudioCodecImpl) codecItem.getCodec();
        AudioCodecPresets[] presets = codec.getPresets();

        for (AudioCodecPresets preset : presets) {
            if (preset.getBitrateMode() == mode) {
                audioCodecsPresets.addItem(preset);
            }
        }
    }

    /**
     * Rebuilds the source box from AudioSource.getAvailable(). When none are found, a plain
     * "Unavailable" string is added instead, and commitAudioSource then stores a null source
     * because that item is not an AudioSourceItem.
     */
    public void updateAudioSources() {
        List<AudioSource> availableAudioSources = AudioSource.getAvailable();
        audioSources.removeAllItems();

        if (availableAudioSources.isEmpty()) {
            audioSources.addItem("Unavailable");
        } else {
            for (AudioSource availableAudioSource : availableAudioSources) {
                audioSources.addItem(new AudioSourceItem(availableAudioSource));
            }
        }
    }

    /**
     * Re-reads the codecs, then settles the mode: on Mac OS X, if no codec has a preset in the
     * stored mode, it switches to the other mode and stores it. Example: CBR stored but only VBR
     * presets exist, so VBR is stored, the box shows "VBR" and only VBR-capable codecs are listed.
     */
    public void updateAudioCodecs() {
        CaptureConfiguration.VideoCaptureOptions options = captureConfiguration.getVideoCaptureSettings();
        audioCodecs = options.getAudioCodecs();
        AudioEncodingParameters audioEncodingParameters = options.getEncodingSettings().getAudioEncoding();

        if(audioEncodingParameters != null){
            BitrateMode mode = audioEncodingParameters.getBitrateMode();
            OS os = OS.detect();
            if (os instanceof OS.MacOSX && !existsMacAudioCodecsList(mode)){
	            if(mode.equals(BitrateMode.CBR)){
		            mode = BitrateMode.VBR;
	            } else {
		            mode = BitrateMode.CBR;
	            }
            }
            audioEncodingParameters.setBitrateMode(mode);
            switch(mode){
                case CBR:
                    audioBitrateMode.setSelectedItem("CBR");
                        break;
                case VBR:
                    audioBitrateMode.setSelectedItem("VBR");
                    break;
                default:
                    break;
            }
            
            // Cleared only when encoding parameters exist; otherwise the earlier items stay and
            // are what the check below sees.
            audioCodecsList.removeAllItems();
            if (os instanceof OS.Windows) {
                fillWindowsAudioCodecsList(mode);
            } else if(os instanceof OS.MacOSX){
                fillMacAudioCodecsList(mode);
            } else {
                fillAudioCodecsList();
            }
        }

        // Selects the first codec if there is one; otherwise puts "Unavailable" placeholders in
        // both the codec and preset boxes.
        if (audioCodecsList.getItemCount() > 0) {
            audioCodecsList.setSelectedIndex(0);
        } else {
            audioCodecsList.addItem("Unavailable");
            audioCodecsPresets.removeAllItems();
            audioCodecsPresets.addItem("Unavailable");
        }
    }

    /**
     * Stores null when the box is disabled or holds the "Unavailable" placeholder, so a disabled
     * source row turns audio capture input off in the settings.
     */
    private void commitAudioSource() {
        if(audioSources.isEnabled() && audioSources.getSelectedItem() instanceof AudioSourceItem){
            AudioSourceItem item = (AudioSourceItem) audioSources.getSelectedItem();
            captureConfiguration.getVideoCaptureSettings().setAudioSource(item.getAudioSource());
        } else {
            captureConfiguration.getVideoCaptureSettings().setAudioSource(null);
        }
    }

    /**
     * With no encoding parameters nothing is written; with a placeholder or an empty box, the
     * stored preset becomes null.
     */
    private void commitAudioCodecPresets(){
        CaptureConfiguration.VideoCaptureOptions options =      captureConfiguration.getVideoCaptureSettings();
        AudioEncodingParameters audioEncodingParameters = options.getEncodingSettings().getAudioEncoding();
        if(audioEncodingParameters != null){
            if(audioCodecsPresets.getSelectedItem() instanceof AudioCodecPresets){
                AudioCodecPresets presets = (AudioCodecPresets) audioCodecsPresets.getSelectedItem();
                audioEncodingParameters.setCodecPresets(presets);
            } else {
                audioEncodingParameters.setCodecPresets(null);
            }
        }
    }
    /**
     * The mode is read from the box's label rather than its index, because the box may hold only
     * "VBR".
     */
    private void commitAudioBitrateMode() {
        CaptureConfiguration.VideoCaptureOptions options = captureConfiguration.getVideoCaptureSettings();
        AudioEncodingParameters audioEncodingParameters = options.getEncodingSettings().getAudioEncoding();
        if(audioEncodingParameters != null){
            // Maps by the shown label, since on Mac OS X the box may hold only VBR. With no
            // selection the stored mode is left as it was.
            Object selectedMode = audioBitrateMode.getSelectedItem();
            if ("CBR".equals(selectedMode)) {
                audioEncodingParameters.setBitrateMode(BitrateMode.CBR);
            } else if ("VBR".equals(selectedMode)) {
                audioEncodingParameters.setBitrateMode(BitrateMode.VBR);
            }
        }
    }
    /**
     * Stores the selected codec, or null when the box shows the placeholder; nothing is written
     * without encoding parameters.
     */
    public void commitAudioCodec() {
        CaptureConfiguration.VideoCaptureOptions options = captureConfiguration.getVideoCaptureSettings();
        AudioEncodingParameters audioEncodingParameters = options.getEncodingSettings().getAudioEncoding();
        if(audioEncodingParameters != null){
            if(audioCodecsList.getSelectedItem() instanceof AudioCodecItem){
                AudioCodecItem item = (AudioCodecItem) audioCodecsList.getSelectedItem();
                audioEncodingParameters.setCodec(item.getCodec());
            } else {
                audioEncodingParameters.setCodec(null);
            }
        }
    }

    /**
     * Sets the boxes from the configuration with the loading flag raised. It applies the same Mac
     * OS X mode fallback as updateAudioCodecs and stores the result, but it does not refill the
     * codec or preset lists. It only selects among their current items.
     */
    public void load() {
        loading = true;
        CaptureConfiguration.VideoCaptureOptions options = captureConfiguration.getVideoCaptureSettings();
        AudioEncodingParameters audioEncodingParameters = options.getEncodingSettings().getAudioEncoding();
        if(audioEncodingParameters != null){
            BitrateMode mode = audioEncodingParameters.getBitrateMode();
            OS os = OS.detect();
            if (os instanceof OS.MacOSX && !existsMacAudioCodecsList(mode)){
                if(mode.equals(BitrateMode.CBR)){
                    mode = BitrateMode.VBR;
                } else {
                    mode = BitrateMode.CBR;
                }
            }
            audioEncodingParameters.setBitrateMode(mode);
            switch(mode){
                case CBR:
                    audioBitrateMode.setSelectedItem("CBR");
                    break;
                case VBR:
                    audioBitrateMode.setSelectedItem("VBR");
                    break;
                default:
                    break;
            }
            Codec codec = audioEncodingParameters.getCodec();

            if(codec != null){
                // Codecs are matched by name and the first match wins; with no match the current
                // selection stays.
                for (int i = 0; i < audioCodecsList.getItemCount(); i++) {
                    Object item = audioCodecsList.getItemAt(i);
                    if (item instanceof AudioCodecItem
                            && codec.getName().equals(((AudioCodecItem) item).getCodec().getName())) {
                        audioCodecsList.setSelectedIndex(i);
                        break;
                    }
                }
            }
            AudioCodecPresets presets = audioEncodingParameters.getCodecPresets();
            if(presets != null){
                // Presets are matched by name within the current preset list; with no match the
                // selection is left unchanged.
                for (int i = 0; i < audioCodecsPresets.getItemCount(); i++) {
                    Object item = audioCodecsPresets.getItemAt(i);
                    if (item instanceof AudioCodecPresets
                            && presets.getName().equals(((AudioCodecPresets) item).getName())) {
                        audioCodecsPresets.setSelectedIndex(i);
                        break;
                    }
                }
            }
        }
        loading = false;
    }

    /**
     * Each step reads the current box selection, so the result reflects what is on screen, not
     * what load() last set.
     */
    public void commit() {
        commitAudioSource();
        commitAudioBitrateMode();
        commitAudioCodec();
        commitAudioCodecPresets();
    }

}
