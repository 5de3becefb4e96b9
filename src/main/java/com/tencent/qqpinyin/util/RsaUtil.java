package com.tencent.qqpinyin.util;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;

/** RSA for the gateway key exchange: the server encrypts the session key with our public key. */
public final class RsaUtil {

	private RsaUtil() {
	}

	public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	/** Both numbers are decimal text. Null when they make no key. */
	public static RSAPrivateKey getPrivateKey(String privateExponent, String modulus) {
		try {
			RSAPrivateKeySpec spec = new RSAPrivateKeySpec(new BigInteger(modulus),
					new BigInteger(privateExponent));
			return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(spec);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** RSA/ECB/PKCS1Padding. Null when the data cannot be decrypted with the key. */
	public static byte[] decrypt(RSAPrivateKey key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
