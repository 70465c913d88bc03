/*
 * Lazily creates one Otto Bus and gives the same instance, through its public bus field, to every
 * getInstance caller.
 */
package com.garvitec.android.camera45.utils;

import com.squareup.otto.Bus;

public class BusProvider {
	
	private static BusProvider instance;
	
	public Bus bus;
	
	private BusProvider(){
		bus = new Bus();
	}
	
	public static synchronized BusProvider getInstance(){
		if(instance==null){
			instance = new BusProvider();
		}
		return instance;
	}

}
