/*
 * A test updater for job store on source memory that ignores its input and returns only an updated
 * flag set to yes.
 */
package com.lanveria.factory;

import com.lanveria.Tote;
import com.lanveria.factory.exception.ConfigurationException;
import com.lanveria.factory.hr.ToteWorker;
import com.lanveria.factory.personnel.updaters.BasicUpdater;

@ToteWorker(job = "store", source = "memory")
public class StoreUpdater extends BasicUpdater {

	@Override
	public Tote update(Tote data) throws ConfigurationException {
		return new Tote().add("updated", "yes");
	}
}
