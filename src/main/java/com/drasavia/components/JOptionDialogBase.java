/*
 * Gives the option dialogs one shared JDialog supertype that adds nothing beyond a fixed
 * serialization version.
 */
package com.drasavia.components;

import javax.swing.JDialog;

/**
 * Base class of the library's option dialogs: a plain JDialog, which subclasses give a title,
 * modality and content.
 */
public class JOptionDialogBase extends JDialog {

	private static final long serialVersionUID = 1L;
}
