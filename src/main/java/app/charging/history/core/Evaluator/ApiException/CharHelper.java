package app.charging.history.core.Evaluator.ApiException;

import app.api.SignatureUtils;

/**
 * The signer's helpers are app.api.SignatureUtils (hmacSha256, sha256Hex, toHex); the X-Date
 * stamp and its short date go by the names the signer calls.
 */
public class CharHelper extends SignatureUtils {
    public static String currentXDate() {
        return getTimestamp();
    }

    public static String shortDate(String xDate) {
        return toDateStamp(xDate);
    }
}
