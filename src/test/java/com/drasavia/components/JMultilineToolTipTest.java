/*
 * Compares a multiline tip with a plain JToolTip for the same three-line text. The multiline tip
 * must be at least three font heights tall, at least as wide as its widest line, and narrower than
 * the plain tip.
 */
package com.drasavia.components;

import static com.drasavia.components.SwingTestSupport.onEdt;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JToolTip;

import org.junit.Test;

public class JMultilineToolTipTest {

	@Test
	public void tipIsOneLinePerLineAndAsWideAsTheWidestLine() throws Exception {
		onEdt(() -> {
			String text = "first\na much wider second line\nthird";
			JToolTip tip = new JMultilineToolTip();
			tip.setTipText(text);
			JToolTip plain = new JToolTip();
			plain.setTipText(text);
			FontMetrics metrics = tip.getFontMetrics(tip.getFont());
			Dimension size = tip.getPreferredSize();
			assertTrue(size.height >= 3 * metrics.getHeight());
			assertTrue(size.width >= metrics.stringWidth("a much wider second line"));
			// The plain tip measures the whole text as one string, so being narrower shows that
			// the lines were measured one by one.
			assertTrue(size.width < plain.getPreferredSize().width);
		});
	}
}
