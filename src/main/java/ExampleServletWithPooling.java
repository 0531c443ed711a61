/*
 * Configures a connection-pooling DataSource in code during init, using a fixed host, database,
 * credentials and the ssl protocol. It then borrows one connection to rebuild the ten-row test
 * table. On each GET it borrows a connection, lists the table rows as HTML, and appends the pool's
 * status text. poolingDataSource is assigned only in init and is shared by every request
 * afterwards.
 */
import com.jnetdirect.jdbc.secure.PoolingDataSource;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExampleServletWithPooling extends HttpServlet
{
 private final String TABLE_NAME = "TEST_TABLE";
 private PoolingDataSource poolingDataSource;
 
 public void init(ServletConfig config) throws ServletException
 {
   try
   {
    // Let's configure the connection pool.
    poolingDataSource = new PoolingDataSource();
    poolingDataSource.setServerName("localhost");
    
    poolingDataSource.setDatabase("MyConnectionPool"); 
    poolingDataSource.setUser("open");
    poolingDataSource.setPassword("sesame");
    poolingDataSource.setProtocol("ssl");
    
    // Any SQLException from getConnection here aborts init as a ServletException. Errors inside
    // populateTable are caught there and do not.
    Connection c = poolingDataSource.getConnection();
    populateTable(c);
    c.close();
   }
   catch (SQLException e)
   {
     throw new ServletException(e.toString());
   }
   
 } 
 
 /**
  * Drops and recreates TABLE_NAME, then inserts COL1 values 0 to 9 with COL2 'VALUE0' to 'VALUE9'.
  * SQL errors are only printed, so init still succeeds if this step fails.
  */
 private void populateTable(Connection con)
 {
   logMsg("Creating table ..");
   
   try
   {
     Statement s = con.createStatement();
     try
       { s.executeUpdate("DROP TABLE " + TABLE_NAME); }
     catch (SQLException e)
       {} // expect and do nothing
     s.executeUpdate("CREATE TABLE " + TABLE_NAME + " (COL1 INTEGER, COL2 VARCHAR(10))");

     logMsg("Populating table rows ..");

     for (int i = 0; i < 10; i++)
       s.executeUpdate("INSERT INTO " + TABLE_NAME + " (COL1, COL2) VALUES (" +
        i + ", 'VALUE" + i + "')");
   }
   catch (SQLException e) { e.printStackTrace(); }
 }
 
 public void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
 {
  response.setContentType("text/html");
  PrintWriter out = response.getWriter();
  String title = "JSecureConnect ExampleServlet With Connection Pooling";
  
  out.println("<html>");
  out.println("<head><title>" + title + "</title></head>");
  out.println("<body>");
  out.println("<hr><font size='5'>" + title + "</font><hr>");
  out.println("DataSource:PoolingDataSource<br>");
  
  out.println("<br>Table rows display:-<br>");
  int rows = 0;
  Connection conn = null;

  try
  {
   conn = poolingDataSource.getConnection();

   Statement s = conn.createStatement ();
   ResultSet rset = s.executeQuery ("SELECT * FROM " + TABLE_NAME);
   int cols = rset.getMetaData().getColumnCount();

   while (rset.next ())
   {
    String row = "";
    // Columns are 1-based in JDBC, so column i+1 is read. Each value is followed by three spaces.
    for (int i = 0; i < cols; i++)
     row = row + rset.getString(i+1) + "   ";

    out.println(row + "<br>");
    rows++;
   }
  }
  catch(SQLException e)
  {
   out.println("SQL Error, reason:" + e.toString());
  }
  finally
  {
   // Closing in finally runs whether or not the query failed. Errors from close are ignored so
   // they do not replace the page already written.
   try
   {
     if (conn != null)
       conn.close();
   }
   catch(SQLException e) {}
  }

  out.println("Rows:" + rows + "<hr>");

  // The status is read after this request's connection has been closed, so it reflects the pool
  // state after that close call.
  out.println("<b>Pool Status:</b><br>" + poolingDataSource.getStatus()
    + "<hr>");
  
  out.println("</body></html>");
 }

 public String getServletInfo() 
 {
  return "ExampleServlet - JSecureConnect";
 }
 
 private void logMsg(String msg)
 { System.out.println(msg); }
 
}//end servlet
