/*
 * Uses a DataSource object configured with server, database, user, password and protocol instead
 * of a driver URL. run then recreates a test table and prints its rows. populateTable and
 * showTable each get their own connection from the data source and close it, so they share only
 * the DataSource. An SQLException from either step is printed by run and ends the sequence.
 */
import com.jnetdirect.jdbc.secure.DataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class ExampleDataSource
{
	private final String TABLE_NAME = "TEST_TABLE";

	public ExampleDataSource()
	{
	}

	public static void main(String args[])
	{
		// Example datasource which directs the DataSource to an instance of a database server
		// where the database name is "MyConnectionPool" using the JSecureConnect Server.
		new ExampleDataSource().run();
	}

	private void run()
	{
		try
		{
			DataSource ds = makeDataSource();
			populateTable(ds);
			showTable(ds);
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
    }

    /**
     * Only sets properties and returns the object. Connections are taken from it later through
     * getConnection.
     */
    private DataSource makeDataSource()
    {
		DataSource ds = new DataSource();
		ds.setServerName("localhost");
		ds.setDatabase("MyConnectionPool");
		ds.setUser("open");
		ds.setPassword("sesame");
		ds.setProtocol("ssl");

		return ds;
    }

    private void populateTable(DataSource ds) throws SQLException
    {
		Connection con = ds.getConnection();

		log("Creating table ..");
        Statement stmt = con.createStatement();
        try
        {
            // The drop error is ignored so the first run can proceed when the table does not exist
            // yet.
            stmt.executeUpdate("DROP TABLE " + TABLE_NAME);
        }
        catch(SQLException ig)
        {
        }
        stmt.executeUpdate("CREATE TABLE " + TABLE_NAME + " (COL1 INTEGER, COL2 VARCHAR(10))");
		log("Populating table rows ..");

        String sql = "";
        // Inserts ten rows with COL1 from 0 to 9 and COL2 built from the same number, such as (4,
        // 'VALUE4').
        for (int i = 0; i < 10; i++)
        {
             sql = "INSERT INTO " + TABLE_NAME + " (COL1, COL2) VALUES (" + i + ", 'VALUE" + i + "')";
             stmt.executeUpdate(sql);
		}

		con.close();
    }

	private void showTable(DataSource ds) throws SQLException
	{
		Connection con = ds.getConnection();

		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT * FROM " + TABLE_NAME);
		ResultSetMetaData rsmd = rs.getMetaData();
		int ncols = rsmd.getColumnCount();

		// Display all the data ..
		int num = 0;
		String data = "";
		while (rs.next())
		{
			data = "";
			for (int colCount = 0; colCount < ncols; colCount++) {
				// Column indexes are one-based, and each value is followed by three spaces.
				data += rs.getString(colCount + 1) + "   ";
			}
			// Display
			System.out.println("ROW Data:" + data);
			num++;
		}

		// num is fixed by the loop before this close, so ten rows still log "Displayed 10 rows".
		con.close();

		log("Displayed " + num + " rows");
	}

	void log(String str)
	{
		System.out.println(str);
	}
}
