package com.drasavia.components;

import com.jidesoft.swing.CheckBoxList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXHyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This component manages a check-list in a convenient JPanel wrapper. It also
 * provides add/remove functionality of the list elements along with
 * capabilities to add buttons to the panel.
 * 
 */
public class JCheckBoxListPanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 4944837858860339272L;

	/**
	 * An enum that has specific cases to get pre-built buttons that have common
	 * functions associated with these types of panels.
	 */
	public enum PrebuiltButton {
		REMOVE_BUTTON
	}

	/**
	 * These values are the hyperlinks' action commands and are parsed back to ints in
	 * SelectionLabelActionListener.
	 */
	private final int SEL_ALL = 0;
	private final int DESEL_ALL = 1;
	private final int TOGGLE = 2;
	private final String SELECTED_CHECKBOXES_EVENT = "selected_checkboxes";

	static final Logger logger = LoggerFactory
			.getLogger(JCheckBoxListPanel.class);
	
	/**
	 * Items are stored as Strings by addCheckboxItem. The getters also accept JCheckBox elements
	 * and read their text.
	 */
	DefaultListModel dataModel;
	CheckBoxList checkBoxList;
	JXHyperlink hlSelectAll;
	JXHyperlink hlDeselectAll;
	JXHyperlink hlToggle;

	JPanel buttonPanel;
	PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	/**
	 * initialize() must run before setup(), which lays out the components it creates.
	 */
	public JCheckBoxListPanel() {
		this.initialize();
		this.setup();
	}

	public JCheckBoxListPanel(ListCellRenderer listCellRenderer) {
		this();
		this.checkBoxList.setCellRenderer(listCellRenderer);
	}

	/**
	 * Instantiates the various private members.
	 */
	protected void initialize() {
		this.propertyChangeSupport = new PropertyChangeSupport(this);
		this.dataModel = new DefaultListModel<Object>();
		this.checkBoxList = new CheckBoxList(dataModel);

		this.hlSelectAll = this.createHyperlink("Select All");
		this.hlSelectAll.setActionCommand(String.valueOf(this.SEL_ALL));
		this.hlDeselectAll = this.createHyperlink("Deselect All");
		this.hlDeselectAll.setActionCommand(String.valueOf(this.DESEL_ALL));
		this.hlToggle = this.createHyperlink("Toggle");
		this.hlToggle.setActionCommand(String.valueOf(this.TOGGLE));
	}

	private JXHyperlink createHyperlink(String text) {
		JXHyperlink ret = new JXHyperlink();
		ret.setText(text);
		// White text is used because the links sit on the dark gray selection bar built in
		// setup().
		ret.setForeground(Color.WHITE);
		ret.setClickedColor(Color.WHITE);
		ret.setUnclickedColor(Color.WHITE);
		ret.setBorder(BorderFactory.createEtchedBorder());
		return ret;
	}

	public CheckBoxList getCheckBoxListComponent() {
		return this.checkBoxList;
	}

	/**
	 * Sets up the panel with all the components and their layout.
	 */
	protected void setup() {
		this.setBorder(BorderFactory.createEtchedBorder());

		JPanel selPanel = new JPanel();
		selPanel.setLayout(new BoxLayout(selPanel, BoxLayout.LINE_AXIS));
		selPanel.setBackground(Color.DARK_GRAY);
		selPanel.add(this.hlSelectAll);
		selPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		selPanel.add(this.hlDeselectAll);
		selPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		selPanel.add(this.hlToggle);

		JScrollPane checkboxScrollPane = new JScrollPane(this.checkBoxList,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		this.buttonPanel = new JPanel(new MigLayout("fill"));

		this.setLayout(new MigLayout("fill, insets 4"));
		this.add(selPanel, "growx, wrap");
		this.add(checkboxScrollPane, "grow, wrap");
		this.add(this.buttonPanel, "center");

		SelectionLabelActionListener slal = new SelectionLabelActionListener();
		this.hlSelectAll.addActionListener(slal);
		this.hlDeselectAll.addActionListener(slal);
		this.hlToggle.addActionListener(slal);

		// Tells the panel's property-change listeners which items are checked after each change.
		this.addCheckboxListListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					JCheckBoxListPanel.this.propertyChangeSupport.firePropertyChange(
							SELECTED_CHECKBOXES_EVENT, null, JCheckBoxListPanel.this.getCheckedItems());
				}
			}
		});

		checkBoxList.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseMoved(MouseEvent e) {
			}

			// locationToIndex returns the nearest cell even for points outside every cell, so the
			// bounds check tells when the drag left the items and the selection should clear. In
			// an empty list the bounds are null and nothing happens.
			@Override
			public void mouseDragged(MouseEvent e) {
				int index = JCheckBoxListPanel.this.checkBoxList
						.locationToIndex(e.getPoint());
				Rectangle bounds = JCheckBoxListPanel.this.checkBoxList
						.getCellBounds(index, index);

				if (bounds != null && !bounds.contains(e.getPoint())) {
					JCheckBoxListPanel.this.checkBoxList.clearSelection();
				}
			}
		});

		// Pressing in the empty area below the last item clears the row selection, using the same
		// bounds check as dragging.
		checkBoxList.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent e) {
				int index = JCheckBoxListPanel.this.checkBoxList
						.locationToIndex(e.getPoint());
				Rectangle bounds = JCheckBoxListPanel.this.checkBoxList
						.getCellBounds(index, index);

				if (bounds != null && !bounds.contains(e.getPoint())) {
					JCheckBoxListPanel.this.checkBoxList.clearSelection();
				}
			}
		});
	}

	/**
	 * Adds a button to the button panel with the specified values.
	 * 
	 * @param text
	 *            The text to display on the button.
	 * @param actionCommand
	 *            The action command to send with the ActionEvent.
	 * @param l
	 *            The listener to hook into the new button.
	 */
	public void addAbstractButton(String text, String actionCommand,
			ActionListener l) {
		JButton button = new JButton(text);
		button.setActionCommand(actionCommand);
		button.addActionListener(l);
		this.addAbstractButton(button);
	}

	/**
	 * Simply adds the provided AbstractButton object to the button panel.
	 * 
	 * @param button
	 *            The button to add to the button panel.
	 */
	public void addAbstractButton(AbstractButton button) {
		if (button != null) {
			this.buttonPanel.add(button, "gapright 6");
		}
	}

	/**
	 * Makes a pre-built button from the provided PrebuiltButton enum.
	 * 
	 * @param buttonType
	 */
	public void addAbstractButton(PrebuiltButton buttonType) {
		JButton button = null;
		// Only REMOVE_BUTTON builds a button. Any other value leaves button null and adds nothing.
		switch (buttonType) {
		case REMOVE_BUTTON:
			button = new JButton("Remove Selected");
			button.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Selected indices come back ascending, and each removal shifts later items
					// down by one, hence the "- i". E.g. selecting 2 and 5 removes index 2, then
					// index 4, which held the original item 5.
					int[] indices = JCheckBoxListPanel.this.checkBoxList
							.getSelectedIndices();
					synchronized (JCheckBoxListPanel.this.dataModel) {
						for (int i = 0; i < indices.length; i++) {
							JCheckBoxListPanel.this.dataModel.remove(indices[i] - i);
						}
					}
				}
			});
			break;
		}
		if (button != null) {
			this.addAbstractButton(button);
		}
	}

	public void addCheckboxItem(String text) {
		this.addCheckboxItem(text, true);
	}

	/**
	 * Adds an item to the working list model.
	 * 
	 * @param text
	 */
	public void addCheckboxItem(String text, boolean checked) {
		// A null text is ignored. The checked state is applied to the index of the item just
		// appended.
		if (text != null) {
			this.dataModel.addElement(text);
			if (checked) {
				this.checkBoxList
						.addCheckBoxListSelectedIndex(this.dataModel.getSize() - 1);
			} else {
				this.checkBoxList
						.removeCheckBoxListSelectedIndex(this.dataModel.getSize() - 1);
			}
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		this.propertyChangeSupport.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		this.propertyChangeSupport.removePropertyChangeListener(l);
	}

	public void addCheckboxListListener(ListSelectionListener l) {
		this.checkBoxList.getCheckBoxListSelectionModel()
				.addListSelectionListener(l);
	}

	public void removeCheckboxListListener(ListSelectionListener l) {
		this.checkBoxList.getCheckBoxListSelectionModel()
				.removeListSelectionListener(l);
	}

	/**
	 * Gets the list of String names of all the available items in the working
	 * list.
	 * 
	 * @return
	 */
	public List<String> getAllItems() {
		List<String> result = new ArrayList<String>();

		Enumeration<?> elements = this.dataModel.elements();
		while (elements.hasMoreElements()) {
			Object element = elements.nextElement();
			if (element instanceof JCheckBox) {
				result.add(((JCheckBox) element).getText());
			} else {
				result.add(element.toString());
			}
		}
		return result;
	}

	/**
	 * Gets the list of String names of checked items in the working list.
	 * 
	 * @return
	 */
	public List<String> getCheckedItems() {
		List<String> result = new ArrayList<String>();

		// These are the checked boxes, unlike getSelectedItems, which returns the highlighted
		// rows.
		for (int index : this.checkBoxList.getCheckBoxListSelectedIndices()) {
			Object element = this.dataModel.getElementAt(index);
			if (element instanceof JCheckBox) {
				result.add(((JCheckBox) element).getText());
			} else {
				result.add(element.toString());
			}
		}

		return result;
	}

	/**
	 * Gets the list of String names of all of the selected items the working
	 * list.
	 * 
	 * @return
	 */
	public List<String> getSelectedItems() {
		List<String> result = new ArrayList<String>();

		// These are the highlighted rows, not the checked boxes.
		for (int index : this.checkBoxList.getSelectedIndices()) {
			Object element = this.dataModel.getElementAt(index);
			if (element instanceof JCheckBox) {
				result.add(((JCheckBox) element).getText());
			} else {
				result.add(element.toString());
			}
		}

		return result;
	}

	public void removeAllCheckboxes() {
		this.dataModel.removeAllElements();
		this.checkBoxList.repaint();
	}

	/**
	 * Removes the provided {@link AbstractButton} object to the button panel.
	 * 
	 * @param button
	 *            The button to remove from the button panel.
	 */
	public void removeAbstractButton(AbstractButton button) {
		if (button != null) {
			this.buttonPanel.remove(button);
			this.buttonPanel.validate();
		}
	}

	class SelectionLabelActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// All three links do nothing on an empty list.
			if (!JCheckBoxListPanel.this.dataModel.isEmpty()) {
				// Only the three hyperlinks register this listener, so the command is always one
				// of the int constants.
				int cmd = Integer.valueOf(e.getActionCommand());
				switch (cmd) {
				case SEL_ALL:
					JCheckBoxListPanel.this.checkBoxList.selectAll();
					break;
				case DESEL_ALL:
					JCheckBoxListPanel.this.checkBoxList.selectNone();
					break;
				case TOGGLE:
					// The checked items are captured before they are cleared, so the inversion can
					// use them.
					List<String> checked = JCheckBoxListPanel.this
							.getCheckedItems();

					try {
						// Marks the clear-and-recheck sequence as one adjustment. The finally
						// block always resets the flag and repaints.
						JCheckBoxListPanel.this.checkBoxList.setValueIsAdjusting(true);

						JCheckBoxListPanel.this.checkBoxList.selectNone();
						// If nothing was checked, toggling checks everything.
						if (checked.size() == 0) {
							JCheckBoxListPanel.this.checkBoxList.selectAll();
						} else {
							for (String s : JCheckBoxListPanel.this
									.getAllItems()) {
								// Items are matched by text, so if one of several items with equal
								// text is checked, none of them ends up checked.
								if (!checked.contains(s)) {
									JCheckBoxListPanel.this.checkBoxList
											.addCheckBoxListSelectedValue(s,
													false);
								}
							}
						}
					} finally {
						JCheckBoxListPanel.this.checkBoxList.setValueIsAdjusting(false);
						JCheckBoxListPanel.this.checkBoxList.repaint();
					}
					break;
				}
			}
		}
	}

}
