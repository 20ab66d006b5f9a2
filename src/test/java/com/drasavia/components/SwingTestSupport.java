/*
 * Lets tests run steps on the Swing event thread and wait for windows. onEdt runs a step there and
 * hands back its result or its exception. waitFor polls a condition through onEdt, showing waits
 * through waitFor for a window that holds a wanted component, and find walks a component tree
 * depth first by type and text.
 */
package com.drasavia.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the event thread and finds the components a user would see.
 */
final class SwingTestSupport {

	private SwingTestSupport() { }

	/**
	 * Exceptions from the step are caught on the event thread and rethrown here unwrapped; Errors
	 * such as failed assertions aren't caught and reach the caller wrapped by invokeAndWait.
	 */
	static <T> T onEdt(Callable<T> step) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(step.call());
			} catch(Exception e) {
				failure.set(e);
			}
		});
		if(failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Anything the step throws, assertions included, reaches the caller wrapped in an
	 * InvocationTargetException.
	 */
	static void onEdt(Runnable step) throws Exception {
		SwingUtilities.invokeAndWait(step);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls every 50 ms for up to 10 seconds; the condition runs on the event thread after the
		// events already queued there.
		long end = System.currentTimeMillis() + 10000;
		while(!onEdt(condition::getAsBoolean)) {
			if(System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** Waits for a showing window that holds a component of the given type, and returns it. */
	static <T extends Component> T showing(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		// Windows are checked in getWindows order, and a later match replaces an earlier one, so
		// when there are several the last found wins.
		waitFor(() -> {
			for(Window w : Window.getWindows()) {
				if(w.isShowing() && find(w, type, null) != null) {
					found.set(find(w, type, null));
				}
			}
			return found.get() != null;
		});
		return found.get();
	}

	/** The first component of the given type below root, and with the given text when one is given. */
	static <T extends Component> T find(Component root, Class<T> type, String text) {
		// The root itself counts as a match; a text is only compared for buttons and labels, so
		// any other type given with a text never matches.
		if(type.isInstance(root) && (text == null || text.equals(textOf(root)))) {
			return type.cast(root);
		}
		// Children are searched depth first, and the first match ends the search.
		if(root instanceof Container) {
			for(Component child : ((Container) root).getComponents()) {
				T found = find(child, type, text);
				if(found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String textOf(Component c) {
		if(c instanceof AbstractButton) {
			return ((AbstractButton) c).getText();
		}
		return (c instanceof JLabel) ? ((JLabel) c).getText() : null;
	}
}
