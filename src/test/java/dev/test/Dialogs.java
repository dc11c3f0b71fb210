package dev.test;

import java.awt.Dialog;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Test helper: waits (at most ten seconds) for a modal dialog to show and then acts on it on the event thread,
 * so that no dialog is left waiting for a person.
 */
public class Dialogs {

	public static Thread whenShown(Consumer<Dialog> action) {
		Thread thread = new Thread(() -> {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				for (Window window : Window.getWindows()) {
					if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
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
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** Closes the next modal dialog that shows. */
	public static Thread closeWhenShown() {
		return whenShown(dialog -> dialog.setVisible(false));
	}
}
