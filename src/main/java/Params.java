/**
 * Holds the program's settings and status flags as public static fields, so every caller reads and
 * writes one shared copy and no instance is ever made. Until setFactoryDefault runs, each field
 * keeps the Java default (0, 0.f) except appFirmware, which starts empty, and the alarmStatus
 * table. setFactoryDefault sets most fields but leaves alarmStatus, appFirmware, machineID,
 * yearMonth, dayHour and minuteSeconds as they were.
 */
public class Params {
	public static int mbAddr,mbBaud,mbParity,mbDelay;

	public static int energySaving;
	public static int	measChannel;
	public static int	PT100meas;
	public static int	outputType;
	public static int	outputMeasRetrans;
	public static int	FFTrepres;
	public static int	THDcalc;
	public static int	tempSensor;
	public static int	measType;
	public static int	digitalOutput;
	public static int	integrator;
	
	public static int	filteredMeasurement;
	
	public static float		Istart;		
	public static int		Outstart;	
	public static float		Istop;		
	public static int		Outstop;	
	public static float		transdRatio;
	public static float		minimumCurrentStartup;
	 
	public static int	filtDC;
	public static int	numOfZX;
	public static int	secMeanRMS,secMaxRMS,secMinRMS;
	public static int	secMeanDC,secMaxDC,secMinDC;
	public static int	secMeanAC,secMaxAC,secMinAC;
	public static float	SteinHart_A,SteinHart_B,SteinHart_C;
	
	public static int	_FAILEEPROM;
	public static int	_INPUTUNDERRANGE;	
	public static int	_INPUTOVERRANGE;	
	public static int	_OUTPUTUNDERRANGE;	
	public static int	_OUTPUTOVERRANGE;	
	public static int	_RTDOUTOFTHERANGE;	
	public static int	_RTDTHIRDWIREERROR;	
	
	public static int	alarmStatusValue;	
	/**
	 * Fixed table of 88 int values; in this class it is read only by setFactoryDefault, which
	 * takes entry 0.
	 */
	public static int alarmStatus[]={
		40149,40151,40153,40155,40157,40159,40161,
		40163,40165,40167,40169,40171,40173,40175,
		40177,40179,40181,40183,40185,40187,40189,
		40191,40193,40195,40197,40199,40201,40203,
		40205,40207,40209,40211,40213,40215,40217,
		40219,40221,40223,40225,40227,40229,40231,
		40233,40235,40237,40239,40241,40243,40245,
		40247,40249,40251,40253,40255,40257,40259,
		40261,40263,40265,40267,40269,40271,40273,
		40275,40277,40279,40281,40283,40285,40287,
		40289,40291,40293,40295,40297,40299,40301,
		40303,40305,40307,40309,40311,40313,40315,
		40317,40319,40321,40325};
	
	public static float		alarmTreshold;	
	public static float		alarmHysteresis;	
	
	public static int yearMonth;
	public static int dayHour;
	public static int minuteSeconds;
	
	/**
	 * Not reset by setFactoryDefault, so it stays empty unless other code assigns it.
	 */
	public static String appFirmware="";
	public static int machineID;
	
	/**
	 * Overwrites the current values with fixed defaults, so any setting changed earlier is lost
	 * when this runs.
	 */
	public static void setFactoryDefault (){
		mbAddr=1;
		mbBaud=3;
		mbParity=0;
		mbDelay=1;

		energySaving=0;   
		measChannel=0;
		PT100meas=1;
		outputType=1;
		outputMeasRetrans=0;
		FFTrepres=0;
		THDcalc=0;
		tempSensor=0;
		measType=0;
		digitalOutput=0;
		integrator=0;
		filteredMeasurement=0;
		transdRatio=1;
		filtDC=10;
		 
		numOfZX=50;	 
		secMeanAC=0;
		secMaxAC=0;	
		secMinAC=0;	
		secMeanRMS=0;
		secMaxRMS=0;	
		secMinRMS=0;	
		secMeanDC=0;	
		secMaxDC=0;	
		secMinDC=0;	
		// Istart and Istop are set to the floats 0 and 5, while Outstart and Outstop are set to
		// the ints 4000 and 20000.
		Istart=0.f;	
		Outstart=4000;
		Istop=5.f;
		Outstop=20000;
		
		SteinHart_A=0;
		SteinHart_B=0;
		SteinHart_C=0;		
		minimumCurrentStartup=0;

		// Every flag from _FAILEEPROM to _RTDTHIRDWIREERROR is cleared to 0 here.
		_FAILEEPROM=0;	
		_INPUTUNDERRANGE=0;
		_INPUTOVERRANGE=0;
		_OUTPUTUNDERRANGE=0;
		_OUTPUTOVERRANGE=0;
		_RTDOUTOFTHERANGE=0;
		_RTDTHIRDWIREERROR=0;

		// Copies the first alarmStatus entry, 40149, rather than 0, so any use of alarmStatusValue
		// must expect a table value.
		alarmStatusValue=alarmStatus[0];
		alarmHysteresis=1.f;
		alarmTreshold=0.f;
	}
			
}
