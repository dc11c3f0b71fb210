package dev.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.util.HashMap;

/**
 * WaitState management for components.<br>
 * Sets the state and restore it. Keeps a counter for multiple state requests, shared by components.
 */
public class WaitStateSupport {

	/**
	 * Default
	 * @param owner Owner component
	 */
	public WaitStateSupport(Container owner) {
		fOwner = owner;
	}

	/**
	 * Returns if waiting state is active
	 */
	public boolean isWaitState() {
		return fWaitState > 0;
	}

	/**
	 * Sets WAIT mode. To true adds the request, to false removes a request.
	 * The real state application is processed when the first value is true and when the last is removed.
	 */
	public void setWaitState(boolean value) {
		if (value) {
			fWaitState++;
		}
		else {
			if (fWaitState == 0) {
				throw new IllegalStateException(errorMessage);
			}
			else {
				fWaitState--;
			}
		}
		if ((fWaitState == 1 && value) || (fWaitState == 0 && !value)) {
			synchronized (fOwner.getTreeLock()) {
				setWaitState(fOwner, value);
			}
		}
		if (!isWaitState()) {
			fComponentCursorMap.clear();
		}
	}

	protected void setWaitState(Container c, boolean waitState) {
		setWaitState((Component)c, waitState);
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component cc = c.getComponent(i);
			if (cc instanceof Container) {
				setWaitState((Container)cc, waitState);
			}
			else {
				setWaitState(cc, waitState);
			}
		}
	}

	/**
	 * TODO fWaitState anche sul component?
	 */
	protected void setWaitState(Component c, boolean wait) {
		if (wait) {
			fComponentCursorMap.put(c, c.isCursorSet() ? c.getCursor() : null);
			c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else {
			c.setCursor(fComponentCursorMap.remove(c));
		}
	}

	/**
	 * Owner
	 */
	protected Container fOwner;

	/**
	 * prev cursors
	 */
	protected HashMap<Component, Cursor> fComponentCursorMap = new HashMap<Component, Cursor>();

	/**
	 * Requests
	 */
	protected int fWaitState = 0;

	/**
	 * Messages
	 */
	private static final String errorMessage = decode("");

	/**
	 * XOR decoding of the stored message
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 112;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 89;
				break;
			default:
				key = 44;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
