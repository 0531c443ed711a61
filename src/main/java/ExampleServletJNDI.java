/*
 * Looks up a DataSource in the container's JNDI environment and uses one connection during init to
 * rebuild a ten-row test table. On each GET it takes a fresh connection from the same DataSource
 * and writes every row of that table as HTML. The ds field is assigned only in init and read in
 * doGet, so doGet depends on init having finished. A naming or connection failure in init is
 * rethrown as a ServletException, which stops the servlet from starting.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

/**
 *
 * Example servlet whose DataSource object is looked up in the JNDI tree.
 *
 */
public class ExampleServletJNDI extends HttpServlet
{
  private Driver driver;
  private String lastErr;
  private final String TABLE_NAME = "TEST_TABLE";
  private javax.sql.DataSource ds = null;
  
  public void init(ServletConfig config) throws ServletException
  {
    //////////////////////
    // OBTAIN DATASOURCE
    ////////////////////
    try
    {
      Context ctx = new InitialContext();
      // The resource name in the next lookup is resolved relative to this component environment
      // context, not the root context.
      Context myEnv = (Context)ctx.lookup("java:comp/env");
      ds = (javax.sql.DataSource)myEnv.lookup("jdbc/SecureDataSource");
      
      ////////////////////
      // POPULATE DB
      //////////////////
      Connection con = ds.getConnection();
      // populateTable catches its own SQL errors, so from here on only a failed getConnection
      // reaches the SQLException handler.
      populateTable(con);
      con.close();
    }
    catch(NamingException e)
    {
      throw new ServletException(e.toString());
    }
    catch (SQLException e)
    {
      throw new ServletException(e.toString());
    }
  }
 
 /**
  * Drops and recreates TABLE_NAME, then inserts ten rows. For example, i = 3 gives VALUES (3,
  * 'VALUE3'). Errors are printed, not rethrown, so the table can be left missing or partly filled.
  */
 private void populateTable(Connection con)
 {
   logMsg("Creating table ..");
   
   try
   {
     Statement s = con.createStatement();
     // The DROP fails when the table does not exist yet, such as on a first run, and that failure
     // is ignored.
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
  String title = "JSecureConnect ExampleServletJNDI";
  
  out.println("<html>");
  out.println("<head><title>" + title + "</title></head>");
  out.println("<body>");
  out.println("<hr><font size='5'>" + title + "</font><hr>");
  out.println("DataSource:jdbc/SecureDataSource<br>");
  
  out.println("<br>Table rows display:-<br>");
  int rows = 0;
  Connection conn = null;

  if (lastErr != null)
    out.println(lastErr);
  else
  {    
   try
   {
    conn = ds.getConnection();

    Statement s = conn.createStatement ();
    ResultSet rset = s.executeQuery ("SELECT * FROM " + TABLE_NAME);
    // The column count comes from the result metadata, so every column that SELECT * returns is
    // printed. For the table created above, that is two.
    int cols = rset.getMetaData().getColumnCount();

    while (rset.next ())
    {
     String row = "";
     // JDBC columns are numbered from 1, hence i+1. A SQL NULL is concatenated as the text "null".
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
    // The connection goes back whether or not the query failed.
    try
    {
      if (conn != null)
        conn.close();
    }
    catch(SQLException e) {}
   }
  }
  
  // rows counts only the lines printed, so it stays 0 if the query failed before any row was read.
  out.println("Rows:" + rows + "<hr>");
  out.println("</body></html>");
}

 public String getServletInfo() 
 {
  return "ExampleServlet - JSecureConnect";
 }

 private void logMsg(String msg)
 { System.out.println(msg); }
 
}//end servlet
