/*
 * Declares one operation that combines two objects into a single result.
 */
package com.lanveria.utils.merge;

public interface MergeService {
    public Object merge(Object one, Object two);

}
