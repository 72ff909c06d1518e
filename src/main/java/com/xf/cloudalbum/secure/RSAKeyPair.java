package com.xf.cloudalbum.secure;

import com.xf.cloudalbum.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class RSAKeyPair {
	private KeyPair keyPair;

	/**
	 * Each construction generates a fresh 2048-bit RSA pair. It throws if no RSA generator is
	 * available.
	 */
	public RSAKeyPair() throws Exception {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
		// 初始化密钥
		keyPairGen.initialize(2048);
		this.keyPair = keyPairGen.generateKeyPair();
	}

	/**
	 * The public key is X.509-encoded and the private key below is PKCS#8, both as Base64 text.
	 */
	public String getPublicKey() {
		return Base64.encode(keyPair.getPublic().getEncoded());
	}

	public String getPrivateKey() {
		return Base64.encode(keyPair.getPrivate().getEncoded());
	}

}
