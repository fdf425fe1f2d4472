import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The selected language and its texts. The texts of each language are in lang_CODE.properties
 * among the resources; English is used while no language is selected.
 */
public class FacileParam
{
	public static String selectedLang;		// codice della lingua scelta, null finché nessuna è scelta

	private static String loadedLang;		// lingua dei testi caricati in texts
	private static Properties texts;

	/**
	 * The text of key in the selected language; a key that the file lacks gives the key itself.
	 */
	public static String loadLanguage(String key)
	{
		String lang = (selectedLang == null) ? FacileLangEnum.FacileLangEN.code : selectedLang;
		if (!lang.equals(loadedLang))
		{
			Properties p = new Properties();
			try (InputStream in = FacileParam.class.getResourceAsStream("/lang_" + lang + ".properties"))
			{
				p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
			catch (Exception ex)
			{
				System.out.println("Language " + lang + " not loaded: " + ex.getMessage());
			}
			texts = p;
			loadedLang = lang;
		}
		return texts.getProperty(key, key);
	}

	/**
	 * Selects the language whose code content holds, such as the content of current.ini. Content
	 * that is no known code leaves selectedLang as it is.
	 */
	public static void setLanguage(String content)
	{
		for (FacileLangEnum l : FacileLangEnum.values())
			if (l.code.equals(content.trim()))
				selectedLang = l.code;
	}

	/**
	 * The working directory, where current.ini is kept.
	 */
	public static String getApplicationStartUpPath()
	{
		return System.getProperty("user.dir");
	}
}
