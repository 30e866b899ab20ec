/*
 * Tokens are raw substrings, neither trimmed nor unquoted. position and nextToken hold the whole
 * state between calls.
 */
package com.talvelor.browserq.utils;

/**
 * Splits a header value at the semicolons that stand outside double quotes. A backslash inside
 * quotes escapes the next character. hasNext() tells whether a token is left; advance() puts it in
 * nextToken.
 */
public final class QuotedSplitIterator {
    public final String value;
    public int position;
    public String nextToken;

    public QuotedSplitIterator(String value) {
        this.value = value;
    }

    public boolean hasNext() {
        return nextToken != null || position < value.length();
    }

    /**
     * advance does nothing while nextToken is set, so the caller must set it to null after reading
     * each token.
     */
    public void advance() {
        if (nextToken != null || position >= value.length()) {
            return;
        }
        boolean quoted = false;
        int end = position;
        for (; end < value.length(); end++) {
            char c = value.charAt(end);
            // Skipping the escaped character keeps an escaped quote from ending the quoted part.
            if (quoted && c == '\\') {
                end++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ';' && !quoted) {
                break;
            }
        }
        // A backslash as the last character pushes end past the string, and clamping keeps
        // substring in range. "a;b" gives "a" then "b"; a trailing ";" adds no empty token.
        end = Math.min(end, value.length());
        nextToken = value.substring(position, end);
        position = end + 1;
    }
}
