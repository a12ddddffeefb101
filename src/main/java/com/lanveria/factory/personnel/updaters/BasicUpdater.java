/*
 * Lets an updater run as a Worker: work forwards its Tote to the subclass's update and returns
 * that result.
 */
package com.lanveria.factory.personnel.updaters;

import com.lanveria.Tote;
import com.lanveria.factory.exception.ConfigurationException;
import com.lanveria.factory.personnel.Worker;

public abstract class BasicUpdater extends Worker implements Updater {

	@Override
	public abstract Tote update(Tote t) throws ConfigurationException;

	@Override
	public Tote work(Tote t) throws Exception {
		return update(t);
	}
}
