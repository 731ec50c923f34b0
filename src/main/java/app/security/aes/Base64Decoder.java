/*
 * Wraps Android's Base64 decoder with DEFAULT flags; malformed input throws
 * IllegalArgumentException and a null string throws NullPointerException.
 */
package app.security.aes;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Decoder {
    /**
     * Decodes standard Base64 text; line breaks in it are ignored.
     */
    public static byte[] toBytes(String base64) throws UnsupportedEncodingException {
        return Base64.decode(base64.getBytes("UTF-8"), Base64.DEFAULT);
    }
}
