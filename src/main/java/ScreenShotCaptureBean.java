import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Carries the controls and settings of the capture window to CreateSelectWindow, and the region
 * selected there back to the capture.
 */
public class ScreenShotCaptureBean {

	private ComboBox<String> imageTypeBox;
	private Label label;
	private Label gifLabel;
	private Button capture;
	private Button stop;
	private String fileName;
	private String windowComboLabel;
	private ComboBox<String> windowComboBox;
	private TextField file;
	private Stage stage;
	private int xValue;
	private int yValue;
	private int width;
	private int height;

	public ComboBox<String> getImageTypeBox() {
		return imageTypeBox;
	}

	public void setImageTypeBox(ComboBox<String> imageTypeBox) {
		this.imageTypeBox = imageTypeBox;
	}

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public Label getGifLabel() {
		return gifLabel;
	}

	public void setGifLabel(Label gifLabel) {
		this.gifLabel = gifLabel;
	}

	public Button getCapture() {
		return capture;
	}

	public void setCapture(Button capture) {
		this.capture = capture;
	}

	public Button getStop() {
		return stop;
	}

	public void setStop(Button stop) {
		this.stop = stop;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getWindowComboLabel() {
		return windowComboLabel;
	}

	public void setWindowComboLabel(String windowComboLabel) {
		this.windowComboLabel = windowComboLabel;
	}

	public ComboBox<String> getWindowComboBox() {
		return windowComboBox;
	}

	public void setWindowComboBox(ComboBox<String> windowComboBox) {
		this.windowComboBox = windowComboBox;
	}

	public void setFile(TextField file) {
		this.file = file;
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public int getxValue() {
		return xValue;
	}

	public void setxValue(int xValue) {
		this.xValue = xValue;
	}

	public int getyValue() {
		return yValue;
	}

	public void setyValue(int yValue) {
		this.yValue = yValue;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
