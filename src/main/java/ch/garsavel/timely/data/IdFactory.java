/*
 * Empty marker interface with one type parameter and no methods.
 */
package ch.garsavel.timely.data;

public interface IdFactory<T extends Object> {
}
