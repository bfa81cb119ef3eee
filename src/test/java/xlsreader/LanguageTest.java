/*
 * Builds a languages.xls sheet and a properties file that picks DEU, then loads the language.
 * getString should return the DEU cell for a key, and the key itself when the DEU column has no
 * cell for it. Both files are deleted after each test.
 */
package xlsreader;

import static org.junit.Assert.*;

import general.ArList;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.After;
import org.junit.Test;

import app.TestDriver;

/** The language chosen in the properties file picks the column of languages.xls. */
public class LanguageTest {

	static final String RUNNING = "Warning.The Driver Already Running";
	static final String STARTED = "Sorry, The controller has already started, Only one instance can be run.";

	@After
	public void remove() {
		new File("languages.xls").delete();
		new File("language.properties").delete();
	}

	@Test
	public void theChosenColumnGivesTheTextAndAMissingCellColumnZeros() throws Exception {
		WritableWorkbook aBook = Workbook.createWorkbook(new File("languages.xls"));
		WritableSheet aSheet = aBook.createSheet("Strings", 0);
		// Each inner array is one column: row 0 is the code, row 1 the name, and later rows the
		// strings. The DEU column has no row for STARTED.
		String[][] aColumns = { { "GBR", "English", RUNNING, STARTED }, { "DEU", "Deutsch", "Der Treiber laeuft schon" } };
		for (int c = 0; c < aColumns.length; c++)
			for (int r = 0; r < aColumns[c].length; r++)
				aSheet.addCell(new Label(c, r, aColumns[c][r]));
		aBook.write();
		aBook.close();
		TestDriver.write("language.properties", "language=DEU\n");

		// Replaces the static list so that languages loaded by earlier tests do not stay in it.
		XLSParser.languages = new ArList<Language>();
		assertTrue(new Language().LoadLanguage());
		assertEquals("Der Treiber laeuft schon", XLSParser.getString(RUNNING));
		assertEquals(STARTED, XLSParser.getString(STARTED));
	}
}
