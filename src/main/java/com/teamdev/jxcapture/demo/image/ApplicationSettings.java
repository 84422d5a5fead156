package com.teamdev.jxcapture.demo.image;

import java.util.ResourceBundle;

/**
 * Settings of the image capture demo, shared by the menus, the settings dialog and the capture
 * operations. They live for the session only. Exactly one capture destination is selected at a
 * time: the viewer, the clipboard or a file.
 */
public class ApplicationSettings {

    private static final String RESOURCE_BUNDLE = "com.teamdev.jxcapture.demo.image.resources.JxCaptureDemo";

    /**
     * ImageIO format names, which also serve as the file extensions. The descriptions follow the
     * same order.
     */
    private static final String[] IMAGE_FORMATS = {"png", "jpg", "bmp", "gif"};
    private static final String[] FORMAT_DESCRIPTIONS = {"PNG", "JPEG", "BMP", "GIF"};

    /**
     * The longest delay before a capture, in milliseconds.
     */
    private static final int MAX_DELAY_TIME = 10000;

    /**
     * Created lazily by getInstance; the method is synchronized so two threads cannot create two
     * instances.
     */
    private static ApplicationSettings instance;

    private boolean captureToViewer = true;
    private boolean captureToClipboard;
    private boolean captureToFile;

    private boolean delayBeforeCapture;
    /**
     * 3000 ms, i.e. 3 s, applied only once delayBeforeCapture is turned on.
     */
    private int delayTime = 3000;

    private boolean autoSave;
    /**
     * Defaults to the user's home folder; nothing is kept between sessions.
     */
    private String outputFolder = System.getProperty("user.home");
    private String templateFileName = "Capture#";
    private int templateNumber = 1;
    private int imageFormatIndex;

    private ApplicationSettings() {
    }

    public static synchronized ApplicationSettings getInstance() {
        if (instance == null) {
            instance = new ApplicationSettings();
        }
        return instance;
    }

    /**
     * Returns the texts and icon paths of the demo.
     */
    public static ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle(RESOURCE_BUNDLE);
    }

    public boolean isCaptureToViewer() {
        return captureToViewer;
    }

    public boolean isCaptureToClipboard() {
        return captureToClipboard;
    }

    public boolean isCaptureToFile() {
        return captureToFile;
    }

    public void setCaptureToViewer() {
        setCaptureTo(true, false, false);
    }

    public void setCaptureToClipboard() {
        setCaptureTo(false, true, false);
    }

    public void setCaptureToFile() {
        setCaptureTo(false, false, true);
    }

    /**
     * All three flags are written together, so exactly one destination stays set.
     */
    private void setCaptureTo(boolean viewer, boolean clipboard, boolean file) {
        captureToViewer = viewer;
        captureToClipboard = clipboard;
        captureToFile = file;
    }

    public boolean isDelayBeforeCapture() {
        return delayBeforeCapture;
    }

    public void setDelayBeforeCapture(boolean delayBeforeCapture) {
        this.delayBeforeCapture = delayBeforeCapture;
    }

    /**
     * Returns the delay before a capture in milliseconds.
     */
    public int getDelayTime() {
        return delayTime;
    }

    /**
     * Stored as given, in milliseconds; getMaxDelayTime is not applied here.
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getMaxDelayTime() {
        return MAX_DELAY_TIME;
    }

    /**
     * True when a capture to file is saved under the name built from the template, false when the
     * user picks the file.
     */
    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public String getOutputFolder() {
        return outputFolder;
    }

    public void setOutputFolder(String outputFolder) {
        this.outputFolder = outputFolder;
    }

    /**
     * The file name without extension; '#' stands for the template number.
     */
    public String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public int getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(int templateNumber) {
        this.templateNumber = templateNumber;
    }

    public String[] getImageFormats() {
        // Returns the shared array itself; changing its entries changes every later result.
        return IMAGE_FORMATS;
    }

    public String[] getFormatDescriptions() {
        return FORMAT_DESCRIPTIONS;
    }

    /**
     * Returns the file extensions of an image format, the usual one first.
     */
    public String[] getFormatExtensions(String format) {
        // Only JPEG has a second extension; any other format maps to its own name, e.g. "png"
        // gives {"png"}.
        if ("jpg".equals(format)) {
            return new String[]{"jpg", "jpeg"};
        }
        return new String[]{format};
    }

    /**
     * The index into getImageFormats of the format used for saving automatically.
     */
    public int getImageFormatIndex() {
        return imageFormatIndex;
    }

    /**
     * Not range-checked; it has to stay within getImageFormats, 0 to 3.
     */
    public void setImageFormatIndex(int imageFormatIndex) {
        this.imageFormatIndex = imageFormatIndex;
    }
}
