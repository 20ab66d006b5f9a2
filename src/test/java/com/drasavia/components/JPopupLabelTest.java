/*
 * Shows a JPopupLabel in a frame and presses it to open its popup. It then checks that setContent,
 * addContent, removeContent and clearContent change what getContent returns, in order.
 */
package com.drasavia.components;

import static com.drasavia.components.SwingTestSupport.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class JPopupLabelTest {

	@Test
	public void pressOpensPopupAndContentCanBeChanged() throws Exception {
		JLabel first = new JLabel("first");
		JLabel second = new JLabel("second");
		JLabel third = new JLabel("third");
		JFrame frame = new JFrame();
		onEdt(() -> {
			JPopupLabel label = new JPopupLabel("Options", first);
			frame.add(label);
			frame.pack();
			frame.setVisible(true);
			// A left-button press at (5,5) with click count 1 is dispatched straight to the label
			// on the event thread, so the popup is open before the next assertion.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					0, 5, 5, 1, false, MouseEvent.BUTTON1));
			assertTrue(first.isShowing());

			// setContent replaces the first content rather than adding to it.
			label.setContent(second);
			assertArrayEquals(new Component[] { second }, label.getContent());
			label.addContent(third);
			assertArrayEquals(new Component[] { second, third }, label.getContent());
			label.removeContent(second);
			assertArrayEquals(new Component[] { third }, label.getContent());
			label.clearContent();
			assertArrayEquals(new Component[0], label.getContent());
			frame.dispose();
		});
	}
}
