/*
 * Stores a data source in a file-system JNDI directory and reads it back before using it. initJNDI
 * creates the store directory and a context. registerDataSource binds a configured data source
 * under a fixed name through that context. getJNDIDataSource looks the name up through a second
 * context built from the system properties. That lookup reaches the same store because initJNDI
 * wrote its factory and provider settings into those properties. The returned data source then
 * recreates and prints a test table, with each step using its own connection.
 */
import com.jnetdirect.jdbc.secure.DataSource;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ExampleDataSourceJNDI
{
	/**
	 * The path is relative, so the store is created under the process's working directory.
	 */
	private String sFileStore = "TestJNDIFileStore";	// relative to the filesystem where we start from
	  											// Use absolute path in production env

	private String sDSName = "MyDataSource";
	/**
	 * Set by initJNDI, which must run before registerDataSource. If creating the context fails,
	 * ctx stays null and the rebind failure is reported as an SQLException.
	 */
	private Context ctx;
	private final String TABLE_NAME = "TEST_TABLE";

    public static void main(String args[])
	{
		new ExampleDataSourceJNDI().run();
	}

	private void run()
	{
		try
		{
			initJNDI();
			registerDataSource();
			DataSource ds = getJNDIDataSource();
			populateTable(ds);
			showTable(ds);
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
    }

    private DataSource makeDynamicDataSource()
    {
		DataSource ds = new DataSource();
		ds.setServerName("localhost");
		ds.setDatabase("MyConnectionPool");
		ds.setUser("open");
		ds.setPassword("sesame");
		ds.setProtocol("ssl");
		return ds;
    }

    private void registerDataSource() throws SQLException
    {
		try
		{
			DataSource ds = makeDynamicDataSource();
			// rebind replaces any object already bound under the name, so repeated runs overwrite
			// the entry instead of failing.
			ctx.rebind(sDSName, ds);
		}
		catch (Exception e)
		{
			throw new SQLException(e.toString());
		}
    }

    private DataSource getJNDIDataSource()  throws SQLException
    {
		try
		{
			// The system properties now hold the factory and the provider URL that initJNDI put
			// there, so this context reads the same file store.
			InitialContext ic = new InitialContext(System.getProperties());
			Object objref = ic.lookup(sDSName);
			// An object of another type would throw ClassCastException here, which this method
			// does not catch.
			return (DataSource) objref;
		}
		catch (NamingException e)
		{
			throw new SQLException(e.toString());
		}
    }

    private void populateTable(DataSource ds) throws SQLException
    {
		Connection con = ds.getConnection();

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
				data += rs.getString(colCount + 1) + "   ";
			}
			// Display
			System.out.println("ROW Data:" + data);
			num++;
		}

		con.close();

		log("Displayed " + num + " rows");
	}

    private void initJNDI()
    {
		File dir = new File(sFileStore);
		if (!dir.exists())
			dir.mkdir();

		// System.getProperties returns the live system Properties, which is a Hashtable. So the
		// puts below change the process-wide settings that getJNDIDataSource later reads.
		Hashtable env = System.getProperties();

		env.put(
			Context.INITIAL_CONTEXT_FACTORY,
			"com.sun.jndi.fscontext.RefFSContextFactory");

		// With the default store name, the provider URL is file:TestJNDIFileStore/.
		env.put(
			Context.PROVIDER_URL,
			"file:" + sFileStore + "/");

		try
		{
			ctx = new InitialContext(env);
		}
		catch (NamingException e)
		{
			// On failure only the trace is printed, and ctx is left null.
			e.printStackTrace();
		}
    }

	void log(String str)
	{
		System.out.println(str);
	}
}
