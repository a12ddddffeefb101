package com.lanveria.factory.personnel.team;

import com.lanveria.Tote;
import com.lanveria.factory.exception.BuilderException;
import com.lanveria.factory.exception.CleanerException;
import com.lanveria.factory.exception.ConfigurationException;
import com.lanveria.factory.exception.RetrieverException;
import com.lanveria.factory.exception.UpdaterException;
import com.lanveria.factory.personnel.Worker;
import com.lanveria.factory.personnel.builders.Builder;
import com.lanveria.factory.personnel.cleaners.Cleaner;
import com.lanveria.factory.personnel.retrievers.Retriever;
import com.lanveria.factory.personnel.updaters.Updater;
import com.lanveria.utils.merge.Merge;

/**
 * BasicTeam
 * 
 * This is a glue class that runs its configured Workers. It 
 * can build objects, it can clean objects, retrieve and update them.
 *
 */
public class BasicTeam extends Worker implements Team {

	/**
	 * The builder responsible for building an object
	 */
	protected Builder builder;

	/**
	 * The cleaner responsible for cleaning an object
	 */
	protected Cleaner cleaner;

	/**
	 * The updater responsible for updating an object
	 */
	protected Updater updater;
	
	/**
	 * The retriever responsible for retrieving an object
	 */
	protected Retriever retriever;
	
	/**
	 * The definition of this team's object instance
	 */
	protected Tote definition = new Tote();
	
	/**
	 * a unique identifier that references the source data for this
	 * Teams content. This can be anything from a file to a database
	 * id to a simple 'myBigObject' value.
	 * 
	 */
	protected String id;
	
	@Override
	public Object get(String name) {
		return get(name, Object.class);
	}

	@Override
	public <T> T get(String name, Class<T> type) {
		// Reads only the merged definition, not data still pending; a missing name yields null.
		return definition.get(name, null, type);
	}

	@Override
	public Tote definition() {
		// Includes data not yet cleared, unlike changes(), which returns the definition alone.
		// The definition is copied first, since Merge changes its first argument in place.
		return new Merge().merge(new Merge().merge(null, definition), data);
	}
	
	@Override
	public Object blueprint() {
		// Falls back to "undefined" when no blueprint has been defined.
		return definition.get("blueprint", "undefined");
	}

	@Override
	public Tote changes() {
		return this.definition;
	}

	/**
	 * get the id associated with this Team's object
	 */
	@Override
	public String id() {
		return this.id;
	}
	
	@Override
	public Team define(Tote definition) {
		// Merges into the existing definition rather than replacing it, so repeated calls
		// accumulate.
		this.definition = new Merge().merge(this.definition, definition);
		return this;
	}
	
	@Override
	public Team id(String id) {
		this.id = id;
		return this;
	}
	
	@Override
	public Builder builder() {
		return this.builder;
	}

	@Override
	public Team builder(Builder builder) {
		this.builder = builder;
		return this;
	}

	/**
	 * Build method is panning to pass the configured BUilder a new Tote with 
	 * all the data this team has collected thus far. This is needed because 
	 * the Builder will assume their is no data without it being passed, 
	 * this would cause the Builder to not be pass in any overrides that 
	 * were define in the data files.
	 * 
	 * @return
	 */
	@Override
	public Team build() throws ConfigurationException, BuilderException {
		if (builder != null) {
			/* Transfer the data configured on this Team to the
			 * Builder because the Builder doesn't concern itself
			 * with any data that is not passed to it.
			 */
			if (builder instanceof Worker) {
				// The Builder is healed and given this Team's source before it runs.
				initWorker((Worker) builder);
			}
			// The Builder sees only the data passed here, so the Team's collected data must go in
			// explicitly.
			this.define(builder.build(this.getData()));
			// Data is cleared once folded into the definition; clean() does not clear it.
			this.clear();
			if (builder instanceof Worker) {
				// Reached only if build succeeds; a thrown exception skips recording the injury.
				recordWorkplaceInjury((Worker) builder);
			}
		}
		return this;
	}

	/**
	 * get the Cleaner this Team has loaded
	 */
	@Override
	public Cleaner cleaner() {
		return this.cleaner;
	}

	/**
	 * set the Team's Cleaner
	 */
	@Override
	public Team cleaner(Cleaner cleaner) {
		this.cleaner = cleaner;
		return this;
	}

	/**
	 * Clean a constructed object.
	 * 
	 *  @return
	 */
	@Override
	public Team clean() throws ConfigurationException, CleanerException {
		if (this.cleaner != null) {
			if (cleaner instanceof Worker) {
				initWorker((Worker) cleaner);
			}
			// Data is left in place afterwards, so a following step still receives it.
			define(cleaner.clean(this.getData()));
			if (cleaner instanceof Worker) {
				recordWorkplaceInjury((Worker) cleaner);
			}
		}
		return this;
	}

	/**
	 * Get the updater for this Team
	 */
	@Override
	public Updater updater() {
		return this.updater;
	}

	/**
	 * Set the updater for this Team
	 */
	@Override
	public Team updater(Updater updater) {
		this.updater = updater;
		return this;
	}

	/**
	 * Calling update on the Team will trigger the Updater to perform it's
	 * request to update on the defined object
	 */
	@Override
	public Team update() throws ConfigurationException, UpdaterException {
		if (this.updater != null) {
			if (this.updater instanceof Worker) {
				initWorker((Worker) updater);
			}
			define(this.updater.update(this.getData()));
			if (this.updater instanceof Worker) {
				recordWorkplaceInjury((Worker) updater);
			}
			// Data is cleared so the retrieve below starts without the values just sent.
			this.clear();
			try {
				// Re-reads after the update so the definition reflects the stored state.
				this.retrieve();
			} catch (RetrieverException e) {
				// Only the message carries over, keeping update's declared exceptions.
				throw new UpdaterException(e.getMessage());
			}
		}
		return this;
	}
	
	/**
	 * Gets the Retriever of this Team instance
	 */
	@Override
	public Retriever retriever() {
		return retriever;
	}
	
	/**
	 * Set the Retriever of this Team 
	 */
	@Override
	public Team retriever(Retriever retriever) {
		this.retriever = retriever;
		return this;
	}
	
	/**
	 * Initiate a retrieve call from a Retriever
	 */
	@Override
	public Team retrieve() throws ConfigurationException, RetrieverException {
		if (this.retriever != null) {
			if (this.retriever instanceof Worker) {
				initWorker((Worker) retriever);
			}
			Tote retrieved = retriever.retrieve(getData());
			if (this.retriever instanceof Worker) {
				// The injury is recorded before merging, so it stands even if define fails.
				recordWorkplaceInjury((Worker) retriever);
			}
			define(retrieved);
		}
		return this;
	}
	
	/**
	 * Transfers and updates the Worker with this configuration of this
	 * Team instance.
	 * 
	 * @param w
	 * @throws ConfigurationException 
	 */
	protected void initWorker(Worker w) throws ConfigurationException {
		if (w != null) {
			// Each run starts with no injury carried from an earlier one.
			w.heal();
			// A Worker's own source is kept when this Team has none.
			if (source != null) {
				w.source(this.source);
			}
		}
	}
	
	protected void recordWorkplaceInjury(Worker w) {
		if (w != null) {
			// Copies the Worker's current injury onto this Team after its run.
			reportInjury(w.currentInjury());
		}
	}

	@Override
	public Tote work(Tote t) throws Exception {
		return null;
	}
}
