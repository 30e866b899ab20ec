/*
 * Matches a single filename or filename* parameter, then turns its raw value into text by
 * unescaping it and rebuilding the bytes before reading them in one charset.
 */
package com.talvelor.browserq.utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.regex.Pattern;

/**
 * The filename parameters of one Content-Disposition token (RFC 6266), and their decoding.
 */
public final class DispositionPatterns {

    /** filename*=charset'lang'value: group 1 is the charset, group 2 the percent-encoded value. */
    public static final Pattern EXTENDED_FILENAME =
            Pattern.compile("^\\s*filename\\*\\s*=\\s*\"?([^'\"]*)'[^']*'([^\"]*?)\"?\\s*$", Pattern.CASE_INSENSITIVE);

    /** filename=value or filename="value": group 1 is the value without its quotes. */
    public static final Pattern FILENAME =
            Pattern.compile("^\\s*filename\\s*=\\s*\"?((?:\\\\.|[^\"\\\\])*?)\"?\\s*$", Pattern.CASE_INSENSITIVE);

    /**
     * Undoes quoted-pair escapes and %XX escapes, then reads the bytes in the charset. An unknown
     * charset throws.
     */
    public static String decode(String value, String charset) throws UnsupportedEncodingException {
        Charset cs;
        try {
            // A malformed name becomes UnsupportedEncodingException too, so callers handle one
            // checked type.
            cs = Charset.forName(charset);
        } catch (IllegalCharsetNameException | java.nio.charset.UnsupportedCharsetException e) {
            throw new UnsupportedEncodingException(charset);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); ) {
            int c = value.codePointAt(i);
            // A percent sign with two hex digits becomes one raw byte. A multi-byte character can
            // arrive as separate escapes, e.g. %C3%AF, and only becomes one character in the final
            // decode.
            if (c == '%' && i + 2 < value.length()
                    && Character.digit(value.charAt(i + 1), 16) >= 0 && Character.digit(value.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 3;
                continue;
            }
            // A backslash makes the next character literal, so \%41 gives the three characters %41
            // rather than a byte. A backslash that ends the value is kept.
            if (c == '\\' && i + 1 < value.length()) {
                c = value.codePointAt(++i);
            }
            // Plain characters are re-encoded in the same charset so they share one byte stream
            // with the escaped bytes.
            byte[] b = new String(Character.toChars(c)).getBytes(cs);
            bytes.write(b, 0, b.length);
            i += Character.charCount(c);
        }
        // Decoding once at the end joins split sequences. Bytes that are invalid in cs come out as
        // replacement characters.
        return new String(bytes.toByteArray(), cs);
    }
}
