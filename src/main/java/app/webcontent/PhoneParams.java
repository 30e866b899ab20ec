/*
 * A plain mutable holder of two strings, both null until set.
 */
package app.webcontent;

/**
 * What a tel: or sms: link of the long-press menu carries: the number (primary) and, for sms:, the
 * message body (fallback). Either may be null.
 */
public final class PhoneParams {
    public String primary;
    public String fallback;
}
