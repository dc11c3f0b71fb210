/*
 * Tests for the preferences helpers: splitting a path into nodes, copying nodes with or without
 * children, converting to and from Properties, and the indexed item support. Each test works in a
 * scratch node under the user root, which tearDown removes with all its children.
 */
package dev.util.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PreferencesTest {

	private Preferences root;

	@Before
	public void setUp() {
		root = Preferences.userRoot().node("preferencesTest");
	}

	@After
	public void tearDown() throws Exception {
		root.removeNode();
	}

	@Test
	public void nodePathsSplitOnTheDelimiter() {
		assertEquals(root.absolutePath() + "/a/b", PreferencesUtil.getNode(root, "a/b", "/").absolutePath());
		// Empty segments from a doubled or trailing delimiter add no nodes.
		assertEquals(root.absolutePath() + "/a/b", PreferencesUtil.getNode(root, "a//b/", "/").absolutePath());
		// A null delimiter keeps the whole path as one node name.
		assertEquals(root.absolutePath() + "/x", PreferencesUtil.getNode(root, "x", null).absolutePath());
		assertEquals(root, PreferencesUtil.getNode(root, null));
		// the default separator is the empty string: every character is a node
		assertEquals(root.absolutePath() + "/x/y", PreferencesUtil.getNode(root, "xy").absolutePath());
	}

	@Test
	public void copyAndPropertiesRoundTrip() throws Exception {
		Preferences from = root.node("from");
		from.put("k", "v");
		from.node("child").put("c", "1");
		Preferences shallow = root.node("shallow");
		// A shallow copy takes the node's keys but none of its children.
		PreferencesUtil.copyNodes(from, shallow, false);
		assertEquals("v", shallow.get("k", null));
		assertEquals(0, shallow.childrenNames().length);
		Preferences deep = root.node("deep");
		PreferencesUtil.copyNodes(from, deep, true);
		assertEquals("1", deep.node("child").get("c", null));

		Properties properties = new Properties();
		PreferencesUtil.toProperties(from, properties);
		assertEquals("v", properties.getProperty("k"));
		properties.setProperty("p", "q");
		Preferences to = root.node("to");
		// The properties hold both the key copied from the node and the one added afterwards, so
		// both arrive in the target node.
		PreferencesUtil.toPreferences(properties, to);
		assertEquals("q", to.get("p", null));
		assertEquals("v", to.get("k", null));

		// Putting null removes the key instead of storing a value.
		PreferencesUtil.put(to, "p", null);
		assertNull(to.get("p", null));
	}

	@Test
	public void indexedPreferences() throws Exception {
		IndexedPreferencesSupport support = new IndexedPreferencesSupport(root);
		support.setIndexName("item");
		support.setItemCount(2);
		assertEquals(2, support.getItemCount());
		support.setIndex(1);
		support.setProperty("name", "second");
		// Indexed keys join index name, index and property name, so index 1 of "item" with "name"
		// is stored as "item1name".
		assertEquals("second", root.get("item1name", null));
		assertEquals("second", support.getProperty("name"));
		assertTrue(support.getIndexedPropertyNames().contains("item1name"));
		support.setIndex(0);
		// Index 0 has no stored value, so the default is returned.
		assertEquals("none", support.getProperty("name", "none"));
		support.setIndex(1);
		support.setProperty("name", null);
		assertNull(support.getProperty("name"));
		// a new index name starts again at index 0
		support.setIndexName("other");
		assertEquals(0, support.getIndex());
	}

	/**
	 * Without a stored count for the index name, getItemCount throws NumberFormatException.
	 */
	@Test(expected = NumberFormatException.class)
	public void missingItemCountIsRefused() {
		IndexedPreferencesSupport support = new IndexedPreferencesSupport(root);
		support.setIndexName("none");
		support.getItemCount();
	}
}
