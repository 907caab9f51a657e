/*
 * Subject side of an observer pairing: register, remove and notify ObserverS instances.
 */
package com.dalrivel.desktop;

public interface ObservableS {

	public abstract void registerObserver(ObserverS o);
	public abstract void removeObserver(ObserverS o);
	public abstract void notifyObservers();
}
