package com.velbevo.etisalat.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the password sent to the fleet server: AES-CBC with a key that is the
 * SHA-256 hash of the shared secret. The text is Base64 of a random 16-byte IV followed by the
 * cipher text.
 */
public class Hashing {

	public static byte[] GetHashKey(String secret) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String Encrypt(byte[] key, String text) {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] cipherText = crypt(Cipher.ENCRYPT_MODE, key, iv, text.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, iv.length + cipherText.length);
		System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
		return Base64.getEncoder().encodeToString(out);
	}

	/** Throws IllegalArgumentException where the text was not made by Encrypt with this key. */
	public static String Decrypt(byte[] key, String text) {
		byte[] in = Base64.getDecoder().decode(text);
		if (in.length < 32)
			throw new IllegalArgumentException("not an encrypted text");
		return new String(crypt(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16),
				Arrays.copyOfRange(in, 16, in.length)), StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, byte[] key, byte[] iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
