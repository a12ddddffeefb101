/*
 * A test retriever for job store on source memory that ignores its input and returns only a
 * retrieved flag set to yes.
 */
package com.lanveria.factory;

import com.lanveria.Tote;
import com.lanveria.factory.exception.ConfigurationException;
import com.lanveria.factory.hr.ToteWorker;
import com.lanveria.factory.personnel.retrievers.BasicRetriever;

@ToteWorker(job = "store", source = "memory")
public class StoreRetriever extends BasicRetriever {

	@Override
	public Tote retrieve(Tote data) throws ConfigurationException {
		return new Tote().add("retrieved", "yes");
	}
}
