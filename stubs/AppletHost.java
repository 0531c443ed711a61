/*
 * Stand-in for an applet host (a browser plug-in or applet viewer), which Java 17 no longer has.
 * It does the host's part and no more: a 400x300 window holding the applet, an AppletStub whose
 * code base is http://localhost/, then init and start; stop and destroy when the window closes.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class AppletHost extends Frame implements AppletStub
{
	private final URL codeBase;

	public AppletHost(final Applet applet) throws MalformedURLException
	{
		super(applet.getClass().getName());
		codeBase = new URL("http://localhost/");
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(400, 300));
		add(applet);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				applet.stop();
				applet.destroy();
				dispose();
			}
		});
		pack();
		setVisible(true);
		applet.init();
		applet.start();
		validate();
	}

	public boolean isActive()
	{
		return isShowing();
	}

	public URL getDocumentBase()
	{
		return codeBase;
	}

	public URL getCodeBase()
	{
		return codeBase;
	}

	public String getParameter(String name)
	{
		return null;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(int width, int height)
	{
	}

	/** Hosts the applet whose class is named first on the command line. */
	public static void main(String args[]) throws Exception
	{
		new AppletHost((Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance());
	}
}
