import com.jnetdirect.jdbc.secure.PoolingDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

public class ExampleConnectionPool
{
	private final String TABLE_NAME = "TEST_TABLE";

	public ExampleConnectionPool()
	{
	}

	void runExample()
	{
		try
		{
			useConnectionPool(makePoolingDataSource());
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
    }

    /**
     * The pool keeps at least 2 and at most 10 connections.
     */
    private PoolingDataSource makePoolingDataSource()
    {
		// statically populate the options ..
		PoolingDataSource ds = new PoolingDataSource();
		ds.setServerName("localhost");
		ds.setDatabase("MyConnectionPool");
		ds.setUser("open");
		ds.setPassword("sesame");
		ds.setProtocol("ssl");

		// Set pool size limits
		ds.setMinPoolSize(2);
		ds.setMaxPoolSize(10);
		ds.setMaxIdleTime(60);
		ds.setManagementCycleTime(2);

		// Refer to the PoolingDataSource javadoc for more information ...
		return ds;
    }

    private void useConnectionPool(DataSource ds) throws SQLException
    {
		// Repeatedly open connections, run some sql and check the row count stays the same
		int rowCountPrev = -1;
		// There are 30 passes, each holding two pooled connections at once. Every pass must see
		// the first pass's row count, or an SQLException ends the run.
		for (int idx = 0; idx < 30; idx++)
		{
			Connection con = ds.getConnection();
			// Taking a second connection makes the pool hand out two at the same time.
			Connection con1 = ds.getConnection();
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT * FROM " + TABLE_NAME);
			int rowCount = 0;
			while (rs.next())
       		{
				rs.getString(1);
       			rowCount++;
       		}
       		// -1 means no count has been recorded yet, so the first pass only records its count.
       		if (rowCountPrev < 0)
       		    rowCountPrev = rowCount;
       		else if (rowCount != rowCountPrev)
       		    throw new SQLException("Wrong row count, got:" + rowCount + " expected:" + rowCountPrev);
       		
       		con.close();		// Doesnt really close ..will be taken care of ..
       		con1.close();		// internally
		}

		// diagnostics
		System.out.println(((PoolingDataSource) ds).getStatus());
    }

	void log(String str)
	{
		System.out.println(str);
	}

	public static void main(String args[])
	{
		ExampleConnectionPool test = new ExampleConnectionPool();
		test.runExample();
	}
}
