import javax.swing.SwingUtilities;

/**
 * Start of the program. It reads current.ini, opens the main window and waits until WinEn sets
 * ended (Quit) or changeLang (a new language, which opens the window again in that language).
 */
public class MainThread
{
	public volatile boolean ended = false;		// la finestra è stata chiusa con uscita
	public volatile boolean changeLang = false;	// la finestra è stata chiusa per il cambio lingua

	public static void main(String[] args) throws Exception
	{
		new MainThread().run(new FacileApp());
		System.exit(0);
	}

	public void run(final FacileApp fapp) throws Exception
	{
		fapp.loadAppIni();

		while (!ended)
		{
			changeLang = false;
			// la finestra viene creata sul thread degli eventi di Swing
			SwingUtilities.invokeAndWait(() -> new WinEn(fapp, this).facileShow());

			while (!ended && !changeLang)
				Thread.sleep(100);
		}
	}
}
