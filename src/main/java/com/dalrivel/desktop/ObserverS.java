/*
 * Callback that receives notifications from an ObservableS as one boolean.
 */
package com.dalrivel.desktop;

public interface ObserverS {
	public abstract void update(boolean space);
}
