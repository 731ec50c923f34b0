/*
 * Provides static helpers for request signing: HMAC-SHA256 over a string, SHA-256 hex digests, UTC
 * timestamps and their date stamps. Each method stands alone and keeps no state between calls.
 */
package app.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtils {

    public static final TimeZone utc = TimeZone.getTimeZone("UTC");

    /**
     * Hmac加密或计算
     *
     * @param key  秘钥
     * @param data 数据
     */
    public static byte[] hmacSha256(byte[] key, String data) throws Exception {
        String algorithm = "HmacSHA256";
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            // The string is encoded with the platform default charset.
            return mac.doFinal(data.getBytes());
        } catch (Exception e) {
            // Any failure, including an unusable key, is rethrown with the cause attached.
            throw new Exception("Unable to calculate a request signature: "
                    + e.getMessage(), e);
        }
    }

    public static String getTimestamp() {
        // The result is eight date digits, a literal T, six time digits and a literal Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        sdf.setTimeZone(utc);
        return sdf.format(new Date());
    }

    public static String toDateStamp(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        Date date = null;
        try {
            // This parser and the yyyyMMdd formatter both use the default zone, so the result is
            // the first eight characters of the timestamp. On a parse error, date stays null.
            date = sdf.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    public static String sha256Hex(String s) {
        byte[] as = s.getBytes();
        String s_hex = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-256");
            messagedigest.update(as);
            byte[] b_have = messagedigest.digest();
            s_hex = toHex(b_have);

        } catch (NoSuchAlgorithmException _ex) {
        }
        // Stays null if SHA-256 is unavailable.
        return s_hex;
    }

    public static String toHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            // The mask maps negative bytes to 0–255, so byte -1 gives "ff", and 0x0A gives "a",
            // which is padded to "0a".
            String hexString = Integer.toHexString(0xFF & bytes[i]);
            //每个字节由两个字符表示，位数不够，高位补0
            result += ((hexString.length() == 1) ? "0" + hexString : hexString);
        }
        return result;
    }
}
