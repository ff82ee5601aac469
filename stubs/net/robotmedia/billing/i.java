/*
 * Stand-in for the billing library's response codes (net.robotmedia.billing), which no registry
 * serves: only the one the stand-in BillingController gives.
 */
package net.robotmedia.billing;

public enum i {
    RESULT_USER_CANCELED
}
