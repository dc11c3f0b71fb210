/*
 * Exercises small Swing helpers. These are the Throbber's running state, painting and argument
 * checks, nested wait cursors, and country selection under a fixed default locale. They also
 * include the result codes and owner choice of the modal OK/Cancel/Help dialog, and icon loading
 * from resources. The dialog tests register Dialogs hooks that act on the next dialog once it is
 * shown, since a modal executeModal call does not return until the dialog closes.
 */
package dev.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dev.gui.combo.CountryCombobox;
import dev.test.Dialogs;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

import org.junit.Test;

public class GuiTest {

	@Test
	public void throbberRunsAndPaints() {
		Throbber throbber = new Throbber();
		// Sizes the component to match the 120 by 120 image it is painted into.
		throbber.setBounds(0, 0, 120, 120);
		assertFalse(throbber.isRunning());
		throbber.start();
		assertTrue(throbber.isRunning());
		// Hiding the component stops it.
		throbber.setVisible(false);
		assertFalse(throbber.isRunning());

		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		throbber.paintComponent(g);
		g.dispose();
		int painted = 0;
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 120; y++) {
				// The top 8 bits of an ARGB pixel are alpha; a pixel counts as painted when it is
				// not fully transparent.
				if ((image.getRGB(x, y) >>> 24) != 0) {
					painted++;
				}
			}
		}
		assertTrue(painted > 100);
		// the centre of the ring stays empty
		assertEquals(0, image.getRGB(60, 60) >>> 24);
	}

	@Test
	public void throbberRefusesBadSettings() {
		Throbber throbber = new Throbber();
		try {
			// 4 ticks is refused, and the default of 15 stays.
			throbber.setTicksNumber(4);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(15, throbber.getTicksNumber());
		}
		try {
			// A scale of 0 is refused, and the scale stays 1.
			throbber.setScale(0);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(1d, throbber.getScale(), 0d);
		}
	}

	@Test
	public void waitStateIsSetAndRestored() {
		JPanel panel = new JPanel();
		JLabel label = new JLabel();
		Cursor own = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		label.setCursor(own);
		panel.add(label);
		WaitStateSupport support = new WaitStateSupport(panel);
		// Requests nest: the first release keeps the wait cursor, and the second restores the
		// label's own cursor and leaves the panel without an explicit cursor.
		support.setWaitState(true);
		support.setWaitState(true);
		assertEquals(Cursor.WAIT_CURSOR, label.getCursor().getType());
		support.setWaitState(false);
		assertTrue(support.isWaitState());
		assertEquals(Cursor.WAIT_CURSOR, label.getCursor().getType());
		support.setWaitState(false);
		assertFalse(support.isWaitState());
		assertSame(own, label.getCursor());
		assertFalse(panel.isCursorSet());
		try {
			support.setWaitState(false);
			fail();
		} catch (IllegalStateException e) {
			// more releases than requests
		}
	}

	@Test
	public void countrySelectedByCountryAndByLocale() {
		Locale old = Locale.getDefault();
		// The default locale is fixed to US and restored in finally, so other tests are not
		// affected.
		Locale.setDefault(Locale.US);
		try {
			CountryCombobox box = new CountryCombobox();
			assertEquals("", box.getDefaultCountry());
			assertEquals("", box.getSelectedCountry());
			// An unknown code clears the selection, so the selected country is null.
			box.setSelectedCountry("XX");
			assertNull(box.getSelectedCountry());
			// a locale country code selects the country bound to it
			box.setSelectedCountry(Locale.GERMANY.getCountry());
			assertEquals("", box.getSelectedCountry());
		} finally {
			Locale.setDefault(old);
		}
	}

	@Test
	public void executeModalReturnsTheCloseResult() {
		// Each hook acts on the next dialog shown: OK yields 1, Cancel 2, and closing the window
		// 0.
		Dialogs.whenShown(d -> ((OkCancelHelpDialog) d).getOkButton().doClick());
		assertEquals(1, OkCancelHelpDialog.executeModal((java.awt.Component) null, "t", new JButton("x")));
		Dialogs.whenShown(d -> ((OkCancelHelpDialog) d).getCancelButton().doClick());
		assertEquals(2, OkCancelHelpDialog.executeModal((java.awt.Frame) null, "t", new JButton("x")));
		Dialogs.closeWhenShown();
		assertEquals(0, OkCancelHelpDialog.executeModal((java.awt.Component) null, "t", new JButton("x")));

		// an owner inside a window that is neither a dialog nor a frame: the dialog belongs to the window's frame
		JFrame frame = new JFrame();
		// The window is owned by the frame, and the recorded owner shows the dialog is parented to
		// that frame rather than to the window.
		JWindow window = new JWindow(frame);
		JButton inWindow = new JButton("w");
		window.add(inWindow);
		List<Object> owners = new ArrayList<>();
		Dialogs.whenShown(d -> {
			owners.add(d.getOwner());
			((OkCancelHelpDialog) d).getOkButton().doClick();
		});
		assertEquals(1, OkCancelHelpDialog.executeModal(inWindow, "t", new JButton("x")));
		assertEquals(Arrays.asList(frame), owners);
		frame.dispose();
	}

	@Test
	public void imageIconIsLoadedFromTheApplicationResources() {
		// The dot.png test resource is expected to be 2 pixels wide.
		assertEquals(2, ResourceUtils.loadImageIcon("/dev/gui/dot.png").getIconWidth());
	}
}
