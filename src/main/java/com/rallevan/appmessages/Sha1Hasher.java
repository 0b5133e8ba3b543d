/*
 * Hashes text with SHA-1 and returns the digest as lowercase hex, 40 characters for its 20 bytes.
 * On any failure it logs and returns null.
 */
package com.rallevan.appmessages;

import android.util.Log;

import java.security.MessageDigest;

class Sha1Hasher {

	public static String hash(String text) {
		return sha1(text);
	}

	private static String toHex(byte[] bytes) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			for (int j = 0; j < 2; j++) {
				// Takes the high nibble and then the low nibble of each byte, masking with 0x0F to
				// drop sign extension, so byte 0xA3 gives "a3".
				int halfByte = (j == 0 ? (bytes[i] >>> 4) : bytes[i]) & 0x0F;

				if ((0 <= halfByte) && (halfByte <= 9)) {
					buf.append((char) ('0' + halfByte));
				} else {

					buf.append((char) ('a' + (halfByte - 10)));
				}
			}
		}

		return buf.toString();
	}

	private static String sha1(String text) {
		String sha1Text = null;
		try {

			MessageDigest md;
			md = MessageDigest.getInstance("SHA-1");
			md.update(text.getBytes("iso-8859-1"), 0, text.length());
			sha1Text = toHex(md.digest());

		} catch (Exception e) {
			Log.i( "ODIN", "Error generating generating SHA-1: ", e );
		}
		return sha1Text;
	}

}
