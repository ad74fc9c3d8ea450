/*
 * Runs the game as a MIDlet. startApp builds the two menu lists and a single MainCanvas on its
 * first call, and shows that canvas on every call. pauseApp halts rendering and brings up the
 * resume menu. The static helpers serve the whole game: non-negative random numbers, outlined text
 * in TextRenderer's font, loading of numbered PNGs that can drive the loading bar, and one looping
 * MIDI player that obeys MainCanvas.soundOn.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class Bablo extends MIDlet
{
	public static Bablo Instance;

	public static MainCanvas Menu;

	public static String[] MenuMain;

	public static String[] MenuMainResume;

	public static String[] Info = {"Вы начинаете с небольшой", "суммой денег.", "Покупайте товары дёшево",
			"и продавайте дорого,", "летайте в другие города,", "где цены другие.", "Каждый месяц капитал",
			"должен расти на 50%."};

	public static String[] Info1 = {"Банк даёт кредиты и", "хранит сбережения.", "Работники берегут от бед:",
			"доктор, охрана, юрист.", "Каждые 30 секунд", "проходит день.", "* - ваш статус,", "# - выход в меню."};

	public static boolean loading;

	public static Random random = new Random();

	public static Player music;

	public static final class Localization
	{
		/**
		 * Only ids 14, 17 and 27 have labels; 17 and 27 are the sound item's on and off labels.
		 */
		public static String getString(int id)
		{
			switch(id)
			{
				case 14:
					return "ИНСТРУКЦИЯ";
				case 17:
					return "ЗВУК ВКЛ";
				case 27:
					return "ЗВУК ВЫКЛ";
				default:
					return "";
			}
		}
	}

	public void startApp()
	{
		// Menu doubles as the first-start flag, so a startApp after a pause shows the existing
		// canvas again rather than rebuilding it.
		if(Menu == null)
		{
			Instance = this;
			MenuMain = new String[]{"НОВАЯ ИГРА", Localization.getString(14), Localization.getString(17), "РЕКОРДЫ"};
			// The resume list holds the main list's own String objects, so its entries are
			// identical to MenuMain's and to Localization's labels.
			MenuMainResume = new String[]{"ПРОДОЛЖИТЬ", MenuMain[0], MenuMain[1], MenuMain[2], "РЕКОРДЫ"};
			Menu = new MainCanvas();
		}

		Display.getDisplay(this).setCurrent(Menu);
	}

	// stops the game loop and shows the resume menu
	public void pauseApp()
	{
		// Nothing is paused when no game screen exists yet or when MainCanvas.running is set.
		if(MainCanvas.gameScreen == null || MainCanvas.running)
		{
			return;
		}

		GameThread.rendering = false;
		MainCanvas.menuActive = true;
		Menu.showResumeMenu();
		Menu.flushScreen();
	}

	public void destroyApp(boolean unconditional)
	{
		GameThread.rendering = false;
		StopMusic();
	}

	// a random int, never negative
	public static int nextInt()
	{
		// An unsigned shift by one clears the sign bit, giving 0 to 2147483647; a raw -1 gives
		// 2147483647 and a raw 6 gives 3.
		return random.nextInt() >>> 1;
	}

	// one line of text, placed by drawImage's anchors, outlined in a contrasting colour so that it reads on any ground
	public static void drawStringImage(Graphics g, String text, int x, int y, int anchor)
	{
		// drawString does not accept VCENTER, so the anchor becomes TOP and y rises by half the
		// font height; with a 14-pixel font, y = 100 becomes 93.
		if((anchor & Graphics.VCENTER) != 0)
		{
			y -= TextRenderer.font.getHeight() / 2;
			anchor = anchor - Graphics.VCENTER + Graphics.TOP;
		}

		int color = g.getColor();
		// Brightness weighted 3:6:1 for red, green and blue: white text scores 255 and gets a
		// black outline, black text scores 0 and gets a white (16777215) one.
		int light = ((color >> 16 & 255) * 3 + (color >> 8 & 255) * 6 + (color & 255)) / 10;
		g.setFont(TextRenderer.font);
		g.setColor(light < 128 ? 16777215 : 0);
		// The outline is the text drawn at four one-pixel offsets, and the real colour is restored
		// only after them, so the text lands on top.
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	// loads path/<index>.png for each flagged index; with progress set, the loading bar follows it
	public static void loadImageRes(Image[] images, boolean[] flags, String path, boolean progress) throws IOException
	{
		if(progress)
		{
			GameThread.total = images.length;
			GameThread.loadProgress = 0;
			loading = true;
		}

		for(int index = 0; index < images.length; ++index)
		{
			if(flags[index])
			{
				// Slots with a false flag keep what they held, and flags must be at least as long
				// as images; for example, path "/a" with index 3 loads "/a/3.png".
				images[index] = Image.createImage((new StringBuffer()).append(path).append("/").append(index).append(".png").toString());
			}

			if(progress)
			{
				GameThread.loadProgress = index + 1;
				Menu.flushScreen();
			}
		}

		loading = false;
	}

	public static void PlayMusic()
	{
		if(!MainCanvas.soundOn)
		{
			return;
		}

		try
		{
			// The player is built once and reused, and a failed start drops it so that the next
			// call builds it again.
			if(music == null)
			{
				music = Manager.createPlayer(Bablo.class.getResourceAsStream("/176/music.mid"), "audio/midi");
				music.setLoopCount(-1);
			}

			music.start();
		}
		catch(Exception exception)
		{
			// a phone with no sound plays none
			music = null;
		}
	}

	/**
	 * Stops the player but keeps it, so PlayMusic restarts the same one; any error is ignored.
	 */
	public static void StopMusic()
	{
		try
		{
			if(music != null)
			{
				music.stop();
			}
		}
		catch(Exception exception)
		{
		}
	}

	public static void ReplayMusic()
	{
		StopMusic();
		// With sound off, only the stop takes effect.
		PlayMusic();
	}
}
