/*
 * Empty marker interface with two type parameters and no methods.
 */
package ch.garsavel.timely.data;

public interface Converter<T, U> {
}
