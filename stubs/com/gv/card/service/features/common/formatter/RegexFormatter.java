/*
 * Stand-in for the card-service framework's regex formatter (stubs/): a field value is text that
 * matches the whole pattern; any other text is not taken.
 */
package com.gv.card.service.features.common.formatter;

import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

public class RegexFormatter extends DefaultFormatter {
    private static final long serialVersionUID = 1L;

    private final Pattern pattern;

    public RegexFormatter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        if (text == null || !pattern.matcher(text).matches()) {
            throw new ParseException("Does not match " + pattern + ": " + text, 0);
        }
        return text;
    }
}
