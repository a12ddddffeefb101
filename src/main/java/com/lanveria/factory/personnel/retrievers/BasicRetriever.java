/*
 * Lets a retriever run as a Worker by routing work to the subclass's retrieve.
 */
package com.lanveria.factory.personnel.retrievers;

import com.lanveria.Tote;
import com.lanveria.factory.exception.ConfigurationException;
import com.lanveria.factory.personnel.Worker;

public abstract class BasicRetriever extends Worker implements Retriever {

	@Override
	public abstract Tote retrieve(Tote t) throws ConfigurationException;

	@Override
	public Tote work(Tote t) throws Exception {
		return retrieve(t);
	}
}
