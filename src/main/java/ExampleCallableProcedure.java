/*
 * Calls two stored procedures over one connection and prints what they return. The simple call
 * passes the input 5 and prints its result set. The complex call also reads a return value and an
 * output parameter, but only after walking every result set and update count the call produces.
 * run loads the driver first, then passes the returned connection to both calls and closes it.
 */
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

public class ExampleCallableProcedure
{
	private Driver driver;
    private final String SIMPLE_PROCEDURE = "SIMPLE_PROCEDURE";
    private final String COMPLEX_PROCEDURE = "COMPLEX_PROCEDURE";

	public ExampleCallableProcedure()
	{
	}

	public void run()
	{
		try
		{
		    loadJDBCDriver();
			Connection con = connectToDatabase();
			executeSimpleProcedure(con);
			executeComplexProcedure(con);
			con.close();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
    }
	private void executeSimpleProcedure(Connection con) throws SQLException
	{
		// This is JDBC call escape syntax with one input parameter, which is bound at index 1
		// below.
		CallableStatement stmt = con.prepareCall("{call " + SIMPLE_PROCEDURE + "(?)}");
		stmt.setInt(1, 5);
		ResultSet rs = stmt.executeQuery();
		displayResultSet(rs, "SimpleProcedure");
	}

	private void executeComplexProcedure(Connection con) throws SQLException
	{
		// Parameter 1 is the return value, 2 is the input and 3 is an output. Both out parameters
		// are registered as INTEGER before execute.
		CallableStatement stmt = con.prepareCall("{? = call " + COMPLEX_PROCEDURE + "(?, ?)}");
		stmt.registerOutParameter(1, Types.INTEGER);
		stmt.setInt(2, 5);
		stmt.registerOutParameter(3, Types.INTEGER);
		boolean results = stmt.execute();
		// This counter labels each result set, starting at 1.
		int rsCount = 0;
		// Loop through the available result sets.
		while (true)
		{
		   // execute and getMoreResults return true when the current result is a result set.
		   // Otherwise the current result is an update count, and a count of -1 means no results
		   // remain, which ends the loop.
		   if (results)
		   {
			  ResultSet rs = stmt.getResultSet();
			  displayResultSet(rs, "ComplexProcedure, Resultset# " + ++rsCount);
		   }
		   else
		   {
			  int rowsAffected = stmt.getUpdateCount();
			  log("update count generated:" + rowsAffected);
			  if (rowsAffected == -1)
			     break;
		   }
		   // In JDBC, getMoreResults also closes the current result set before moving to the next
		   // result.
		   results = stmt.getMoreResults();
		}
		// The out values are read only after the loop has consumed every result.
		log("return value:" + stmt.getInt(1));
		log("output value:" + stmt.getInt(3));
	}

	private void displayResultSet(ResultSet rs, String rsName) throws SQLException
	{
		ResultSetMetaData rsmd = rs.getMetaData();
		int ncols = rsmd.getColumnCount();

		log("------ Begin resultSet display (" + rsName + ")------");

		// Display all the column names ..
		for (int colCount = 0; colCount < ncols; colCount++) {
			// The logged index is zero-based while getColumnName is one-based.
			log("ColumnName " + colCount + " " + rsmd.getColumnName(colCount + 1));
		}

		// Display all the data ..
		int num = 0;
		String data = "";
		while (rs.next())
		{
			data = "";
			for (int colCount = 0; colCount < ncols; colCount++) {
				// Each value gets three trailing spaces, so a row (5, A) prints as "5   A   ".
				data += rs.getString(colCount + 1) + "   ";
			}
			// Display
			log("RowData " + num + ":" + data);
			num++;
		}
		log("------ End resultSet display ------");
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
			// Wrapping the failure as SQLException lets run's single catch handle it.
			throw new SQLException(e.toString());
		}
		log("Loaded driver OK");
		return true;
	}

	private Connection connectToDatabase() throws SQLException
	{
	    Connection con = null;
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
		return con;
	}

	private void log(String str)
	{
		System.out.println(str);
	}

	public static void main(String args[])
	{
		new ExampleCallableProcedure().run();
	}
}
