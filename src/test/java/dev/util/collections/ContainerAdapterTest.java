/*
 * Checks that the adapter's batch methods pass each element of the list, in order and with the
 * same container, to the single-element callbacks, and that an empty list makes no call at all.
 */
package dev.util.collections;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContainerAdapterTest {

	@Test
	public void batchEventsBecomeSingleCalls() {
		final List<String> calls = new ArrayList<String>();
		ContainerAdapter adapter = new ContainerAdapter() {
			public void elementAdded(Object element, Object container) {
				calls.add("+" + element + "@" + container);
			}

			public void elementRemoved(Object element, Object container) {
				calls.add("-" + element + "@" + container);
			}
		};
		adapter.elementsAdded(Arrays.asList("a", "b"), "c");
		adapter.elementsRemoved(Arrays.asList("b"), "c");
		adapter.elementsAdded(new ArrayList<Object>(), "c");
		assertEquals(Arrays.asList("+a@c", "+b@c", "-b@c"), calls);
	}
}
