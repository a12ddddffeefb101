package com.lanveria.factory.personnel.team;

import com.lanveria.Tote;
import com.lanveria.factory.exception.BuilderException;
import com.lanveria.factory.exception.CleanerException;
import com.lanveria.factory.exception.ConfigurationException;
import com.lanveria.factory.exception.RetrieverException;
import com.lanveria.factory.exception.UpdaterException;
import com.lanveria.factory.personnel.builders.Builder;
import com.lanveria.factory.personnel.cleaners.Cleaner;
import com.lanveria.factory.personnel.retrievers.Retriever;
import com.lanveria.factory.personnel.updaters.Updater;

/**
 * Setters and actions return the Team so calls can be chained.
 */
public interface Team {
	
	/**
	 * In BasicTeam, the definition merged with data not yet cleared.
	 */
	public Tote definition();
	
	public Object blueprint();
	
	/**
	 * In BasicTeam, the definition alone, without pending data.
	 */
	public Tote changes();
	
	public String id();
	
	public Object get(String field);
	
    public <T> T get(String field, Class<T> type);
	
	/**
	 * BasicTeam merges the given data into the existing definition instead of replacing it.
	 */
	public Team define(Tote data);
	
	public Team id(String id);
	
	public Builder builder();
	
	public Team builder(Builder builder);
	
	public Team build() throws ConfigurationException, BuilderException;
	
	public Cleaner cleaner();
	
	public Team cleaner(Cleaner cleaner);
	
	public Team clean() throws ConfigurationException, CleanerException;
	
	public Updater updater();
	
	public Team updater(Updater updater);
	
	/**
	 * BasicTeam follows an update with a retrieve and reports a retrieve failure as
	 * UpdaterException.
	 */
	public Team update() throws ConfigurationException, UpdaterException;
	
	/**
	 * Get the retriever currently configured on this Team instance
	 * 
	 * @return
	 */
	public Retriever retriever();
	
	/**
	 * Set the retriever of this Team instance
	 * 
	 * @param retriever
	 * @return
	 */
	public Team retriever(Retriever retriever);
	
	/**
	 * Initiate a retrieve call to the associated Retriever of this 
	 * Team instance.
	 * 
	 * @return
	 * @throws ConfigurationException
	 * @throws RetrieverException
	 */
	public Team retrieve() throws ConfigurationException, RetrieverException;
}
