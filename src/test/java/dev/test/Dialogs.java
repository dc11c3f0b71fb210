package dev.test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: waits (at most ten seconds) for a modal dialog to show and then acts on it on the event thread,
 * so that no dialog is left waiting for a person.
 */
public class Dialogs {

	/**
	 * Polls every 50 ms for ten seconds and acts on the first showing modal dialog only. If none
	 * shows, the thread ends without acting.
	 */
	public static Thread whenShown(Consumer<Dialog> action) {
		Thread thread = new Thread(() -> {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window window : Window.getWindows()) {
					if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
						// The action runs later on the event thread, and the poller stops after
						// this first match.
						SwingUtilities.invokeLater(() -> action.accept((Dialog) window));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Daemon, so a thread still waiting never keeps the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** Closes the next modal dialog that shows. */
	public static Thread closeWhenShown() {
		return whenShown(dialog -> dialog.setVisible(false));
	}

	/** The first component of the type in the container, or null. */
	public static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			// Searches depth first, so the descendants of a component are searched before its
			// later siblings.
			T found = component instanceof Container ? find((Container) component, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Closes the next message box that shows and keeps its message. */
	public static Thread keepMessageWhenShown(List<Object> messages) {
		return whenShown(dialog -> {
			// The dialog must contain a JOptionPane.
			messages.add(find(dialog, JOptionPane.class).getMessage());
			dialog.setVisible(false);
		});
	}
}
