/*
 * Exercises JCheckBoxListPanel on the event thread through its links, buttons and property
 * listeners. Tests start from a panel with a and c checked and b unchecked. Links and buttons are
 * found by their text and clicked, and results are read back with getCheckedItems and getAllItems
 * in list order.
 */
package com.drasavia.components;

import static com.drasavia.components.SwingTestSupport.find;
import static com.drasavia.components.SwingTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.jdesktop.swingx.JXHyperlink;
import org.junit.Test;

public class JCheckBoxListPanelTest {

	/**
	 * Extra items are added unchecked after c, so a test can add rows without changing the checked
	 * set.
	 */
	private static JCheckBoxListPanel panel(String... uncheckedLast) {
		JCheckBoxListPanel panel = new JCheckBoxListPanel();
		panel.addCheckboxItem("a");
		panel.addCheckboxItem("b", false);
		panel.addCheckboxItem("c");
		for(String item : uncheckedLast) {
			panel.addCheckboxItem(item, false);
		}
		return panel;
	}

	private static void click(JCheckBoxListPanel panel, String link) {
		// find returns null for a missing link, so a renamed link fails here with a
		// NullPointerException.
		find(panel, JXHyperlink.class, link).doClick();
	}

	@Test
	public void linksCheckAndUncheckTheItems() throws Exception {
		onEdt(() -> {
			JCheckBoxListPanel panel = panel();
			// Toggle flips each box: from a and c checked it leaves only b.
			click(panel, "Toggle");
			assertEquals(Arrays.asList("b"), panel.getCheckedItems());
			click(panel, "Deselect All");
			assertEquals(Arrays.asList(), panel.getCheckedItems());
			// With none checked, Toggle checks all three.
			click(panel, "Toggle");
			assertEquals(Arrays.asList("a", "b", "c"), panel.getCheckedItems());
			click(panel, "Deselect All");
			click(panel, "Select All");
			assertEquals(Arrays.asList("a", "b", "c"), panel.getCheckedItems());

			JCheckBoxListPanel empty = new JCheckBoxListPanel();
			// On an empty panel every link runs without error and leaves nothing checked.
			for(String link : new String[] { "Select All", "Deselect All", "Toggle" }) {
				click(empty, link);
				assertEquals(Arrays.asList(), empty.getCheckedItems());
			}
		});
	}

	@Test
	public void removeSelectedRemovesTheSelectedRows() throws Exception {
		onEdt(() -> {
			JCheckBoxListPanel panel = panel("d");
			panel.addAbstractButton(JCheckBoxListPanel.PrebuiltButton.REMOVE_BUTTON);
			// Rows 0 and 2 are a and c, so b and d remain, in that order.
			panel.getCheckBoxListComponent().setSelectedIndices(new int[] { 0, 2 });
			find(panel, JButton.class, "Remove Selected").doClick();
			assertEquals(Arrays.asList("b", "d"), panel.getAllItems());
		});
	}

	@Test
	public void addedButtonFiresItsCommandUntilRemoved() throws Exception {
		onEdt(() -> {
			JCheckBoxListPanel panel = panel();
			List<String> commands = new ArrayList<String>();
			// The listener receives the command string given here, not the button text.
			panel.addAbstractButton("Export", "export", e -> commands.add(e.getActionCommand()));
			JButton button = find(panel, JButton.class, "Export");
			button.doClick();
			assertEquals(Arrays.asList("export"), commands);
			// After removal find returns null, which shows the button has left the panel's
			// component tree.
			panel.removeAbstractButton(button);
			assertNull(find(panel, JButton.class, "Export"));
		});
	}

	@Test
	public void listenersHearTheCheckedItems() throws Exception {
		onEdt(() -> {
			JCheckBoxListPanel panel = panel();
			List<Object> heard = new ArrayList<Object>();
			panel.addPropertyChangeListener(e -> heard.add(e.getPropertyName() + "=" + e.getNewValue()));
			// Checking index 1 adds b to a and c; the last event carries the whole checked list in
			// list order.
			panel.getCheckBoxListComponent().addCheckBoxListSelectedIndex(1);
			assertEquals("selected_checkboxes=[a, b, c]", heard.get(heard.size() - 1));
			click(panel, "Deselect All");
			assertEquals("selected_checkboxes=[]", heard.get(heard.size() - 1));
		});
	}
}
