/*
 * Runs a console demo. It loads a JDBC driver by class name, connects to a fixed local URL,
 * recreates a test table with ten rows, prints its column names and rows, and closes the
 * connection. Load and connect failures are logged and then rethrown as SQLException, so run's
 * single catch stops the sequence at the first failed step.
 */
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class ExampleApplication
{
	private Connection con;
	private Driver driver;
    private final String TABLE_NAME = "TEST_TABLE";

	public ExampleApplication()
	{
	}

	public void run()
	{
		try
		{
			// The order is required. connectToDatabase uses the driver field set here, and
			// populateTable and displayTable use the connection set by connectToDatabase.
			loadJDBCDriver();
			connectToDatabase();
			populateTable();
			displayTable();
			// The connection is closed only when every earlier step succeeded, because an
			// exception jumps straight to the catch.
			con.close();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
    }

    private boolean loadJDBCDriver() throws SQLException
	{
		try
		{
			driver = (Driver) Class.forName("com.jnetdirect.jdbc.secure.Driver").newInstance();
		}
		catch(Exception e)
		{
			log(
				"Cannot load the driver, reason:" + e.toString() +
				"Probably the JSecureConnect.jar is not in the classpath");
			// Wrapping the failure as SQLException lets run handle it in the same catch as SQL
			// errors. Only the cause's text is kept.
			throw new SQLException(e.toString());
		}
		log("Loaded driver OK");
		return true;
	}

	private boolean connectToDatabase() throws SQLException
	{
		String DATABASEURL =
			"jdbc:JSecureConnect://localhost/databaseName=MyConnectionPool"
			+ "/protocol=ssl"
			+ "/user=open"
			+ "/password=sesame";

		log("Starting connection to " + DATABASEURL);
		try
		{
			con = driver.connect(DATABASEURL, new Properties());
		}
		catch(SQLException e)
		{
			log("Cannot connect to database, reason:" + e.toString());
			throw e;
		}
		log("Connected to database OK");
		return true;
	}

    private void populateTable() throws SQLException
    {
		log("Creating table ..");
        Statement stmt = con.createStatement();
        try
        {
            stmt.executeUpdate("DROP TABLE " + TABLE_NAME);
        }
        catch(SQLException ig)
        {
        }
        stmt.executeUpdate("CREATE TABLE " + TABLE_NAME + " (COL1 INTEGER, COL2 VARCHAR(10))");
		log("Populating table rows ..");

        String sql = "";
        // COL1 runs from 0 to 9 and COL2 repeats the number, so i = 7 inserts (7, 'VALUE7').
        for (int i = 0; i < 10; i++)
        {
             sql = "INSERT INTO " + TABLE_NAME + " (COL1, COL2) VALUES (" + i + ", 'VALUE" + i + "')";
             stmt.executeUpdate(sql);
		}
    }

	private void displayTable() throws SQLException
	{
		log("Displaying table rows ..");
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT * FROM " + TABLE_NAME);
		ResultSetMetaData rsmd = rs.getMetaData();
		int ncols = rsmd.getColumnCount();

		// Display all the column names ..
		for (int colCount = 0; colCount < ncols; colCount++) {
			// The logged index is zero-based while getColumnName takes one-based indexes, so the
			// first column prints as "ColumnName 0" followed by its name.
			log("ColumnName " + colCount + " " + rsmd.getColumnName(colCount + 1));
		}

		// Display all the data ..
		int num = 0;
		String data = "";
		while (rs.next())
		{
			data = "";
			for (int colCount = 0; colCount < ncols; colCount++) {
				data += rs.getString(colCount + 1) + "   ";
			}
			// Display
			log("RowData " + num + ":" + data);
			num++;
		}
		// num counts the printed rows, so an empty table logs "Total rows:0".
		log("Total rows:" + num);
	}

	private void log(String str)
	{
		System.out.println("Log:" + str);
	}

	public static void main(String args[])
	{
		new ExampleApplication().run();
	}
}
