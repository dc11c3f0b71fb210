package dev.util.collections;

import java.util.Collection;
import java.util.EventListener;

/**
 * Listener of elements added to and removed from a container.
 */
public interface ContainerListener extends EventListener {

	/**
	 * The single forms report one element, the plural forms a batch; container is the object whose
	 * content changed.
	 */
	void elementAdded(Object element, Object container);

	void elementRemoved(Object element, Object container);

	void elementsAdded(Collection elements, Object container);

	void elementsRemoved(Collection elements, Object container);
}
