/*
 * Maps a Tote to another; BasicTeam merges the result into its definition.
 */
package com.lanveria.factory.personnel.retrievers;

import com.lanveria.Tote;
import com.lanveria.factory.exception.ConfigurationException;

public interface Retriever {

	public Tote retrieve(Tote t) throws ConfigurationException;
}
