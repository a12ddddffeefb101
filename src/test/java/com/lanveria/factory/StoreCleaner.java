/*
 * A test cleaner for job store on source memory that ignores its input and returns only a cleaned
 * flag set to yes.
 */
package com.lanveria.factory;

import com.lanveria.Tote;
import com.lanveria.factory.exception.CleanerException;
import com.lanveria.factory.hr.ToteWorker;
import com.lanveria.factory.personnel.cleaners.BasicCleaner;

@ToteWorker(job = "store", source = "memory")
public class StoreCleaner extends BasicCleaner {

	@Override
	public Tote clean(Tote data) throws CleanerException {
		return new Tote().add("cleaned", "yes");
	}
}
