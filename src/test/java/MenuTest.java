/*
 * Works the main menu and the game through simulated keys. It covers movement with wrap-around,
 * the two instruction pages, the records table, the sound switch and its stored choice, starting a
 * new game, and pausing and continuing with the player's state kept. Screens are painted into an
 * off-screen image, which runs the drawing code without checking its pixels.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest
{
	public static Graphics screen()
	{
		// An off-screen 176 by 208 image, so paint calls run without a display.
		return Image.createImage(176, 208).getGraphics();
	}

	@Test
	public void upDownTwoAndEightMoveAndWrap() throws Exception
	{
		Phone.menu();
		int count = Phone.items().length;
		int start = Phone.selected();
		Phone.press(Phone.UP);
		// Up from the first item wraps to the last: with 4 items and a start of 0, (0 + 4 - 1) % 4
		// is 3.
		assertEquals((start + count - 1) % count, Phone.selected());
		Phone.press('8');
		Phone.press('8');
		// The 8 key moves down, so two presses from start minus one reach start plus one.
		assertEquals((start + 1) % count, Phone.selected());
		Phone.press('2');
		// The 2 key moves up.
		assertEquals(start, Phone.selected());

		for(int step = 0; step < count; ++step)
		{
			Phone.press(Phone.DOWN);
		}

		// As many DOWN presses as there are items bring the selection back round to the start.
		assertEquals(start, Phone.selected());
	}

	@Test
	public void instructionsShowPageOneThenPageTwoThenTheMenu() throws Exception
	{
		Phone.menu();
		Phone.choose(Bablo.Localization.getString(14));
		// Choosing the instructions gives state 4, and infoMode counts the page, which the 5 key
		// turns.
		assertEquals(4, MainCanvas.screenState);
		assertEquals(1, MainCanvas.infoMode);
		Bablo.Menu.paint(screen());
		Phone.press('5');
		assertEquals(2, MainCanvas.infoMode);
		Bablo.Menu.paint(screen());
		Phone.press('5');
		assertTrue(MainCanvas.screenState == 1 || MainCanvas.screenState == 2);
	}

	@Test
	public void recordsShowTheEmptyTableAndAKeyReturns() throws Exception
	{
		Phone.menu();
		Phone.choose("РЕКОРДЫ");
		assertEquals(3, MainCanvas.screenState);
		// The table is expected to hold no score in its first row.
		assertEquals(0, MainCanvas.scores[0]);
		Bablo.Menu.paint(screen());
		Phone.press('7');
		assertTrue(MainCanvas.screenState == 1 || MainCanvas.screenState == 2);
	}

	@Test
	public void soundSwitchesItsLabelAndTheChoiceIsKept() throws Exception
	{
		Phone.menu();
		Phone.choose(Bablo.Localization.getString(17));
		assertFalse(MainCanvas.soundOn);
		// The sound item now carries the off label, the same object that Localization returns.
		assertSame(Bablo.Localization.getString(27), Phone.items()[Phone.selected()]);
		// what the next start reads
		MainCanvas.soundOn = true;
		// loadRecords reads the stored choice back, overwriting the true that was just set.
		MainCanvas.loadRecords();
		assertFalse(MainCanvas.soundOn);
		Phone.press(Phone.FIRE);
		assertTrue(MainCanvas.soundOn);
		assertSame(Bablo.Localization.getString(17), Phone.items()[Phone.selected()]);
		MainCanvas.loadRecords();
		assertTrue(MainCanvas.soundOn);
	}

	@Test
	public void newGameOpensTheGridWithANameAndTheStartingMoney() throws Exception
	{
		Phone.newGame();
		assertFalse(MainCanvas.menuActive);
		assertEquals(0, GameThread.selectedItem);
		// The name is one of GameThread.playerNames.
		assertTrue(java.util.Arrays.asList(GameThread.playerNames).contains(GameThread.playerName));
		assertEquals(World.startingMoney(), GameThread.player.balance);
		MainCanvas.gameScreen.paint(screen());
	}

	@Test
	public void theRightSoftKeyOrPoundPauseAndContinueReturns() throws Exception
	{
		Phone.newGame();
		// RIGHT moves the grid selection to 1, which must survive the pause.
		Phone.press(Phone.RIGHT);
		GameThread.player.balance = 1234L;
		Phone.press(Phone.SOFT_RIGHT);
		assertTrue(MainCanvas.menuActive);
		assertSame(Bablo.MenuMainResume, Phone.items());
		assertFalse(GameThread.rendering);
		Phone.choose("ПРОДОЛЖИТЬ");
		assertFalse(MainCanvas.menuActive);
		assertTrue(GameThread.rendering);
		Phone.press(Phone.POUND);
		assertTrue(MainCanvas.menuActive);
		Phone.choose("ПРОДОЛЖИТЬ");
		// Gives the game thread time to run after continuing.
		Thread.sleep(200L);
		assertEquals(1, GameThread.screen);
		assertEquals(1, GameThread.selectedItem);
		assertEquals(1234L, GameThread.player.balance);
	}

	@Test
	public void aNewGameSetWhileTheFrameLoopRunsIsSetUpAtOnceAndAPauseKeepsIt() throws Exception
	{
		Phone.newGame();
		// startNewGame's first step, as the game thread sees it when it is already in its frame loop
		GameThread.stopped = true;
		// The game thread clears stopped once it has set up the new game.
		Phone.waitFor(() -> !GameThread.stopped);
		GameThread.player.balance = 1234L;
		Phone.press(Phone.SOFT_RIGHT);
		Phone.choose("ПРОДОЛЖИТЬ");
		Thread.sleep(200L);
		// Pausing and continuing must not start another new game over the balance.
		assertEquals(1234L, GameThread.player.balance);
	}
}
