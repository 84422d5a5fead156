import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's jobs, driven through its own classes: still shots, the workbook, the messages, the
 * video refusal and the selection window. Needs a display; capture.txt in the working directory is
 * pointed at a temporary folder and put back afterwards.
 */
class ScreenShotCaptureTest {

	private static final Path CAPTURE_TXT = Path.of("capture.txt");
	private static final String STAMPED = "bug_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.";

	@TempDir
	Path dir;
	private Path shots;
	private Path savedCaptureTxt;

	@BeforeAll
	static void startToolkit() {
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
		}
		Platform.setImplicitExit(false);
	}

	@BeforeAll
	static void loadMouseEventBeforeAnyWindowShows() throws Exception {
		// MouseEvent's static init takes the AWT lock: run first on the Swing thread while the X11
		// thread holds that lock for the pointer entering the new window, the two threads deadlock.
		Class.forName(MouseEvent.class.getName());
	}

	@BeforeEach
	void pointCaptureTxtAtTempFolder() throws Exception {
		shots = dir.resolve("shots");
		if (Files.exists(CAPTURE_TXT)) {
			savedCaptureTxt = Files.createTempFile("capture", ".txt");
			Files.copy(CAPTURE_TXT, savedCaptureTxt, StandardCopyOption.REPLACE_EXISTING);
		}
		Files.writeString(CAPTURE_TXT, shots.toString());
	}

	@AfterEach
	void restoreCaptureTxt() throws Exception {
		if (savedCaptureTxt != null) {
			Files.move(savedCaptureTxt, CAPTURE_TXT, StandardCopyOption.REPLACE_EXISTING);
		} else {
			Files.deleteIfExists(CAPTURE_TXT);
		}
	}

	@Test
	void pngAndJpegShotsOfTheRectangleLandInTheFolder() throws Exception {
		Rectangle rectangle = new Rectangle(10, 20, 120, 80);
		ScreenShotCapture capture = new ScreenShotCapture();

		assertTrue(capture.createScreenShot(rectangle, box("png"), new Label(), "bug"));
		assertTrue(capture.createScreenShot(rectangle, box("jpeg"), new Label(), "bug"));

		assertEquals(List.of("shots"), names(dir));
		List<String> names = names(shots);
		assertEquals(2, names.size());
		// The two shots may fall in different seconds, so their order is not fixed.
		assertTrue(names.stream().anyMatch(name -> name.matches(STAMPED + "jpeg")), names.toString());
		assertTrue(names.stream().anyMatch(name -> name.matches(STAMPED + "png")), names.toString());
		for (String name : names) {
			BufferedImage image = ImageIO.read(shots.resolve(name).toFile());
			assertEquals(120, image.getWidth());
			assertEquals(80, image.getHeight());
		}
	}

	@Test
	void odsShotsAddPicturesToOneWorkbook() throws Exception {
		Rectangle rectangle = new Rectangle(0, 0, 64, 48);
		ScreenShotCapture capture = new ScreenShotCapture();

		assertTrue(capture.createScreenShot(rectangle, box("ods"), new Label(), "bug"));
		assertEquals(List.of("bug.ods"), names(shots));
		assertEquals(List.of(1), pictureRows());

		assertTrue(capture.createScreenShot(rectangle, box("ods"), new Label(), "bug"));
		assertEquals(List.of("bug.ods"), names(shots));
		assertEquals(List.of(1, 46), pictureRows());
	}

	@Test
	void missingNameOrFolderIsReportedAndNothingWritten() throws Exception {
		Rectangle rectangle = new Rectangle(0, 0, 10, 10);
		Label label = new Label();

		assertFalse(new ScreenShotCapture().createScreenShot(rectangle, box("png"), label, ""));
		assertEquals("Enter File Name", label.getText());

		Files.writeString(CAPTURE_TXT, "");
		assertFalse(new ScreenShotCapture().createScreenShot(rectangle, box("png"), label, "bug"));
		assertEquals("Enter Folder Path", label.getText());
		assertFalse(Files.exists(shots));
	}

	@Test
	void videoIsRefusedWithoutLicence() {
		RuntimeException refusal = assertThrows(RuntimeException.class, () -> new CaptureDesktop()
				.createVideo(new Rectangle(0, 0, 200, 100), "bug", null, "Default"));
		// The licence checker prints every refusal and clears its stack trace before rethrowing it.
		assertEquals(0, refusal.getStackTrace().length, refusal.toString());
		assertEquals(List.of(), names(shots));
	}

	@Test
	@Timeout(60)
	void selectionDraggedUpAndLeftIsCaptured() throws Exception {
		CompletableFuture<Stage> stage = new CompletableFuture<Stage>();
		Platform.runLater(() -> stage.complete(new Stage()));
		ScreenShotCaptureBean bean = new ScreenShotCaptureBean();
		bean.setImageTypeBox(box("png"));
		bean.setLabel(new Label());
		bean.setGifLabel(new Label());
		bean.setFileName("bug");
		bean.setWindowComboLabel("Select");
		bean.setStage(stage.get(10, TimeUnit.SECONDS));

		new CreateSelectWindow(bean);
		List<Component> found = new ArrayList<Component>();
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isVisible()) {
					find(frame, CreateSelectWindow.SnipItPane.class, found);
				}
			}
		});
		assertEquals(1, found.size());
		Component pane = found.get(0);
		SwingUtilities.invokeAndWait(() -> {
			pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_PRESSED, 300, 300));
			pane.dispatchEvent(mouse(pane, MouseEvent.MOUSE_DRAGGED, 201, 251));
		});
		Component selection = ((Container) pane).getComponent(0);
		assertEquals(new Rectangle(201, 251, 99, 49), selection.getBounds());

		List<Component> buttons = new ArrayList<Component>();
		find((Container) selection, JButton.class, buttons);
		SwingUtilities.invokeAndWait(() -> ((JButton) buttons.get(0)).doClick());

		List<String> names = names(shots);
		assertEquals(1, names.size());
		assertTrue(names.get(0).matches(STAMPED + "png"), names.get(0));
		BufferedImage image = ImageIO.read(shots.resolve(names.get(0)).toFile());
		assertEquals(100, image.getWidth());
		assertEquals(50, image.getHeight());
	}

	@Test
	@Timeout(60)
	void failedRecordingStartGivesTheControlsBack() throws Exception {
		CompletableFuture<Stage> stage = new CompletableFuture<Stage>();
		Platform.runLater(() -> stage.complete(new Stage()));
		ScreenShotCaptureBean bean = new ScreenShotCaptureBean();
		bean.setImageTypeBox(box("video"));
		bean.setWindowComboBox(box("Select"));
		bean.setLabel(new Label());
		bean.setGifLabel(new Label());
		bean.setCapture(new Button());
		bean.setStop(new Button());
		bean.setFileName("bug");
		bean.setWindowComboLabel("Select");
		bean.setStage(stage.get(10, TimeUnit.SECONDS));
		// As the program leaves them while a region for a video is selected.
		bean.getCapture().setDisable(true);
		bean.getImageTypeBox().setDisable(true);
		bean.getWindowComboBox().setDisable(true);

		new CreateSelectWindow(bean);
		List<Component> found = new ArrayList<Component>();
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isVisible()) {
					find(frame, JButton.class, found);
				}
			}
		});
		assertEquals(1, found.size());
		// Without a licence the recording cannot start.
		SwingUtilities.invokeAndWait(() -> ((JButton) found.get(0)).doClick());
		Thread.sleep(700);
		CompletableFuture<Void> shown = new CompletableFuture<Void>();
		Platform.runLater(() -> shown.complete(null));
		shown.get(10, TimeUnit.SECONDS);

		assertEquals("Exception Occured", bean.getLabel().getText());
		assertEquals(1.0, bean.getStage().getOpacity());
		assertTrue(bean.getStop().isDisabled());
		assertFalse(bean.getCapture().isDisabled() || bean.getImageTypeBox().isDisabled()
				|| bean.getWindowComboBox().isDisabled());
		assertEquals(List.of(), names(shots));
	}

	private static ComboBox<String> box(String value) {
		ComboBox<String> box = new ComboBox<String>();
		box.setValue(value);
		return box;
	}

	private static List<String> names(Path folder) {
		String[] names = folder.toFile().list();
		if (names == null) {
			return List.of();
		}
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private List<Integer> pictureRows() throws Exception {
		try (FileInputStream in = new FileInputStream(shots.resolve("bug.ods").toFile());
				HSSFWorkbook workbook = new HSSFWorkbook(in)) {
			assertEquals("Bug Sheet", workbook.getSheetName(0));
			List<Integer> rows = new ArrayList<Integer>();
			for (HSSFShape shape : workbook.getSheetAt(0).getDrawingPatriarch().getChildren()) {
				HSSFClientAnchor anchor = (HSSFClientAnchor) shape.getAnchor();
				rows.add(anchor.getRow1());
				// The 64x48 shot is shown at 0.7 of its size: 45 px of a 64 px column, more than
				// one 20 px row tall.
				double columns = anchor.getCol2() - anchor.getCol1() + (anchor.getDx2() - anchor.getDx1()) / 1024.0;
				assertEquals(0.7, columns, 0.02);
				assertTrue(anchor.getRow2() > anchor.getRow1());
			}
			return rows;
		}
	}

	private static void find(Container container, Class<?> type, List<Component> found) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(component);
			} else if (component instanceof Container) {
				find((Container) component, type, found);
			}
		}
	}

	private static MouseEvent mouse(Component source, int id, int x, int y) {
		return new MouseEvent(source, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1);
	}
}
