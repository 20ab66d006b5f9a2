/*
 * A tool tip that installs MultiLineToolTipUI as its UI when constructed.
 */
package com.drasavia.components;

import javax.swing.JToolTip;

public class JMultilineToolTip extends JToolTip  {

	public JMultilineToolTip() {
		this.setUI(new MultiLineToolTipUI());
	}
}
