/*
 * Serves an HTML page listing the rows of a test table over one connection that the servlet keeps
 * for its lifetime. init loads the driver, connects, and recreates the table with ten rows. If
 * loading or connecting fails, init stores a message in lastErr and returns, and doGet prints that
 * message instead of querying. Each request creates and closes its own statement on the shared
 * connection, and destroy closes the connection.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExampleServlet extends HttpServlet
{
	/**
	 * Opened once in init and used by every request. destroy closes it.
	 */
	private Connection con;
	private Driver driver;
	/**
	 * Non-null only when loading the driver or connecting failed. Errors inside populateTable are
	 * printed instead and leave this null.
	 */
	private String lastErr;
    private final String TABLE_NAME = "TEST_TABLE";	
	
	public void init(ServletConfig config) throws ServletException
	{   
		try
		{
			driver = (Driver) Class.forName("com.jnetdirect.jdbc.secure.Driver").newInstance();
		}
		catch(Exception e)
		{
			lastErr = "Cannot load the driver, reason:" + e.toString() + "Probably JSecureConnect.jar is not in the servlet engine classpath";
			// Returning here leaves con null. doGet avoids using it only because lastErr is now
			// set.
			return;
		}
		String DATABASEURL = "jdbc:JSecureConnect://localhost/databaseName=MyConnectionPool/protocol=ssl/user=open/password=sesame";
		logMsg("Starting connection to " + DATABASEURL);
		try
		{
			con = driver.connect(DATABASEURL, new Properties());
		}
		catch(SQLException e)
		{
			lastErr = "Cannot connect to database, reason:" + e.toString();
			return;
		}
		
		// Populate the table
		populateTable();
	}

    /**
     * A failed drop is ignored so a missing table does not stop the create. Any later SQL error is
     * printed, and inserts made before it stay in the table.
     */
    private void populateTable()
    {
		logMsg("Creating table ..");
        try {
	        Statement stmt = con.createStatement();
			try
			{
				stmt.executeUpdate("DROP TABLE " + TABLE_NAME);
			}
			catch(SQLException ig)
			{
			}
			stmt.executeUpdate("CREATE TABLE " + TABLE_NAME + " (COL1 INTEGER, COL2 VARCHAR(10))");
			logMsg("Populating table rows ..");
	
			String sql = "";
			for (int i = 0; i < 10; i++)
			{
				 sql = "INSERT INTO " + TABLE_NAME + " (COL1, COL2) VALUES (" + i + ", 'VALUE" + i + "')";
				 stmt.executeUpdate(sql);
			}
        }
        catch (SQLException ex)
        {
        	ex.printStackTrace();
        }
    }

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		res.setContentType("text/html");
		PrintWriter out = res.getWriter();
		String title = "JSecureConnect ExampleServlet";
		out.println("<html>");
		out.println("<head><title>" + title + "</title></head>");
		out.println("<body>");                       
		out.println("<hr><font size='5'>" + title + "</font><hr>");
		// The page shows the driver class and the URL, but without the user and password segments.
		out.println("DriverClass:com.jnetdirect.jdbc.secure.Driver<br>");
		out.println("Driver URL:jdbc:JSecureConnect://localhost/databaseName=MyConnectionPool/protocol=ssl<br>");
		out.println("<br>Table rows display:-<br>");

		// Display the data
		int num = 0;
		String data = "";
		Statement stmt = null;
		// The query runs only when init produced no error. On the error path num stays 0, so the
		// page ends with "Rows:0".
		if (lastErr != null)
		{
			out.println(lastErr);
		}
		else try
		{
			stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT * FROM " + TABLE_NAME);
			ResultSetMetaData rsmd = rs.getMetaData();
			int ncols = rsmd.getColumnCount();

			// Display all the data ..
			while (rs.next())
			{
				data = "";
				for (int colCount = 0; colCount < ncols; colCount++) {
					// Column indexes are one-based. Each value gets three trailing spaces, and
					// each row below ends with a line break tag.
					data += rs.getString(colCount + 1) + "   ";
				}
				// Display
				out.println(data + "<br>");
				num++;
			}
		}
		catch(SQLException e)
		{
			out.println("SQL Error, reason:" + e.toString());
		}
		finally
		{
			// Closing the statement also closes its result set. The shared connection stays open.
			try
			{
				// stmt is still null if createStatement threw, in which case there is nothing to
				// close.
				if (stmt != null)
					stmt.close();
			}
			catch(SQLException e) {}
		}
		out.println("Rows:" + num + "<hr>");
		out.println("</body></html>");
	}
    
	public String getServletInfo()
	{
		return "ExampleServlet - JSecureConnect";
	}
  
	public void destroy()
	{
		// con is null when init returned before connecting, and this check skips the close in that
		// case.
		if (con != null)
		{
			try
			{
				con.close();
			}
			catch(SQLException e)
			{
				logMsg("Failed to close connection:" + e.toString());
			}
		}
	} 
	
	private void logMsg(String msg)
	{
		System.out.println(msg);
	}
}
