package com.ixneren.reader.util.encrypt;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encryption of uploads: RSA with a Base64 X.509 public key, in blocks of the key's size less 11
 * (PKCS#1).
 */
public class CipherUtils {

	public static byte[] encrypt(byte[] data, String publicKey) throws Exception {
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		int block = (key.getModulus().bitLength() + 7) / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
		}
		return out.toByteArray();
	}
}
