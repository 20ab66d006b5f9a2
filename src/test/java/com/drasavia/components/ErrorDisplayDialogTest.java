/*
 * Drives the ErrorDisplayDialog.showDialog overloads and checks the DetailsDialog each one opens:
 * title, message label, the stack trace as details, and the Save and Email buttons. Each test
 * opens its dialog with show, which keeps it in the dialog field for button lookups. The After
 * method closes that dialog, so a test that closes one itself must open another before it ends.
 * save drives the file chooser. The email test waits for the file named by OPEN_STUB_OUT and reads
 * a mailto URI from it.
 */
package com.drasavia.components;

import static com.drasavia.components.SwingTestSupport.find;
import static com.drasavia.components.SwingTestSupport.onEdt;
import static com.drasavia.components.SwingTestSupport.showing;
import static com.drasavia.components.SwingTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ErrorDisplayDialogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The nested cause gives the trace a Caused by section, which one test checks for.
	 */
	private final Throwable error = new IllegalStateException("Meter offline", new IOException("port closed"));
	private DetailsDialog dialog;

	/**
	 * The dialog field is what button and the After method use; if several windows hold a
	 * DetailsDialog, the last one found wins.
	 */
	private DetailsDialog show(Runnable call) throws Exception {
		SwingUtilities.invokeLater(call);
		dialog = showing(DetailsDialog.class);
		return dialog;
	}

	/**
	 * The lookup runs on the event thread and returns null when no button has that text.
	 */
	private JButton button(String text) throws Exception {
		return onEdt(() -> find(dialog, JButton.class, text));
	}

	/**
	 * Builds the expected details text the same way printStackTrace writes it, line separators
	 * included.
	 */
	private static String stackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	@After
	public void close() throws Exception {
		// This runs after every test, so each test must end with a dialog still showing.
		JButton close = button("Close");
		onEdt(() -> close.doClick());
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void showsMessageStackTraceAndButtons() throws Exception {
		show(() -> ErrorDisplayDialog.showDialog(null, "Meter Error", "Meter offline", error,
				new String[] { "help@example.org", "Model" }));
		onEdt(() -> {
			assertEquals("Meter Error", dialog.getTitle());
			assertNotNull(find(dialog, JLabel.class, "Meter offline"));
			String details = find(dialog, JTextArea.class, null).getText();
			assertEquals(stackTrace(error), details);
			assertTrue(details.contains("Caused by: java.io.IOException: port closed"));
			for(String text : new String[] { "Close", "Details >>", "Save Error...", "Email Error..." }) {
				assertNotNull(text, find(dialog, JButton.class, text));
			}
		});
	}

	/** Clicks Save Error..., checks its only filter, picks the name and approves or cancels. */
	private void save(String name, boolean approve) throws Exception {
		// The method reference calls button at once; only the click is queued, so this thread
		// stays free to find the chooser.
		SwingUtilities.invokeLater(button("Save Error...")::doClick);
		JFileChooser chooser = showing(JFileChooser.class);
		onEdt(() -> {
			FileFilter[] filters = chooser.getChoosableFileFilters();
			assertEquals(1, filters.length);
			// Passing notes.TXT shows the filter ignores case, and passing the folder shows
			// folders pass; notes.log shows other extensions are refused.
			assertTrue(filters[0].accept(new File(folder.getRoot(), "notes.TXT")));
			assertTrue(filters[0].accept(folder.getRoot()));
			assertFalse(filters[0].accept(new File(folder.getRoot(), "notes.log")));
			chooser.setSelectedFile(new File(folder.getRoot(), name));
			if(approve) {
				chooser.approveSelection();
			} else {
				chooser.cancelSelection();
			}
		});
		// Waiting until the chooser closes means the file is looked at only after the approve or
		// cancel has been handled.
		waitFor(() -> !chooser.isShowing());
	}

	@Test
	public void saveErrorWritesTextFileAndCancelWritesNothing() throws Exception {
		show(() -> ErrorDisplayDialog.showDialog(null, error));
		save("saved", true);
		File saved = new File(folder.getRoot(), "saved.txt");
		// The saved text is the message, a newline, then the trace.
		assertEquals("Meter offline\n" + stackTrace(error), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		// Report.TXT already ends in the extension ignoring case, so it is saved under that name
		// unchanged, while "saved" became saved.txt.
		save("Report.TXT", true);
		// A cancelled choice writes nothing, so exactly two files remain.
		save("cancelled", false);
		String[] names = folder.getRoot().list();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "Report.TXT", "saved.txt" }, names);

		// a throwable without a message saves an empty first line
		Throwable noMessage = new IllegalStateException();
		// close ends the first dialog by hand; the After method closes the second one later.
		close();
		show(() -> ErrorDisplayDialog.showDialog(null, noMessage));
		save("noMessage", true);
		assertEquals("\n" + stackTrace(noMessage), new String(Files.readAllBytes(new File(folder.getRoot(), "noMessage.txt").toPath()), "UTF-8"));
	}

	@Test
	public void emailErrorOpensEncodedMailtoUri() throws Exception {
		// OPEN_STUB_OUT must be set in the environment; deleting the old file first means waitFor
		// only sees a file written by this click.
		File out = new File(System.getenv("OPEN_STUB_OUT"));
		out.delete();
		show(() -> ErrorDisplayDialog.showDialog(null, "Meter & port offline", error, new String[] { "help@example.org", "Model" }));
		JButton email = button("Email Error...");
		String osName = System.getProperty("os.name");
		onEdt(() -> {
			// os.name is changed only around the click, on the event thread; finally puts the old
			// value back even if the click throws.
			System.setProperty("os.name", "Mac OS X");
			try {
				email.doClick();
			} finally {
				System.setProperty("os.name", osName);
			}
		});
		waitFor(out::exists);
		URI uri = new URI(new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		// Splitting the raw, still-encoded part on ? and & gives address, subject and body, so the
		// & inside the subject stays in one piece until it is decoded.
		String[] parts = uri.getRawSchemeSpecificPart().split("[?&]");
		assertEquals("mailto", uri.getScheme());
		// The subject joins the second address entry, the word SUBJECT and the message, giving
		// "Model SUBJECT: Meter & port offline".
		assertArrayEquals(new String[] { "help@example.org", "subject=Model SUBJECT: Meter & port offline", "body=" + stackTrace(error) },
				Arrays.stream(parts).map(p -> URLDecoder.decode(p, StandardCharsets.UTF_8)).toArray());
	}

	@Test
	public void laterCallWithoutAddressOffersEmailError() throws Exception {
		// The first call gets an address. The second passes none yet must still offer Email
		// Error... with an action, so the second dialog depends on state left by the first call.
		show(() -> ErrorDisplayDialog.showDialog(null, error, new String[] { "help@example.org" }));
		close();
		show(() -> ErrorDisplayDialog.showDialog(null, error));
		JButton email = button("Email Error...");
		assertNotNull(email);
		assertNotNull(email.getAction());
	}
}
