/*
 * Checks that RSAKeyPair gives a Base64 X.509 public key and a Base64 PKCS#8 private key with a
 * 2048-bit modulus, and that the two form a pair. Text encrypted under the public key with PKCS#1
 * padding must decrypt back under the private key.
 */
package com.xf.cloudalbum.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RSAKeyPairTest {

	@Test
	public void givesAMatching2048BitPairAsBase64() throws Exception {
		RSAKeyPair pair = new RSAKeyPair();
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		// The basic Base64 decoder rejects line breaks and characters outside the standard
		// alphabet, so these decodes also pin the key strings' encoding.
		RSAPublicKey pub = (RSAPublicKey) rsa.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pair.getPublicKey())));
		RSAPrivateKey priv = (RSAPrivateKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pair.getPrivateKey())));
		assertEquals(2048, pub.getModulus().bitLength());
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pub);
		byte[] secret = cipher.doFinal("photo".getBytes("UTF-8"));
		// Calling init again resets the same Cipher for decryption with the private key.
		cipher.init(Cipher.DECRYPT_MODE, priv);
		assertArrayEquals("photo".getBytes("UTF-8"), cipher.doFinal(secret));
	}
}
