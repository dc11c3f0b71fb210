package dev.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A pane that runs a list of operations and shows the status of each as it changes, from any thread. It calls
 * {@link #start()} when it becomes active and {@link #stop()} when the wizard is cancelled, after asking
 * {@link #getCancelPrompt()} when that is not null.
 */
public class ProgressWizardPane extends WizardPane {

	/** Operation states: 1 waiting, 2 running, 3 done, 4 failed. */
	public static final int STATUS_WAITING = 1;

	/**
	 * Indexed by status: 0 shows nothing, and 1 to 4 have marks. Any other status throws
	 * ArrayIndexOutOfBoundsException in showOperations.
	 */
	private static final String[] STATUS_MARKS = { "", "\u25CB", "\u25B6", "\u2714", "\u2718" };

	/**
	 * One operation of the progress: a name, a description, a status and a status text.
	 */
	public static class Operation {

		protected String fName;
		protected String fDescription;
		protected int fStatus = STATUS_WAITING;
		protected String fStatusText;
		protected boolean fVisible = true;
		/**
		 * An operation can be shown by several panes. Setters may run on worker threads, so the
		 * list is guarded by its own lock.
		 */
		protected final List<ProgressWizardPane> fPanes = new ArrayList<ProgressWizardPane>();

		public Operation(String name, String description) {
			fName = name;
			fDescription = description;
		}

		public String getName() {
			return fName;
		}

		public String getDescription() {
			return fDescription;
		}

		public int getStatus() {
			return fStatus;
		}

		public void setStatus(int status) {
			fStatus = status;
			changed();
		}

		public String getStatusText() {
			return fStatusText;
		}

		public void setStatusText(String statusText) {
			fStatusText = statusText;
			changed();
		}

		public boolean isVisible() {
			return fVisible;
		}

		public void setVisible(boolean visible) {
			fVisible = visible;
			changed();
		}

		protected void changed() {
			synchronized (fPanes) {
				// Each pane refreshes at once on the event thread. From any other thread it only
				// queues the refresh.
				for (ProgressWizardPane pane : fPanes) {
					pane.operationChanged();
				}
			}
		}
	}

	protected WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
	protected JPanel pnlOperations = new JPanel(new GridBagLayout());
	protected final List<Operation> fOperations = new ArrayList<Operation>();

	public ProgressWizardPane() {
		setLayout(new BorderLayout());
		pnlOperations.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(pnlWizardHeader, BorderLayout.NORTH);
		add(pnlOperations, BorderLayout.CENTER);
	}

	public void addOperation(Operation operation) {
		fOperations.add(operation);
		synchronized (operation.fPanes) {
			operation.fPanes.add(this);
		}
		// Shows the new operation at once.
		operationChanged();
	}

	/**
	 * Shows the operations as they are now, on the event thread.
	 */
	protected void operationChanged() {
		if (SwingUtilities.isEventDispatchThread()) {
			showOperations();
		} else {
			// Each queued refresh rebuilds from the current state, so several quick changes all
			// end in the latest one.
			SwingUtilities.invokeLater(this::showOperations);
		}
	}

	protected void showOperations() {
		// The rows are rebuilt from scratch. Hidden operations take no row, so the rows stay
		// contiguous.
		pnlOperations.removeAll();
		int row = 0;
		for (Operation operation : fOperations) {
			if (operation.isVisible()) {
				JLabel mark = new JLabel(STATUS_MARKS[operation.getStatus()]);
				JLabel name = new JLabel(operation.getName());
				name.setToolTipText(operation.getDescription());
				// Waiting operations are greyed out.
				name.setEnabled(operation.getStatus() != STATUS_WAITING);
				JLabel text = new JLabel(operation.getStatusText() != null ? operation.getStatusText() : "");
				pnlOperations.add(mark, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
						GridBagConstraints.NONE, new Insets(2, 0, 2, 6), 0, 0));
				pnlOperations.add(name, new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.LINE_START,
						GridBagConstraints.NONE, new Insets(2, 0, 2, 6), 0, 0));
				pnlOperations.add(text, new GridBagConstraints(2, row++, 1, 1, 1, 0, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
			}
		}
		// The filler takes the leftover space, so the rows stay at the top.
		pnlOperations.add(new JPanel(), new GridBagConstraints(0, row, 3, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlOperations.revalidate();
		pnlOperations.repaint();
	}

	public void activate(String from) {
		super.activate(from);
		// Every activation restarts the operations, including on a return to this pane.
		start();
	}

	/**
	 * Starts the operations: every operation is waiting again. Subclasses run the work.
	 */
	public boolean start() {
		for (Operation operation : fOperations) {
			// The fields are set directly, so one refresh follows instead of one per change.
			operation.fStatus = STATUS_WAITING;
			operation.fStatusText = null;
		}
		operationChanged();
		return true;
	}

	/**
	 * Stops the operations.
	 */
	public boolean stop() {
		return true;
	}

	/**
	 * The question asked before the operations are cancelled, or null to cancel without asking.
	 */
	protected String getCancelPrompt() {
		return null;
	}

	protected boolean cancel() {
		String prompt = getCancelPrompt();
		// Cancelling goes ahead only on YES. The result of stop() is not used.
		if (prompt != null && WizardDialog.prompt(this, prompt) != JOptionPane.YES_OPTION) {
			return false;
		}
		stop();
		return true;
	}

	public boolean canNext() {
		// Next and Back are always off here; the pane leaves only through cancel or whatever a
		// subclass allows.
		return false;
	}

	public boolean canBack() {
		return false;
	}
}
