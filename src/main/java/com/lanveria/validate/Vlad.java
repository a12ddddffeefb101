/*
 * Checks a value against a check string through the CompareService. A $ token in the check picks
 * the comparison, and the text after the first hyphen is the expected operand.
 */
package com.lanveria.validate;

import com.lanveria.utils.compare.CompareService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Vlad {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());
    CompareService compare;

    public Vlad(CompareService compare) {
        this.compare = compare;
    }

    public boolean check(String check, String val) {
        return checkSpecial(check, val);
    }

    public boolean checkSpecial(String check, String val) {
        boolean result = false;
        try {
            // With no hyphen, indexOf gives -1, so the operand is the whole check. With one,
            // "$gt-10" gives "10".
            String checking = check.substring(check.indexOf("-") + 1);
            // Tokens are tested in this order, and the first one found anywhere in the check wins.
            if (check.contains("$notEmpty")) {
                result = !compare.actual(val).isEmpty();
            } else if (check.contains("$ignoreCase")) {
                result = compare.actual(val).equalToIgnoreCase(checking);
            } else if (check.contains("$contains")) {
                result = compare.actual(val).contains(checking);
            } else if (check.contains("$ne")) {
                result = compare.actual(val).notEqualTo(checking);
            } else if (check.contains("$gt")) {
                result = compare.actual(val).greaterThan(checking);
            } else if (check.contains("$lt")) {
                result = compare.actual(val).lessThan(checking);
            } else if (check.contains("$get")) {
                result = compare.actual(val).greaterThanOrEqualTo(checking);
            } else if (check.contains("$let")) {
                result = compare.actual(val).lessThanOrEqualTo(checking);
            } else if (check.contains("$empty")) {
                result = compare.actual(val).isEmpty();
            } else if (check.contains("$exists")) {
                result = compare.actual(val).exists();
            } else if (check.contains("$notExists")) {
                result = !compare.actual(val).exists();
            } else {
                // With no token, the whole check string is compared for equality, not the text
                // after a hyphen.
                result = compare.actual(val).equalTo(check);
            }
        } catch (Exception e) {
            // Any exception is logged and the check fails with false.
            LOG.error("Problem validating.", e);
        }

        return result;
    }
}
