package com.eltelor.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Derives ids from the MD5 digest of a key, so the same key always gives the same id.
 * One generator is kept per connection.
 */
public class MD5IdGenerator {

	private static final Map<Connection, MD5IdGenerator> instances = new HashMap<>();

	private final MessageDigest md5;

	private MD5IdGenerator() {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized MD5IdGenerator getInstance(Connection conn) {
		return instances.computeIfAbsent(conn, c -> new MD5IdGenerator());
	}

	/**
	 * @return a positive id (1 .. 2^31-1) from the first four bytes of the key's digest
	 */
	public synchronized int getID(Connection conn, int namespaceId, String key, boolean ignoreCase) {
		byte[] d = md5.digest((ignoreCase ? key.toLowerCase() : key).getBytes(StandardCharsets.UTF_8));
		int id = ((d[0] & 0x7f) << 24) | ((d[1] & 0xff) << 16) | ((d[2] & 0xff) << 8) | (d[3] & 0xff);
		return (id == 0) ? 1 : id;
	}

	/**
	 * Drops the generator tied to the connection.
	 */
	public void cleanup(Connection conn) {
		synchronized (MD5IdGenerator.class) {
			instances.remove(conn);
		}
	}
}
