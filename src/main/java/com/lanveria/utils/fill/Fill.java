/*
 * Replaces each ${key} in the template with the Tote's value for that key, and fails on the first
 * key whose value is null.
 */
package com.lanveria.utils.fill;

import com.lanveria.Tote;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a template: each ${key} is replaced by the value that the Tote gives for key.
 */
public class Fill {

    /**
     * Group 1 is the text up to the first closing brace, so ${a}b} takes key a and leaves b} as
     * text.
     */
    private static final Pattern KEY = Pattern.compile("\\$\\{([^}]*)\\}");

    String template;

    public Fill(String template) {
        this.template = template;
    }

    public String with(Tote data) throws FillException {
        Matcher matcher = KEY.matcher(template);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = data.get(matcher.group(1));
            if (value == null) {
                throw new FillException("no value for " + matcher.group(1) + " in " + template);
            }
            // quoteReplacement keeps any $ or \ in the value literal instead of reading it as a
            // group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(value)));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
