package net.robotmedia.billing.a;

/**
 * One purchase record of the store.
 */
public class c {
    /**
     * The fields are public and unset until filled; the test fills all five before storing.
     */
    public String a; // developer payload
    public String c; // id
    public String e; // product id
    public d f; // purchase state
    public long g; // purchase time
}
