/*
 * Emulated-phone tests of the staff, rating and summary sections. Each test starts a new game and
 * enters a section from the grid by its index. It then asserts on shared GameThread and World
 * statics, with days forced through Phone.passDay.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StaffTest
{
	@Test
	public void anEmployeeIsHiredPaidEachDayAndFired() throws Exception
	{
		Phone.newGame();
		GameThread.player.balance = 1000L;
		Phone.enter(4);
		assertEquals(6, GameThread.screen);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertTrue(World.employed[1]);
		MainCanvas.gameScreen.drawEmployees(MenuTest.screen());
		Phone.passDay();
		// One day charges exactly one salary for the one employee hired.
		assertEquals(1000L - World.salaries[1], GameThread.player.balance);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertFalse(World.employed[1]);
	}

	@Test
	public void theRatingShowsEightRowsAndThePlayerOnceRichEnough() throws Exception
	{
		Phone.newGame();
		Phone.enter(5);
		assertEquals(7, GameThread.screen);
		assertFalse(java.util.Arrays.asList(World.allStats).contains(GameThread.playerName));
		// Twice the top rich value makes sure the player outranks every entry when the day's
		// rating runs.
		GameThread.player.balance = World.richValues[0] * 2L;
		Phone.passDay();
		assertEquals(GameThread.playerName, World.allStats[0]);
		assertEquals(8, World.allStats.length);
		MainCanvas.gameScreen.drawStats(MenuTest.screen());
	}

	@Test
	public void theStarShowsAndHidesTheSummary() throws Exception
	{
		Phone.newGame();
		// Star toggles summaryShown between 0 and 1.
		Phone.press(Phone.STAR);
		assertEquals(1, GameThread.summaryShown);
		MainCanvas.gameScreen.drawSummary(MenuTest.screen());
		Phone.press(Phone.STAR);
		assertEquals(0, GameThread.summaryShown);
	}
}
