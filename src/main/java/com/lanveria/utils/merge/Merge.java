/*
 * Merges two Tote objects by copying every key of the second into the first, using a new empty
 * Tote for a null argument, and returns the first.
 */
package com.lanveria.utils.merge;

import com.lanveria.Tote;

import java.util.List;

public class Merge implements MergeService {

    @Override
    public Tote merge(Object one, Object two) {
        Tote first = (Tote) one;
        Tote second = (Tote) two;

        if (first == null) {
            first = new Tote();
        }

        if (second == null) {
            second = new Tote();
        }

        List<String> keys = second.keys();
        for (String key : keys) {
            first.add(key, second.get(key));
        }

        return first;
    }
}
