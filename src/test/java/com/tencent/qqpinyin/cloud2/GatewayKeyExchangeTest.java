package com.tencent.qqpinyin.cloud2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.util.RsaUtil;
import com.tencent.qqpinyin.util.XteaCipher;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * The gateway key exchange as WbfSession does it: the client sends its RSA modulus and exponent as
 * decimal text, the gateway answers with the session key RSA/PKCS1-encrypted and Codec-encoded,
 * and every later body is TEA-encrypted with that key.
 */
@RunWith(AppTestRunner.class)
public class GatewayKeyExchangeTest {

    /** What the gateway does with the numbers of the key request. */
    private static String serverWrapsKey(String modulus, String exponent, byte[] sessionKey) throws Exception {
        PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new java.math.BigInteger(modulus), new java.math.BigInteger(exponent)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pub);
        return Codec.encode(cipher.doFinal(sessionKey));
    }

    @Test
    public void sessionKeyCrossesAndCarriesTheBody() throws Exception {
        KeyPair keys = RsaUtil.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
        RSAPrivateKey prv = (RSAPrivateKey) keys.getPrivate();
        byte[] sessionKey = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

        String skMyShare = serverWrapsKey(pub.getModulus().toString(),
                pub.getPublicExponent().toString(), sessionKey);

        // the client side, as in WbfSession.parseKeyResponse
        RSAPrivateKey key = RsaUtil.getPrivateKey(prv.getPrivateExponent().toString(),
                prv.getModulus().toString());
        byte[] received = RsaUtil.decrypt(key, Codec.decode(skMyShare));
        assertArrayEquals(sessionKey, received);

        byte[] body = "{\"Version\":1002,\"QQNumber\":12345}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = new XteaCipher().encrypt(body, received);
        assertArrayEquals(body, new XteaCipher().decrypt(sealed, sessionKey));
    }

    @Test
    public void keyForAnotherPairIsRefused() throws Exception {
        KeyPair ours = RsaUtil.generateKeyPair();
        RSAPublicKey other = (RSAPublicKey) RsaUtil.generateKeyPair().getPublic();
        String skMyShare = serverWrapsKey(other.getModulus().toString(),
                other.getPublicExponent().toString(), new byte[16]);

        RSAPrivateKey prv = (RSAPrivateKey) ours.getPrivate();
        RSAPrivateKey key = RsaUtil.getPrivateKey(prv.getPrivateExponent().toString(),
                prv.getModulus().toString());
        // WbfSession treats a null key as a failed exchange
        assertNull(RsaUtil.decrypt(key, Codec.decode(skMyShare)));
    }
}
