/*
 * Pairs a text-change target with its untranslated source text.
 */
package xlsreader;

public class Listener
{
	public iTextChange obj;
	public String text;
}
