/*
 * Splices a value into an original text at a located span: into() sets the original, after(),
 * before(), in() or append() set the span, and insert() builds the result, by default clearing
 * span and value afterwards. The original itself is never changed, so repeated inserts each start
 * from the same text.
 */
package com.lanveria.utils.insert;

import com.lanveria.utils.ToteUtils;
import com.lanveria.utils.get.GetFile;

import java.io.File;

/**
 * Inserts a value as text into an original text or file content, at a location found in it.
 * The location is a span of the original: empty for before, after and append, the located text
 * itself for in.
 */
public class Insert implements InsertService {

    /**
     * The text given to into(), or the content of the file it names when that is a regular file.
     */
    String original;
    String value = "";
    /**
     * A start below zero means append at the end of the original.
     */
    int start = -1;
    /**
     * Read only when replaceExisting is true and a location is set; otherwise the value goes in at
     * start and nothing is removed.
     */
    int end = -1;
    boolean replaceExisting = false;

    @Override
    public InsertService value(String type, Object value) {
        this.value = String.valueOf(value);
        return this;
    }

    @Override
    public InsertService into(String original) {
        this.original = original;
        // Only a regular file is read, so any other text, including a directory name, is kept as
        // the original itself.
        if (original != null && new File(ToteUtils.getFilePath(original)).isFile()) {
            this.original = new GetFile().retrieve(original);
        }
        return this;
    }

    @Override
    public InsertService after(String location) throws InsertLocationException {
        // locate finds the first occurrence; with original "a=1;" and location "=" the index is 1
        // + 1 = 2, so the value lands just after "=".
        int index = locate(location) + location.length();
        return span(index, index);
    }

    @Override
    public InsertService before(String location) throws InsertLocationException {
        int index = locate(location);
        return span(index, index);
    }

    @Override
    public InsertService in(String location) throws InsertLocationException {
        int index = locate(location);
        // The only non-empty span: with replaceExisting the located text is swapped for the value,
        // without it the value goes before that text.
        return span(index, index + location.length());
    }

    @Override
    public InsertService append() throws InsertLocationException {
        checkOriginal();
        return resetLocation();
    }

    @Override
    public InsertService replaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
        return this;
    }

    @Override
    public InsertService resetLocation() {
        return span(-1, -1);
    }

    @Override
    public InsertService resetInsertValue() {
        value = "";
        return this;
    }

    @Override
    public String insert(boolean andReset) throws InsertLocationException {
        checkOriginal();
        // Example with original "abc": in("b") sets 1..2, giving "a"+value+"c" when replacing and
        // "a"+value+"bc" otherwise; after resetLocation start is -1, from and to are both 3 and
        // the value is appended.
        int from = start < 0 ? original.length() : start;
        int to = start < 0 || !replaceExisting ? from : end;
        String result = original.substring(0, from) + value + original.substring(to);
        // replaceExisting is not reset here, so it carries over to later inserts.
        if (andReset) {
            resetLocation();
            resetInsertValue();
        }
        return result;
    }

    @Override
    public String insert() throws InsertLocationException {
        return insert(true);
    }

    protected InsertService span(int start, int end) {
        this.start = start;
        this.end = end;
        return this;
    }

    protected int locate(String location) throws InsertLocationException {
        checkOriginal();
        int index = location == null ? -1 : original.indexOf(location);
        if (index < 0) {
            throw new InsertLocationException("location not found in the original: " + location);
        }
        return index;
    }

    /**
     * Checked first by each path that reads original, so a missing into() gives
     * InsertLocationException rather than NullPointerException.
     */
    protected void checkOriginal() throws InsertLocationException {
        if (original == null) {
            throw new InsertLocationException("nothing to insert into; call into() first");
        }
    }
}
