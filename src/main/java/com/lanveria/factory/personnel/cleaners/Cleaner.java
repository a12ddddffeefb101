package com.lanveria.factory.personnel.cleaners;

import com.lanveria.Tote;
import com.lanveria.factory.exception.CleanerException;

/**
 * BasicTeam passes its collected data here and merges the returned Tote into its definition.
 */
public interface Cleaner {

	/**
	 * Cleaners typically are used to clean the data provided
	 * during object creation, but feel free to use it for whatever
	 * you would like ;).
	 * 
	 * @param t
	 * @return
	 * @throws CleanerException
	 */
	public Tote clean(Tote t) throws CleanerException;
}
