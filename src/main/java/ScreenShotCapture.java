/*
 * Runs a small always-on-top JavaFX window that captures part of the desktop, either as a single
 * image or as a recording. The Capture handler picks a rectangle from the window-mode box: the
 * default screen size at the origin, the bounds of the screen under the mouse pointer, or the
 * combined bounds of all screens. It then writes an image through createScreenShot or passes the
 * rectangle to CaptureDesktop to record until Stop is pressed; Select mode instead hands a bean of
 * controls to CreateSelectWindow. Images go into a folder read from capture.txt. In ods mode,
 * addImageToOds and createOdsFile embed each PNG in a POI HSSF workbook saved as <name>.ods and
 * then delete the PNG. start copies the controls into static fields so that setEscapeRoute can
 * reach them later.
 */
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;

/**
 * JavaFX Application: main calls launch, which calls start on the FX application thread, and that
 * thread runs every handler below.
 */
public class ScreenShotCapture extends Application {

	/**
	 * These static fields are set only at the end of start, from the locals of the same names.
	 * setEscapeRoute depends on them, so it must not be called before start has run.
	 */
	private static Button capture;
	private static ComboBox<String> imageTypeBox;
	private static ComboBox<String> windowComboBox;
	private static TextField fileName;
	private static Button stop;
	private static Label label;
	private static Label gifLabel;
	private static Stage stage;

	@Override
	public void start(Stage stage) {

		Group root = new Group();
		Scene scene = new Scene(root, 260, 130);
		stage.setScene(scene);
		stage.setTitle("Capture");
		stage.setAlwaysOnTop(true);

		GridPane grid = new GridPane();
		grid.setPadding(new Insets(10, 10, 10, 10));
		grid.setVgap(5);
		grid.setHgap(5);
		scene.setRoot(grid);

		// Stop is hidden at the end of start and becomes visible only when the image type is
		// video. It stays disabled until a recording starts.
		Button stop = new Button("Stop");
		stop.setPrefSize(100, 20);
		GridPane.setConstraints(stop, 2, 2);
		grid.getChildren().add(stop);

		ComboBox<String> windowComboBox = new ComboBox<String>();
		windowComboBox.getItems().addAll("Default", "In Focus", "Both", "Select");
		windowComboBox.setPromptText("Window Type");
		windowComboBox.setEditable(false);
		// With the initial values "In Focus" and "ods", the first Capture writes one screen's
		// image into the ods workbook.
		windowComboBox.setValue("In Focus");
		windowComboBox.setPrefSize(100, 20);
		GridPane.setConstraints(windowComboBox, 1, 0);
		grid.getChildren().add(windowComboBox);

		ComboBox<String> imageTypeBox = new ComboBox<String>();
		imageTypeBox.getItems().addAll("png", "jpeg", "ods", "video");
		imageTypeBox.setPromptText("Image Type");
		imageTypeBox.setEditable(false);
		imageTypeBox.setValue("ods");
		imageTypeBox.setPrefSize(100, 20);
		GridPane.setConstraints(imageTypeBox, 2, 0);
		grid.getChildren().add(imageTypeBox);

		TextField fileName = new TextField("");
		fileName.setPromptText("Enter the File Name");
		GridPane.setConstraints(fileName, 1, 1);
		fileName.setPrefSize(150, 20);
		GridPane.setColumnSpan(fileName, 2);
		grid.getChildren().add(fileName);

		Button capture = new Button("Capture");
		capture.setPrefSize(100, 20);
		GridPane.setConstraints(capture, 1, 2);
		grid.getChildren().add(capture);

		Label label = new Label();
		GridPane.setConstraints(label, 1, 4);
		GridPane.setColumnSpan(label, 2);
		grid.getChildren().add(label);

		Label gifLabel = new Label();
		GridPane.setConstraints(gifLabel, 0, 4);
		// The animated graphic is loaded from a classpath resource next to this class. A missing
		// resource makes getResourceAsStream return null, and start fails here.
		gifLabel.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("video_record.gif"))));
		grid.getChildren().add(gifLabel);

		// Each press builds its own CaptureDesktop. The outcome depends on the pair of window mode
		// and image type. In video modes the controls stay locked and Stop stays enabled until the
		// stop handler releases them.
		capture.setOnAction((e) -> {

			boolean result = false;

			// Clears a leftover "Enter File Name" warning. Any other message is left for the new
			// attempt to overwrite.
			if (label.getText().equals("Enter File Name")) {
				label.setTextFill(Color.BLACK);
				label.setText("");
			}

			CaptureDesktop captureDesktop = new CaptureDesktop();

			try {
				if (windowComboBox.getValue().trim().equals("Default")) {

					int width = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
					// The region keeps the full screen width but drops 50 pixels of height. For
					// example, a 1920x1080 screen gives a 1920x1030 rectangle at 0,0.
					int height = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 50;
					Rectangle defaultRectangle = new Rectangle(0, 0, width, height);

					if (imageTypeBox.getValue().equals("video")) {

						if (fileName.getText() != null && !fileName.getText().equals("")) {

							// While recording, the window is partly transparent, and only Stop or
							// its shortcut can end the recording.
							stage.setOpacity(0.3);

							label.setTextFill(Color.BLUE);
							label.setText("Recording ..");
							gifLabel.setVisible(true);

							stop.setDisable(false);
							capture.setDisable(true);

							windowComboBox.setDisable(true);
							imageTypeBox.setDisable(true);

							// The name is passed through unchanged, and the mode label tells
							// CaptureDesktop which branch started the recording.
							captureDesktop.createVideo(defaultRectangle, fileName.getText(), null ,"Default");
							
						} else {
							label.setText("Enter File Name");
							label.setTextFill(Color.RED);
							
						}

					} else {
						// The window is fully transparent for the duration of the capture call and
						// opaque again afterward, whether or not the capture succeeds. A thrown
						// exception instead reaches the catch block, which also restores opacity.
						stage.setOpacity(0.0);
						result = createScreenShot(defaultRectangle, imageTypeBox, label, fileName.getText());
						stage.setOpacity(1.0);

					}

				} else if (windowComboBox.getValue().trim().equals("In Focus")) {

					// These are the bounds of the graphics device that currently holds the mouse
					// pointer. On a second monitor the x or y value can be nonzero or negative.
					Rectangle rectangle = MouseInfo.getPointerInfo().getDevice().getDefaultConfiguration().getBounds();
					// Only the height shrinks, by 60 pixels; the origin and width are kept.
					rectangle.setSize((int) rectangle.getWidth(), (int) rectangle.getHeight() - 60);

					if (imageTypeBox.getValue().equals("video")) {

						if (fileName.getText() != null && !fileName.getText().equals("")) {

							stage.setOpacity(0.3);

							label.setTextFill(Color.BLUE);
							label.setText("Recording ..");

							stop.setDisable(false);
							capture.setDisable(true);
							gifLabel.setVisible(true);

							windowComboBox.setDisable(true);
							imageTypeBox.setDisable(true);

							captureDesktop.createVideo(rectangle, fileName.getText(), null, "In Focus");
							
						} else {
							label.setText("Enter File Name");
							label.setTextFill(Color.RED);
							
						}

					} else {
						stage.setOpacity(0.0);
						result = createScreenShot(rectangle, imageTypeBox, label, fileName.getText());
						stage.setOpacity(1.0);

					}

				} else if (windowComboBox.getValue().trim().equals("Both")) {

					GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
					GraphicsDevice[] screens = graphicsEnvironment.getScreenDevices();
					// The rectangle starts at 0,0 with zero size, so the x and y below can only
					// fall to 0 or lower, never rise.
					Rectangle allScreenBounds = new Rectangle();

					for (GraphicsDevice screen : screens) {
						Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();

						// Widths are summed, while the height is the larger height minus 30, taken
						// again for each screen. For two 1080-high screens, the first pass gives
						// max(0,1080)-30=1050 and the second gives max(1050,1080)-30=1050. For
						// screens at x=0 and x=-1920, the origin ends at x=-1920.
						allScreenBounds.width += screenBounds.width;
						allScreenBounds.height = (Math.max(allScreenBounds.height, screenBounds.height) - 30);
						allScreenBounds.x = Math.min(allScreenBounds.x, screenBounds.x);
						allScreenBounds.y = Math.min(allScreenBounds.y, screenBounds.y);
						
					}

					if (imageTypeBox.getValue().equals("video")) {
						if (fileName.getText() != null && !fileName.getText().equals("")) {

							stage.setOpacity(0.3);

							label.setText("Recording ..");
							label.setTextFill(Color.BLUE);
							gifLabel.setVisible(true);

							stop.setDisable(false);
							capture.setDisable(true);

							windowComboBox.setDisable(true);
							imageTypeBox.setDisable(true);

							captureDesktop.createVideo(allScreenBounds, fileName.getText(), null, "Both");
							
						} else {
							label.setText("Enter File Name");
							label.setTextFill(Color.RED);
							
						}
						
					} else {
						stage.setOpacity(0.0);
						result = createScreenShot(allScreenBounds, imageTypeBox, label, fileName.getText());
						stage.setOpacity(1.0);

					}

				} else if (windowComboBox.getValue().trim().equals("Select")) {

					// Select mode checks for a file name before anything else, for every image
					// type. It locks the controls only for video, because image modes finish
					// inside the select window.
					if (fileName.getText() != null && !fileName.getText().equals("")) {

						stage.setOpacity(0.0);
						
						if (imageTypeBox.getValue().equals("video")) {

							label.setTextFill(Color.BLUE);

							stop.setDisable(false);
							capture.setDisable(true);

							windowComboBox.setDisable(true);
							imageTypeBox.setDisable(true);
						}

						// Both the file name text and the window mode text are copied now. The
						// bean also carries the TextField itself and the other controls.
						ScreenShotCaptureBean screenShotCaptureBean = getScreenShotParams(imageTypeBox, label,
								gifLabel, fileName.getText(), capture, stop, windowComboBox.getValue(), windowComboBox,
								fileName, stage);

						new CreateSelectWindow(screenShotCaptureBean);

						// The graphic is made visible but kept at opacity 0.
						gifLabel.setOpacity(0);

						gifLabel.setVisible(true);

					} else {
						label.setText("Enter File Name");
						label.setTextFill(Color.RED);
						
					}

				}

				// result is set only by the three image branches, so the "Done" flash never
				// follows a video start or a Select.
				if (result) {
					Timeline timeLine = new Timeline();
					// The label reads "Done" at time 0 and goes blank at 0.25 seconds, and the
					// timeline runs once.
					timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(0.0),
							new KeyValue(label.textProperty(), "Done")));
					timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(0.25),
							new KeyValue(label.textProperty(), "")));
					timeLine.setCycleCount(1);
					timeLine.play();
					capture.setText("Capture");

				}

			} catch (Exception e1) {
				e1.printStackTrace();
				// A recording that fails to start leaves nothing to stop, so the controls come back
				// with the failure shown.
				label.setText("Exception Occured");
				label.setTextFill(Color.RED);
				gifLabel.setVisible(false);
				stop.setDisable(true);
				capture.setDisable(false);
				windowComboBox.setDisable(false);
				imageTypeBox.setDisable(false);
				stage.setOpacity(1.0);
			}
		});

		// Whether or not stopVideo throws, the controls are unlocked and the window is made opaque
		// again. The outline from Select mode is closed whenever that mode is chosen.
		stop.setOnAction((e) -> {
			// "Done" is flashed only when the recording was stopped and saved.
			boolean stopped = false;
			try {
								
				CaptureDesktop.stopVideo();
				stopped = true;
			} catch (Exception e1) {
				label.setText("Exception Occured");
				label.setTextFill(Color.RED);
			} 
			
			// The mode is read when Stop is pressed. Changing it is not possible during a
			// recording, because the box is disabled then.
			if (windowComboBox.getValue().equals("Select")) {
				RectangleOutline.close();
			}

			windowComboBox.setDisable(false);
			imageTypeBox.setDisable(false);

			gifLabel.setVisible(false);
			stop.setDisable(true);
			capture.setDisable(false);
			stage.setOpacity(1.0);

			Timeline timeLine = new Timeline();
			timeLine.getKeyFrames()
					.add(new KeyFrame(Duration.seconds(0.0), new KeyValue(label.textProperty(), "Done")));
			timeLine.getKeyFrames()
			.add(new KeyFrame(Duration.seconds(0.25), new KeyValue(label.textProperty(), "")));
			timeLine.setCycleCount(1);
			if (stopped)
				timeLine.play();
		});

		// Sets the capture button's caption and Stop's visibility from the image type and window
		// mode. For example: video with Select gives "Select", video with Default gives "Start",
		// and png with In Focus gives "Capture". Stop is shown only for video.
		imageTypeBox.valueProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> arg0, String oldValue, String newValue) {
				if (newValue.equals("video")) {

					if (windowComboBox.getValue().equals("Select")) {
						capture.setText("Select");
					} else {

						capture.setText("Start");

					}

					stop.setDisable(true);
					stop.setVisible(true);

				} else {

					if (windowComboBox.getValue().equals("Select")) {
						capture.setText("Select");

					} else {

						capture.setText("Capture");
					}
					stop.setVisible(false);
				}

			}
		});

		// Mirrors the image-type listener, so the caption stays right whichever box changes last.
		// Stop's visibility is left as it was.
		windowComboBox.valueProperty().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> arg0, String oldValue, String newValue) {
				if (newValue.equals("Select")) {
					capture.setText("Select");
				} else {
					if (!imageTypeBox.getValue().equals("video")) {
						capture.setText("Capture");
					} else {
						capture.setText("Start");
					}

				}

			}

		});

		// Shortcut+S fires the capture button, and Shortcut+T fires Stop. SHORTCUT means Ctrl on
		// most platforms and Meta on macOS. fire() does nothing while a button is disabled.
		capture.getScene().getAccelerators().put(
				new KeyCodeCombination(KeyCode.S, KeyCombination.SHORTCUT_DOWN), new Runnable() {
					@Override
					public void run() {

						capture.fire();

					}
				});

		stop.getScene().getAccelerators().put(
				new KeyCodeCombination(KeyCode.T, KeyCombination.SHORTCUT_DOWN), new Runnable() {
					@Override
					public void run() {
						stop.fire();
					}
				});

		stop.getScene().getAccelerators().put(
				new KeyCodeCombination(KeyCode.T, KeyCombination.SHORTCUT_DOWN), new Runnable() {
					@Override
					public void run() {

						stop.fire();

					}
				});

		// These assignments go to the static fields, and the last start to run sets them.
		this.capture = capture;
		this.imageTypeBox = imageTypeBox;
		this.windowComboBox = windowComboBox;
		this.fileName = fileName;
		this.stop = stop;
		this.label = label;
		this.gifLabel = gifLabel;
		this.stage = stage;

		stop.setVisible(false);
		gifLabel.setVisible(false);
		stage.show();

	}

	/**
	 * Returns true only when an image was written, plus any ods update that follows. Warnings go
	 * to the label, and any exception is turned into "Exception Occured" with a false result.
	 */
	public boolean createScreenShot(Rectangle rectangle, ComboBox<String> imageTypeBox, Label label, String fileName) {

		boolean result = false;
		String folderPath = "";
		String extension = imageTypeBox.getValue();
		try {

			// capture.txt is opened relative to the working directory. If it is missing, a
			// FileNotFoundException is thrown and ends in the catch below.
			BufferedReader br = new BufferedReader(new FileReader("capture.txt"));

			String thisLine;

			// All lines are joined and trimmed after each one, so a path split across lines
			// becomes one string with no line breaks.
			while ((thisLine = br.readLine()) != null) {
				folderPath = folderPath + thisLine;
				folderPath = folderPath.trim();
			}

			if (folderPath == null || folderPath.equals("")) {
				label.setText("Enter Folder Path");
				label.setTextFill(Color.RED);

			} else {

				if (fileName != null && !fileName.equals("")) {

					BufferedImage capture = new Robot().createScreenCapture(rectangle);

					File screenShotFolder = new File(folderPath);

					if (!screenShotFolder.isDirectory()) {
						// mkdir creates only the last folder of the path. If a parent is missing,
						// mkdir returns false without throwing, and the write below then fails.
						screenShotFolder.mkdir();

					}

					Calendar calendar = Calendar.getInstance();
					// The timestamp is to the second, so two captures with the same name in the
					// same second map to the same file.
					DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
					// The system's separator is appended so the file name lands inside the folder.
					if (!screenShotFolder.getPath().endsWith(File.separator)) {
						folderPath = folderPath + File.separator;

					}

					// In ods mode the image is saved as PNG and then embedded. For the name bug,
					// this gives bug_<timestamp>.png first and the workbook bug.ods.
					if (imageTypeBox.getValue().trim().equals("ods")) {
						extension = "png";

					}

					File file = new File(folderPath + fileName + "_"
							+ formatter.format(calendar.getTime()) + "." + extension);

					// For png and jpeg, ImageIO picks its writer from the extension string, which
					// is also the file suffix.
					if (!file.exists()) {
						file.createNewFile();
						FileOutputStream fileOutputStream = new FileOutputStream(file);
						ImageIO.write(capture, extension, fileOutputStream);
						fileOutputStream.close();

						if (imageTypeBox.getValue().trim().equals("ods")) {

							// Whether the workbook exists decides the path: append to it through
							// addImageToOds, or start it with createOdsFile at row 1.
							File checkFile = new File(folderPath + fileName + ".ods");

							if (checkFile.exists()) {

								boolean success = addImageToOds(folderPath, file.getName(), fileName, label);
								if (success) {
									result = true;
								}

							} else {
								createOdsFile(folderPath, file.getName(), fileName, 1);
								result = true;

							}

						} else {
							result = true;
						}

					} else {

						// A name clash within the same second is refused for plain images. In ods
						// mode the existing PNG is embedded instead.
						if (imageTypeBox.getValue().trim().equals("ods")) {
							boolean success = addImageToOds(folderPath, file.getName(), fileName, label);
							if (success) {
								result = true;
							}
						} else {
							label.setText("File Already Exists");
							label.setTextFill(Color.RED);
						}

					}

				} else {
					label.setText("Enter File Name");
					label.setTextFill(Color.RED);
				}

			}

		} catch (Exception exception) {
			label.setText("Exception Occured");
			label.setTextFill(Color.RED);
			result = false;

		}

		return result;
	}

	/**
	 * Packs the controls and a few values into a bean. fileName and windowComboLabel are copies
	 * taken now, while file is the live TextField.
	 */
	private ScreenShotCaptureBean getScreenShotParams(ComboBox<String> imageTypeBox, Label label, Label gifLabel,
			String fileName, Button capture, Button stop, String windowComboLabel, ComboBox<String> windowComboBox,
			TextField file, Stage stage) {

		ScreenShotCaptureBean screenShotCaptureBean = new ScreenShotCaptureBean();
		screenShotCaptureBean.setImageTypeBox(imageTypeBox);
		screenShotCaptureBean.setLabel(label);
		screenShotCaptureBean.setGifLabel(gifLabel);
		screenShotCaptureBean.setCapture(capture);
		screenShotCaptureBean.setStop(stop);
		screenShotCaptureBean.setFileName(fileName);
		screenShotCaptureBean.setWindowComboLabel(windowComboLabel);
		screenShotCaptureBean.setWindowComboBox(windowComboBox);
		screenShotCaptureBean.setFile(file);
		screenShotCaptureBean.setStage(stage);

		return screenShotCaptureBean;

	}

	/**
	 * Works out where the next picture goes from the number of pictures already in the workbook:
	 * none gives row 1, and n pictures give row n*46, so two pictures put the next one at row 92.
	 * Any IOException deletes the screenshot and shows "Please close the file", and the method
	 * returns false.
	 */
	private boolean addImageToOds(String folderPath, String fileName, String shortName, Label label)
			throws IOException {

		boolean result = false;

		try {

			int row = 0;

			FileInputStream fileInputStream = new FileInputStream(new File(folderPath + shortName + ".ods"));
			HSSFWorkbook workbook = new HSSFWorkbook(fileInputStream);

			List<HSSFPictureData> pictures = workbook.getAllPictures();
			if (pictures.size() == 0) {
				// Row 1 makes createOdsFile build a new workbook. So a workbook with no pictures
				// is replaced rather than added to.
				row = 1;

			} else {
				row = (pictures.size() * 46);

			}

			createOdsFile(folderPath, fileName, shortName, row);
			result = true;
			fileInputStream.close();

		} catch (IOException ioException) {
			File file = new File(folderPath + fileName);
			FileUtils.forceDelete(file);
			label.setText("Please close the file");
			label.setTextFill(Color.RED);

		}

		return result;
	}

	@SuppressWarnings("deprecation")
	public void createOdsFile(String folderPath, String fileName, String shortName, int row) throws IOException {

		FileInputStream fileInputStream = new FileInputStream(folderPath + fileName);
		HSSFWorkbook workbook = null;
		CreationHelper helper = null;
		Drawing drawing = null;
		HSSFSheet worksheet = null;

		File file = new File(folderPath + fileName);

		// The bytes are read into memory before the workbook is written, so the PNG can be deleted
		// afterwards.
		byte[] byteStream = IOUtils.toByteArray(fileInputStream);

		fileInputStream.close();

		if (row == 1) {
			workbook = new HSSFWorkbook();
			helper = workbook.getCreationHelper();
			worksheet = workbook.createSheet("Bug Sheet");
			drawing = worksheet.createDrawingPatriarch();

		} else {
			FileInputStream odsInputStream = new FileInputStream(new File(folderPath + shortName + ".ods"));
			workbook = new HSSFWorkbook(odsInputStream);
			worksheet = workbook.getSheetAt(0);
			helper = workbook.getCreationHelper();
			drawing = worksheet.getDrawingPatriarch();
			odsInputStream.close();

		}

		ClientAnchor anchor = helper.createClientAnchor();

		anchor.setAnchorType(ClientAnchor.MOVE_AND_RESIZE);
		// The bytes are registered as PNG, which matches the png file that createScreenShot writes
		// in ods mode.
		int pictureIndex = workbook.addPicture(byteStream, Workbook.PICTURE_TYPE_PNG);

		// The anchor starts at column 1 of the given row. resize() sets it to the image's own
		// dimensions, which resize(0.7) then scales.
		anchor.setCol1(1);
		anchor.setRow1(row);
		anchor.setRow2(row);
		anchor.setCol2(10);

		Picture picture = drawing.createPicture(anchor, pictureIndex);

		picture.resize();
		picture.resize(0.7);

		FileOutputStream fileOutputStream = new FileOutputStream(folderPath + shortName + ".ods");
		workbook.write(fileOutputStream);

		// Deletion happens only after the workbook has been written. If writing fails, the
		// IOException propagates and the PNG stays.
		FileUtils.forceDelete(file);

		fileOutputStream.close();

	}

	/**
	 * Asks whether to leave selection mode. Yes unlocks the controls and fades the window back to
	 * full opacity over half a second. No locks the controls again for video and opens a new
	 * selection window built from the current field values.
	 */
	public void setEscapeRoute() {

		int result = JOptionPane.showConfirmDialog(null, "Do you want to Exit?", "Exit",
				JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			
			capture.setDisable(false);

			windowComboBox.setDisable(false);
			imageTypeBox.setDisable(false);

			stop.setDisable(true);
			
			Timeline timeLine = new Timeline();
			// The single key frame animates opacity from its current value to 1 over 0.5 seconds.
			timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(0.5),
					new KeyValue(stage.opacityProperty(), 1)));
			timeLine.setCycleCount(1);
			timeLine.play();
			
		} else {
			
			if (imageTypeBox.getValue().equals("video")) {
				
				label.setText("Select ..");
				label.setTextFill(Color.BLUE);

				stop.setDisable(false);
				capture.setDisable(true);

				windowComboBox.setDisable(true);
				imageTypeBox.setDisable(true);
			}
			
			
			// The bean is rebuilt from the static fields, so the file name and mode are read fresh
			// from the controls.
			ScreenShotCaptureBean screenShotCaptureBean = getScreenShotParams(imageTypeBox, label, gifLabel,
					fileName.getText() , capture, stop, windowComboBox.getValue(), windowComboBox, fileName, stage);

			new CreateSelectWindow(screenShotCaptureBean);
			
			
		}

		stage.opacityProperty().add(1.0);

	}

	/**
	 * Hands control to the JavaFX runtime, which creates the stage and calls start.
	 */
	public static void main(String[] args) {
		launch(args);
	}

}
