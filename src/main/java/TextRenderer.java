/*
 * Measures and draws text in one small plain system font, whatever font id is passed. wrapText
 * breaks text at spaces into lines that fit a width, and drawText draws those lines one font
 * height apart through Bablo.drawStringImage, which outlines each one.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text in the one font the game has, id 101: the phone's small system font.
public final class TextRenderer
{
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * The id is not used; the height comes from the one font.
	 */
	public static int fontHeight(int fontId)
	{
		return font.getHeight();
	}

	public static int measure(int fontId)
	{
		return font.getHeight();
	}

	public static int textWidth(String text, int fontId)
	{
		return font.stringWidth(text);
	}

	// splits the text by words into lines no wider than width; a word wider than that stands alone
	public static String[] wrapText(String text, int width, int fontId)
	{
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int start = 0;

		while(start < text.length())
		{
			// Only a space splits words, so two spaces in a row yield an empty word.
			int end = text.indexOf(' ', start);
			if(end < 0)
			{
				end = text.length();
			}

			String word = text.substring(start, end);
			start = end + 1;
			// The test needs a non-empty line, so the first word of a line is always placed; for
			// example, with width 50, "aa bb" measuring 60 becomes "aa" and "bb".
			if(line.length() > 0 && font.stringWidth((new StringBuffer()).append(line.toString()).append(" ").append(word).toString()) > width)
			{
				lines.addElement(line.toString());
				line.setLength(0);
			}

			if(line.length() > 0)
			{
				line.append(" ");
			}

			line.append(word);
		}

		// The last line is always added, so empty text still gives one line.
		lines.addElement(line.toString());
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	public static void drawText(Graphics graphics, String text, int x, int y, int width, int anchor, int fontId)
	{
		String[] lines = wrapText(text, width, fontId);

		for(int line = 0; line < lines.length; ++line)
		{
			Bablo.drawStringImage(graphics, lines[line], x, y + line * font.getHeight(), anchor);
		}
	}

	public static void drawWrapped(Graphics graphics, String text, int x, int y, int width, int anchor, int fontId)
	{
		drawText(graphics, text, x, y, width, anchor, fontId);
	}
}
