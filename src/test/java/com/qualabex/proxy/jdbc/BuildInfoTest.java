/*
 * Runs BuildInfo.main with standard output redirected into a buffer and checks the printed version
 * line and usage text.
 */
package com.qualabex.proxy.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class BuildInfoTest {

	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			BuildInfo.main(args);
		} finally {
			// Restored even when main throws, so later tests print to the real console again.
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void versionOrUsage() {
		assertEquals("QualaBex Java Proxy JDBC Client version 1.13 (build 143)", run("-version").trim());
		assertTrue(run("-help").contains("Usage: java com.qualabex.proxy.jdbc.BuildInfo [options]"));
	}
}
