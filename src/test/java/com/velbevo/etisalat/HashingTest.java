/*
 * Checks that Encrypt gives a different text on each call for the same input, since a new IV is
 * drawn each time. Decrypt with a key from the same secret must recover non-ASCII text. A key from
 * another secret, or a text that Encrypt never made, must throw IllegalArgumentException.
 */
package com.velbevo.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.velbevo.etisalat.utils.Hashing;

import org.junit.Test;

/** The password encryption that the login and the server stand-in share. */
public class HashingTest {

	@Test
	public void decryptsWhatItEncryptsWithTheSameKeyOnly() {
		byte[] key = Hashing.GetHashKey("fleetman-shared-secret");
		String first = Hashing.Encrypt(key, "pässword 1");
		assertNotEquals(first, Hashing.Encrypt(key, "pässword 1"));
		assertEquals("pässword 1", Hashing.Decrypt(Hashing.GetHashKey("fleetman-shared-secret"), first));
		assertThrows(IllegalArgumentException.class, () -> Hashing.Decrypt(Hashing.GetHashKey("other"), first));
		assertThrows(IllegalArgumentException.class, () -> Hashing.Decrypt(key, "demo123"));
	}
}
