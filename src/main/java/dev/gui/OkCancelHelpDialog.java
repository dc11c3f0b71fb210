package dev.gui;

import dev.util.collections.HashedBoundList;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A base class for dialogs that use OK(ACCEPT), Cancel (ESCAPE) and Help(F1) behavior.
 * <p>
 * The class also contains the executeModal methods that show given contents in such a dialog.
 *
 * @see ComponentHelpDelegate
 * @see ComponentHelpDelegateFactory
 */
public class OkCancelHelpDialog extends JCDialog implements ActionListener {

	protected JPanel pnlButtons = new JPanel();
	protected JButton btnOk = new JButton();
	protected JButton btnCancel = new JButton();
	protected JButton btnHelp = new JButton();

	/**
	 * Creates an OkCancelHelpDialog with no parent.
	 */
	public OkCancelHelpDialog() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Frame owner) {
		super(owner);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Frame owner, String title) {
		super(owner, title);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Frame owner, boolean modal) {
		super(owner, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Dialog owner) {
		super(owner);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Dialog owner, String title) {
		super(owner, title);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Dialog owner, boolean modal) {
		super(owner, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public OkCancelHelpDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty border that adds a right gap for resizable dialogs on Mac and a top gap for inset content panes.
	 */
	protected class RightGapBorder extends EmptyBorder {

		public RightGapBorder() {
			super(0, 0, 0, 0);
		}

		final static int RIGHT_GAP = 16;
		// Right gap distance if we have inset content pane,
		// hence window border already creates some gap on the
		// right side
		final static int RIGHT_GAP_SMALL = 6;

		public Insets getBorderInsets(Component c) {
			Insets i = super.getBorderInsets(c);
			if (UIUtils.isMac() && isResizable()) {
				i.right = isInsetContentPane() ? RIGHT_GAP_SMALL : RIGHT_GAP;
			}
			if (isInsetContentPane()) {
				i.top = 10;
			}
			return i;
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			Insets i = super.getBorderInsets(c, insets);
			if (UIUtils.isMac() && isResizable()) {
				i.right = isInsetContentPane() ? RIGHT_GAP_SMALL : RIGHT_GAP;
			}
			if (isInsetContentPane()) {
				i.top = 10;
			}
			return i;
		}

		@Override
		public Insets getBorderInsets() {
			Insets i = super.getBorderInsets();
			if (UIUtils.isMac() && isResizable()) {
				i.right = isInsetContentPane() ? RIGHT_GAP_SMALL : RIGHT_GAP;
			}
			if (isInsetContentPane()) {
				i.top = 10;
			}
			return i;
		}
	}

	private void jbInit() throws Exception {

		btnOk.setText(res.getString(strings[3]));
		btnOk.addActionListener(this);
		btnCancel.setText(res.getString(strings[1]));
		btnCancel.addActionListener(this);

		// the help button is enabled/disabled by the setComponentHelpDelegate
		// method
		btnHelp.setEnabled(false);
		btnHelp.setText(res.getString(strings[0]));
		btnHelp.addActionListener(this);
		pnlButtons.setLayout(new GridBagLayout());
		pnlButtons.setBorder(new RightGapBorder());

		getContentPane().add(pnlButtons, strings[2]);
		pnlButtons.add(btnOk, new GridBagConstraints(11, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET), 0, 0));
		pnlButtons.add(btnCancel, new GridBagConstraints(12, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(DEFAULT_INSET, -DEFAULT_INSET / 2, DEFAULT_INSET, DEFAULT_INSET), 0, 0));
		pnlButtons.add(btnHelp, new GridBagConstraints(13, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(DEFAULT_INSET, -DEFAULT_INSET / 2, DEFAULT_INSET, DEFAULT_INSET), 0, 0));
		pnlButtons.add(jPanel1, new GridBagConstraints(DEFAULT_INSET, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		setDefaultButton(btnOk);
	}

	/**
	 * Handler for clicking on the OK button.
	 * <p>
	 * If the dialog can be closed, the modal result is set to OK and the dialog is hidden.
	 */
	protected void onButtonOkActionPerformed(ActionEvent e) {
		if (canClose()) {
			setModalResult(1);
			setVisible(false);
		}
	}

	/**
	 * Handler for clicking on the Help button; shows help for the button that was clicked.
	 */
	protected void onButtonHelpActionPerformed(ActionEvent e) {
		showHelp((Component) e.getSource());
	}

	protected void showHelp(Component source) {
		if (fComponentHelpDelegate != null) {
			fComponentHelpDelegate.showHelp(source);
		}
	}

	@Override
	protected void onAnyComponentKeyPressed(KeyEvent e) {
		super.onAnyComponentKeyPressed(e);

		// F1 shows context sensitive help
		if (e.getKeyCode() == KeyEvent.VK_F1) {
			showHelp(e.getComponent());
			e.consume();
		}
	}

	public JPanel getButtonsPanel() {
		return pnlButtons;
	}

	public JButton getHelpButton() {
		return btnHelp;
	}

	public JButton getCancelButton() {
		return btnCancel;
	}

	public JButton getOkButton() {
		return btnOk;
	}

	/**
	 * Shows the contents in a modal dialog and returns the dialog result value.
	 * 
	 * @param owner
	 *            optional parent of the dialog, could be <code>null</code>
	 * @param title
	 *            title of the dialog
	 * @param contents
	 *            contents of the dialog
	 * @return modal result, after the dialog was closed
	 */
	public static int executeModal(Component owner, String title, JComponent contents) {
		return executeModal(owner, title, contents, null);
	}

	/**
	 * Shows the contents in a modal dialog and returns the dialog result value.
	 * <p>
	 * If no help delegate is given, one is created by the {@link ComponentHelpDelegateFactory} if available.
	 * 
	 * @param owner
	 *            optional parent of the dialog, could be <code>null</code>
	 * @param title
	 *            title of the dialog
	 * @param contents
	 *            contents of the dialog
	 * @param helpDelegate
	 *            optional help delegate, could be <code>null</code>
	 * @return modal result, after the dialog was closed
	 */
	public static int executeModal(Component owner, String title, JComponent contents, ComponentHelpDelegate helpDelegate) {
		Window ownerWin = owner != null ? (owner instanceof Window ? (Window) owner : SwingUtilities
				.getWindowAncestor(owner)) : null;
		// a dialog is owned by a dialog or a frame: take the first one among the window and its owners
		while (ownerWin != null && !(ownerWin instanceof Dialog) && !(ownerWin instanceof Frame)) {
			ownerWin = ownerWin.getOwner();
		}
		OkCancelHelpDialog dlg = ownerWin instanceof Dialog ? new OkCancelHelpDialog((Dialog) ownerWin, title, true)
				: new OkCancelHelpDialog((Frame) ownerWin, title, true);

		// create & set help delegate
		ComponentHelpDelegate delegate = helpDelegate;
		if (delegate == null && ComponentHelpDelegateFactory.getInstance() != null) {
			delegate = ComponentHelpDelegateFactory.getInstance().create(dlg, contents);
		}
		if (delegate != null) {
			dlg.setComponentHelpDelegate(delegate);
			if (HashedBoundList.z) {
				dlg.getHelpButton().setVisible(false);
			}
		} else {
			dlg.getHelpButton().setVisible(false);
		}
		return executeModal(dlg, contents);
	}

	public static int executeModal(Frame owner, String title, JComponent contents) {
		return executeModal(owner, title, contents, null);
	}

	public static int executeModal(Frame owner, String title, JComponent contents, ComponentHelpDelegate helpDelegate) {
		OkCancelHelpDialog dlg = new OkCancelHelpDialog(owner, title, true);

		if (helpDelegate != null) {
			dlg.setComponentHelpDelegate(helpDelegate);
			if (HashedBoundList.z) {
				dlg.getHelpButton().setVisible(false);
			}
		} else {
			dlg.getHelpButton().setVisible(false);
		}
		return executeModal(dlg, contents);
	}

	public static int executeModal(Dialog owner, String title, JComponent contents, ComponentHelpDelegate helpDelegate) {
		OkCancelHelpDialog dlg = new OkCancelHelpDialog(owner, title, true);
		if (helpDelegate != null) {
			dlg.setComponentHelpDelegate(helpDelegate);
			if (HashedBoundList.z) {
				dlg.getHelpButton().setVisible(false);
			}
		} else {
			dlg.getHelpButton().setVisible(false);
		}
		return executeModal(dlg, contents);
	}

	public ComponentHelpDelegate getComponentHelpDelegate() {
		return fComponentHelpDelegate;
	}

	public void setComponentHelpDelegate(ComponentHelpDelegate helpDelegate) {
		fComponentHelpDelegate = helpDelegate;
		btnHelp.setEnabled(fComponentHelpDelegate != null && fComponentHelpDelegate.isHelpAvailable());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnOk) {
			onButtonOkActionPerformed(e);
		}

		if (e.getSource() == btnCancel) {
			doCancel();
		}

		if (e.getSource() == btnHelp) {
			onButtonHelpActionPerformed(e);
		}
	}

	// strings are stored scrambled; a single character is additionally masked
	private static char[] toCharArrayXor(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3d;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 5;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 61;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	protected ComponentHelpDelegate fComponentHelpDelegate = null;

	static {
		res = ResourceBundle.getBundle(decode(toCharArrayXor("")));
	}

	public static int DEFAULT_INSET = 5;

	JPanel jPanel1 = new JPanel();
	private static final String[] strings = new String[] { decode(toCharArrayXor("")), // 0
			decode(toCharArrayXor("")), // 1
			decode(toCharArrayXor("")), // 2
			decode(toCharArrayXor(""))}; // 3

	public static final Action OK_ACTION = new AbstractAction() {

		public void actionPerformed(ActionEvent e) {
			OkCancelHelpDialog dlg = (OkCancelHelpDialog) SwingUtilities.getAncestorOfClass(OkCancelHelpDialog.class,
					(Component) e.getSource());
			if (dlg != null) {
				dlg.onButtonOkActionPerformed(e);
			}
		}
	};

	static ResourceBundle res;
}
