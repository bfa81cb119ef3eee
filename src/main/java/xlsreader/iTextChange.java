/*
 * Receives translated text whenever the active language is applied or changed.
 */
package xlsreader;

public interface iTextChange
{
	void changeText(String text);
}
