/*
 * Shows the rows of a database table in an applet. init lays out a log field above a list, loads a
 * JDBC driver by class name, connects to the host the applet was served from, and adds one list
 * line per row. Each setup step returns false on failure, so init stops before the next step.
 * destroy closes the shared connection, and log writes to both the field and standard output.
 */
import java.applet.Applet;
import java.awt.List;
import java.awt.TextField;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class ExampleApplet extends Applet
{
	/**
	 * Set in connectToDatabase and read by displayTable. destroy sets it back to null only after a
	 * successful close.
	 */
	private Connection con;
	private TextField txtLog;
	private List lstDisplay;
	private Driver driver;
    private final String TABLE_NAME = "TEST_TABLE";

	public ExampleApplet()
	{
	}
  
	public void init()
	{
		buildUI();
		// This load must come first, because connectToDatabase calls connect on the driver field,
		// and a failed load leaves that field null.
		if (loadJDBCDriver() == false)
			return;
		if (connectToDatabase() == false)
			return;
		displayTable();
	}

	public void start()
	{
	}

	public void stop()
	{
	}

	private boolean loadJDBCDriver()
	{
		try
		{
			driver = (Driver) Class.forName("com.jnetdirect.jdbc.secure.Driver").newInstance();
		}
		catch(Exception e)
		{
			log(
				"Cannot load the driver, reason:" + e.toString() +
				"Probably the JSecureConnect.jar is not in the web server root");
			return false;
		}
		log("Loaded driver OK");
		return true;
	}

	private boolean connectToDatabase()
	{
		// The URL is built as prefix + code-base host + property path. The log lines below show
		// only the prefix and the host.
		String host = getCodeBase().getHost();
		String DATABASEURLNOPROPERTIES =
			"jdbc:JSecureConnect://";
		String DATABASEPROPERTIES =
			"/databaseName=MyConnectionPool/protocol=ssl/user=open/password=sesame";
		String DATABASEURL = DATABASEURLNOPROPERTIES + host + DATABASEPROPERTIES;

		try
		{
			con = driver.connect(DATABASEURL, new Properties());
		}
		catch(SQLException e)
		{
			log("Cannot connect to " + DATABASEURLNOPROPERTIES + host + ", reason:" + e.toString());
			return false;
		}
		log("Connected OK to " + DATABASEURLNOPROPERTIES + host);
		return true;
	}

    /**
     * A failed drop, such as when the table does not exist yet, is ignored so the create can
     * follow. Then ten rows are inserted, for example i = 3 gives (3, 'VALUE3').
     */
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
        for (int i = 0; i < 10; i++)
        {
             sql = "INSERT INTO " + TABLE_NAME + " (COL1, COL2) VALUES (" + i + ", 'VALUE" + i + "')";
             stmt.executeUpdate(sql);
		}
    }

	private void displayTable()
	{
		try
		{
			log("Displaying table rows ..");
			Statement stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT * FROM " + TABLE_NAME);
			ResultSetMetaData rsmd = rs.getMetaData();
			int ncols = rsmd.getColumnCount();

			// Display all the data ..
			String data = "";
			while (rs.next())
			{
				data = "";
				for (int colCount = 0; colCount < ncols; colCount++) {
					// JDBC column indexes start at 1, hence colCount + 1. Each value is followed
					// by three spaces, so the row 3, VALUE3 becomes "3   VALUE3   ".
					data += rs.getString(colCount + 1) + "   ";
				}
				// Display
				lstDisplay.add(data);
			}
		}
		catch(SQLException e)
		{
			log("SQL Error, reason:" + e.toString());
		}
	}

	public void destroy()
	{
		if (con != null)
		{
			try
			{
				con.close();
				con = null;
			}
			catch(SQLException e)
			{
				log("Failed to close connection:" + e.toString());
			}
		}
	}

	private void buildUI()
	{
		int txtX = 4;
		int txtY = 4;
		// Sizes come from the applet bounds with 4-pixel margins. A 300 by 200 applet gets a
		// 292-wide field at y 4, and a list at y 32 that is 164 high.
		int txtWidth = bounds().width - 8;
		int txtHeight = 24;

		int lstX = 4;
		int lstY = txtY + txtHeight + 4;
		int lstWidth = txtWidth;
		int lstHeight = bounds().height - txtHeight - 12;

		// With no layout manager, the explicit resize and move calls below decide where the
		// components go.
		setLayout(null);

		txtLog = new TextField();
		txtLog.resize(txtWidth, txtHeight);
		txtLog.move(txtX, txtY);
		add(txtLog);

		lstDisplay = new List();
		lstDisplay.resize(lstWidth, lstHeight);
		lstDisplay.move(lstX, lstY);
		add(lstDisplay);
	}

	private void log(String str)
	{
		// This check lets log run even if the field does not exist yet.
		if (txtLog != null)
			txtLog.setText(str);
		System.out.println(str);
	}
}
