/*
 * Adapts the Worker contract to cleaning: work hands its Tote straight to clean, which subclasses
 * implement, so CleanerException propagates.
 */
package com.lanveria.factory.personnel.cleaners;

import com.lanveria.Tote;
import com.lanveria.factory.exception.CleanerException;
import com.lanveria.factory.personnel.Worker;

public abstract class BasicCleaner extends Worker implements Cleaner {

	@Override
	public abstract Tote clean(Tote t) throws CleanerException;

	@Override
	public Tote work(Tote t) throws Exception {
		return clean(t);
	}
}
