package com.eltelor.common.security;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a user name and password together for storing in configuration files, so a stored
 * password is only used with the user it was saved for. The stored form is the header followed by
 * the Base64 of a random IV and the AES/GCM cipher text, under the key of the user's installation.
 */
public final class ApelEncrypt {

	private static final String HEADER = "{APELENC}";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final char SEPARATOR = '\u0000';

	private ApelEncrypt() {
	}

	public static String encrypt(String user, String password) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
		byte[] text = cipher.doFinal((user + SEPARATOR + password).getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + text.length);
		System.arraycopy(text, 0, out, IV_LENGTH, text.length);
		return HEADER + Base64.getEncoder().encodeToString(out);
	}

	/**
	 * @return {user, password}
	 */
	public static String[] decrypt(String encrypted) throws GeneralSecurityException {
		if (!hasEncryptHeader(encrypted)) {
			throw new GeneralSecurityException("Not an encrypted value");
		}
		byte[] in;
		try {
			in = Base64.getDecoder().decode(encrypted.substring(HEADER.length()));
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("Malformed encrypted value", e);
		}
		if (in.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Malformed encrypted value");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, IV_LENGTH));
		String text = new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		int sep = text.indexOf(SEPARATOR);
		return new String[] { text.substring(0, sep), text.substring(sep + 1) };
	}

	public static boolean hasEncryptHeader(String value) {
		return value != null && value.startsWith(HEADER);
	}

	/**
	 * The key of this user's installation, kept outside the code in ~/.dts/encrypt.key, which is made with a
	 * random key at first use and is readable by its owner only.
	 */
	private static synchronized SecretKeySpec key() throws GeneralSecurityException {
		Path file = Paths.get(System.getProperty("user.home"), ".dts", "encrypt.key");
		try {
			if (!Files.exists(file)) {
				byte[] key = new byte[16];
				new SecureRandom().nextBytes(key);
				Files.createDirectories(file.getParent());
				File f = Files.createFile(file).toFile();
				f.setReadable(false, false);
				f.setWritable(false, false);
				f.setReadable(true, true);
				f.setWritable(true, true);
				Files.write(file, key);
			}
			return new SecretKeySpec(Files.readAllBytes(file), "AES");
		} catch (IOException e) {
			throw new GeneralSecurityException("Unable to read the encryption key " + file, e);
		}
	}
}
