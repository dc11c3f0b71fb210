package dev.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialog that keeps a modal result, centres on its owner and closes on Escape through {@link #doCancel()}.
 */
public class JCDialog extends JDialog {

	/** Modal result values; 1 is OK. */
	public static final int MR_NONE = 0;
	public static final int MR_CANCEL = 2;

	/**
	 * Stays MR_NONE when the dialog is hidden without a result being set, for example by the
	 * window close button.
	 */
	protected int fModalResult = MR_NONE;

	public JCDialog() {
		// The cast picks the Frame constructor; a bare null would be ambiguous.
		super((Frame) null);
	}

	public JCDialog(Frame owner) {
		super(owner);
	}

	public JCDialog(Frame owner, String title) {
		super(owner, title);
	}

	public JCDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public JCDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public JCDialog(Dialog owner) {
		super(owner);
	}

	public JCDialog(Dialog owner, String title) {
		super(owner, title);
	}

	public JCDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public JCDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public int getModalResult() {
		return fModalResult;
	}

	public void setModalResult(int modalResult) {
		fModalResult = modalResult;
	}

	/**
	 * Returns whether the dialog may be closed with OK.
	 */
	protected boolean canClose() {
		return true;
	}

	/**
	 * Closes the dialog with the cancel result.
	 */
	public void doCancel() {
		setModalResult(MR_CANCEL);
		// Hiding a modal dialog lets the blocked setVisible(true) in executeModal return.
		setVisible(false);
	}

	/**
	 * Returns whether the content pane is inset from the window border.
	 */
	protected boolean isInsetContentPane() {
		return false;
	}

	public void setDefaultButton(JButton button) {
		getRootPane().setDefaultButton(button);
	}

	/**
	 * Centres the dialog on its owner, or on the screen when it has none.
	 */
	public void centerOnOwner() {
		Window owner = getOwner();
		// An owner that is not showing is ignored, and the dialog is centred on the screen
		// instead.
		setLocationRelativeTo(owner != null && owner.isShowing() ? owner : null);
	}

	/**
	 * Called for every key pressed in a component of the dialog; Escape cancels.
	 */
	protected void onAnyComponentKeyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			doCancel();
			// Consumed, so the dispatcher below returns true and Escape goes no further.
			e.consume();
		}
	}

	private final KeyEventDispatcher fKeyDispatcher = new KeyEventDispatcher() {
		public boolean dispatchKeyEvent(KeyEvent e) {
			Component c = e.getComponent();
			// Only key presses in this dialog or its components. Keys in other windows, including
			// dialogs it owns, pass through.
			if (e.getID() == KeyEvent.KEY_PRESSED && c != null
					&& (c == JCDialog.this || SwingUtilities.getWindowAncestor(c) == JCDialog.this)) {
				onAnyComponentKeyPressed(e);
			}
			// Returning true ends dispatch of the key. False lets it reach the focused component
			// as usual.
			return e.isConsumed();
		}
	};

	public void addNotify() {
		super.addNotify();
		// The dispatcher is global to the focus manager. It must be removed in removeNotify, or a
		// disposed dialog would keep seeing keys and stay referenced.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(fKeyDispatcher);
	}

	public void removeNotify() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(fKeyDispatcher);
		super.removeNotify();
	}

	/**
	 * Shows the contents in the dialog, modally, and returns the modal result once it is closed.
	 */
	public static int executeModal(JCDialog dialog, JComponent contents) {
		try {
			// Made modal before it is shown, so setVisible(true) blocks until the dialog is
			// hidden.
			dialog.setModal(true);
			dialog.getContentPane().add(contents, BorderLayout.CENTER);
			dialog.pack();
			dialog.centerOnOwner();
			dialog.setVisible(true);
			return dialog.getModalResult();
		} finally {
			// Disposed even if showing fails. The result has already been read by then.
			dialog.dispose();
		}
	}
}
