/*
 * Supplies a value on demand; ServiceLocatorImpl uses it to create binders lazily.
 */
package sg.bigo.core.servicelocator;

public interface Provider<T> {
  T get();
}
