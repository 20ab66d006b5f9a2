/*
 * Lays out and paints tooltip text as stacked rows. paint and getPreferredSize both split the text
 * through getLines, so the size computed always matches the rows drawn. paint starts below the top
 * inset and moves down one font height per row.
 */
package com.drasavia.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Paints a tooltip's text one line per '\n'-separated line, in the tooltip's font and foreground.
 * The tip is as wide as its widest line and as tall as all its lines, plus its insets.
 */
public class MultiLineToolTipUI extends BasicToolTipUI {

	/** Space left and right of the text, as the basic tooltip leaves it. */
	private static final int GAP = 3;

	public void paint(Graphics g, JComponent c) {
		FontMetrics metrics = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		g.setFont(c.getFont());
		g.setColor(c.getForeground());
		// drawString places text by its baseline, so the first row starts one ascent below the top
		// inset.
		int y = insets.top + metrics.getAscent();
		for(String line : getLines(c)) {
			g.drawString(line, insets.left + GAP, y);
			y += metrics.getHeight();
		}
	}

	public Dimension getPreferredSize(JComponent c) {
		FontMetrics metrics = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		String[] lines = getLines(c);
		int width = 0;
		for(String line : lines) {
			width = Math.max(width, SwingUtilities.computeStringWidth(metrics, line));
		}
		// GAP is counted on both sides; e.g. a widest line of 100 pixels with insets 1 and 1 gives
		// a width of 108.
		return new Dimension(width + 2 * GAP + insets.left + insets.right,
				metrics.getHeight() * lines.length + insets.top + insets.bottom);
	}

	private static String[] getLines(JComponent c) {
		// The cast means this UI only serves JToolTip components.
		String text = ((JToolTip) c).getTipText();
		// The -1 limit keeps trailing empty lines, so "a\n" gives two rows and a tip two heights
		// tall; a null text gives no rows and a height of only the insets.
		return (text == null) ? new String[0] : text.split("\n", -1);
	}
}
