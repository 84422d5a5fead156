import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JWindow;

/*This class outlines a recorded region with a thin frame. The window is shaped to the frame alone, so
 * the inside stays see-through and takes no mouse clicks, and the frame lies outside the region.
 */
public class RectangleOutline {

	//Frame thickness in pixels.
	private static final int BORDER = 2;
	//Every outline shown and not yet closed.
	private static final List<JWindow> outlines = new ArrayList<JWindow>();

	//Shows the outline at the given screen bounds on the event dispatch thread.
	public RectangleOutline(int x, int y, int width, int height) {
		// The window is built on the event dispatch thread, so the constructor returns before the
		// outline appears.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				JWindow window = new JWindow();
				window.setAlwaysOnTop(true);
				// Not focusable, so showing the outline never takes keyboard focus from the window
				// in use.
				window.setFocusableWindowState(false);
				window.setBounds(x, y, width, height);
				window.getContentPane().setBackground(Color.RED);
				Area shape = new Area(new Rectangle(0, 0, width, height));
				// The hole is inset by BORDER on every side. For 100 by 50 bounds it is 96 by 46
				// at (2, 2), leaving a 2-pixel frame.
				shape.subtract(new Area(new Rectangle(BORDER, BORDER, width - 2 * BORDER, height - 2 * BORDER)));
				window.setShape(shape);
				window.setVisible(true);
				// The list is only touched inside invokeLater tasks, so all access stays on one
				// thread.
				outlines.add(window);
			}
		});
	}

	//Removes every outline on the event dispatch thread; does nothing when none is shown.
	public static void close() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (JWindow window : outlines) {
					window.dispose();
				}
				// Clearing after disposing makes a second close a no-op.
				outlines.clear();
			}
		});
	}
}
