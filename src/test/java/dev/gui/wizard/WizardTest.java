/*
 * Tests for the wizard dialog's navigation and for three kinds of pane: a message pane gated by a
 * confirmation checkbox, a progress pane whose start and stop hooks are recorded, and an internet
 * connection pane's proxy check. Modal runs are driven through Dialogs.whenShown, which clicks
 * buttons on the event thread once the dialog is showing, so executeModal returns rather than
 * waiting for a person.
 */
package dev.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dev.test.Dialogs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WizardTest {

	/**
	 * Builds a pane with a fixed canFinish answer and a finish result of 1, linked to the pane
	 * named by next, so a chain of panes needs only names.
	 */
	static WizardPane pane(String name, String next, final boolean canFinish) {
		WizardPane pane = new WizardPane() {
			public boolean canFinish() {
				return canFinish;
			}

			public int finish() {
				return 1;
			}
		};
		pane.setName(name);
		pane.setNextPaneName(next);
		return pane;
	}

	@Test
	public void nextBackAndFinish() {
		final WizardDialog wizard = new WizardDialog();
		// The chain is a to b to c; only c can finish, and c has no next pane name.
		final WizardPane a = pane("a", "b", false), b = pane("b", "c", false), c = pane("c", null, true);
		wizard.addWizardPane(a);
		wizard.addWizardPane(b);
		wizard.addWizardPane(c);
		final List<String> seen = new ArrayList<String>();
		Dialogs.whenShown(d -> {
			// Each entry joins the pane name with two button states, so "afalsefalse" means pane a
			// is shown with Back and Finish both disabled.
			seen.add(wizard.fActiveWizardPane.getName() + wizard.btnBack.isEnabled() + wizard.btnFinish.isEnabled());
			wizard.btnNext.doClick();
			wizard.btnNext.doClick();
			// Two Next clicks reach c, where the expected "cfalsetrue" means Next is disabled and
			// Finish is enabled.
			seen.add(wizard.fActiveWizardPane.getName() + wizard.btnNext.isEnabled() + wizard.btnFinish.isEnabled());
			wizard.btnBack.doClick();
			seen.add(wizard.fActiveWizardPane.getName());
			wizard.btnNext.doClick();
			// Finish closes the dialog, which is what makes executeModal return true.
			wizard.btnFinish.doClick();
		});
		assertTrue(wizard.executeModal());
		assertEquals("[afalsefalse, cfalsetrue, b]", seen.toString());
		// Moving forward from b to c recorded b as c's back pane.
		assertEquals("b", c.getBackPaneName());

		// The same dialog is shown a second time; Cancel makes executeModal return false.
		Dialogs.whenShown(d -> wizard.getCancelButton().doClick());
		assertFalse(wizard.executeModal());
		wizard.dispose();
	}

	@Test
	public void messagePaneWaitsForConfirmation() {
		WizardDialog wizard = new WizardDialog();
		MessageWizardPane message = new MessageWizardPane();
		message.setName("m");
		// The pane names itself as its next pane, so next() returns "m" once it is allowed.
		message.setNextPaneName("m");
		wizard.addWizardPane(message);
		wizard.setActiveWizardPane(message);
		message.setMessage("text");
		assertTrue(wizard.btnFinish.isEnabled());
		// Requiring confirmation while the box is unticked disables Finish, blocks Next, makes
		// next() return null and finish() return 0.
		message.setNeedConfirmation(true);
		message.setConfirmation("I agree");
		assertFalse(wizard.btnFinish.isEnabled());
		assertFalse(message.canNext());
		assertEquals(null, message.next());
		assertEquals(0, message.finish());
		message.chkConfirmation.doClick();
		assertTrue(wizard.btnFinish.isEnabled());
		assertEquals("m", message.next());
		assertEquals(1, message.finish());
		wizard.dispose();
	}

	@Test
	public void progressPaneStartsAndShowsItsOperations() throws Exception {
		final ProgressWizardPane.Operation first = new ProgressWizardPane.Operation("first", "1");
		final ProgressWizardPane.Operation second = new ProgressWizardPane.Operation("second", "2");
		final List<String> events = new ArrayList<String>();
		// The overridden start joins its worker thread, so every status change has happened before
		// start returns; stop only records the call.
		ProgressWizardPane progress = new ProgressWizardPane() {
			public boolean start() {
				super.start();
				events.add("start");
				Thread worker = new Thread(() -> {
					first.setStatus(2);
					first.setStatus(3);
					second.setStatus(4);
					second.setStatusText("failed");
				});
				worker.start();
				try {
					worker.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return true;
			}

			public boolean stop() {
				events.add("stop");
				return true;
			}
		};
		progress.addOperation(first);
		progress.addOperation(second);
		first.setStatus(3);
		WizardDialog wizard = new WizardDialog();
		wizard.addWizardPane(progress);
		// Activating the pane on the event thread is what calls start, seen as the first recorded
		// event.
		javax.swing.SwingUtilities.invokeAndWait(() -> wizard.setActiveWizardPane(progress));
		// An empty task queued after activation flushes the display updates the status changes
		// queued.
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		assertEquals(3, first.getStatus());
		assertEquals(4, second.getStatus());
		// two operations shown, three labels each, and a filler
		assertEquals(7, progress.pnlOperations.getComponentCount());
		// With three labels per operation, index 5 is the second operation's last label, which
		// shows its status text.
		assertEquals("failed", ((javax.swing.JLabel) progress.pnlOperations.getComponent(5)).getText());
		second.setVisible(false);
		javax.swing.SwingUtilities.invokeAndWait(() -> { });
		// Hiding the second operation leaves three labels and the filler.
		assertEquals(4, progress.pnlOperations.getComponentCount());
		assertFalse(progress.canBack());
		// Cancelling while the progress pane is active calls its stop and leaves that pane active.
		wizard.doCancel();
		assertEquals("[start, stop]", events.toString());
		assertSame(progress, wizard.fActiveWizardPane);
		wizard.dispose();
	}

	@Test
	public void proxyWithoutHostIsRefused() {
		InternetConnectionWizardPane pane = new InternetConnectionWizardPane();
		assertTrue(pane.checkValid());
		pane.rbtnProxy.doClick();
		assertTrue(pane.edtHttpProxyHost.isEnabled());
		// A failing check shows a message box; this closes it so checkValid can return.
		Dialogs.closeWhenShown();
		assertFalse(pane.checkValid());
		pane.edtHttpProxyHost.setText("proxy");
		Dialogs.closeWhenShown();
		// A host alone is still refused until a port is also entered.
		assertFalse(pane.checkValid());
		pane.edtHttpProxyPort.setText("8080");
		assertTrue(pane.checkValid());
	}
}
