package com.drasavia.components;

import com.drasavia.utils.io.AsaIOUtils;
import com.drasavia.utils.io.filter.CustomFileFilter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that show an error in a DetailsDialog. The throwable's stack trace is the details
 * text, and Save and optional Email buttons are added.
 */
public class ErrorDisplayDialog {
	
	static final Logger logger = LoggerFactory.getLogger(ErrorDisplayDialog.class);
	
	/**
	 * Holds the dialog being shown. The Save and Email actions read the message and details from
	 * it, and a nested error dialog of theirs gives it back when it closes.
	 */
	private static DetailsDialog ed = null;
	private static String dialogTitle = "Error";
	private static String emailAddress = null;
	private static String subject = "GENERAL";
	
	public ErrorDisplayDialog() {	}
	
	/**
	 * Displays a generic error dialog
	 * 
	 * @param component
	 * @param throwable
	 */
	public static void showDialog(Component component, Throwable throwable) {
		// throwable must not be null. Its message, which may be null, becomes the dialog message.
		showDialog(component, ErrorDisplayDialog.dialogTitle, throwable.getMessage(), throwable, new String[0]);
	}
	
	/**
	 * Displays a generic error dialog
	 * 
	 * @param component
	 * @param title
	 * @param throwable
	 */
	public static void showDialog(Component component, String title, Throwable throwable) {
		showDialog(component, title, throwable.getMessage(), throwable, new String[0]);
	}
	
	/**
	 * Displays a generic error dialog
	 * 
	 * @param component
	 * @param throwable
	 * @param emailSubjInfo - Array containing the email address as well as additional info to be included in the subject
	 */
	public static void showDialog(Component component, Throwable throwable, String[] emailSubjInfo) {
		showDialog(component, ErrorDisplayDialog.dialogTitle, throwable.getMessage(), throwable, emailSubjInfo);
	}
	
	/**
	 * Displays a generic error dialog with specific message to show to the user
	 * 
	 * @param component
	 * @param title
	 * @param message
	 * @param throwable
	 */
	public static void showDialog(Component component, String title, String message, Throwable throwable) {
		showDialog(component, title, message, throwable, new String[0]);
	}
	
	/**
	 * Displays a generic error dialog with specific message to show to the user and extra info
	 * 
	 * @param component
	 * @param message
	 * @param throwable
	 * @param emailSubjInfo - Array containing the email address as well as additional info to be included in the subject
	 */
	public static void showDialog(Component component, String message, Throwable throwable, String[] emailSubjInfo) {
		showDialog(component, ErrorDisplayDialog.dialogTitle, message, throwable, emailSubjInfo);
	}
	
	/**
	 * Creates an error dialog that presents the stack trace of the provided throwable <br/>
	 * 
	 * The emailSubjInfo is expected to be an array of String objects that may include the email 
	 * address of the recipient of the error message, in addition to markers for specific information 
	 * that might be needed to be included in the email subject.
	 * 
	 * @param component - may be null
	 * @param title - message displayed at top of dialog
	 * @param message - message to the user to include with the exception details 
	 * @param throwable - exception to provide stack trace of
	 * @param emailSubjInfo - Array containing the email address as well as additional info to be included in the subject
	 */
	public static void showDialog(final Component component, String title, String message, 
			Throwable throwable, String[] emailSubjInfo) {
		
		// The title is kept in a static field, so later overloads without a title reuse the last
		// title passed in.
		ErrorDisplayDialog.dialogTitle = title;
		
		// parse the emailSubjInfo array for email & subject information
		// The array and its entries must not be null. An entry containing "@" is taken as the
		// address, and the last such entry wins. Other entries become the subject prefix, e.g.
		// "Model" becomes "Model SUBJECT: ".
		for(String s : emailSubjInfo) {
			if(s.contains("@")) {
				ErrorDisplayDialog.emailAddress = s;
			} else {
				// Address and subject are static and stay set for later calls that don't supply
				// them.
				ErrorDisplayDialog.subject = (s.endsWith(" SUBJECT: ")) ? s : s + " SUBJECT: ";
			}
		}
	
		// button that saves the error to a text file
		final JButton save = new JButton();
		save.setAction(new AbstractAction("Save Error...") {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.setMultiSelectionEnabled(false);
				chooser.setFileFilter(new CustomFileFilter(new String[] {".txt"}, "Text File"));
				chooser.setDialogType(JFileChooser.SAVE_DIALOG);
				chooser.setSelectedFile(new File("Error.txt"));
				int ret = chooser.showDialog(component, "Save");
				if(ret == JFileChooser.APPROVE_OPTION) {
					File f = chooser.getSelectedFile();
					String outPath = AsaIOUtils.appendExtension(f, ".txt");
					saveErrorToFile(component, outPath);
				}
			}
		});
		
		// button that will send email to provided customer support email address (if available)
		final JButton email = new JButton();
		if(ErrorDisplayDialog.emailAddress != null) {
			email.setAction(new AbstractAction("Email Error...") {
				public void actionPerformed(ActionEvent e) {
					try {
						StringBuilder mailTo = new StringBuilder("mailto:");
						// Subject and body are percent-encoded, so spaces, line breaks and '&' reach
						// the mail client intact.
						mailTo.append(ErrorDisplayDialog.emailAddress).append("?subject=")
								.append(URLEncoder.encode(ErrorDisplayDialog.subject + ed.getMessage(), "UTF-8").replace("+", "%20"))
								.append("&body=").append(URLEncoder.encode(ed.getDetails(), "UTF-8").replace("+", "%20"));
						String osName = System.getProperty("os.name");
						// On Mac OS the mailto URI is opened with "open", on Windows with the
						// url.dll protocol handler. On other systems the button does nothing.
						if(osName.startsWith("Mac OS")) {
							Runtime.getRuntime().exec(new String[] {"open", mailTo.toString()});
						} else if (osName.startsWith("Windows")) {
							Runtime.getRuntime().exec(new String[] {"rundll32",
									"url.dll,FileProtocolHandler", mailTo.toString()});
						}
					} catch(Exception ex) {
						// A failure to launch the mail client is reported in another error dialog.
						DetailsDialog shown = ed;
						showDialog(component, ex);
						ed = shown;
					}
				}
			});
		}

		// now we show the dialog to the user
		JButton[] extras = null;
		if(ErrorDisplayDialog.emailAddress != null) {
			extras = new JButton[] { save, email };
		} else {
			extras = new JButton[] { save };
		}
		// The dialog has no owner frame, and component is used only for placement and as the file
		// chooser's parent.
		ed = new DetailsDialog(null, dialogTitle, message, getStackTraceString(throwable), extras);
		ed.pack();
	    ed.setLocationRelativeTo(component);
	    // Modal, so this call blocks until the dialog is closed.
	    ed.setVisible(true);
	}

	/**
	 * Grabs the stack trace to display to the user
	 * 
	 * @param throwable
	 * @return
	 */
	private static String getStackTraceString(Throwable throwable) {
		Writer result = new StringWriter();
	    PrintWriter printWriter = new PrintWriter(result);
	    throwable.printStackTrace(printWriter);
	    return result.toString();
	}

	/**
	 * Saves the current error message to a text file
	 * 
	 * @param component
	 * @param filePath
	 * @return
	 */
	private static boolean saveErrorToFile(Component component, String filePath) {
		// Writes the message (nothing for a null message), a newline, then the stack trace. Returns
		// true only if every write succeeds. On IOException it shows an error dialog and returns false.
		boolean ret = false;
		try(FileWriter fw = new FileWriter(filePath)) {
			fw.write(ed.getMessage() != null ? ed.getMessage() : "");
			fw.write("\n");
			fw.write(ed.getDetails());
			fw.flush();
			ret = true;
		} catch(IOException e1) {
			DetailsDialog shown = ed;
			showDialog(component, "Error saving error!", e1);
			ed = shown;
			ret = false;
		}
		return ret;
	}
}
