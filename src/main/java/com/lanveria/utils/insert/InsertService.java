package com.lanveria.utils.insert;

/**
 * Set a value, give the original with into(), choose a location, then call insert() to get the
 * combined text. insert(false) keeps the location and value, while insert() resets both.
 */
public interface InsertService {


    /**
     * Sets the data to insert; type is passed along with the value.
     */
    InsertService value(String type, Object value);

    /**
     * The data to be inserted.
     *
     * @param original the file or other data the information will be inserted into
     * @return the InsertService object
     */
    InsertService into(String original);

    /**
     * after, before, in and append all set the insertion location and throw when it cannot be set.
     */
    InsertService after(String location) throws InsertLocationException;

    InsertService before(String location) throws InsertLocationException;

    /**
     * Either sets the location to insert the original into or sets the location to pull the original from.
     * <br>
     * For example, calling DataInsert.insertionService().into(filepath).in(value) would check in the filepath's
     * content for the value. If found it sets the location to that position.
     *
     * @param location to insert into or pull "in" from
     * @return the InsertService object
     */
    InsertService in(String location) throws InsertLocationException;

    /**
     * Sets the location to append the data into
     *
     * @return the InsertService object
     */
    InsertService append() throws InsertLocationException;


    /**
     * Controls whether insertion replaces existing content at the location.
     */
    InsertService replaceExisting(boolean replaceExisting);

    /**
     * Resets the location listing for the insert data and sets it back to append.
     */
    InsertService resetLocation();

    /**
     * Resets the value that has been placed into the original.
     */
    InsertService resetInsertValue();

    /**
     * Inserts the data into the original
     */
    String insert(boolean andReset) throws InsertLocationException;

    /**
     * Inserts the data into the original and resets the location of insertion and the data
     */
    String insert() throws InsertLocationException;


}
