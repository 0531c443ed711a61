/*
 * Runs each example program's main and checks its console text. output() points both System.out
 * and System.err at one buffer, runs the program, restores both streams and returns the buffer as
 * a string. Because the buffer also takes stack traces, a test can assert that no exception was
 * printed.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** The five command-line programs, each run through its own main, reading what it prints. */
public class ExamplesTest
{
	private static String output(Runnable program)
	{
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true);
		System.setOut(capture);
		System.setErr(capture);
		try
		{
			// Sharing one stream for out and err keeps printed lines and error traces in the order
			// they were written.
			program.run();
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		// The captured text is echoed to the real stdout so the test run still shows what the
		// program printed.
		out.print(buffer);
		return buffer.toString();
	}

	@Test
	public void applicationMakesAndListsTheTable()
	{
		String out = output(() -> ExampleApplication.main(new String[0]));
		// Matching several lines in one contains call also checks their order: column names come
		// before row 0.
		assertTrue(out.contains("Log:ColumnName 0 COL1\nLog:ColumnName 1 COL2\nLog:RowData 0:0   VALUE0   \n"));
		assertTrue(out.contains("Log:RowData 9:9   VALUE9   \nLog:Total rows:10\n"));
	}

	@Test
	public void callableProcedureShowsRowsAndOutputs()
	{
		String out = output(() -> ExampleCallableProcedure.main(new String[0]));
		assertTrue(out.contains("(SimpleProcedure)------\nColumnName 0 I\nColumnName 1 SQUARE\nRowData 0:1   1   \n"));
		assertTrue(out.contains("RowData 4:5   25   \n------ End resultSet display ------\n------ Begin resultSet display (ComplexProcedure, Resultset# 1)"));
		// An update count of -1 means, by JDBC convention, that there are no more results. The
		// return value reaches the caller because Driver.toProcedureCall rewrites {? = call
		// NAME(args)} into {call NAME(?, args)}, which makes it the first OUT parameter.
		assertTrue(out.contains("update count generated:-1\nreturn value:15\noutput value:55\n"));
	}

	@Test
	public void connectionPoolRunsItsPassesAndShowsTheStatus()
	{
		// This output is discarded; the run is only there so the table exists before the pool
		// example queries it.
		output(() -> ExampleApplication.main(new String[0]));
		String out = output(() -> ExampleConnectionPool.main(new String[0]));
		assertFalse(out, out.contains("Exception"));
		// In-use 0 means every connection went back to the pool. The idle count is matched loosely
		// because it varies, and (?s) lets the trailing .* run across line breaks.
		assertTrue(out, out.matches("(?s)Connections in use: 0, idle: \\d+, min pool size: 2, max pool size: 10, .*"));
	}

	@Test
	public void dataSourceMakesAndListsTheTable()
	{
		String out = output(() -> ExampleDataSource.main(new String[0]));
		assertTrue(out.contains("ROW Data:0   VALUE0   \n"));
		assertTrue(out.contains("ROW Data:9   VALUE9   \nDisplayed 10 rows\n"));
	}

	@Test
	public void dataSourceJNDIBindsAndLooksUpItsDataSource() throws Exception
	{
		File bindings = new File("TestJNDIFileStore/.bindings");
		// Deleting the file first makes the check read bindings written by this run; delete
		// returns false when the file is absent, and that result is ignored.
		bindings.delete();
		String out = output(() -> ExampleDataSourceJNDI.main(new String[0]));
		// RefAddr 1 is the second address that DataSource.getReference adds, which is database, so
		// its content is the database name MyConnectionPool.
		assertTrue(Files.readString(bindings.toPath()).contains("MyDataSource/RefAddr/1/Content=MyConnectionPool"));
		assertTrue(out.contains("ROW Data:9   VALUE9   \nDisplayed 10 rows\n"));
	}
}
