/*
 * Checks that a DetailsDialog puts extra buttons beside Close and hides its read-only details
 * until the toggle opens them. It also checks that the toggle label flips each way and that Close
 * sets the result to 0.
 */
package com.drasavia.components;

import static com.drasavia.components.SwingTestSupport.find;
import static com.drasavia.components.SwingTestSupport.onEdt;
import static com.drasavia.components.SwingTestSupport.showing;
import static com.drasavia.components.SwingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DetailsDialogTest {

	@Test
	public void detailsToggleExtraButtonAndClose() throws Exception {
		JButton extra = new JButton("Extra");
		// invokeLater is used rather than invokeAndWait, so this thread isn't held while the
		// dialog is shown and can find it with showing.
		SwingUtilities.invokeLater(() -> {
			DetailsDialog dialog = new DetailsDialog(null, "Title", "Something failed", "the details",
					new JButton[] { extra });
			dialog.pack();
			dialog.setVisible(true);
		});
		DetailsDialog dialog = showing(DetailsDialog.class);
		onEdt(() -> {
			assertTrue(extra.getParent() == find(dialog, JButton.class, "Close").getParent());
			JTextArea details = find(dialog, JTextArea.class, null);
			assertFalse(details.isShowing());
			JButton toggle = find(dialog, JButton.class, "Details >>");
			toggle.doClick();
			assertTrue(details.isShowing());
			assertFalse(details.isEditable());
			assertEquals("the details", details.getText());
			assertEquals("<< Details", toggle.getText());
			toggle.doClick();
			assertFalse(details.isShowing());
			assertEquals("Details >>", toggle.getText());
			// Setting -1 first proves that the 0 read at the end comes from the Close button and
			// not from a default.
			dialog.setDialogResult(-1);
			find(dialog, JButton.class, "Close").doClick();
		});
		waitFor(() -> !dialog.isShowing());
		assertEquals(0, dialog.getDialogResult());
	}
}
