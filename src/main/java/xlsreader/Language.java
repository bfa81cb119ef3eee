/*
 * Holds one spreadsheet column's short name, long name and strings, and persists the chosen
 * language as the "language" entry of a PropertiesData store.
 */
package xlsreader;

import general.ArList;

public class Language {

	String language;
	String longName;
	int ComparisonValue = 0;

	ArList<String> strings = new ArList<String>();
	public PropertiesData props;

	public Language(String name, String longn) {
		longName = longn;

		language = name;
	}

	public Language() {
		props = new PropertiesData();
	}

	public void SetComparisonValue(int Value) {
		strings.SetComparisonValue(Value);
	}

	public int GetComparisonValue() {
		return strings.GetComparisonValue();
	}

	public void addString(String string) {
		strings.addMore(string);
	}

	public String getShortName() {
		return language;
	}

	public String getLongName() {
		return longName;
	}

	/**
	 * Applies a saved language if one exists; otherwise writes the parser's current language, so
	 * the first run stores a default.
	 */
	public void SetLanguage() {
		try {
			String lang = CurrentLanguage();
			if (lang != null)
			{
				XLSParser.setLanguage(lang);
			}
			else
			{
				SaveLanguage();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String CurrentLanguage() {
		String Currentlang;
		
		props.getProperties();
		Currentlang = props.getProperty("language");

		return Currentlang;

	}

	/**
	 * Reads the spreadsheet first so XLSParser has languages to select from, then applies a saved
	 * choice only when the properties store exists, returning false otherwise.
	 */
	public boolean LoadLanguage()
	{
		try {
			XLSParser.readFile();
			props = new PropertiesData();
			if(props.exists())
				SetLanguage();
			return props.exists();
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public void SaveLanguage() {
		try {
			props.setProperty("language", XLSParser.getLanguage());
			props.save();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
