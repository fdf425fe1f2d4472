/*
 * Talks to a measuring board over a serial line with Modbus RTU through jssc, and keeps the
 * board's settings and the interface language on disk. Callers first set comName, comBaud,
 * comParity and modbusAddr, then call modbus_open, which opens the port and fixes modbusTmo. Each
 * read or write method builds a request frame and appends a CRC, sends it through
 * modbus_send_request, and checks the reply with modbus_check_valid_rsp before decoding it.
 * checkConnected runs this whole cycle once to identify the board and its firmware. saveCfg and
 * loadCfg copy the static Params fields to and from a properties file, and loadAppIni and
 * saveAppIni keep the language in current.ini.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortList;

public class FacileApp {
	/**
	 * Probes the port by reading holding registers 0 and 1, and closes the port again before
	 * decoding them. It returns true whenever any valid reply arrives, even from an unrecognised
	 * board, and fw_read then tells the two cases apart. A null reply or a failed open returns
	 * false.
	 */
	public boolean checkConnected(String com) {
		int st=0;
		comName =com;
		isOffline=false;
		if (modbus_open())
		{
			int [] rsp;
			rsp = modbus_read_holding_register(0, 2);
			if (rsp!=null) {
				modbus_close();
				// ID delle schede riconosciute
				if ( (rsp[0] == 0x0F) || (rsp[0] == 0x19)) {
					// Register 1 packs the hardware version in its high byte and the firmware
					// number in its low byte, e.g. 0x0265 = 613 gives hw 613/256 = 2 and fw
					// 613%256 = 101.
					int _hw = rsp[1] / 256;
					int _fw = rsp[1] % 256;
					System.out.println("HW ver.:"+ _hw );
					System.out.println("FW ver.:"+ _fw );

					int _firmwareVer1=0;
					int _firmwareVer2=0;
					int _firmwareVer3=0;
					int temp;

					// The firmware number is split into decimal digits, e.g. 101 gives 1, then
					// 101%100 = 1 gives 0 and 1, so appFirmware becomes "FW: 1.0.1".
					_firmwareVer1 = _fw/100;
					temp = _fw % 100;
					_firmwareVer2 = temp/10;
					_firmwareVer3= temp%10;

					Params.machineID 	= rsp[0];
					Params.appFirmware = String.format("FW: %d.%d.%d", _firmwareVer1, _firmwareVer2, _firmwareVer3); 
					
					fw_read = _fw;
				}
				else
				{				
					// -1 marks a reply whose register 0 holds neither accepted ID; Params is left
					// unchanged in that case.
					fw_read=-1;
				}
				return true;
			}
			else
			{
				modbus_close();
				return false;
			}
		}
		modbus_close();
		return false;
	}

	public FacileApp()
	{
	}
	
	// app INI params
    private String appName        = "FACILE-APP-";
    /**
     * Property keys shared by saveCfg and loadCfg. The string value, not the field name, is what
     * the file holds, so changing a value stops earlier files from loading.
     */
    private String iniKeyLang     = "LANG";
    private String iniKeymbAddr = "MBAddres";
    private String iniKeymbBaud = "MBBaudrate";
    private String iniKeymbParity = "MBParity";
    private String iniKeymbDelay = "MBDelay";
    private String iniKeyenergySaving = "ENERGYSAVING";
    private String iniKeymeasChannel = "MEASCHANNEL";
    private String iniKeyPT100meas = "PT100MEAS";
    private String iniKeyoutputType = "OUTPUTTYPE";
    private String iniKeyoutputMeasRetrans = "OUTPUTMEASRETRANSMISSION";
    private String iniKeyFFTrepres = "FFTREPRESENTATION";
    private String iniKeyTHDcalc = "THDCALC";
    private String iniKeytempSensor = "TEMPSENSOR";
    private String iniKeymeasType = "MEASTYPE";
    private String iniKeyDigitalOutput = "DIGITALOUTPUT";
    private String iniKeyIntegrator = "Integrator";
    private String iniKeyFilteredMeasurement = "FILTEREDMEASUREMENT";
    
    private String iniKeyIstart = "ISTART";
    private String iniKeyOutstart = "OUTSTART";
    private String iniKeyIstop = "ISTOP";
    private String iniKeyOutstop = "OUTSTOP";
    private String iniKeytransdRatio = "TRANSDUCERRATIO";
    private String iniKeyminimumCurrentStartup = "MINIMUMCURRENTSTARTUP";
    private String iniKeyfiltDC = "FILTDC";
    private String iniKeynumOfZX = "NUMOFZX";
    private String iniKeysecMeanRMS = "SECMEANRMS";
    private String iniKeysecMaxRMS  = "SECMAXRMS";
    private String iniKeysecMinRMS  = "SECMINRMS";
    private String iniKeysecMeanDC  = "SECMEANDC";
    private String iniKeysecMaxDC   = "SECMAXDC";
    private String iniKeysecMinDC   = "SECMINDC";
    private String iniKeysecMeanAC  = "SECMEANAC";
    private String iniKeysecMaxAC   = "SECMAXAC";
    private String iniKeysecMinAC   = "SECMINAC";
    private String iniKeySteinHart_A  = "STEINHART_A";
    private String iniKeySteinHart_B  = "STEINHART_B";
    private String iniKeySteinHart_C  = "STEINHART_C";
    private String iniKey_FAILEEPROM = "FAILEPROM";
    private String iniKey_INPUTUNDERRANGE = "INPUTUNDERRANGE";
    private String iniKey_INPUTOVERRANGE = "INPUTOVERRANGE";
    private String iniKey_OUTPUTUNDERRANGE = "OUTPUTUNDERRANGE";
    private String iniKey_OUTPUTOVERRANGE = "OUTPUTOVERRANGE";
    private String iniKey_RTDOUTOFTHERANGE = "OUTOFTHERANGE";
    private String iniKey_RTDTHIRDWIREERROR = "THIRDWIREERROR";
    
    private String iniKey_AlarmSettings = "ALARMSETTING";
    private String iniKey_AlarmTreshold = "ALARMTRESHOLD";
    private String iniKey_AlarmHysteresis = "ALARMHYSTERESIS"; 

    // app params
    public FacileLangEnum lang;
    public FacileParam param = new FacileParam();

    public PagesEnum ultimaPagina;
    public boolean ultimaPaginaValida;

    public boolean isOffline;
    

    // params pagina Configuration
    public String comName;
    public SerialPort coms;

    public int comBaud;
    public int comParity;
    public int comStopBits;
    public int modbusAddr;
    public int modbusTmo;
    public int qiDelay;
    /**
     * Holds -1 until checkConnected reads a recognised board, and afterwards the raw firmware
     * byte.
     */
    public int fw_read=-1;

    /**
     * comBaud is an index into this table, not a rate: index 3 selects 9600. An index outside 0..7
     * makes modbus_open fail.
     */
    public int bauds[] = { 
 	       	1200, 
 	       	2400, 
 	       	4800, 
 	       	9600, 
 	       	19200, 
 	       	38400, 
 	       	57600, 
 	       	115200 
 	      };
    /**
     * comParity indexes this table. The order none, odd, even must match the strings in
     * getParityString.
     */
    private int paritys[] = {SerialPort.PARITY_NONE, SerialPort.PARITY_ODD, SerialPort.PARITY_EVEN};
    
    
    
	/**
	 * Writes every Params value as text under its key. Any exception, including a failure to open
	 * the file, is printed and reported as false.
	 */
	public boolean saveCfg(String filename)
	{
		try
        {
            final Properties props = new Properties();
            
            props.setProperty(iniKeymbAddr, String.valueOf(Params.mbAddr));
            props.setProperty(iniKeymbBaud, String.valueOf(Params.mbBaud));
            props.setProperty(iniKeymbDelay, String.valueOf(Params.mbDelay));
            props.setProperty(iniKeyenergySaving, String.valueOf(Params.energySaving));
            props.setProperty(iniKeymeasChannel, String.valueOf(Params.measChannel));
            props.setProperty(iniKeyPT100meas, String.valueOf(Params.PT100meas));
            props.setProperty(iniKeyoutputType, String.valueOf(Params.outputType));
            props.setProperty(iniKeyoutputMeasRetrans, String.valueOf(Params.outputMeasRetrans));
            props.setProperty(iniKeyFFTrepres, String.valueOf(Params.FFTrepres));
            props.setProperty(iniKeyTHDcalc, String.valueOf(Params.THDcalc));
            props.setProperty(iniKeytempSensor, String.valueOf(Params.tempSensor));
            props.setProperty(iniKeymeasType, String.valueOf(Params.measType));
            props.setProperty(iniKeyDigitalOutput, String.valueOf(Params.digitalOutput));
            props.setProperty(iniKeyIntegrator, String.valueOf(Params.integrator));
            props.setProperty(iniKeyFilteredMeasurement, String.valueOf(Params.filteredMeasurement));
            
            props.setProperty(iniKeyIstart, String.valueOf(Params.Istart));
            props.setProperty(iniKeyOutstart, String.valueOf(Params.Outstart));
            props.setProperty(iniKeyIstop, String.valueOf(Params.Istop));
            props.setProperty(iniKeyOutstop, String.valueOf(Params.Outstop));
            props.setProperty(iniKeytransdRatio, String.valueOf(Params.transdRatio));
            props.setProperty(iniKeyminimumCurrentStartup, String.valueOf(Params.minimumCurrentStartup));
            props.setProperty(iniKeyfiltDC, String.valueOf(Params.filtDC));
            props.setProperty(iniKeynumOfZX, String.valueOf(Params.numOfZX));
            props.setProperty(iniKeysecMeanRMS, String.valueOf(Params.secMeanRMS));
            props.setProperty(iniKeysecMaxRMS , String.valueOf(Params.secMaxRMS));
            props.setProperty(iniKeysecMinRMS , String.valueOf(Params.secMinRMS));
            props.setProperty(iniKeysecMeanDC , String.valueOf(Params.secMeanDC));
            props.setProperty(iniKeysecMaxDC  , String.valueOf(Params.secMaxDC));
            props.setProperty(iniKeysecMinDC  , String.valueOf(Params.secMinDC));
            props.setProperty(iniKeysecMeanAC , String.valueOf(Params.secMeanAC));
            props.setProperty(iniKeysecMaxAC  , String.valueOf(Params.secMaxAC));
            props.setProperty(iniKeysecMinAC  , String.valueOf(Params.secMinAC));
            props.setProperty(iniKeySteinHart_A  , String.valueOf(Params.SteinHart_A));
            props.setProperty(iniKeySteinHart_B  , String.valueOf(Params.SteinHart_B));
            props.setProperty(iniKeySteinHart_C  , String.valueOf(Params.SteinHart_C));
            
            
            props.setProperty(iniKey_FAILEEPROM  , String.valueOf(Params._FAILEEPROM));
            props.setProperty(iniKey_INPUTOVERRANGE  , String.valueOf(Params._INPUTOVERRANGE));
            props.setProperty(iniKey_INPUTUNDERRANGE   , String.valueOf(Params._INPUTUNDERRANGE));
            props.setProperty(iniKey_OUTPUTOVERRANGE   , String.valueOf(Params._OUTPUTOVERRANGE));
            props.setProperty(iniKey_OUTPUTUNDERRANGE   , String.valueOf(Params._OUTPUTUNDERRANGE));
            props.setProperty(iniKey_RTDOUTOFTHERANGE   , String.valueOf(Params._RTDOUTOFTHERANGE));
            props.setProperty(iniKey_RTDTHIRDWIREERROR   , String.valueOf(Params._RTDTHIRDWIREERROR));
           
            props.setProperty(iniKey_AlarmSettings  , String.valueOf(Params.alarmStatusValue));
            props.setProperty(iniKey_AlarmTreshold, String.valueOf(Params.alarmTreshold));
            props.setProperty(iniKey_AlarmHysteresis , String.valueOf(Params.alarmHysteresis));
            
            final FileOutputStream out = new FileOutputStream(filename);
            props.store(out, "");
            out.close();
        }
        catch (final Exception ex)
        {
            System.out.println(ex.getMessage().toString());
            return false;
        }

        return true;
	}
	
	/**
	 * Parses each key back into Params in turn. A missing key yields null, which makes
	 * Integer.valueOf or Float.valueOf throw, so the method returns false. Fields assigned before
	 * the failing key keep their new values, which means a failed load can leave Params partly
	 * updated.
	 */
	public boolean loadCfg(String filename)
	{
		try 
		{
			Properties props = new Properties();
			FileInputStream in = new FileInputStream(filename);
			props.load(in);
			in.close();
			
			Params.mbAddr = Integer.valueOf( props.getProperty(iniKeymbAddr));
			Params.mbBaud = Integer.valueOf( props.getProperty(iniKeymbBaud));
			Params.mbDelay = Integer.valueOf( props.getProperty(iniKeymbDelay));
			Params.energySaving = Integer.valueOf( props.getProperty(iniKeyenergySaving));
			Params.measChannel = Integer.valueOf( props.getProperty(iniKeymeasChannel));
			Params.PT100meas = Integer.valueOf( props.getProperty(iniKeyPT100meas));
			Params.outputType = Integer.valueOf( props.getProperty(iniKeyoutputType));
			Params.outputMeasRetrans = Integer.valueOf( props.getProperty(iniKeyoutputMeasRetrans));
			Params.FFTrepres = Integer.valueOf( props.getProperty(iniKeyFFTrepres));
			Params.THDcalc = Integer.valueOf( props.getProperty(iniKeyTHDcalc));
			Params.tempSensor = Integer.valueOf( props.getProperty(iniKeytempSensor));
			Params.measType = Integer.valueOf( props.getProperty(iniKeymeasType));
			Params.digitalOutput = Integer.valueOf( props.getProperty(iniKeyDigitalOutput));
			Params.integrator       = Integer.valueOf( props.getProperty(iniKeyIntegrator));
			Params.filteredMeasurement = Integer.valueOf( props.getProperty(iniKeyFilteredMeasurement));
      
			// Istart, Istop, transdRatio, minimumCurrentStartup, the SteinHart coefficients and
			// the alarm threshold and hysteresis are parsed as floats. The rest are integers, so a
			// decimal point in an integer key fails the whole load.
			Params.Istart           = Float.valueOf( props.getProperty(iniKeyIstart));
			Params.Outstart         = Integer.valueOf( props.getProperty(iniKeyOutstart));
			Params.Istop            = Float.valueOf(props.getProperty(iniKeyIstop));
			Params.Outstop          = Integer.valueOf( props.getProperty(iniKeyOutstop));
			
			Params.transdRatio = Float.valueOf( props.getProperty(iniKeytransdRatio));
			Params.minimumCurrentStartup = Float.valueOf(props.getProperty(iniKeyminimumCurrentStartup));
			Params.filtDC = Integer.valueOf( props.getProperty(iniKeyfiltDC));
			Params.numOfZX = Integer.valueOf( props.getProperty(iniKeynumOfZX));
			Params.secMeanRMS = Integer.valueOf( props.getProperty(iniKeysecMeanRMS));
			Params.secMaxRMS = Integer.valueOf( props.getProperty(iniKeysecMaxRMS));
			Params.secMinRMS = Integer.valueOf( props.getProperty(iniKeysecMinRMS));
			
			Params.secMeanDC = Integer.valueOf( props.getProperty(iniKeysecMeanDC));
			Params.secMaxDC = Integer.valueOf( props.getProperty(iniKeysecMaxDC));
			Params.secMinDC = Integer.valueOf( props.getProperty(iniKeysecMinDC));
			
			Params.secMeanAC = Integer.valueOf( props.getProperty(iniKeysecMeanAC));
			Params.secMaxAC = Integer.valueOf( props.getProperty(iniKeysecMaxAC));
			Params.secMinAC = Integer.valueOf( props.getProperty(iniKeysecMinAC));
			
			Params.SteinHart_A = Float.valueOf(props.getProperty(iniKeySteinHart_A));
			Params.SteinHart_B = Float.valueOf(props.getProperty(iniKeySteinHart_B));
			Params.SteinHart_C = Float.valueOf(props.getProperty(iniKeySteinHart_C));
			    
			Params._FAILEEPROM = Integer.valueOf(props.getProperty(iniKey_FAILEEPROM));
			Params._INPUTOVERRANGE = Integer.valueOf(props.getProperty(iniKey_INPUTOVERRANGE));
			Params._INPUTUNDERRANGE = Integer.valueOf(props.getProperty(iniKey_INPUTUNDERRANGE));
			Params._OUTPUTOVERRANGE = Integer.valueOf(props.getProperty( iniKey_OUTPUTOVERRANGE));
			Params._OUTPUTUNDERRANGE = Integer.valueOf(props.getProperty(iniKey_OUTPUTUNDERRANGE));
			Params._RTDOUTOFTHERANGE = Integer.valueOf(props.getProperty(iniKey_RTDOUTOFTHERANGE));
			Params._RTDTHIRDWIREERROR = Integer.valueOf(props.getProperty(iniKey_RTDTHIRDWIREERROR));
			              
			Params.alarmStatusValue = Integer.valueOf(props.getProperty(iniKey_AlarmSettings));
			Params.alarmHysteresis = Float.valueOf(props.getProperty(iniKey_AlarmHysteresis));
			Params.alarmTreshold = Float.valueOf(props.getProperty(iniKey_AlarmTreshold));
			
		}
		catch(Exception ex)
		{
			System.out.println(ex.getLocalizedMessage());
			return false;
		}
		
		return true;
	}

    // load app INI
    public void loadAppIni()
    {
        // The language file always lives in the application start-up folder, whatever the current
        // directory.
        String startUpPath = FacileParam.getApplicationStartUpPath();

        File iniFile = new File(startUpPath, "current.ini");
        String content = "";

        // impostazioni DEFAULT
        lang = FacileLangEnum.FacileLangEN;
        
        try
        {
          final FileReader reader = new FileReader(iniFile);
          // The buffer is sized from the file length, so the whole file is read in one call and
          // handed to FacileParam.setLanguage as a single string.
          final char[] chars = new char[(int) iniFile.length()];
          reader.read(chars);
          content = new String(chars);
          reader.close();
          FacileParam.setLanguage(content);
        }
        catch (final Exception ex)
        {
          // il file INI di default viene scritto sotto
        }

        // sovrascrivo eventuale file INI corrotto con le impostazioni DEFAULT
        saveAppIni();
    }
    
    // salvataggio applicativo INI
    public void saveAppIni()
    {
        // Whatever selectedLang holds is written as the only content of current.ini. A null value
        // is replaced by "EN" both in memory and on disk, and write errors are ignored.
        final String startUpPath = FacileParam.getApplicationStartUpPath();
        File iniFile = new File(startUpPath, "current.ini");
        
        try
        {
          final FileWriter writer = new FileWriter(iniFile);
          if (FacileParam.selectedLang == null)
            FacileParam.selectedLang = "EN";
          writer.write(FacileParam.selectedLang.toString());
          writer.close();
        }
        catch (final Exception ex)
        {
        }
    }
    
    // ottiene le porte di comunicazione COM
    protected String[] facileGetCommPorts()
    {
        // Returns the names jssc finds for the serial ports present; any of them can be used as
        // comName.
        return SerialPortList.getPortNames();
    }

	public boolean modbus_open()
	{
		try {
			// An open port is purged and closed first, so calling open twice re-opens with the
			// current settings instead of leaking the old handle.
			if ( (coms != null) && (coms.isOpened()) ) {
				coms.purgePort(SerialPort.PURGE_TXABORT);
				coms.purgePort(SerialPort.PURGE_RXABORT);
				coms.closePort();       
			}
			coms = new SerialPort(comName);
			
			coms.openPort();
			// The frame format is always 8 data bits and 1 stop bit. Only the rate and parity come
			// from the index fields, and a bad index throws here and lands in the catch.
			coms.setParams(bauds[comBaud], SerialPort.DATABITS_8, SerialPort.STOPBITS_1, paritys[comParity]);
			coms.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			// Sets modbusTmo on every open, so any value assigned before opening is overwritten.
			modbus_setTimeout();
			return true;    	
		} catch (final Exception ex) {
			System.out.println("MODBUS-PORT error: " + ex.getMessage());
			modbus_close();
			try {
				coms.closePort();
			} catch (SerialPortException e1) {
				e1.printStackTrace();
			}
			ex.printStackTrace();
			return false;
		}	
	}
	  
	/**
	 * Purging before closing drops pending output and input. All exceptions are swallowed, so the
	 * method can be called on a port that is already closed, as checkConnected does.
	 */
	public void modbus_close()
	{
		try {
			coms.purgePort(SerialPort.PURGE_TXABORT);
			coms.purgePort(SerialPort.PURGE_RXABORT);
			coms.closePort();
		}
		catch(final Exception ex) {
			;
		}
	}
	
    
	/**
	 * Sends the frame and polls the port every 50 ms, appending each chunk to rsp. Reception ends
	 * on the first empty poll after some data has arrived. It also ends once empty polls with no
	 * data at all add up to tmo ms: with modbusTmo = 1000 that is 20 polls. It returns null when
	 * nothing arrived or on an exception, otherwise exactly the bytes received.
	 */
	private byte[] modbus_send_request(byte[] req, int tmo) {
		byte[] rsp = new byte[1024];
		byte[] rsp2 = new byte[1024];
		byte[] rspf = null;
		try {
			coms.writeBytes(req);
			// esco se non novità entro tot 
			boolean nonarrivato = true;
			int tmocnt = 0;
			int len = 0;
			while (nonarrivato) {
				Thread.sleep(50);
				rsp2 = coms.readBytes();
				int len2 = 0;
				if (rsp2 != null) len2 = rsp2.length;
				if ( len2 > 0 ) {
					// Any new data restarts the silence count, so a slow reply split over several
					// polls is still collected.
					tmocnt = 0;
					int i = 0;
					for (int j = len; i < len2; j++, i++) {
						// Bytes beyond position 1023 are not stored.
						if (j < 1024) 
							rsp[j] = rsp2[i];
					}
					len = len + len2;
				} else {
					if (len > 0)
						nonarrivato = false;
					else {
						tmocnt = tmocnt + 50;
						if (tmocnt >= tmo)
							nonarrivato = false;
					}
				}
			}
			if (len > 0) {
				rspf = new byte[len];
				for(int i = 0; i < len; i++) {
					rspf[i] = rsp[i];
				}
			}
			return rspf;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}   
	
	/**
	 * The CRC is only checked when the reply is long enough and is not a Modbus exception reply,
	 * i.e. bit 7 of the function code is clear.
	 */
	private boolean modbus_check_valid_rsp(byte[] rsp, int addr) {
		int len = rsp.length;
		boolean rv = false;
		// The slave address, a minimum length, the CRC and the exception bit of the function code
		// are checked here. The byte count is not, so callers index the data bytes straight from
		// offset 3.
		if((len > 4) && (rsp[0] == (byte) addr) && ((rsp[1] & 0x80) == 0)) { // risp corretta
			// check crc
			if (Check_CRC(rsp))
				rv = true;
		}
		return rv;
	}
	
	/**
	 * Decodes only the second register of the reply (i = 1, bytes 5 and 6), so nRegs must be at
	 * least 2 for that to be a data register. Because -1 is returned for any failure, a failure
	 * cannot be told apart from register contents.
	 */
	public int modbus_read_holding_register_single_value(int startReg, int nRegs) {
		byte[] req; // request
		byte[] rsp = null; // response
		int rhr_rsp = 0;
		 
		req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
		rsp = modbus_send_request(req, modbusTmo);
		 
		if ((rsp != null) && (modbus_check_valid_rsp(rsp, modbusAddr))) {
			int i = 1;
			rhr_rsp = (rsp[3 + 2 * i] & 0x000000ff) * 0x00000100 + (rsp[4 + 2 * i] & 0x000000ff);
		} else {
			return -1;
		}
		 
		return rhr_rsp;
	}
	
	/**
	 * Same decoding as modbus_read_holding_register, but into longs, so each word stays in the
	 * range 0..65535 with no sign.
	 */
	public long[] modbus_read_holding_register_with_harmonics(int startReg, int nRegs) {
		byte[] req; // request
		byte[] rsp = null; // response
		long[] rhr_rsp = null;
		 
		req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
		rsp = modbus_send_request(req, modbusTmo);
		 
		if ((rsp != null) && (modbus_check_valid_rsp(rsp, modbusAddr))) {
			int i = 0;
			rhr_rsp = new long[nRegs];
			for(i = 0; i < nRegs; i++) {
				// Register i sits at bytes 3+2i (high) and 4+2i (low) after address, function and
				// byte count, e.g. 0x02 0x65 gives 613.
				rhr_rsp[i] = (rsp[3 + 2 * i] & 0x000000ff) * 0x00000100L + (rsp[4 + 2 * i] & 0x000000ffL);
			}
		} else {
			return null;
		}
		 
		return rhr_rsp;
	}
	
	/**
	 * Returns one unsigned 16-bit value per register, or null when there is no reply or it is
	 * invalid. Callers like checkConnected rely on that null to detect an absent board.
	 */
	public int[] modbus_read_holding_register(int startReg, int nRegs) {
		byte[] req; // request
		byte[] rsp = null; // response
		int[] rhr_rsp = null;
		 
		req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
		rsp = modbus_send_request(req, modbusTmo);
		 
		if ((rsp != null) && (modbus_check_valid_rsp(rsp, modbusAddr))) {
			int i = 0;
			rhr_rsp = new int[nRegs];
			for(i = 0; i < nRegs; i++) {
				rhr_rsp[i] = (rsp[3 + 2 * i] & 0x000000ff) * 0x00000100 + (rsp[4 + 2 * i] & 0x000000ff);
			}
		} else {
			return null;
		}
		 
		return rhr_rsp;
	}
	
	/**
	 * Returns the raw validated reply, which for function 0x06 echoes the request, or null.
	 */
	public byte[] modbus_write_single_register(int startReg, int value) {
		byte[] req; // request
		byte[] rsp = null; // response
		 
		req = Write_Single_Register(modbusAddr, startReg, value);
		rsp = modbus_send_request(req, modbusTmo);
		 
		if ((rsp != null) && (modbus_check_valid_rsp(rsp, modbusAddr))) {
			return rsp;
		} else { // invalid response
			return null;
		}
	}
		
	/**
	 * Sends all values in one function 0x10 request starting at startReg, and returns the raw
	 * validated reply or null.
	 */
	public byte[] modbus_write_multiple_register(int startReg, int[] values) {
		byte[] req; // request
		byte[] rsp = null; // response
		 
		req = Write_Multiple_Register(modbusAddr, startReg, values);
		rsp = modbus_send_request(req, modbusTmo);
		 
		if ((rsp != null) && (modbus_check_valid_rsp(rsp, modbusAddr))) {
			return rsp;
		} else { // invalid response
			return null;
		}
	}

	private byte intToByte(int v){
		byte b;
		if(v > 127){ //can't directly create bytes > 127
			b = (byte)v;
			b += 256;
		}else{
			b = (byte)v;
		}
		return b;
	}

	/**
	 * Builds the 8-byte function 0x03 frame: address, function, big-endian start register,
	 * big-endian count and two CRC bytes. For example, address 1, start 0 and count 2 gives 01 03
	 * 00 00 00 02 followed by the CRC.
	 */
	private byte[] Read_Holding_Registers(int addr, int startRegister, int nRegister) {

      byte[] bytMessaggio = new byte[8]; // Prepara richiesta
      
      bytMessaggio[0] = (byte) (addr & 0xff);	// Indirizzo
      bytMessaggio[1] = 0x03; 					// Codice funzione: Read holding reg.
      bytMessaggio[2] = (byte) ( (startRegister >> 8) & 0xff);
      bytMessaggio[3] = (byte) (startRegister & 0xff);
      bytMessaggio[4] = (byte) 0x00; // in realta (nRegister >> 8) & 0xff sarebbe già 0...             
      // The count's high byte is always sent as 0, so only the low 8 bits of nRegister reach the
      // device: 300 would be sent as 44.
      bytMessaggio[5] = (byte) nRegister;

      add_CRC_16(bytMessaggio); // Aggiunge CRC

      return bytMessaggio;
	}
	
	private byte[] Write_Single_Register(int addr, int Register, int Value) {

	  // Six payload bytes plus two spare bytes, which add_CRC_16 fills in.
	  byte[] bytMessaggio = new byte[8]; // Prepara richiesta
	  bytMessaggio[0] = (byte) (addr & 0xff);	// Indirizzo
	  bytMessaggio[1] = 0x06; 					// Codice funzione: Write single reg.
	  bytMessaggio[2] = (byte) ( (Register >> 8) & 0xff);
	  bytMessaggio[3] = (byte) (Register & 0xff);
	  bytMessaggio[4] = (byte) ((Value >> 8) & 0xff);
	  bytMessaggio[5] = (byte) (Value & 0xff);
	 
	  add_CRC_16(bytMessaggio); // Aggiunge CRC
	 
	  return bytMessaggio;
	}

	private byte[] Write_Multiple_Register(int addr, int startRegister, int[] values) {
	  // 7 header bytes, 2 per value and 2 for the CRC, e.g. values {1, 0x1234} give 13 bytes: addr
	  // 10 00 ss 00 02 04 00 01 12 34 followed by the CRC.
	  byte[] bytMessaggio = new byte[9+values.length*2]; // Prepara richiesta

	  bytMessaggio[0] = (byte) (addr & 0xff);				// Indirizzo
	  bytMessaggio[1] = 0x10; 								// Codice funzione: Write multiple reg.
	  
	  bytMessaggio[2] = (byte) ( (startRegister >> 8) & 0xff);	// indirizzo primo registro
	  bytMessaggio[3] = (byte) (startRegister & 0xff);
	  
	  bytMessaggio[4] = (byte) ((values.length >> 8) & 0xff);			// numero di registri da scrivere		
	  bytMessaggio[5] = (byte) (values.length & 0xff);
	  // The byte count is a single byte, so it is only right for at most 127 values.
	  bytMessaggio[6] = (byte) (values.length * 2);				// numero di byte corrispondenti ai registri
	  
	  
	  for (int i=0; i<values.length ; i++) {
		  bytMessaggio[7 + i*2] = (byte) ((values[i] >> 8) & 0xff);				
		  bytMessaggio[8 + i*2] = (byte) (values[i] & 0xff);
	  }
	 
	  add_CRC_16(bytMessaggio); // Aggiunge CRC
	 
	  return bytMessaggio;
	}

	/**
	 * Standard Modbus CRC-16: start at 0xFFFF, XOR each byte in, then shift right eight times and
	 * XOR with the reflected polynomial 0xA001 whenever a 1 bit falls out. The last two bytes of
	 * the array are skipped, since they hold the received CRC that Check_CRC compares against.
	 */
	private byte[] CRC_16(byte[] pbytModbus) { /*ATTENZIONE: input solo byte*/
		  int intLength = pbytModbus.length - 2;
		  int lngCRC = 0xFFFF;
		  int lngGenerator = 0xA001;
		 
		  byte[] crc = new byte[2];

		  for (int intI = 0; intI < intLength; intI++) {
		    int temp = pbytModbus[intI] & 0xff;
		    lngCRC = lngCRC ^ temp;

		    for (int intJ = 0; intJ < 8; intJ++) {
		      boolean blnBit;

		      if ((lngCRC & 0x1) != 0) {
		        blnBit = true;
		      } else {
		        blnBit = false;
		      }

			  lngCRC = lngCRC >>> 1; // un bit a dx la parte rimasta sinistra è a 0
		      

		      if (blnBit) {
		        lngCRC = lngCRC ^ lngGenerator;
		      }
		    }
		  }
		  
		  // Modbus sends the CRC low byte first, so index 0 holds the LSB.
		  crc[0] = (byte) (lngCRC & 0xff);	//LSB
		  crc[1] = (byte)(lngCRC >> 8);	//MSB

		  return crc;				
	}


	/**
	 * Same computation as CRC_16, but the result is written into the array's two last slots, so
	 * every frame builder allocates two extra bytes for it.
	 */
	private void add_CRC_16(byte[] pbytModbus) { /*ATTENZIONE: input solo byte*/
		  int intLength = pbytModbus.length - 2;
		  int lngCRC = 0xFFFF;
		  int lngGenerator = 0xA001;

		  for (int intI = 0; intI < intLength; intI++) {
		    int temp = pbytModbus[intI] & 0xff;
		    lngCRC = lngCRC ^ temp;

		    for (int intJ = 0; intJ < 8; intJ++) {
		      boolean blnBit;

		      if ((lngCRC & 0x1) != 0) {
		        blnBit = true;
		      } else {
		        blnBit = false;
		      }

			  lngCRC = lngCRC >>> 1; // un bit a dx la parte rimasta sinistra è a 0
		      

		      if (blnBit) {
		        lngCRC = lngCRC ^ lngGenerator;
		      }
		    }
		  }
		  
		  pbytModbus[intLength] = (byte) (lngCRC & 0xff);		//LSB
		  pbytModbus[intLength+1] = (byte) (lngCRC >> 8);			//MSB
	}

	/**
	 * Recomputes the CRC over everything but the last two bytes and requires both trailing bytes
	 * to match in order LSB, MSB.
	 */
	private boolean Check_CRC(byte[] pbytModbus) { /*ATTENZIONE: input solo byte*/
		  byte[] crc = CRC_16(pbytModbus);
		  if ( (crc[0] == pbytModbus[pbytModbus.length - 2]) && (crc[1] == pbytModbus[pbytModbus.length - 1])) {
			  return true; // Match!
		  } else {
			  return false; // CRC errato
		  }
	}

	/**
	 * Splits the IEEE-754 bits into two 16-bit words with the high word first, e.g. 1.0f
	 * (0x3F800000) gives buf[pos] = 0x3F80 and buf[pos+1] = 0x0000.
	 */
	public void float_to_modbus_msw(int[] buf, int pos, float f)
	{
	  int bits = Float.floatToIntBits(f);
	  buf[pos] = (bits & 0xFFFF0000) >>> 16;
	  buf[pos + 1] = (bits & 0x0000FFFF);
	}

	/**
	 * Same split with the word order swapped: for 1.0f, buf[pos] = 0x0000 and buf[pos+1] = 0x3F80.
	 */
	public void float_to_modbus_lsw(int[] buf, int pos, float f)
	{
	  int bits = Float.floatToIntBits(f);
	  buf[pos + 1] = (bits & 0xFFFF0000) >>> 16;
	  buf[pos] = (bits & 0x0000FFFF);
	}

	/**
	 * Inverse of float_to_modbus_msw. The words are combined by addition, so each must be in
	 * 0..0xFFFF, as the register readers return them, or the bits mix.
	 */
	public float modbus_msw_to_float(int[] buf, int pos)
	{
	  int bits = buf[pos] << 16;
	  bits += buf[pos + 1];
	  return Float.intBitsToFloat(bits);
	}

	/**
	 * Inverse of float_to_modbus_lsw, with the high word taken from pos + 1; the same 0..0xFFFF
	 * rule applies.
	 */
	public float modbus_lsw_to_float(int[] buf, int pos)
	{
	  int bits = buf[pos + 1] << 16;
	  bits += buf[pos];
	  return Float.intBitsToFloat(bits);
	}
	  
	/**
	 * Reads a register word as two's complement: 0xFFFE (65534) becomes -2, and 0x7FFF stays
	 * 32767.
	 */
	public int uint16_to_sint16(int u) 
	{
	   return (u > 0x7FFF ? u - 0x10000 : u );
	}

	/**
	 * Inverse of uint16_to_sint16: -2 becomes 65534, ready to be written as a register value.
	 */
	public int sint16_to_uint16(int s)
	{
	   return (s < 0 ? s + 0x10000 : s);
	}

	  public int float_to_int(float f)
	  {
	    // Math.round rounds halves upward, so 2.5f gives 3 and -2.5f gives -2.
	    return Math.round(f);
	  }
	  
	  private void modbus_setTimeout()
	  {
	    // Timeout in milliseconds for modbus_send_request, counted in 50 ms empty polls.
	    modbusTmo = 1000; 
	  }

	  public String getBaudString()
	  { 
	    // Formats the rate that comBaud selects, e.g. index 3 gives "9600".
	    return String.format("%d", bauds[comBaud]);
	  }

	  public String getStopBitsString()
	  {
	    // modbus_open always sets one stop bit
	    return String.format("%d", SerialPort.STOPBITS_1);
	  }

	  public String getParityString()
	  {
	    // Any comParity other than 0 or 1 is reported as even, matching the third entry of
	    // paritys.
	    if(comParity == 0)
	      return "NO PARITY";
	    if(comParity == 1)
	      return "ODD PARITY";
	    return "EVEN PARITY";
	  }

	  public String getDelayString()
	  { 
	    return String.format("%d", qiDelay);
	  }
	  
	  
	/**
	 * A jssc event listener that only prints what it sees: for RXCHAR the event value, and ON or
	 * OFF for changes of the CTS and DSR lines. It is static, so it cannot touch the port or
	 * settings of a FacileApp instance.
	 */
	static class SerialPortReader implements SerialPortEventListener {

	        public void serialEvent(SerialPortEvent event) {
	                if(event.isRXCHAR()){//If data is available
	                    System.out.println(String.format("%d", event.getEventValue()));
	                }
	                else if(event.isCTS()){//If CTS line has changed state
	                    if(event.getEventValue() == 1) {//If line is ON
	                        System.out.println("CTS - ON");
	                    } else {
	                        System.out.println("CTS - OFF");
	                    }
	                }
	                else if(event.isDSR()){///If DSR line has changed state
	                    if(event.getEventValue() == 1) {//If line is ON
	                        System.out.println("DSR - ON");
	                    } else {
	                        System.out.println("DSR - OFF");
	                    }
	                }
	        }
	}
}
