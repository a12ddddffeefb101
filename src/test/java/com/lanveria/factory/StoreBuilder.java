/*
 * A test builder for job store on source memory with tools pen and paper; a non-null fail entry
 * reports an injury, yet the object is still built from blueprint box, the data and built yes.
 */
package com.lanveria.factory;

import com.lanveria.Tote;
import com.lanveria.factory.hr.ToteWorker;
import com.lanveria.factory.personnel.builders.BasicBuilder;

@ToteWorker(job = "store", source = "memory", toolset = "pen,paper")
public class StoreBuilder extends BasicBuilder {

	@Override
	public Tote build(Tote data) {
		if (data.get("fail") != null) {
			reportInjury("cannot build", data);
		}
		return buildObject().addAll(data).add("built", "yes");
	}

	@Override
	public Tote buildObject() {
		return new Tote().add("blueprint", "box");
	}
}
