/*
 * Loads translation tables from languages.xls into a static list of languages and keeps the active
 * language index, pushing retranslated text to registered listeners whenever that index changes. A
 * lookup finds a string's row in the first column and returns the same row of the active column.
 * Until readFile has loaded languages, getString returns its input unchanged.
 */
package xlsreader;

import general.ArList;

import java.io.File;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public class XLSParser
{
	public static int language = 0;

	public static ArList<Language> languages = new ArList<Language>();

	private static int changedversion;

	public static ArList<Listener> listeners = new ArList<Listener>();

	public static void readFile()
	{
		try
		{
			WorkbookSettings workbooksettings = new WorkbookSettings();			
	        workbooksettings.setEncoding("CP1252");
	        Workbook workbook = Workbook.getWorkbook(new File("languages.xls"), workbooksettings);
	        Sheet sheet = workbook.getSheet(0);	
			
	        Cell[] cell = sheet.getRow(0);
	        // The number of languages is taken from the width of row 0.
	        int nocols = cell.length;
	        
	        // one column per language: row 0 short name, row 1 long name, then the strings
	        for (int col=0; col<nocols; col++)
	        {
	        	Cell xlsCell1 = sheet.getCell(col, 0);
	        	Cell xlsCell2 = sheet.getCell(col, 1);

	        	String LongName = xlsCell2.getContents();
	        	String ShortName = xlsCell1.getContents();
	        
	        	Language l;

	        	if(!"".equals(LongName))
	        		l = new Language(ShortName, LongName);
	        	else
	        		l = new Language(ShortName, ShortName);
	        	
	        	l.SetComparisonValue(sheet.getRows());
	        	
	        	// Strings start at sheet row 2, so list index k is sheet row k+2 in every column;
	        	// blank cells are filled from column 0, which keeps those indexes aligned across
	        	// languages.
	        	for (int i=2; i<sheet.getRows(); i++)
	        	{
	
	                Cell xlsCell = sheet.getCell(col, i);
	                String cont = xlsCell.getContents();
	                
	                if(!"".equals(cont))
	                	l.addString(cont);
	                else{
	                	// missing translation falls back to the first column
	                	xlsCell = sheet.getCell(0, i);
	                	String cont_eng = xlsCell.getContents();

	                	l.addString(cont_eng);
	                }
	                
	        	}
	        		
	        	languages.add(l);
	        }
	        workbook.close();
		}
		catch (Exception exec)
		{
			System.out.print("Exception " + exec); 
		}
	}

	public static String getString(String string)
	{
		if(string.length() == 0)
			return string;

		if(languages.size() == 0)
			return string;

		// Only the first column is searched, and the first equal entry wins. If "Start" is at
		// index 3 there, the result is the active language's index 3 entry.
		Language l = languages.get(0);
		
		for(int i=0; i<l.strings.size(); i++)
			if(l.strings.get(i).equals(string))
				return languages.get(language).strings.get(i);

		return string;
	}

	public static void setLanguage(String description)
	{
		for(int i=0; i<languages.size(); i++)
			if(languages.get(i).language.equals(description))
			{
				language = i;
				// Stops at the first matching short name; an unknown name leaves the index and
				// listeners unchanged.
				changeText();
				break;
			}
	}

	public static String getLanguageLongName()
	{
		// An index past the end of the list is reset to the first language before reading.
		if(language >= languages.size())
		{
			language = 0;
			return languages.get(language).getLongName();
		}
		else
			return languages.get(language).getLongName();
	}
	
	public static String getLanguage()
	{
		// Falls back to the fixed code "GBR" when the index is past the list, for example before
		// anything has been loaded.
		if(language >= languages.size())
			return "GBR";
		else
			return languages.get(language).language;
	}


	public static void nextLanguage()
	{
		// Cycles through the languages: with three loaded, index 2 wraps to 0.
		language++;
		if(language >= languages.size())
			language = 0;

		changeText();
	}

	public static void changeText()
	{
		for(int i=0; i<listeners.size(); i++)
		{
			Listener l = listeners.get(i);
			// Each listener's stored source text is translated again, so listeners must keep the
			// untranslated text.
			l.obj.changeText(getString(l.text));
		}
	}

	public static void registerString(iTextChange cont, String text)
	{
		Listener l = new Listener();

		l.obj = cont;
		l.text = text;

		listeners.add(l);
	}

	/**
	 * Matches on object identity and updates the first listener found, registering a new one only
	 * when none matches.
	 */
	public static void modifyregisteredString(iTextChange obj, String string)
	{
		for(int i=0; i<listeners.size(); i++)
		{
			Listener l = listeners.get(i);
			if(l.obj == obj)
			{
				l.text = string;
				return;
			}
		}

		registerString(obj, string);
	}

	public static void deRegisterListener(iTextChange obj)
	{
		for(int i=0; i<listeners.size(); i++)
		{
			Listener l = listeners.get(i);
			if(l.obj == obj)
			{
				listeners.remove(l);
				// Steps back so the loop checks index i again after the removal and catches
				// consecutive matches.
				i--;
			}
		}
	}

}
