package com.valneZa.epaper.domain.inapp.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.valneZa.epaper.misc.helpers.L;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks store purchase signatures: the purchase JSON must be signed (SHA1withRSA) with the
 * private key belonging to the app's base64 X.509 public key.
 */
public class Security {
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM   = "SHA1withRSA";

	private Security() {
	}

	/**
	 * True when the signature of signedData verifies with the given key. An empty key, data or
	 * signature never verifies.
	 *
	 * @throws IOException if the key is not a valid base64 X.509 RSA key
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
			throws IOException {
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
				|| TextUtils.isEmpty(signature)) {
			L.w("Purchase verification failed: missing key, data or signature.");
			return false;
		}
		return verify(generatePublicKey(base64PublicKey), signedData, signature);
	}

	private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
		try {
			byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			// RSA is part of every Java platform
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException | IllegalArgumentException e) {
			throw new IOException("Invalid key specification: " + e);
		}
	}

	private static boolean verify(PublicKey publicKey, String signedData, String signature) {
		byte[] signatureBytes;
		try {
			signatureBytes = Base64.decode(signature, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			L.w("Base64 decoding of the purchase signature failed.");
			return false;
		}
		try {
			Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
			signatureAlgorithm.initVerify(publicKey);
			signatureAlgorithm.update(signedData.getBytes(StandardCharsets.UTF_8));
			if (!signatureAlgorithm.verify(signatureBytes)) {
				L.w("Purchase signature verification failed.");
				return false;
			}
			return true;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeyException e) {
			L.e("Invalid key for purchase verification: " + e);
		} catch (SignatureException e) {
			L.e("Purchase signature exception: " + e);
		}
		return false;
	}
}
