/*
 * Decrypts a Base64 string with AES in ECB mode with PKCS5 padding and returns the plaintext as
 * UTF-8 text. The key is a fixed string followed by seven '0' characters, encoded as UTF-8. Any
 * failure is logged and yields null rather than an exception.
 */
package app.security.aes;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public final static String TAG = AesDecryptor.class.getSimpleName() + " --> ";
    public final static Charset CHARSET = StandardCharsets.UTF_8;

    public static String decrypt(String base64Content) {
        try {

            byte[] data;
            try {
                data = Base64Decoder.toBytes(base64Content);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // A Base64 decoding failure falls back to an empty array, which is still passed to
                // the cipher.
                data = new byte[0];
            }

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // 拼接密钥，末尾补 7 个 "0"
            final String aesKeyStr = "REPLACE_WITH_AES_KEY_PART";
            StringBuilder secretKey = new StringBuilder(aesKeyStr);
            for (int i = 0; i < 7; i++) {
                secretKey.append("0");
            }

            // 设置密钥工作模式为解密模式
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.toString().getBytes(CHARSET), "AES"));
            // 设置待解码的数据
            byte[] bytes = cipher.doFinal(data);

            // 解码后按设置的 charset 转成字符串
            return new String(bytes, CHARSET); // 内容串
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, TAG + e);
        }
        // This is reached only after a caught exception, so callers must handle null.
        return null;
    }
}
