/*
 * Encrypts strings with a fixed RSA public key that is parsed once, when the class loads, and
 * returns the ciphertext as Base64 text.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    private static String publicKeyString = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSovT1rrwzrGoMCFb6z8e+5lzVdAD5o8krGIwdfxrVE2OnMijUZdkQk7etPJvZ2JOVXghthAGUUJkDUE8n2ZMNFKPjMrQJI49ewVzqWOKOvgU6Iu60Sn0xpeietP1wWXBkszdV1WfNBJUo2hhPDnIPMGzzdfLW5rMu+tczeUriJQIDAQAB";
    private static PublicKey publicKey = null;

    static {
        KeyFactory factory = null;
        try {
            factory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
        }

        // The embedded key is Base64 text holding an X.509 encoded key spec, which the factory
        // turns into the PublicKey that every encryptRsa call uses.
        byte[] publicKeyBytes = Base64Utils.decode(publicKeyString, 2);
        LogUtils.debug("RsaUtils", "publicKeyBytes = " + ((int) publicKeyBytes[0]) + ((int) publicKeyBytes[1]) + ((int) publicKeyBytes[2]));
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        try {
            publicKey = factory.generatePublic(keySpec);
            LogUtils.debug("RsaUtils", publicKey.toString());
        } catch (InvalidKeySpecException e1) {
            LogUtils.error("RsaUtils", e1);
        }
    }

    public static String encryptRsa(String plain) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        // The transformation is RSA with PKCS#1 padding, taken from the provider registered as
        // "BC".
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING", Security.getProvider("BC"));
        cipher.init(1, publicKey);
        // The string becomes bytes in the platform default charset. RSA encrypts a single block,
        // so the input must fit within the key size less the padding.
        return Base64Utils.encodeToString(cipher.doFinal(plain.getBytes()), 2);
    }
}
