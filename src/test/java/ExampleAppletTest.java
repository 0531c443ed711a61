/*
 * Tests ExampleApplet by building it inside AppletHost, whose constructor shows a window and runs
 * the applet's init and start. host() captures the console output printed during that, takes the
 * applet's first two components as the log field and the row list, and then closes the window so
 * the applet is stopped and destroyed. One test expects ten listed rows; the other drops
 * TEST_TABLE and expects an SQL error with an empty list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.List;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/** ExampleApplet hosted as the stand-in host hosts it; needs a display (xvfb-run). */
public class ExampleAppletTest
{
	private TextField log;
	private List rows;
	private String printed;

	private void host() throws Exception
	{
		ExampleApplet applet = new ExampleApplet();
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The swap has to happen before the AppletHost is built, because init and start run inside
		// its constructor; the finally restores System.out even if hosting throws.
		System.setOut(new PrintStream(buffer, true));
		AppletHost host;
		try
		{
			host = new AppletHost(applet);
		}
		finally
		{
			System.setOut(out);
		}
		printed = buffer.toString();
		// These casts assume the applet adds the TextField first and the List second; any other
		// order fails with ClassCastException.
		log = (TextField) applet.getComponent(0);
		rows = (List) applet.getComponent(1);
		// dispatchEvent delivers the event at once to the host's windowClosing listener, which
		// stops, destroys and disposes, so no window outlives a test.
		host.dispatchEvent(new WindowEvent(host, WindowEvent.WINDOW_CLOSING));
	}

	@Test
	public void appletListsTheRows() throws Exception
	{
		// Runs the application first because the other test drops TEST_TABLE and JUnit fixes no
		// test order; after it, ten rows are expected.
		ExampleApplication.main(new String[0]);
		host();
		assertEquals("Displaying table rows ..", log.getText());
		assertTrue(printed, printed.contains("Connected OK to jdbc:JSecureConnect://localhost\n"));
		assertEquals(10, rows.getItemCount());
		// Each column value is followed by three spaces, so row 0 with values 0 and VALUE0 reads
		// "0   VALUE0   ".
		assertEquals("0   VALUE0   ", rows.getItem(0));
		assertEquals("9   VALUE9   ", rows.getItem(9));
	}

	@Test
	public void appletShowsTheSqlErrorWithoutTheTable() throws Exception
	{
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost/MyConnectionPool", "open", "sesame"))
		{
			con.createStatement().executeUpdate("DROP TABLE IF EXISTS TEST_TABLE");
		}
		host();
		assertTrue(log.getText(), log.getText().startsWith("SQL Error, reason:"));
		assertEquals(0, rows.getItemCount());
	}
}
