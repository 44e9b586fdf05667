/*
 * Declares one lookup that returns an AuthApiClient for a given class.
 */
package app.registry;

public interface TypeAdapterRegistry {
  AuthApiClient adapterFor(Class<?> type);
}
