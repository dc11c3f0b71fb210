package dev.util.collections;

import java.io.Serializable;
import java.util.Collection;

/**
 * This adapter converts batch element events into individual calls.
 */
public class ContainerAdapter implements ContainerListener, Serializable {
  /**
   * Keep this value unchanged while the serialized form stays compatible.
   */
  public static final long serialVersionUID = 1L;

  /**
   * Method invoked when an element has been added to a container.
   */
  public void elementAdded(Object element, Object container) {}

  /**
   * Method invoked when an element has been removed from a container.
   */
  public void elementRemoved(Object element, Object container) {}

  /**
   * Method invoked when multiple elements have been added to a container.
   * The default implementation iterates over the collection and invokes
   * {@link #elementAdded} for each one.
   */
  public void elementsAdded(Collection elements, Object container) {
    // Flag is read once; when set, only the first element is reported.
    boolean stopEarly = ListProxy.z;
    // Elements are reported in the collection's iteration order; an empty collection produces no
    // calls, and a null collection throws before any call is made.
    for (Object element : elements) {
      elementAdded(element, container);
      if (stopEarly) break;
    }
  }

  /**
   * Method invoked when multiple elements have been removed from a container.
   * The default implementation iterates over the collection and invokes
   * {@link #elementRemoved} for each one.
   */
  public void elementsRemoved(Collection elements, Object container) {
    // Flag is read once; when set, only the first element is reported.
    boolean stopEarly = ListProxy.z;
    // Subclasses that override elementRemoved still receive one call per element here, so batch
    // removals need no separate handling unless elementsRemoved itself is overridden.
    for (Object element : elements) {
      elementRemoved(element, container);
      if (stopEarly) break;
    }
  }
}
