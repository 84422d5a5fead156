/*
 * Shows Swing open and save dialogs for image files and returns the chosen File, or null when the
 * user cancels. Both dialogs get one extension filter per format listed in ApplicationSettings,
 * and the open dialog also gets a combined filter. When a save target already exists, the user is
 * asked to confirm, and a refusal reopens the dialog. An ImagePreview accessory listens to the
 * chooser's property changes and paints a thumbnail of the selected file.
 */
package com.teamdev.jxcapture.demo.image;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of a file chooser for opening and saving images.
 */
public class ImageFileChooser {

    /**
     * Parent for the chooser and the confirm dialog; when null, showDialog falls back to a new
     * frame.
     */
    private Component owner;

    public ImageFileChooser() {
        this(null);
    }

    public ImageFileChooser(Component owner) {
        this.owner = owner;
    }

    public File openImageFile() {
        return showDialog(false, null);
    }

    public File saveImageFile() {
        return saveImageFile(null);
    }

    /**
     * A NO answer calls this method again with the same suggested name, so the user can keep
     * choosing until a name is accepted. YES or closing the confirm dialog returns the existing
     * file. A cancelled chooser returns null and skips the existence check.
     */
    public File saveImageFile(String filename) {
        File file = showDialog(true, filename);

        if (file != null && file.exists()) {
            ResourceBundle bundle = ApplicationSettings.getResourceBundle();
            String title = bundle.getString("FileChooser.Confirm.FileExistsDialog.Title");
            String message = bundle.getString("FileChooser.Confirm.FileExistsDialog.Message").
                        replaceAll("%s", file.getName());
            int action = JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION);

            if (action == JOptionPane.NO_OPTION) {
                return saveImageFile(filename);
            }
        }

        return file;
    }

    private File showDialog(boolean saveDialog, String selectedFile) {
        JFileChooser fileChooser = new JFileChooser();

        // Without this, the chooser would add its own accept-all entry alongside the image
        // filters.
        fileChooser.setAcceptAllFileFilterUsed(false);

        // add filters
        FileFilter[] filters = getFilters();
        for (int i = 0; i < filters.length; i++) {
            fileChooser.addChoosableFileFilter(filters[i]);
        }
        if (!saveDialog) {
            // add 'all image files' filter to open dialog
            fileChooser.addChoosableFileFilter(new AllImageFilesFilter());
        }

        fileChooser.setAccessory(new ImagePreview(fileChooser));
        fileChooser.setDialogTitle(saveDialog ? "Save As" : "Open");

        if (saveDialog) {
            // With no explicit name, the save dialog is prefilled from the numbered template built
            // in getFileName.
            String filename = selectedFile == null ? getFileName() : selectedFile;
            fileChooser.setSelectedFile(new File(filename));
        }

        // This frame only carries the application icon for the case where no owner was given, so
        // the dialog still shows that icon.
        JFrame hackFrame = new JFrame();
        // set application icon
        URL imageURL = getClass().getResource("resources/images/JxCapture.png");
        hackFrame.setIconImage(new ImageIcon(imageURL).getImage());
        Component topLevel = owner != null ? owner : hackFrame;

        int button = saveDialog ? fileChooser.showSaveDialog(topLevel) :
                                    fileChooser.showOpenDialog(topLevel);

        if (button == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            if (file != null) {
                // A name with no dot gets the first extension of the selected filter. For example,
                // "shot" saved under a filter with extensions {"png"} becomes "shot.png". Any dot
                // prevents this, so "my.shot" is returned unchanged. A name typed without a dot
                // under the open dialog's combined filter is also left as is, because that filter
                // is not an ImageFileFilter.
                if (file.getName().lastIndexOf(".") == -1
                        && fileChooser.getFileFilter() instanceof ImageFileFilter) {
                    ImageFileFilter filter = (ImageFileFilter)fileChooser.getFileFilter();
                    String extension = filter.getExtension();
                    String filePath = file.getAbsolutePath();

                    return new File(filePath + "." + extension);
                }
                return file;
            }
        }

        return null;
    }

    /**
     * replaceAll swaps every '#' for the number, so template "Capture#" with number 3 gives
     * "Capture3".
     */
    private String getFileName() {
        ApplicationSettings settings = ApplicationSettings.getInstance();
        String filename = settings.getTemplateFileName();
        int number = settings.getTemplateNumber();
        return filename.replaceAll("#", String.valueOf(number));
    }

    /**
     * The formats and descriptions arrays are read by the same index, so description i must belong
     * to format i. A slot whose format has no extensions stays null.
     */
    public FileFilter[] getFilters() {
        ApplicationSettings settings = ApplicationSettings.getInstance();
        String[] formatDescriptions = settings.getFormatDescriptions();
        String[] imageFormats = settings.getImageFormats();
        ImageFileFilter[] filters = new ImageFileFilter[imageFormats.length];

        for (int i = 0; i < imageFormats.length; i++) {
            String[] formatExtensions = settings.getFormatExtensions(imageFormats[i]);

            if (formatExtensions.length > 0) {
                filters[i] = new ImageFileFilter(formatExtensions, formatDescriptions[i]);
            }
        }

        return filters;
    }

    // Accessory component showing a thumbnail of the selected image;
    // uses a fixed pixel value for the thumbnail width.
    public class ImagePreview extends JComponent implements PropertyChangeListener {

        /**
         * A null thumbnail means it must be rebuilt. propertyChange clears it, and paintComponent
         * reloads it lazily.
         */
        ImageIcon thumbnail = null;
        File file = null;

        public ImagePreview(JFileChooser fc) {
            setPreferredSize( new Dimension(100, 50) );
            fc.addPropertyChangeListener(this);
        }

        /**
         * Images wider than 90 px are scaled to 90 px wide. A height of -1 keeps the aspect ratio,
         * so 180x120 becomes 90x60.
         */
        public void loadImage() {
            if (file == null) {
                thumbnail = null;
                return;
            }

            ImageIcon tmpIcon = new ImageIcon(file.getPath());
            if(tmpIcon.getIconWidth() > 90) {
                thumbnail = new ImageIcon(tmpIcon.getImage().
                                    getScaledInstance(90, -1, Image.SCALE_DEFAULT));
            } else { //no need to miniaturize
                thumbnail = tmpIcon;
            }
        }

        /**
         * Reloading happens immediately only while the component is visible. Otherwise the next
         * paintComponent loads the image because thumbnail was set to null.
         */
        public void propertyChange(PropertyChangeEvent e) {
            boolean update = false;
            String prop = e.getPropertyName();

            //If the directory changed, don't show an image.
            if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
                file = null;
            update = true;

            //If a file became selected, find out which one.
            } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
                file = (File) e.getNewValue();
            update = true;
            }

            //Update the preview accordingly.
            if (update) {
            thumbnail = null;
            if (isShowing()) {
                loadImage();
                repaint();
            }
            }
        }

        /**
         * Centres the thumbnail in the component. Tall images are clamped to the top edge, and x
         * never goes below a 5 px left margin.
         */
        protected void paintComponent(Graphics g) {
            if (thumbnail == null) {
            loadImage();
            }
            if (thumbnail != null) {
            int x = getWidth()/2 - thumbnail.getIconWidth()/2;
            int y = getHeight()/2 - thumbnail.getIconHeight()/2;

            if (y < 0) {
                y = 0;
            }

            if (x < 5) {
                x = 5;
            }
            thumbnail.paintIcon(this, g, x, y);
            }
        }
    }

    private class AllImageFilesFilter extends FileFilter {

        /**
         * Directories are accepted so the user can navigate folders. A file matches if its name
         * ends with "." plus any extension of any configured format, compared case-sensitively.
         */
        public boolean accept(File aFile) {
            if (aFile.isDirectory()) {
                return true;
            }

            String[] formats = ApplicationSettings.getInstance().getImageFormats();

            for (int i = 0; i < formats.length; i++) {
                String[] extensions = ApplicationSettings.getInstance().
                                        getFormatExtensions(formats[i]);

                if (extensions.length > 0) {
                    for (int j = 0; j < extensions.length; j++) {
                        String extension = extensions[j];
                        if (aFile.getName().endsWith("." + extension)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        public String getDescription() {
            return "All Formats";
        }
    }

    private class ImageFileFilter extends FileFilter {

        private String[] extensions;
        private String description;

        public ImageFileFilter(String[] aExtensions, String aDescription) {
            extensions = aExtensions;
            description = aDescription;
        }

        /**
         * Regular files must end with one of this filter's extensions. Anything that is not a
         * regular file passes only if it is a directory.
         */
        public boolean accept(File aFile) {
            if (aFile.isFile()) {
                String filename = aFile.getName();

                for (int i = 0; i < extensions.length; i++) {
                    if (filename.endsWith("." + extensions[i])) {
                        return true;
                    }
                }
                return false;
            }

            return aFile.isDirectory();
        }

        public String getDescription() {
            return description;
        }

        /**
         * This is the extension appended to dotless save names. getFilters creates this filter
         * only when the extensions array is non-empty, so index 0 exists.
         */
        public String getExtension() {
            return extensions[0];
        }

        public String toString() {
            return description;
        }
    }
}
