import java.lang.reflect.Field;

import org.microemu.app.Headless;

// Starts the MIDlet once, as MicroEmulator's Headless does, and presses its keys as the phone does.
public final class Phone
{
	/**
	 * Negative codes are the direction and soft keys; 42 and 35 are the character codes of '*' and
	 * '#', as the phone sends them.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_RIGHT = -7, STAR = 42, POUND = 35;

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) throws Exception
	{
		// The wait gives up after 15 s. The error then lists the screen, menu and dialog state to
		// show where the phone stopped.
		long end = System.currentTimeMillis() + 15000L;

		while(!condition.holds())
		{
			if(System.currentTimeMillis() > end)
			{
				throw new AssertionError("the phone did not get there in time: screen " + GameThread.screen + ", menu " + MainCanvas.menuActive + "/" + MainCanvas.screenState + ", rendering " + GameThread.rendering + ", stopped " + GameThread.stopped + ", dialog " + GameThread.inputMode);
			}

			Thread.sleep(20L);
		}
	}

	// the phone shows a menu: started if it was not, paused if a game was on
	public static void menu() throws Exception
	{
		if(Bablo.Menu == null)
		{
			// The MIDlet starts only once per JVM. Bablo.Menu stays set across tests, so later
			// calls reuse the running phone.
			Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "Bablo"});
		}

		// Screen state 0 is the splash, so this waits until loading has finished and the menu
		// canvas is up.
		waitFor(() -> Bablo.Menu != null && MainCanvas.screenState != 0 && !MainCanvas.running);
		if(!MainCanvas.menuActive)
		{
			press(SOFT_RIGHT);
		}

		// Each FIRE backs out of a deeper menu screen until state 2 or below is reached.
		while(MainCanvas.screenState > 2)
		{
			press(FIRE);
		}
	}

	public static void press(int key) throws Exception
	{
		Bablo.Menu.keyPressed(key);
		// The pauses give the game's own thread time to act on the key before the next press or
		// check.
		Thread.sleep(150L);
		Bablo.Menu.keyReleased(key);
		Thread.sleep(100L);
	}

	public static void type(long number) throws Exception
	{
		// LEFT erases the field until it reads "0", so the typed digits replace the proposed
		// value.
		while(!GameThread.inputValues[GameThread.choiceIndex].equals("0"))
		{
			press(LEFT);
		}

		String digits = String.valueOf(number);

		for(int index = 0; index < digits.length(); ++index)
		{
			// The char widens to its code, so '3' presses key 51, as a digit key does.
			press(digits.charAt(index));
		}
	}

	public static int selected() throws Exception
	{
		Field field = MainCanvas.class.getDeclaredField("selectedIndex");
		field.setAccessible(true);
		return field.getInt(null);
	}

	public static String[] items() throws Exception
	{
		Field field = MainCanvas.class.getDeclaredField("menuItems");
		field.setAccessible(true);
		return (String[])field.get(null);
	}

	// moves the menu's selection down to the item and chooses it
	public static void choose(String item) throws Exception
	{
		// != compares references, so the item must be the very string held in the menu. A literal
		// matches only when the menu holds the same interned literal.
		while(items()[selected()] != item)
		{
			press(DOWN);
		}

		press(FIRE);
	}

	// a new game on its grid, with no day passing on its own
	public static void newGame() throws Exception
	{
		menu();
		choose(Bablo.MenuMain[0]);
		waitFor(() -> GameThread.rendering && !GameThread.stopped && GameThread.screen == 1);
		// The day's clock is pushed far ahead so no day passes on its own. Half of Long.MAX_VALUE
		// leaves room to add to it without overflow.
		GameThread.lastEventTime = Long.MAX_VALUE / 2L;
	}

	// from the grid, into one of its six sections, past its first word
	public static void enter(int item) throws Exception
	{
		while(GameThread.selectedItem != item)
		{
			press(RIGHT);
		}

		press(FIRE);
		closeMessage();
	}

	public static void closeMessage() throws Exception
	{
		// This gives a message time to open before its type is checked.
		Thread.sleep(100L);

		while(GameThread.inputMode && GameThread.dialogType == 1000)
		{
			press(FIRE);
		}
	}

	// the day passes as after 30 s of play; its messages are closed
	public static void passDay() throws Exception
	{
		// Zero makes the day due at once.
		GameThread.lastEventTime = 0L;
		waitFor(() -> {
			closeMessage();
			// The day is over once the game sets a fresh positive time and no dialog remains open.
			return GameThread.lastEventTime > 0L && !GameThread.inputMode;
		});
		GameThread.lastEventTime = Long.MAX_VALUE / 2L;
	}
}
