/*
 * Callback interface that receives each value a Producer pushes to it.
 */
package dk.au.perpos.core;

/**
 * Receives the values handed on by a Producer.
 */
public interface Consumer<T> {
	public void consume(T value);
}
