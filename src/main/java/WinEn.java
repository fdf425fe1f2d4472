import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Main window. It switches pages inside pnlTab, handles buttons, menu items, panel events and the
 * measurement timer, and reads and writes device registers over Modbus.
 */
public class WinEn implements EventsInterface, ActionListener
{

	// dichiarazioni variabili globali
	private FacileApp fapp; 
	private MainThread fth;
	
	// dichiarazione elementi dell'interfaccia grafica
	private JFrame frmFacileWinEN;
	private JButton btnAvanti;			// bottone pagina avanti
	private JButton btnHome;			// bottone pagina home
	private JButton btnEsci; 			// bottone di uscita/arresto
	private JButton btnIndietro;		// bottone pagina indietro
	private JPanel pnlTab; 					// viene utilizzato come interfaccia padre per inserire all’interno le pagine
	private IntroWnd pnlIntroWnd;				// intro
	private ConnectionTypeWnd pnlConnType;		// selezione tipo di collegamento
	private ConnectionMode pnlConnMode;			// tipo di connessione
	private CommPortSelection pnlCommPortSelection;	// selezione del porto seriale
	private LoadTest pnlLoadTest;				// parte di carico della prova
	private Measurement pnlMeasurement;			// pannello delle misure
	private Settings pnlSettings;				// pannello delle impostazioni
	private MenuSaveSend pnlMenuSaveSend;		// pannello del menu salvataggio/invio
	private JMenuItem mntmChangeLanguage;		// voce di menu per il cambio lingua
	
	// dichiarazione variabili
	private PagesEnum currPage;					// pagina corrente
	private Timer tmr;							// timer usato per la lettura periodica delle misure: alla scadenza viene richiamato
												// actionPerformed(). Una volta creato il Timer serve impostare i valori in millisecondi,
												// cioè indicare il ritardo iniziale e la durata del ritardo
	
	// flag
	private boolean mbOpened = false;			// flag per determinare se è avvenuta l’apertura o meno del porto seriale per la comunicazione Modbus
	
	// oggetto
	HoldingValues objHV = new HoldingValues();	// per mantenere i registri in memoria
	
	private JMenuItem mntmQuit; 				// voce di menu per l'uscita
	
	public WinEn(FacileApp fa, MainThread wth) 	// aggancio degli oggetti delle classi FacileApp e MainThread
	{
		fapp = fa;
		fth = wth;
		
		initialize(); // richiamo il metodo initialize()
	}

	private void initialize()
	{
		frmFacileWinEN = new JFrame(); 
		frmFacileWinEN.addWindowListener(new WindowAdapter() 
				{
					@Override
					public void windowClosing(WindowEvent e) // quando si verifica l’evento, viene richiamato il metodo che chiederà la conferma di uscire dalla finestra 
					{
						exitFromApp();
					}
				});
		frmFacileWinEN.setResizable(false);	
		frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0"); // imposto il titolo della finestra				
		frmFacileWinEN.setSize(new Dimension(800, 600)); // imposto la dimensionei della finestra
		frmFacileWinEN.setBounds(100, 100, 800, 600); // imposto il rettangolo secondo il quale viene fatto il rendering della finestra 
		frmFacileWinEN.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); // alla chiusura della finestra decide exitFromApp()
		frmFacileWinEN.getContentPane().setLayout(null);  // disabilito il layout manager della finestra
	  
		pnlTab = new JPanel(); // creo una nuova istanza della classe JPanel
		pnlTab.setName("PANEL1");	// imposto il nome del pannello	
		pnlTab.setBackground(new Color(72, 209, 204)); // impostazione del colore
		pnlTab.setBounds(10, 11, 774, 485); // imposto le dimensioni
		frmFacileWinEN.getContentPane().add(pnlTab); // aggiungo il pannello alla finestra
		pnlTab.setLayout(null); // disabilito il gestore del layout al pannello
		
		btnAvanti = new JButton(FacileParam.loadLanguage("btnAvanti")); // creo una nuova istanza della classe JButton con il testo impostato
		btnAvanti.addActionListener(this); // imposto i listener
		btnAvanti.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); // definisco il cursore a forma di mano
		btnAvanti.setBounds(440, 500, 105, 45); // imposto le dimensioni
		frmFacileWinEN.getContentPane().add(btnAvanti); // aggiungo il bottone alla finestra
		
		btnHome = new JButton(FacileParam.loadLanguage("btnHome")); // creo un nuovo oggetto JButton con il testo imposto mediante la funzione 
		btnHome.addActionListener(this); // imposto il listener
		btnHome.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); // imposto la forma del cursore a mano
		btnHome.setBounds(10, 500, 163, 45); // imposto le dimensioni
		frmFacileWinEN.getContentPane().add(btnHome); // aggiungo il bottone alla finestra
				
		btnIndietro = new JButton(FacileParam.loadLanguage("btnIndietro"));	// creo una nuova istanza della classe JButton con il testo impostato
		btnIndietro.addActionListener(this); // imposto i listener
		btnIndietro.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); // definisco il cursore a forma di mano
		btnIndietro.setBounds(258, 500, 105, 45); // imposto le dimensioni
		frmFacileWinEN.getContentPane().add(btnIndietro); // aggiungo il bottone alla finestra
		
		btnEsci = new JButton(FacileParam.loadLanguage("btnEsci"));	// creo una nuova istanza della classe JButton con il testo impostato
		btnEsci.addActionListener(this);// imposto i listener
		btnEsci.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));// definisco il cursore a forma di mano
		btnEsci.setBounds(679, 500, 105, 45);// imposto le dimensioni
		frmFacileWinEN.getContentPane().add(btnEsci);// aggiungo il bottone alla frame
		
		pnlIntroWnd = new IntroWnd(); // creo il pannello di intro
		pnlIntroWnd.setLocation(0, 0); // imposto la posizione del pannello
		// With null layouts every component uses its absolute bounds, and this size fills pnlTab
		// exactly.
		pnlIntroWnd.setSize(774, 485); // imposto le dimensioni
		pnlIntroWnd.setEventHandler(this); 	// imposto il listener
		
		JMenuBar menuBar = new JMenuBar(); // creo un oggetto JMenuBar
		menuBar.setBackground(SystemColor.menu);	// imposto il colore coerente con i bottoni
		menuBar.setFont(new Font("Segoe UI", Font.BOLD, 12));// imposto il font
		frmFacileWinEN.setJMenuBar(menuBar);
						
		JMenu mnActions = new JMenu(FacileParam.loadLanguage("mnActions")); // creo un nuovo oggetto con il testo generato  
		menuBar.add(mnActions);	// aggiungo al menù
		
		mntmChangeLanguage = new JMenuItem(FacileParam.loadLanguage("mntmChangeLanguage")); // creo un nuovo oggetto con il testo generato   
		mntmChangeLanguage.addActionListener(this); 
		mnActions.add(mntmChangeLanguage); // aggiungo al menù
		
		mntmQuit = new JMenuItem(FacileParam.loadLanguage("mntmQuit"));	// creo un nuovo oggetto con il testo generato 
		mntmQuit.addActionListener(this); // aggiungo il listener
		mnActions.add(mntmQuit); // aggiungo al menù
												
		pnlConnType = new ConnectionTypeWnd(); // creo un nuovo oggetto della classe ConnectionTypeWnd()    
		pnlConnType.setEventHandler(this); // imposto i listener
					
		pnlConnMode = new ConnectionMode(); // creo un nuovo oggetto della classe ConnectionMode()
		pnlConnMode.setEventHandler(this);// imposto i listener
		
		pnlCommPortSelection = new CommPortSelection(); // creo un nuovo oggetto della classe CommPortSelection() 
		pnlCommPortSelection.setEventHandler(this); // imposto i listener
	
		pnlLoadTest = new LoadTest();// creo un nuovo oggetto della classe LoadTest()    
		pnlLoadTest.setEventHandler(this);// imposto i listener
		
		pnlMeasurement = new Measurement(fapp, frmFacileWinEN);// creo un nuovo oggetto della classe Measurement() 
		pnlMeasurement.setEventHandler(this);// imposto i listener
		
		pnlSettings = new Settings();  	// creo un nuovo oggetto della classe Settings()
		pnlSettings.setEventHandler(this); // imposto i listener
		
		pnlMenuSaveSend = new MenuSaveSend(); // creo un nuovo oggetto della classe MenuSaveSend() 
		pnlMenuSaveSend.setEventHandler(this);// imposto i listener
		
		fapp.ultimaPaginaValida = false;	// accedo all’oggetto fapp e imposto il valore
		// Both delays start at 100 ms; setMeasPage replaces them before the first start.
		tmr = new Timer (100, this); // dopo 100 millisecondi viene chiamato il metodo actionPerformed()
		
		setPageIntro();
	}

	public void facileShow() 
	{
		frmFacileWinEN.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == btnHome)
		{
			fapp.isOffline = true;
			// Home closes the port directly and then again through endTestTimer, which also resets
			// mbOpened so polling reopens it later.
			fapp.modbus_close();
			endTestTimer();
			setPageIntro();
		}
		else if (e.getSource() == btnAvanti)
		{
			// Pages not listed here leave Avanti disabled, so the button does nothing there.
			if (currPage == PagesEnum.Intro)
				setConnectionType(); 			
			else if (currPage == PagesEnum.ConnectionMode) 
				setCommPortSelection();			
			else if (currPage == PagesEnum.CommPortSelection)
				setLoadTest(); 				
			else if (currPage == PagesEnum.Settings)
				setMenuSaveSendTest();
		}
		else if (e.getSource() == btnEsci)
			exitFromApp();
		else if (e.getSource() == btnIndietro)
		{
			if (currPage == PagesEnum.ConnectionTypeWnd)
				setPageIntro();					
			else if (currPage == PagesEnum.ConnectionMode) 
				setConnectionType();
			else if (currPage == PagesEnum.LoadTest)
			{	
				// Offline sessions skipped port selection, so Back returns to the connection type
				// page.
				if(fapp.isOffline == true) 					 		 
					setConnectionType(); 
				else
					setCommPortSelection();
			}
			else if (currPage == PagesEnum.Settings)
				setLoadTest();					
			else if (currPage == PagesEnum.CommPortSelection)
				setPageConnectionMode();	
			else if (currPage == PagesEnum.MeasurementWnd)
			{
				// The timer is not stopped here. Its next tick sees another page and does not
				// restart, and the port opened for polling stays open until endTestTimer runs.
				fapp.isOffline = true; 		
				setConnectionType();
			}
			else if (currPage == PagesEnum.MenuSaveSend)
				setSettingsPage();
		}
		else if (e.getSource() == mntmChangeLanguage)
		{
			FacileLangEN fd = new FacileLangEN();
			fd.showCentered(frmFacileWinEN.getBounds());
			fd.setVisible(true);
			
			// isOk() is read as soon as setVisible returns, so it reflects the user's choice only
			// when that call blocks until the dialog closes.
			if (fd.isOk())
			{
				endTestTimer();
				fapp.lang = fd.getLang();
				fapp.saveAppIni();
				
				frmFacileWinEN.setVisible(false);
				frmFacileWinEN.dispose();
				// These flags differ from quitApplication, which sets ended true and changeLang
				// false. The frame is already disposed at this point.
				fth.ended = false;
				fth.changeLang = true;
			}
			
			fd.dispose();
		}
		else if (e.getSource() == mntmQuit)
			quitApplication();
		else
		{
			// Every action source that is not a button or menu item is the timer. The timer runs
			// single-shot, so it is stopped here and restarted only after a read finishes. Reads
			// therefore never overlap, and leaving the measurement page ends polling at the next
			// tick.
			tmr.stop(); 	// il metodo delle azioni viene richiamato ogni volta che il tempo di delay ha termine. Pertanto la prima cosa da fare è interrompere l'esecuzione del timer. 
			
			if (currPage == PagesEnum.MeasurementWnd)   // quindi si aggiornano i valori sullo schermo
			{
				// A failed read paints the readings red; the next good one paints them white again.
				if (!readTestFromDev())
					pnlMeasurement.setNoCommunication(true);
				// With repeats off, start() waits only the initial delay. The gap between polls is
				// therefore the 5 ms set in setMeasPage, not the 10 ms delay.
				tmr.start();						
			}	
		}

	}
	
	@Override
	public void executeEvent(EventsEnum ev)
	{
		if (ev == EventsEnum.FacileEvCfg)
			setConnectionType();			
		else if (ev == EventsEnum.FacileEvOffline)
		{
			// Offline skips port selection and goes straight to the load test page.
			fapp.isOffline = true;
			setLoadTest();
		}
		else if (ev == EventsEnum.FacileEvUSB)
			setPageConnectionMode();
		else if (ev == EventsEnum.StartConnManually) // avvio della connessione al dispositivo
			startConnectingToDevice();
		else if (ev == EventsEnum.UpdateCommPorts)	// aggiorno l'elenco delle porte com
			updateCommPorts();
		else if (ev == EventsEnum.FacileEvTest)
			setMeasPage();
		else if (ev == EventsEnum.FacileEvCfgDefault)	// settaggio dei parametri di default
		{			
			pnlSettings.defaultPage();	// chiamo il metodo per fare il settaggio di default	
			setSettingsPage();
		}
		else if (ev == EventsEnum.FacileEvLoadDev)	//	lettura dal dispositivo
		{
			if (readCfgFromDev())
				setSettingsPage();	
		}
		else if (ev == EventsEnum.FacileEvSendDev)	// inviare dal software dei parametri di programmazione
		{
			if (sendCfgToDev())
				setMeasPage();	// passo alla pagina delle misure
		}
		else if (ev == EventsEnum.FacileEvSaveFile) // salvataggio delle impostazioni su file
			saveSettingsFile();
		else if (ev == EventsEnum.FacileEvLoadFile)
			loadSettingsFile();
		else if (ev == EventsEnum.FacileEvGoCfgStart)
			setLoadTest();	// metodo che renderizza la prova di carico
	}
	
	protected void setFacilePage(PagesEnum p, Component c)
	{
		// The page being left is stored before currPage changes. On the first call from initialize
		// currPage is still null, so ultimaPagina becomes null while ultimaPaginaValida is set
		// true.
		fapp.ultimaPagina = currPage;
		fapp.ultimaPaginaValida = true;
		
		currPage = p;
		pnlTab.removeAll();
		pnlTab.add(c);
		pnlTab.repaint();
		// Hiding, sleeping 50 ms and showing again makes the panel redraw with its new child. For
		// button actions the sleep runs on the event dispatch thread, which stays blocked for
		// those 50 ms.
		pnlTab.setVisible(false);
		try 
		{
			Thread.sleep(50);
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		
		pnlTab.setVisible(true);
	}
	
	protected void setPageIntro() // uso il metodo setFacilePage() per cambiare la pagina
	{
		setFacilePage(PagesEnum.Intro, pnlIntroWnd);
		btnHome.setEnabled(false);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(false);
		
		frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0."); // imposto il titolo della pagina
	}
	
	protected void setConnectionType() 
	{
		setFacilePage(PagesEnum.ConnectionTypeWnd, pnlConnType); // vado a modificare la pagina
		btnHome.setEnabled(true); // bottone abilitato
		btnAvanti.setEnabled(false); // bottone disabilitato
		btnIndietro.setEnabled(true); // bottone abilitato
	}
	
	protected void setPageConnectionMode() 
	{
		setFacilePage(PagesEnum.ConnectionMode, pnlConnMode);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}
	
	protected void setFacileCommPortSelection() 
	{
		setFacilePage(PagesEnum.ConnectionMode, pnlConnMode); // quando viene chiamato il metodo viene modificata la pagina
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}
	
	protected void setMeasPage() 
	{
		setFacilePage(PagesEnum.MeasurementWnd, pnlMeasurement); // vado a modificare la pagina
		btnHome.setEnabled(true); // bottone abilitato
		btnAvanti.setEnabled(false); // bottone disabilitato
		btnIndietro.setEnabled(true); // bottone abilitato
		
		// With setRepeats(false) only the initial delay applies. The first read runs 5 ms after
		// the page appears, and each later one 5 ms after the previous read ends. These values
		// replace the 100 ms given when the timer was created.
		tmr.setInitialDelay(5);	// imposto il ritardo iniziale
		tmr.setDelay(10); // imposto il ritardo uguale a 10 millisecondi
		tmr.setRepeats(false);	// nessuna ripetizione automatica
		tmr.start();	// avviamo il timer
	}
	
	protected void setCommPortSelection() // estraggo i valori delle porte com e modifico la pagina con quella della selezione della porta seriale
	{
		// The port list is fetched on each visit, so the page shows the ports present now.
		String[] coms = fapp.facileGetCommPorts();
		pnlCommPortSelection.setSerialPorts(coms); // quando setSerialPorts viene chiamato con una lista di elementi la popola
		setFacilePage(PagesEnum.CommPortSelection, pnlCommPortSelection); 
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);	
	}
	
	protected void setLoadTest() 
	{
		// The offline state is passed before the page is shown, so it opens in the matching mode.
		pnlLoadTest.setOffline(fapp.isOffline);
		setFacilePage(PagesEnum.LoadTest, pnlLoadTest); // setFacilePage() modifica la pagina.
		btnHome.setEnabled(true); // bottone abilitato
		btnAvanti.setEnabled(false); // bottone disabilitato
		btnIndietro.setEnabled(true); // bottone abilitato
	}
	
	protected void setSettingsPage()
	{
		// initSettings runs on every visit, including after a device read or a file load.
		pnlSettings.initSettings(); 	// prova a caricare le impostazioni salvate.
		setFacilePage(PagesEnum.Settings, pnlSettings); // modifico la pagina (a questo punto vado a inserire le impostazioni)
		btnHome.setEnabled(true); // bottone abilitato
		btnAvanti.setEnabled(true); // bottone abilitato
		btnIndietro.setEnabled(true); // bottone abilitato
	}
	
	protected void setMenuSaveSendTest() 
	{
		pnlMenuSaveSend.setOffline(fapp.isOffline);
		setFacilePage(PagesEnum.MenuSaveSend, pnlMenuSaveSend);
		btnHome.setEnabled(true); // bottone abilitato
		btnAvanti.setEnabled(false); // bottone disabilitato
		btnIndietro.setEnabled(true); // bottone abilitato
	}
	
	protected void updateCommPorts()
	{
		String[] coms = fapp.facileGetCommPorts();	// recupero i valori delle porte com
		pnlCommPortSelection.setSerialPorts(coms); // setta i valori nel menu
	}
	
	private void startConnectingToDevice()	// metodo chiamato quando si effettua il collegamento
	{
		Object options[] = {FacileParam.loadLanguage("btnContinue")}; // genera una lista di bottoni 
		String com = pnlCommPortSelection.getSelectedComPort(); 
		
		System.out.println("Odabrani COM port:" + com);
		
		// These fixed values overwrite whatever fapp held before each connection attempt.
		fapp.modbusAddr = 1; 					// indirizzo modbus, 01 è pre-impostato
		fapp.comBaud = 3; 						// baudrate												
		fapp.comParity = 0;  					// tipo di parity senza
		fapp.qiDelay = 1;    					// tempo di ritardo nella comunicazione
		
		if (fapp.checkConnected(com))		 
		{
			// -1 shows the connection error message, and 0 to 0x300 (768) are accepted. Any other
			// value, including negatives below -1, is reported as incompatible.
			if (fapp.fw_read == -1)  		 
				JOptionPane.showOptionDialog(	// crea una finestra di popup con il bottone indicato
						frmFacileWinEN,
						FacileParam.loadLanguage("msgBoxConnErrorText"),
						FacileParam.loadLanguage("APPNAME"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null,
						options,
						options[0]);
			
			else if (fapp.fw_read >= 0 && fapp.fw_read <= 0x300) // versione del firmware compatibile
			{
				frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0 " + Params.appFirmware + " " +
				FacileParam.loadLanguage("MachineIDTitle") + Params.machineID); 
				
				JOptionPane.showOptionDialog(frmFacileWinEN,
						FacileParam.loadLanguage("msgBoxConnOK"),
						FacileParam.loadLanguage("APPNAME"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null,
						options,
						options[0]);
				
				setLoadTest(); 
			}
			else
			{
				JOptionPane.showOptionDialog(frmFacileWinEN, // versione del firmware non compatibile
						String.format(FacileParam.loadLanguage("msgBoxIncompatabile"),
								(fapp.fw_read/100),
								(fapp.fw_read % 100)/10,
								(fapp.fw_read % 100) % 10),
								FacileParam.loadLanguage("APPNAME"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE,
								null,
								options,
								options[0]);
			}
		}
		else
		{
			JOptionPane.showOptionDialog(frmFacileWinEN,
					FacileParam.loadLanguage("msgBoxNoConn"),
					FacileParam.loadLanguage("APPNAME"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE,
					null,
					options,
					options[0]);
			
			// Only the branch where checkConnected fails closes the port here.
			fapp.modbus_close();
		}
	}
	
	private void quitApplication()
	{
		Object options[] = { FacileParam.loadLanguage("msgBoxBtnYES"), // confermo si
							FacileParam.loadLanguage("msgBoxBtnNO") }; // confermo no			
		
		int n = JOptionPane.showOptionDialog(frmFacileWinEN,
				FacileParam.loadLanguage("msgBoxExitAPP"),
				FacileParam.loadLanguage("APPNAME"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);
		
		// Only index 0 (Yes) quits; closing the dialog gives -1 and changes nothing.
		if (n == 0) // controllo se clicco su YES
		{
			endTestTimer(); // fermo la lettura dal timer, 
			frmFacileWinEN.setVisible(false); //toglie la frame
			frmFacileWinEN.dispose(); //libero memoria.
			
			fth.ended = true; // quindi viene chiusa la finestra
			fth.changeLang = false;
		}
	}
	
	private void endTestTimer() 
	{
		// Only a port opened by the measurement poll is closed here. mbOpened is cleared so the
		// next poll reopens it.
		tmr.stop();
				
		if (mbOpened)
		{
			fapp.modbus_close(); // chiudo la porta com
			mbOpened = false;
		}
	}
	
	/**
	 * Reads one snapshot of measurements, shows it, and sends at most one pending channel value.
	 * Returns false when the port cannot be opened or a read returns null.
	 */
	private boolean readTestFromDev() // leggo i valori a dispositivo 
	{
		boolean ok = false;
		int[] values1_32; 
		int[] values2_32; 
		int[] current1; 
		int[] current2; 

		
		// A null reply from a read below makes the next index, such as baudRate[0], throw. The
		// NullPointerException is caught and the method returns false.
		try
		{		
			byte[] reply = null;
							
			ok = false;
			// The port opened by the first poll stays open across ticks. mbOpened records that, so
			// only endTestTimer closes it.
			if (mbOpened) 
				ok = true;
			else if (fapp.modbus_open())
			{		
				mbOpened = true;
				ok = true;
			}
			
			if (ok)		
			{
 
				// Register 4 is the register sendCfgToDev writes mbBaud to, so comBaud and the
				// baud text follow the device on every poll.
				int baudRate[] = fapp.modbus_read_holding_register(0x0004, 1); // leggo il registro 4
				fapp.comBaud = baudRate[0];
				
				values1_32 = fapp.modbus_read_holding_register(0x00A0, 64); // leggo 64 registri dal 160
				values2_32 = fapp.modbus_read_holding_register(0x00E0, 64); 	// leggo 64 registri dal 224	
							
				current1 = fapp.modbus_read_holding_register(0x0092, 14); 	// leggo 14 registri dal 146								
				current2 = fapp.modbus_read_holding_register(0x012A, 30); // leggo 30 registri dal 298
				
				int temperature[] = fapp.modbus_read_holding_register(0x0120, 10); // leggo 10 registri dal 288
																						
				final int alarmstate[] = new int[2];
				// Register 146 is also element 0 of current1.
				int alarm[] = fapp.modbus_read_holding_register(0x0092, 1); // leggo il registro 146 
				// Masking and then dividing by the mask yields 0 or 1 for bit 7 and bit 14.
				// Example: 0x4080 gives {1, 1}, 0x0080 gives {1, 0}.
				alarmstate[0] = (alarm[0] & 0x0080) / 0x0080;
				alarmstate[1] = (alarm[0] & 0x4000) / 0x4000;
				
				int serialNumber[] = fapp.modbus_read_holding_register(0x006C, 3); 
				
				// The arrays are passed before any null check. Only the text line and the
				// write-back below require values1_32 and values2_32.
				pnlMeasurement.setValues(values1_32, values2_32, current1, current2, temperature, alarmstate); 				
				pnlMeasurement.avanzamento();
				
				if ((values1_32 != null) && (values2_32 != null))
				{
					
					try 
					{
												
						// The three serial words are joined as decimal text with no separator,
						// e.g. 12, 3, 45 show as "12345".
						pnlMeasurement.setCommString( // elenco dei valori a video
							fapp.getBaudString() + 
							" Baud, " + 
							fapp.getStopBitsString() + " Stopbit " + "- File TAR:" + (serialNumber[0]) +(serialNumber[1])+ (serialNumber[2]));
				
						pnlMeasurement.colorReadingBoxes();
						
						int[] values = null; 
	
						if (pnlMeasurement.getWritePending() == 1)
						{						
							int m = pnlMeasurement.getWriteSource();
							float v = pnlMeasurement.getWriteValue();
							
							// The pending flag is cleared before the write, so a value whose write
							// fails is not sent again.
							pnlMeasurement.resetWritePending();
							
							values = new int[2];
							fapp.float_to_modbus_lsw(values, 0, v);
	
							// Each channel value is a float in two registers, so CH1 to CH9 step
							// by 2 from 0x012A to 0x013A, and CH10 is at 0x0144. All lie inside
							// the 30-register block read into current2 (0x012A to 0x0147). A
							// source outside 1 to 10 writes nothing.
							if (m == 1)
							{
								reply = fapp.modbus_write_multiple_register(0x012A, values);	// imposto il valore del CH1				
								if (reply != null)
									ok = true;
							}
							else if (m == 2)
							{
								reply = fapp.modbus_write_multiple_register(0x012C, values); 		// imposto il valore del CH2												
								if (reply != null)
									ok = true; 
							}											
							else if (m == 3)
							{
								reply = fapp.modbus_write_multiple_register(0x012E, values);  	// imposto il valore del CH3				
								if (reply != null)
									ok = true;
							}
							else if (m == 4)
							{
								reply = fapp.modbus_write_multiple_register(0x0130, values); 		// imposto il valore del CH4								
								if (reply != null)
									ok = true;
							}
											
							if (m == 5)
							{
								reply = fapp.modbus_write_multiple_register(0x0132, values); 		// imposto il valore del CH5								
								if (reply != null)
									ok = true;
							}
							if (m == 6)
							{
								reply = fapp.modbus_write_multiple_register(0x0134, values); 	// imposto il valore del CH6								
								if (reply != null)
									ok = true;
							}
							if (m == 7)
							{
								reply = fapp.modbus_write_multiple_register(0x0136, values); 	// imposto il valore del CH7								
								if (reply != null)
									ok = true;
							}
							if (m == 8)
							{
								reply = fapp.modbus_write_multiple_register(0x0138, values); 	// imposto il valore del CH8								
								if (reply != null)
									ok = true;
							}
							if (m == 9)
							{
								reply = fapp.modbus_write_multiple_register(0x013A, values); 	// imposto il valore del CH9				
								if (reply != null)
									ok = true;
							}
							if (m == 10)
							{
								reply = fapp.modbus_write_multiple_register(0x0144, values); 	// imposto il valore del	CH10							
								if (reply != null)
									ok = true;
							}											
						}
						else
							ok = true;
	
					} 
					catch (Exception e)
					{
						ok = false;
					}
											
				} 
			} 
		}
		catch (NullPointerException ex) 
		{	
			ok = false;
		}

		return ok;
	}
	
	/**
	 * Writes the settings in Params to the device in a fixed order, stopping at the first failed
	 * write, then shows a result dialog.
	 */
	private boolean sendCfgToDev() 
	{
		boolean ok = false;	
		byte[] reply = null;
		int values[];
		
		if (fapp.modbus_open()) 	// comando per effettuare l'apertura della porta
		{
			int[] modbus = new int[3];
			
			modbus[0] = Params.mbAddr;						
			modbus[1] = Params.mbDelay;
			modbus[2] = Params.mbBaud;
							
			// These three writes are not checked; the chain that stops at the first null reply
			// starts at 0x0006.
			fapp.modbus_write_single_register(0x02, modbus[0]); 
			fapp.modbus_write_single_register(0x03, modbus[1]); 
			fapp.modbus_write_single_register(0x04, modbus[2]); 
			
						
			// ENERGY_SAVING
			// ...SETTINGS
			values = new int[1];															
			// Each field is multiplied by its power of two, which shifts it to its bit position. A
			// field larger than its mask spills into the next one. Example: measChannel 2 and
			// tempSensor 3 give 2*2 + 3*512 = 1540 = 0x0604. readCfgFromDev undoes this with the
			// same masks.
			values[0] = 
				Params.energySaving * ((int)Math.pow(2,0)) +					// 0x00000001L
				Params.measChannel * ((int)Math.pow(2,1)) + 			// 0x00000006L
				Params.PT100meas * ((int)Math.pow(2,3)) + 				// 0x00000008L
				Params.outputType * ((int)Math.pow(2,4)) + 				// 0x00000010L
				Params.outputMeasRetrans * ((int)Math.pow(2,5)) + 	// 0x00000060L
				Params.FFTrepres * ((int)Math.pow(2,7)) + 			// 0x00000080L
				Params.THDcalc * ((int)Math.pow(2,8)) + 				// 0x00000100L
				Params.tempSensor * ((int)Math.pow(2,9)) + 			// 0x00000600L
				Params.measType * ((int)Math.pow(2,11)) + 			// 0x00001800L
				Params.integrator * ((int)Math.pow(2,13)) + 			// 0x00002000L
				Params.digitalOutput * ((int)Math.pow(2,14)) +		// 0x00004000L
				Params.filteredMeasurement * ((int)Math.pow(2,15)); // 0x00008000L		

			// Each later write runs only if the previous reply was non-null. A failure skips the
			// rest, and the registers already written stay changed on the device.
			reply = fapp.modbus_write_multiple_register(0x0006, values);
			
			System.out.println("Digital output: " + Params.digitalOutput);
			
			if (reply != null) 
			{
				// CI
				// ...SETTINGS
				values = new int[2];
				// Float settings take two registers each, so addresses advance by 2: 0x0008,
				// 0x000A, then integer pairs from 0x000C, ending with the single register 0x0016.
				fapp.float_to_modbus_lsw(values, 0, Params.transdRatio);													
				reply = fapp.modbus_write_multiple_register(0x0008, values);
				
				if (reply != null) 
				{
					values = new int[2];
					fapp.float_to_modbus_lsw(values, 0, Params.minimumCurrentStartup);									
					reply = fapp.modbus_write_multiple_register(0x000A, values);
					
					if (reply != null) 
					{
						values = new int[2];
						
						values[0] = Params.filtDC;
						values[1] = Params.numOfZX;

						reply = fapp.modbus_write_multiple_register(0x000C, values);
						if (reply != null) 
						{
							values = new int[2];										
							values[0] = Params.secMeanRMS;
							values[1] = Params.secMaxRMS;	
							reply = fapp.modbus_write_multiple_register(0x000E, values);
							if (reply != null) 
							{
								values = new int[2];							
								values[0] = Params.secMinRMS;
								values[1] = Params.secMeanDC;
								reply = fapp.modbus_write_multiple_register(0x0010, values);
								
								if (reply != null) 
								{
									values = new int[2];											
									values[0] = Params.secMaxDC;
									values[1] = Params.secMinDC;
									
									reply = fapp.modbus_write_multiple_register(0x0012, values);
									if (reply != null) 
									{
										values = new int[2];
										values[0] = Params.secMeanAC;
										values[1] = Params.secMaxAC;
										
										reply = fapp.modbus_write_multiple_register(0x0014, values);
										if (reply != null) 
										{
											values = new int[1];
											values[0] = Params.secMinAC;
											
											reply = fapp.modbus_write_single_register(0x0016, values[0]);									
											if (reply != null) 
											{
												// RTD: coefficienti Steinhart-Hart
												// ...SETTINGS
												values = new int[2];
												fapp.float_to_modbus_lsw(values, 0, Params.SteinHart_A);	
												reply = fapp.modbus_write_multiple_register(0x0020, values);
												if (reply != null) 
												{
													values = new int[2];
													fapp.float_to_modbus_lsw(values, 0, Params.SteinHart_B);		
													reply = fapp.modbus_write_multiple_register(0x0022, values);
													if (reply != null) 
													{
														values = new int[2];
														fapp.float_to_modbus_lsw(values, 0, Params.SteinHart_C);		
														reply = fapp.modbus_write_multiple_register(0x0024, values);
														
														// OUTR
														// ...SETTINGS							
														if (reply != null) 
														{
															values = new int[2];
															fapp.float_to_modbus_lsw(values, 0, Params.Istart);					
															reply = fapp.modbus_write_multiple_register(0x0018, values);
															
															if (reply != null) 
															{
																reply = fapp.modbus_write_single_register(0x001A, Params.Outstart);
																
																
																if (reply != null) 
																{
																	values = new int[2];
																	fapp.float_to_modbus_lsw(values, 0, Params.Istop);		
																	reply = fapp.modbus_write_multiple_register(0x001C, values);
																	
																	
																	if (reply != null) 
																	{
																		reply = fapp.modbus_write_single_register(0x001E, Params.Outstop);


																		if (reply != null) 
																		{
																			// ALARM		
																			// ...SETTINGS
																			values = new int[1];															
																			// Alarm enables occupy bits 0 to 6, the same masks
																			// readCfgFromDev uses to read them back.
																			values[0] = 
																				Params._FAILEEPROM * ((int)Math.pow(2,0)) +						//0x0001L
																				Params._INPUTOVERRANGE * ((int)Math.pow(2,1)) + 				//0x0002L
																				Params._INPUTUNDERRANGE * ((int)Math.pow(2,2)) + 				//0x0004L
																				Params._RTDTHIRDWIREERROR * ((int)Math.pow(2,3)) + 				//0x0008L
																				Params._RTDOUTOFTHERANGE * ((int)Math.pow(2,4)) + 				//0x0010L
																				Params._OUTPUTOVERRANGE * ((int)Math.pow(2,5)) + 				//0x0020L
																				Params._OUTPUTUNDERRANGE * ((int)Math.pow(2,6));    				//0x0040L
																					
																			reply = fapp.modbus_write_single_register(0x0007, values[0]);

																			if (reply != null) // Verifico come è andato il salvataggio
																			{
																				// ALARM STATUS
																				// ...SETTINGS
																				values = new int[1];
																				values[0] = Params.alarmStatusValue;	
																				reply = fapp.modbus_write_single_register(0x0017, values[0]);
										
																				if (reply != null) 
																				{
																					values = new int[2];
																					fapp.float_to_modbus_lsw(values, 0, Params.alarmTreshold);		
																					reply = fapp.modbus_write_multiple_register(0x0026, values);
																					if (reply != null) 
																					{
																						values = new int[2];
																						fapp.float_to_modbus_lsw(values, 0, Params.alarmHysteresis);		
																						reply = fapp.modbus_write_multiple_register(0x0028, values);
																						if (reply != null) 
																						{
																							// Register 0x0147 receives two values in this order.
																							// ok is set only when both writes return a reply.
																							reply = fapp.modbus_write_single_register(0x0147, 0xC1C0);
																							
																							if (reply != null) 
																							{
																								reply = fapp.modbus_write_single_register(0x0147, 0xC1A0);
																								
																								if (reply != null) 
																									ok = true;																								
																							}
																						}
																					}
																				} // if (reply != null)
																			}
																		}
																	}									
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		Object options3[] = {FacileParam.loadLanguage("btnContinue") };
		if (ok)
		{															
			JOptionPane.showOptionDialog(
				frmFacileWinEN,
				FacileParam.loadLanguage("setConf"),
				FacileParam.loadLanguage("APPNAME"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE,
				null,
				options3,
				options3[0]);
		}
		else
		{
			// On failure the port is closed; on success it is left as modbus_open left it.
			fapp.modbus_close(); 
			
			JOptionPane.showOptionDialog(
				frmFacileWinEN,
				FacileParam.loadLanguage("setConfErr"),
				FacileParam.loadLanguage("APPNAME"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE,
				null,
				options3,
				options3[0]);
		}
	
		return ok;
	}
	
	/**
	 * Reads the device settings into Params block by block; each block is applied only if its read
	 * returned data.
	 */
	private boolean readCfgFromDev()
	{
		boolean ok = false;
		int[] valuesComm = null;
		int[] valuesGISettings = null;
		int[] valuesCISettings = null;
		int[] valuesRTDIS = null;
		int[] valuesOUTRSettings = null;
		int[] valuesAlarmSetting = null;
		int[] valuesAlarmSetting2 = null;
		
		if (fapp.modbus_open()) 
		{
			valuesComm = fapp.modbus_read_holding_register(0x0002, 3); // parametri di comunicazione
			
			if (valuesComm != null)
			{														
				Params.mbAddr = valuesComm[0]; 
				Params.mbDelay = valuesComm[1];
				Params.mbBaud = valuesComm[2];						
			}
											
			// GENERAL INFO AND SETTINGS
			valuesGISettings = fapp.modbus_read_holding_register(0x0006, 1);								
			if (valuesGISettings != null)
			{
				// Dividing by the lowest bit of each mask moves the field down to bit 0. Example:
				// 0x0604 gives measChannel 0x0004/2 = 2 and tempSensor 0x0600/0x200 = 3.
				Params.energySaving		 				= (valuesGISettings[0] & 0x0001) / 0x0001;
				Params.measChannel 					= (valuesGISettings[0] & 0x0006) / 0x0002;
				Params.PT100meas 						= (valuesGISettings[0] & 0x0008) / 0x0008;
				Params.outputType  					= (valuesGISettings[0] & 0x0010) / 0x0010;
				Params.outputMeasRetrans		 	= (valuesGISettings[0] & 0x0060) / 0x0020;
				Params.FFTrepres   					= (valuesGISettings[0] & 0x0080) / 0x0080;
				Params.THDcalc      				= (valuesGISettings[0] & 0x0100) / 0x0100;
				Params.tempSensor    				= (valuesGISettings[0] & 0x0600) / 0x0200;
				Params.measType		 				= (valuesGISettings[0] & 0x1800) / 0x0800;
				Params.integrator	 				= (valuesGISettings[0] & 0x2000) / 0x2000;
				Params.digitalOutput	 			= (valuesGISettings[0] & 0x4000) / 0x4000;
				Params.filteredMeasurement	 	= (valuesGISettings[0] & 0x8000) / 0x8000;
			}				
										
			// CURRENT INPUT SETTINGS
			valuesCISettings = fapp.modbus_read_holding_register(0x0008, 15);
			if (valuesCISettings != null)
			{
				Params.transdRatio		 		= fapp.modbus_lsw_to_float(valuesCISettings, 0);
				Params.minimumCurrentStartup		= fapp.modbus_lsw_to_float(valuesCISettings, 2);
				Params.filtDC 		= (valuesCISettings[4]);
				Params.numOfZX	 	= (valuesCISettings[5]);
				Params.secMeanRMS  	= (valuesCISettings[6]);		
				Params.secMaxRMS  	= (valuesCISettings[7]);				
				Params.secMinRMS    = (valuesCISettings[8]);				
				Params.secMeanDC	= (valuesCISettings[9]);
				Params.secMaxDC  	= (valuesCISettings[10]);
				Params.secMinDC 	= (valuesCISettings[11]);
				Params.secMeanAC	= (valuesCISettings[12]);
				Params.secMaxAC	 	= (valuesCISettings[13]);
				Params.secMinAC  	= (valuesCISettings[14]);			
			}	
						
			// RTDIS
			valuesRTDIS = fapp.modbus_read_holding_register(0x0020, 6);
			if (valuesRTDIS != null)
			{
				Params.SteinHart_A	= fapp.modbus_lsw_to_float(valuesRTDIS, 0);
				Params.SteinHart_B	= fapp.modbus_lsw_to_float(valuesRTDIS, 2);
				Params.SteinHart_C	= fapp.modbus_lsw_to_float(valuesRTDIS, 4);	
			}				
										
			// OUTR and ALARM STATUS SETTINGS 
			valuesOUTRSettings = fapp.modbus_read_holding_register(0x0017, 9);
			if (valuesOUTRSettings != null)
			{		
				Params.alarmStatusValue 	= (valuesOUTRSettings[0]);
				Params.Istart		= fapp.modbus_lsw_to_float(valuesOUTRSettings, 1);
				Params.Outstart	 	= (valuesOUTRSettings[3]);
				Params.Istop	 	= fapp.modbus_lsw_to_float(valuesOUTRSettings, 5);
				Params.Outstop  	= (valuesOUTRSettings[7]);		
				
				valuesOUTRSettings  = fapp.modbus_read_holding_register(0x0017, 9);
			}
			
			// ALARM SETTINGS																									
			valuesAlarmSetting = fapp.modbus_read_holding_register(0x0007, 1);
			if (valuesAlarmSetting != null)
			{														
				Params._FAILEEPROM 							= (valuesAlarmSetting[0] & 0x0001) / 0x0001;
				Params._INPUTOVERRANGE 						= (valuesAlarmSetting[0] & 0x0002) / 0x0002;
				Params._INPUTUNDERRANGE 					= (valuesAlarmSetting[0] & 0x0004) / 0x0004;
				Params._RTDTHIRDWIREERROR 				= (valuesAlarmSetting[0] & 0x0008) / 0x0008;
				Params._RTDOUTOFTHERANGE 					= (valuesAlarmSetting[0] & 0x0010) / 0x0010;
				Params._OUTPUTOVERRANGE 					= (valuesAlarmSetting[0] & 0x0020) / 0x0020;
				Params._OUTPUTUNDERRANGE 					= (valuesAlarmSetting[0] & 0x0040) / 0x0040;
			}									
										
			// ALARM SETTINGS
			valuesAlarmSetting2 = fapp.modbus_read_holding_register(0x0026, 4);
			if (valuesAlarmSetting2 != null)
			{
				Params.alarmTreshold		= fapp.modbus_lsw_to_float(valuesAlarmSetting2, 0);
				Params.alarmHysteresis		= fapp.modbus_lsw_to_float(valuesAlarmSetting2, 2);							
			}													
										
			System.out.println("Trans ratio: " + 		Params.secMinAC);		
			System.out.println("Energy saving: " + 		Params.energySaving);	
			System.out.println("Baud rate: " + 			Params.mbBaud);				
		}
												
		// Only these four blocks decide the result. Params fields from blocks that were read stay
		// updated even when this returns false. If modbus_open fails, all are null and the result
		// is false.
		if (
				(valuesGISettings != null) &&
				(valuesCISettings != null) &&
				(valuesOUTRSettings != null) &&
				(valuesRTDIS != null)
		)
			ok = true;
		return ok;
	}
	
	private void saveSettingsFile()
	{
		JFileChooser f = new JFileChooser();	
		f.setFileSelectionMode(JFileChooser.FILES_ONLY);		
		f.setFileFilter(new FileNameExtensionFilter("CONFIGURATION FILE","TXT"));		
		f.setMultiSelectionEnabled(false);
		
		if (f.showSaveDialog(frmFacileWinEN) == JFileChooser.APPROVE_OPTION)
		{
			File fn = f.getSelectedFile();			
			String path = fn.getAbsolutePath();
			String extension = ".TXT";
			
			// The check ignores case: "cfg.TXT" and "cfg.txt" are kept, while "cfg" becomes
			// "cfg.TXT".
			if (!path.toUpperCase().endsWith(extension))			
				fn = new File(path + extension);
			
			Object options3[] = {"CONTINUE" };
			boolean toSave = false;
			if (fn.exists())
			{
				Object options2[] = {FacileParam.loadLanguage("msgBoxBtnOK"), 
						 FacileParam.loadLanguage("msgBoxBtnCancel") };
              
				int n = JOptionPane.showOptionDialog(frmFacileWinEN, 
						FacileParam.loadLanguage("msgBoxSaveSettings"), 
						FacileParam.loadLanguage("APPNAME"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options2,
						options2[1]);
              
				// Only the first button (OK) saves. Cancel is the default, and closing the dialog
				// returns -1, so neither overwrites.
				if (n == 0)
					toSave = true;
			}
			else
				toSave = true;
			
			if (toSave)
				if (!fapp.saveCfg(fn.getAbsolutePath()))				
					JOptionPane.showOptionDialog(
							frmFacileWinEN,
							FacileParam.loadLanguage("msgBoxSaveSettingErr"),
							FacileParam.loadLanguage("APPNAME"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.ERROR_MESSAGE,
							null,
							options3,
							options3[0]);													
		}
		
	}
	
	private void loadSettingsFile()
	{		
		JFileChooser f = new JFileChooser();			
		f.setFileSelectionMode(JFileChooser.FILES_ONLY);		
		f.setFileFilter(new FileNameExtensionFilter("CONFIGURATION FILE","TXT"));		
		f.setMultiSelectionEnabled(false);
		
		if (f.showOpenDialog(frmFacileWinEN) == JFileChooser.APPROVE_OPTION)
		{
			File fn = f.getSelectedFile();				
			Object options3[] = {"Load file" };
			
			// A chosen name that is not an existing regular file gets the not-exist message.
			if (fn.isFile() && (fn.exists()))
			{
				if (fapp.loadCfg(fn.getAbsolutePath()))
					setSettingsPage();
				else
					JOptionPane.showOptionDialog(
							frmFacileWinEN,
							FacileParam.loadLanguage("msgBoxLoadSettingErr"),
							FacileParam.loadLanguage("APPNAME"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.ERROR_MESSAGE,
							null,
							options3,
							options3[0]);	
			}				
			else
				JOptionPane.showOptionDialog(
						frmFacileWinEN,
						FacileParam.loadLanguage("msgBoxLoadSettingNotExist"),
						FacileParam.loadLanguage("APPNAME"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE,
						null,
						options3,
						options3[0]);
		}
	
	}
	
	private void exitFromApp()
	{
		Object options[] = { FacileParam.loadLanguage("msgBoxBtnYES"), 
							 FacileParam.loadLanguage("msgBoxBtnNO") }; 
		
		int n = JOptionPane.showOptionDialog(
				frmFacileWinEN,
				FacileParam.loadLanguage("msgBoxExitAPP"),
				FacileParam.loadLanguage("APPNAME"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]);
		
		if (n == 0)
		{
			endTestTimer();
			frmFacileWinEN.setVisible(false);
			frmFacileWinEN.dispose();
			fth.ended = true;
		}
		else if (n == 1)
			frmFacileWinEN.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);	
	}
}
