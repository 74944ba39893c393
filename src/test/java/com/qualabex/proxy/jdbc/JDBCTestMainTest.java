package com.qualabex.proxy.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/// JDBCTestMain ends in System.exit: it runs in a child JVM, pointed at H2 by its settings.
class JDBCTestMainTest {

	@Test
	void logsTheTableList() throws Exception {
		// The child runs with this JVM and class path, so it finds H2 and the classes under test.
		// The named database makes the catalog DEV, and INIT creates the DBUSER schema that the
		// output shows.
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"),
				"-Djdbc.driver=org.h2.Driver", "-Djdbc.url=jdbc:h2:mem:dev;INIT=CREATE SCHEMA dbuser",
				"-Djdbc.user=sa", "-Djdbc.password=", "-Dorg.slf4j.simpleLogger.defaultLogLevel=debug",
				JDBCTestMain.class.getName())
				.redirectErrorStream(true).start();
		// Error output is merged into the input stream and read to its end before waitFor, so the
		// child never blocks on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());

		assertEquals(0, process.waitFor(), output);
		// The statement executed without a parameter row runs: its table comes first
		assertTrue(output.contains("[Row: 0]DEV,DBUSER,SAMPLE_TEST2,BASE TABLE,"), output);
		assertTrue(output.contains("[Row: 1]DEV,INFORMATION_SCHEMA,"), output);
		assertFalse(output.contains("Received exception"), output);
	}
}
