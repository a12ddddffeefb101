package com.lanveria.factory.personnel.builders;

import com.lanveria.Tote;
import com.lanveria.factory.personnel.Worker;

public abstract class BasicBuilder extends Worker implements Builder {

	/**
	 * Overloaded builder method to prevent the passing of a Tote
	 * object that would override all the previously applied Totes
	 * for this object.
	 * 
	 * In addition, this method will heal any injury this Builder may
	 * have previously accumulated.
	 * 
	 * @return
	 */
	@Override
    public Tote build() {
		// Any injury left from an earlier run is cleared first, so each no-argument build reports
		// only its own.
		heal();
		// The fresh object from buildObject() is the input to build(Tote), so no caller-supplied
		// Tote can replace it.
		return build(buildObject());
	}
	
	@Override
	public abstract Tote build(Tote data);
	
	/**
	 * Worker method for building a object instance
	 * 
	 * @return object created, most likely not fully built
	 */
	public abstract Tote buildObject();
    
	/**
	 * work -- this is the override for the Worker, which will
	 * call the main build methods
	 */
	@Override
	public Tote work(Tote data) throws Exception {
		return build(data);
	}
}
