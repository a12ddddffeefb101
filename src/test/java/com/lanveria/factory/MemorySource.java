/*
 * A test source registered as memory, whose open and close do nothing and return the same source.
 */
package com.lanveria.factory;

import com.lanveria.factory.hr.ToteSource;
import com.lanveria.factory.resources.BasicSource;
import com.lanveria.factory.resources.Source;

@ToteSource(source = "memory")
public class MemorySource extends BasicSource {

	@Override
	public Source open() {
		return this;
	}

	@Override
	public Source close() {
		return this;
	}
}
