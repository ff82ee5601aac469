/*
 * Stand-in for the billing library's configuration interface (net.robotmedia.billing), which no
 * registry serves.
 */
package net.robotmedia.billing;

public interface c_2 {
    /** The obfuscation salt. */
    byte[] a();

    /** The public key. */
    String b();
}
