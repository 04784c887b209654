package com.valneZa.epaper.domain.inapp.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.valneZa.epaper.misc.helpers.L;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks store purchase signatures: the purchase JSON must be signed (SHA1withRSA) with the
 * private key belonging to the app's base64 X.509 public key.
 */
public class Security {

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
		PublicKey publicKey;
		try {
			publicKey = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IOException("Invalid key specification: " + e);
		}
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			L.e("Purchase signature not verified: " + e);
			return false;
		}
	}
}
