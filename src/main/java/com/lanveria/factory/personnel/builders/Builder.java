/*
 * Produces a Tote, either from scratch or from given data.
 */
package com.lanveria.factory.personnel.builders;

import com.lanveria.Tote;

public interface Builder {
	
	public Tote build();

	public Tote build(Tote obj);

}
