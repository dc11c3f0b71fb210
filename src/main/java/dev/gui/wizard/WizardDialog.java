package dev.gui.wizard;

import dev.gui.OkCancelHelpDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A wizard: it holds its panes by name, shows one at a time and lays out its own row of Back, Next, Finish,
 * Cancel and Help buttons, enabled from the active pane on each {@link #update()}. Finish closes the wizard with
 * the modal result 1 when the pane's {@link WizardPane#finish()} returns 1.
 */
public class WizardDialog extends OkCancelHelpDialog {

	/**
	 * Panes in the order they were added; index 0 is where executeModal starts when no pane is
	 * active.
	 */
	protected final List<WizardPane> fWizardPanes = new ArrayList<WizardPane>();
	protected WizardPane fActiveWizardPane;

	protected JLabel lblWizardIcon = new JLabel();
	protected JPanel pnlWizardPane = new JPanel(new BorderLayout());
	protected JPanel pnlWizardButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
	protected JButton btnBack = new JButton("< Back");
	protected JButton btnNext = new JButton("Next >");
	protected JButton btnFinish = new JButton("Finish");

	public WizardDialog() {
		init();
	}

	public WizardDialog(Frame owner) {
		super(owner);
		init();
	}

	private void init() {
		setModal(true);
		// Closing the window goes through doCancel, so the active pane's cancel() can keep the
		// wizard open.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				doCancel();
			}
		});
		btnCancel.setText("Cancel");
		btnBack.addActionListener(this);
		btnNext.addActionListener(this);
		btnFinish.addActionListener(this);
		pnlWizardButtons.add(btnBack);
		pnlWizardButtons.add(btnNext);
		pnlWizardButtons.add(btnFinish);
		pnlWizardButtons.add(btnCancel);
		pnlWizardButtons.add(btnHelp);
		pnlWizardButtons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, java.awt.Color.GRAY));
		lblWizardIcon.setVerticalAlignment(JLabel.TOP);
		getContentPane().add(lblWizardIcon, BorderLayout.WEST);
		getContentPane().add(pnlWizardPane, BorderLayout.CENTER);
		getContentPane().add(pnlWizardButtons, BorderLayout.SOUTH);
		// Enter presses Next, and the root pane's default button is how Next can be reached from
		// outside.
		setDefaultButton(btnNext);
	}

	public void setWizardIcon(Icon icon) {
		lblWizardIcon.setIcon(icon);
	}

	public void addWizardPane(WizardPane wp) {
		fWizardPanes.add(wp);
		wp.setWizardDialog(this);
	}

	public void removeWizardPane(WizardPane wp) {
		fWizardPanes.remove(wp);
		// Removing the active pane leaves the wizard with no active pane, and the buttons are not
		// updated until the next update().
		if (fActiveWizardPane == wp) {
			pnlWizardPane.remove(wp);
			fActiveWizardPane = null;
		}
		wp.setWizardDialog(null);
	}

	public WizardPane getWizardPane(int index) {
		return fWizardPanes.get(index);
	}

	public int getWizardPaneCount() {
		return fWizardPanes.size();
	}

	/**
	 * Returns the first pane of the given name, or null.
	 */
	public WizardPane getWizardPane(String name) {
		for (WizardPane pane : fWizardPanes) {
			// A null name never matches, so a pane without a name can't be reached through Next or
			// Back.
			if (name != null && name.equals(pane.getName())) {
				return pane;
			}
		}
		return null;
	}

	public WizardPane getActiveWizardPane() {
		return fActiveWizardPane;
	}

	/**
	 * Shows the pane and activates it with the name of the pane that was active before.
	 */
	public void setActiveWizardPane(WizardPane pane) {
		// The previous pane leaves the panel before the new one is added. Its name, or null, goes
		// to the new pane's activate.
		WizardPane previous = fActiveWizardPane;
		if (previous != null) {
			pnlWizardPane.remove(previous);
		}
		fActiveWizardPane = pane;
		if (pane != null) {
			pnlWizardPane.add(pane, BorderLayout.CENTER);
			pane.activate(previous != null ? previous.getName() : null);
		}
		// Panes are swapped while the dialog may be showing, so it is laid out and painted again.
		pnlWizardPane.revalidate();
		pnlWizardPane.repaint();
		update();
	}

	/**
	 * Enables the buttons from the state of the active pane.
	 */
	public void update() {
		WizardPane pane = fActiveWizardPane;
		btnBack.setEnabled(pane != null && pane.canBack());
		btnNext.setEnabled(pane != null && pane.canNext());
		// canFinish is reached only with an active pane, because the default canFinish
		// dereferences it.
		btnFinish.setEnabled(pane != null && canFinish());
	}

	protected boolean canFinish() {
		return fActiveWizardPane.canFinish();
	}

	/**
	 * Returns the name of the pane that Next goes to.
	 */
	protected String doNext() {
		return fActiveWizardPane.next();
	}

	/**
	 * Finishes from the active pane; 1 = done.
	 */
	protected int doFinish() {
		return fActiveWizardPane.finish();
	}

	protected void onNext() {
		// next() may switch panes itself. In that case the active pane is no longer current and no
		// second switch is made.
		WizardPane current = fActiveWizardPane;
		WizardPane next = getWizardPane(doNext());
		if (next != null && next != current && fActiveWizardPane == current) {
			// The target remembers where it was reached from, so Back returns there even when
			// several panes lead to it.
			next.setBackPaneName(current.getName());
			setActiveWizardPane(next);
		}
	}

	protected void onBack() {
		WizardPane back = getWizardPane(fActiveWizardPane.getBackPaneName());
		// The back pane must exist and the active pane's back() must allow leaving it.
		if (back != null && fActiveWizardPane.back()) {
			setActiveWizardPane(back);
		}
	}

	/**
	 * Runs Finish: closes the wizard with the modal result 1 when the active pane is done.
	 */
	public void finish() {
		// Any result but 1 leaves the wizard open on the same pane.
		if (doFinish() == 1) {
			setModalResult(1);
			setVisible(false);
		}
	}

	public void doCancel() {
		if (fActiveWizardPane == null || fActiveWizardPane.cancel()) {
			super.doCancel();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnNext) {
			onNext();
		} else if (e.getSource() == btnBack) {
			onBack();
		} else if (e.getSource() == btnFinish) {
			finish();
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Shows the wizard modally, from the active pane or else the first one; true when it was finished.
	 */
	public boolean executeModal() {
		// MR_NONE is reset so an earlier run's result doesn't count; setVisible blocks here
		// because the dialog is modal.
		if (fActiveWizardPane == null && !fWizardPanes.isEmpty()) {
			setActiveWizardPane(fWizardPanes.get(0));
		}
		setModalResult(MR_NONE);
		pack();
		centerOnOwner();
		setVisible(true);
		return getModalResult() == 1;
	}

	protected void error(String message) {
		error(this, message);
	}

	/**
	 * Shows an error message over the component.
	 */
	public static void error(Component component, String message) {
		JOptionPane.showMessageDialog(component, message, title(component), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks a yes/no question over the component; returns the JOptionPane option chosen.
	 */
	public static int prompt(Component component, String message) {
		return JOptionPane.showConfirmDialog(component, message, title(component), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
	}

	private static String title(Component component) {
		// The title comes from the dialog around the component; a frame or no window gives null.
		Window window = component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
		return window instanceof java.awt.Dialog ? ((java.awt.Dialog) window).getTitle() : null;
	}
}
