/*
 * Base of the message kinds. Both constructors fill date, time and content through an abstract
 * hook that the subclass implements. getKind separates the kinds by a character code, such as '*',
 * '0' and '1' in the tests.
 */
package com.calrenix.silex.models;

/**
 * <para>
 * SilexMessage is the base of every message received from the Server: it holds the date, the
 * time and the content. A derived class parses the text of a received message in
 * {@link #convert(String)}, and the content of a stored message in {@link #load(String)}.
 * </para>
 */
public abstract class SilexMessage {

    protected String date;
    protected String time;
    protected String content;

    public SilexMessage(String message) {
        // convert runs inside the superclass constructor, before the subclass's field
        // initializers, so an initializer on a subclass field overwrites whatever convert assigned
        // to that field.
        convert(message);
    }

    public SilexMessage(String date, String time, String content) {
        this.date = date;
        this.time = time;
        // date and time are set before load runs, so load can read them while it parses the stored
        // content.
        load(content);
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public abstract int getKind();

    protected abstract void convert(String message);

    protected abstract void load(String message);
}
