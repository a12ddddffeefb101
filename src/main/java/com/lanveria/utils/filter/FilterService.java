/*
 * Declares a filter built fluently through the on calls, then run with filter.
 */
package com.lanveria.utils.filter;

import java.util.ArrayList;

public interface FilterService {

    FilterService on(String filter);

    FilterService on(Enum filter);

    ArrayList<String> filter();

}
