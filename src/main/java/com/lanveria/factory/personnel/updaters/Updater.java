/*
 * Takes a Tote and returns one; BasicTeam merges it, then retrieves.
 */
package com.lanveria.factory.personnel.updaters;

import com.lanveria.Tote;
import com.lanveria.factory.exception.ConfigurationException;

public interface Updater {
	
	public Tote update(Tote t) throws ConfigurationException;
}
