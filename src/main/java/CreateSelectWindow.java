import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.util.Duration;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import java.awt.event.KeyEvent;

/*This class creates a transparent undecorated window(frame) on which screen shot can be captured, video can be recorded.
 * and image can be annotated.
 */
public class CreateSelectWindow {

	ScreenShotCaptureBean screenShotCaptureBean;
	private SelectionPane selectionPane;
	private JFrame frame;

	//Constructor of the class. 
	public CreateSelectWindow(ScreenShotCaptureBean screenShotCaptureBean) {
		this.screenShotCaptureBean=screenShotCaptureBean;
		//Builds the window on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				//Creates transparent window.
				try {
					// A failed look-and-feel change is ignored and the default look stays.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
						| UnsupportedLookAndFeelException e) {}
				frame = new JFrame();
				frame.setUndecorated(true);
				// Alpha 0 makes the undecorated frame see-through so the desktop shows beneath the
				// selection.
				frame.setBackground(new Color(0, 0, 0, 0));
				frame.setAlwaysOnTop(true);
				// Closing this frame ends the whole application, not just the selection window.
				frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
				frame.setLayout(new BorderLayout(5, 5));
				//creates the drag panel on the transparent window.
				frame.add(new SnipItPane());
				// Spans every monitor, so a selection can be drawn on any screen.
				frame.setBounds(getVirtualBounds());
				frame.setVisible(true);
			}
		});
	}

	//This class extends JPanel.
	public class SnipItPane extends JPanel {

		private static final long serialVersionUID = 208298250012208979L;
		private Point mouseAnchor;
		private Point dragPoint;

		//Constructor of SnipItPane class.
		public SnipItPane() {
			setOpaque(false);
			setLayout(null);
			//Creation of selection pane.
			selectionPane = new SelectionPane();
			add(selectionPane);
			//Setting the default mouse pointer as cross-hair prior drawing the jpanel.
			setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			//Mouse listeners for the transparent window.
			MouseAdapter mouseAdapter = new MouseAdapter() {
				//Overrides the mouse pressed method of MouseAdapter class
				@Override
				public void mousePressed(MouseEvent e) {
					// A new press starts a fresh selection at zero size, discarding the previous
					// one.
					mouseAnchor = e.getPoint();
					dragPoint = null;
					selectionPane.setLocation(mouseAnchor);
					selectionPane.setSize(0, 0);
				}
				//Overrides the mouse dragged method of MouseAdapter class
				@Override
				public void mouseDragged(MouseEvent e) {
					dragPoint = e.getPoint();
					int width = dragPoint.x - mouseAnchor.x;
					int height = dragPoint.y - mouseAnchor.y;
					int x = mouseAnchor.x;
					int y = mouseAnchor.y;
					// Dragging left or up flips the anchor so width and height stay positive, e.g.
					// anchor x=100, drag x=40 gives x=40, width 60.
					if (width < 0) {
						x = dragPoint.x;
						width *= -1;
					}
					if (height < 0) {
						y = dragPoint.y;
						height *= -1;
					}
					selectionPane.setBounds(x, y, width, height);
					selectionPane.revalidate();
					// Repaints the parent so the grey veil is redrawn around the new selection
					// hole.
					repaint();
				}
			};
			addMouseListener(mouseAdapter);
			addMouseMotionListener(mouseAdapter);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g.create();
			Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
			Area area = new Area(rect);
			// The selection is cut out of the veil so the chosen area stays undimmed.
			area.subtract(new Area(selectionPane.getBounds()));
			g2d.setColor(new Color(192, 192, 192, 64));
			g2d.fill(area);
		}
	}

	//SelectionPane class extending JPanel.
	public class SelectionPane extends JPanel {

		private static final long serialVersionUID = 4519191722350181212L;
		/**
		 * Each button press builds a new capture from the pane's current bounds.
		 */
		private JButton button;

		//Constructor of SelectionPane class.
		public SelectionPane() {
			button = new JButton("Capture");
			setOpaque(false);
			setLayout(new BorderLayout());
			add(button, BorderLayout.SOUTH);
			setCursor(Cursor.getDefaultCursor());
			
			button.addActionListener(new ActionListener() {
				boolean result=false;
				@Override
				public void actionPerformed(ActionEvent ae) {
					//Set required dimentions.
					screenShotCaptureBean.setxValue(SelectionPane.this.getX());
					screenShotCaptureBean.setyValue(SelectionPane.this.getY());
					screenShotCaptureBean.setWidth(SelectionPane.this.getWidth());
					screenShotCaptureBean.setHeight(SelectionPane.this.getHeight());
					ScreenShotCapture screenShotCapture = new ScreenShotCapture();
					//Create the new Rectangle.
					Rectangle selectedArea = new Rectangle((screenShotCaptureBean.getxValue()),(screenShotCaptureBean.getyValue()),
											         (screenShotCaptureBean.getWidth()+screenShotCaptureBean.getWidth()%2),
											         (screenShotCaptureBean.getHeight()+screenShotCaptureBean.getHeight()%2));
					//Removes the created transparent window.
					SwingUtilities.getWindowAncestor(selectionPane).dispose();
					//In case of the selected image type is video.
					if(screenShotCaptureBean.getImageTypeBox().getValue().equals("video"))
					{
						try {
							//Disable button.
							button.setEnabled(false);
							//Create the recorder.
							CaptureDesktop captureDesktop = new CaptureDesktop();
							//Create new Timeline.
							Timeline timeLine=new Timeline();	
							//Add keyFrame.
							timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(0), new KeyValue(screenShotCaptureBean.getStage().opacityProperty(), 0.3)));
							//Add keyFrame.
							timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(.5), new KeyValue(screenShotCaptureBean.getStage().opacityProperty(), 0.3)));
							//Add keyFrame.
							timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(0), new KeyValue(screenShotCaptureBean
									.getLabel().textProperty(), "Recording ..")));							
							//Add KeyFrames that show the blink gif and the recording text.
							timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(.1), new KeyValue
									(screenShotCaptureBean.getGifLabel().opacityProperty(), 1)));
							// With the frames above, one cycle lasts 0.5 s, so 120 cycles keep the
							// stage dimmed and the label blinking for about a minute.
							timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(.5), new KeyValue(screenShotCaptureBean.getLabel()
									.textProperty(), "Recording ..")));
							//Set the timeline to repeat for 120 times.
							timeLine.setCycleCount(120);
							//Play the timeline.
							timeLine.play();
							//Starts the recording.
							captureDesktop.createVideo(selectedArea, screenShotCaptureBean.getFileName(), timeLine, screenShotCaptureBean.getWindowComboLabel());
							//Outline the selected area.
							new RectangleOutline((screenShotCaptureBean.getxValue()-2),(screenShotCaptureBean.getyValue()-2),
									(screenShotCaptureBean.getWidth()+screenShotCaptureBean.getWidth()%2)+4,
									(screenShotCaptureBean.getHeight()+screenShotCaptureBean.getHeight()%2)+4);
						} catch (Exception e) {
							// Nothing records, so the blinking stops and the controls come back with
							// the failure shown, on the JavaFX thread that owns them.
							e.printStackTrace();
							Platform.runLater(() -> {
								CaptureDesktop.timeLine.stop();
								screenShotCaptureBean.getStage().setOpacity(1.0);
								screenShotCaptureBean.getGifLabel().setVisible(false);
								screenShotCaptureBean.getLabel().setText("Exception Occured");
								screenShotCaptureBean.getLabel().setTextFill(javafx.scene.paint.Color.RED);
								screenShotCaptureBean.getStop().setDisable(true);
								screenShotCaptureBean.getCapture().setDisable(false);
								screenShotCaptureBean.getWindowComboBox().setDisable(false);
								screenShotCaptureBean.getImageTypeBox().setDisable(false);
							});
						}
					}
					else //In case of image type is screenshot.
					{
						// result is set only here, so "Done" is shown for screenshots and never
						// for video.
						result=screenShotCapture.createScreenShot(selectedArea, screenShotCaptureBean.getImageTypeBox(),
								screenShotCaptureBean.getLabel(), screenShotCaptureBean.getFileName());
						Timeline timeLine=new Timeline();
						// Brings the stage back to full opacity after the capture.
						timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(.5), new KeyValue(screenShotCaptureBean.getStage().opacityProperty(), 1)));
						timeLine.setCycleCount(1);
						timeLine.play();
						}
					if(result)
					{						
						Timeline timeLine=new Timeline();
						//Add keyFrame.
						timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(0), new KeyValue(screenShotCaptureBean.getLabel().textProperty(), "Done")));
						//Add keyFrame.
						timeLine.getKeyFrames().add(new KeyFrame(Duration.seconds(.25), new KeyValue(screenShotCaptureBean.getLabel().textProperty(), "")));
						timeLine.setCycleCount(1);
						timeLine.play();								
					}
				}
			});
			//Bind the escape key to the cancel action.
			frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
			//Cancel action closes the selection window.
			frame.getRootPane().getActionMap().put("Cancel", new AbstractAction() {
				private static final long serialVersionUID = 1966587330720754263L;

				//Overrides the actionPerformed method of AbstractAction class.
				@Override
				public void actionPerformed(ActionEvent e) {
					//Removes the created transparent window.
					SwingUtilities.getWindowAncestor(selectionPane).dispose();
					ScreenShotCapture screenShotCapture = new ScreenShotCapture();
					//Handle the escape.
					screenShotCapture.setEscapeRoute();
				}
			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g.create();
			float[] dash1 = { 10.0f };
			BasicStroke dashed = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
			g2d.setColor(Color.BLACK);
			g2d.setStroke(dashed);
			// Three pixels are taken off each side so the 3-pixel dashed stroke is not clipped at
			// the right and bottom edges.
			g2d.drawRect(0, 0, getWidth() - 3, getHeight() - 3);
			g2d.dispose();
		}
	}

	//Static Method to get the combined bounds of all screens. 
	public static Rectangle getVirtualBounds() {
		// Starts empty and grows to the union of all screen bounds, which can have negative
		// origins left of or above the primary screen.
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] lstGDs = ge.getScreenDevices();
		for (GraphicsDevice gd : lstGDs) {
			bounds.add(gd.getDefaultConfiguration().getBounds());
		}
		return bounds;
	}
}
