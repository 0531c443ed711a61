/*
 * Starts Jetty once for the class with the web app in src/main/webapp and fetches each servlet's
 * page over HTTP. The same MariaDB database is changed directly between requests, by adding a row
 * or renaming the table, to show that a servlet reads fresh data on each request and handles a
 * failing query.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The three servlets, in the web app as Jetty joins it from src/main/webapp. */
public class ServletsTest
{
	private static Server server;

	@BeforeClass
	public static void startJetty() throws Exception
	{
		// Port 0 makes the server bind a free port; get() reads the port it actually got from the
		// first connector.
		server = new Server(0);
		// Adding Jetty's Env and Plus configurations lets the web app's JNDI entries be set up,
		// which the JNDI servlet looks up.
		Configuration.ClassList.setServerDefault(server).addAfter(
			"org.eclipse.jetty.webapp.FragmentConfiguration",
			"org.eclipse.jetty.plus.webapp.EnvConfiguration",
			"org.eclipse.jetty.plus.webapp.PlusConfiguration");
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// With parent-first loading, classes on the test classpath take precedence over the web
		// app's own, so the servlets and these tests use one copy of the driver classes.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
	}

	@AfterClass
	public static void stopJetty() throws Exception
	{
		server.stop();
	}

	private static String get(String path) throws Exception
	{
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		// new String(bytes) decodes the page with the platform default charset.
		return new String(new URL("http://localhost:" + port + path).openStream().readAllBytes());
	}

	private static void assertTenRows(String page)
	{
		assertTrue(page, page.contains("<br>Table rows display:-<br>\n0   VALUE0   <br>\n")
			&& page.contains("9   VALUE9   <br>\nRows:10<hr>"));
	}

	private static void addRow() throws Exception
	{
		// Inserts row 10 directly, so the next page should list 11 rows instead of the ten
		// asserted before.
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost/MyConnectionPool", "open", "sesame");
			PreparedStatement stmt = con.prepareStatement("INSERT INTO TEST_TABLE (COL1, COL2) VALUES (?, ?)"))
		{
			stmt.setInt(1, 10);
			stmt.setString(2, "VALUE10");
			stmt.executeUpdate();
		}
	}

	@Test
	public void servletListsTheRows() throws Exception
	{
		String page = get("/ExampleServlet");
		assertTenRows(page);
		// A connection URL built by DataSource contains "/password=", so this checks that the
		// servlet prints no such text.
		assertFalse(page, page.contains("password"));
	}

	@Test
	public void jndiServletListsTheRowsOnEachRequest() throws Exception
	{
		String page = get("/ExampleServletJNDI");
		assertTenRows(page);
		addRow();
		page = get("/ExampleServletJNDI");
		assertTrue(page, page.contains("10   VALUE10   <br>\nRows:11<hr>"));

		// A failing query still hands its connection back.
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost/MyConnectionPool", "open", "sesame");
			Statement stmt = con.createStatement())
		{
			// Counts the server sessions of user open, including this test's own connection,
			// before and after the failing request.
			String count = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = 'open'";
			ResultSet rs = stmt.executeQuery(count);
			rs.next();
			int before = rs.getInt(1);
			// Renaming the table makes the servlet's query fail; the finally renames it back even
			// if the request itself throws.
			stmt.executeUpdate("RENAME TABLE TEST_TABLE TO TEST_TABLE_AWAY");
			try
			{
				page = get("/ExampleServletJNDI");
			}
			finally
			{
				stmt.executeUpdate("RENAME TABLE TEST_TABLE_AWAY TO TEST_TABLE");
			}
			assertTrue(page, page.contains("SQL Error, reason:"));
			rs = stmt.executeQuery(count);
			rs.next();
			// An unchanged session count shows that the failed request left no extra open
			// connection behind.
			assertEquals(before, rs.getInt(1));
		}
	}

	@Test
	public void poolingServletListsTheRowsOnEachRequestAndThePoolStatus() throws Exception
	{
		String page = get("/ExampleServletWithPooling");
		assertTenRows(page);
		// After one request, one idle connection and none in use means the connection was returned
		// to the pool.
		assertTrue(page, page.contains("<b>Pool Status:</b><br>Connections in use: 0, idle: 1, "));
		addRow();
		page = get("/ExampleServletWithPooling");
		assertTrue(page, page.contains("10   VALUE10   <br>\nRows:11<hr>"));
	}
}
