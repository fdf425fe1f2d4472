/**
 * The languages of the texts; code is what current.ini holds and what names the texts file.
 */
public enum FacileLangEnum
{
	FacileLangEN("EN"),
	FacileLangIT("IT");

	public final String code;

	FacileLangEnum(String code)
	{
		this.code = code;
	}
}
