package dev.gui.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * One step of a {@link WizardDialog}. A pane is found by its name; {@link #next()} names the pane that follows
 * and the back pane name the one that Back returns to. Panes listen to property changes (of the product
 * information, for example).
 */
public class WizardPane extends JPanel implements PropertyChangeListener {

	protected WizardDialog fWizardDialog;
	protected String fNextPaneName;
	protected String fBackPaneName;

	public WizardDialog getWizardDialog() {
		return fWizardDialog;
	}

	/**
	 * Set by WizardDialog.addWizardPane and cleared by removeWizardPane.
	 */
	public void setWizardDialog(WizardDialog wizardDialog) {
		fWizardDialog = wizardDialog;
	}

	public String getNextPaneName() {
		return fNextPaneName;
	}

	public void setNextPaneName(String nextPaneName) {
		fNextPaneName = nextPaneName;
	}

	public String getBackPaneName() {
		return fBackPaneName;
	}

	public void setBackPaneName(String backPaneName) {
		fBackPaneName = backPaneName;
	}

	/**
	 * Called when the pane becomes the active one.
	 *
	 * @param from the name of the pane that was active before, or null
	 */
	public void activate(String from) {
	}

	/**
	 * Returns the name of the pane to go to on Next.
	 */
	public String next() {
		// By default this is the fixed next pane name; override it to branch.
		return fNextPaneName;
	}

	public boolean canNext() {
		// This checks the field, not next(), so an override of next() may need canNext too.
		return fNextPaneName != null;
	}

	public boolean canBack() {
		// The dialog sets the back pane name when Next reaches this pane.
		return fBackPaneName != null;
	}

	/**
	 * Returns whether the pane may be left through Back.
	 */
	protected boolean back() {
		return true;
	}

	public boolean canFinish() {
		// By default a pane can't finish, and finish() returns 0, so Finish never closes the
		// wizard.
		return false;
	}

	/**
	 * Finishes the wizard from this pane; 1 = done.
	 */
	public int finish() {
		return 0;
	}

	/**
	 * Returns whether the wizard may be cancelled while this pane is active.
	 */
	protected boolean cancel() {
		return true;
	}

	/**
	 * Updates the wizard's buttons from this pane's state.
	 */
	public void update() {
		// Does nothing while the pane belongs to no dialog.
		if (fWizardDialog != null) {
			fWizardDialog.update();
		}
	}

	public void error(String message) {
		WizardDialog.error(this, message);
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
}
