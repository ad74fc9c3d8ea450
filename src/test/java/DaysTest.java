/*
 * Pins the random draw, then passes days with Phone.passDay to check the day's rules. Day four
 * sets the monthly target from the balance. A month ending below the target plus half takes the
 * car and house. A hired guard stops car theft. Day fifteen enters the player in the records.
 * Pending hospital days are added once.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class DaysTest
{
	// a random that always draws the same number: 0 fires the first event, 999 none
	public static void draw(final int number)
	{
		Bablo.random = new Random()
		{
			public int nextInt()
			{
				// Bablo.nextInt shifts this right by one, so the game draws number itself.
				return number * 2;
			}
		};
	}

	@Test
	public void dayFourSetsTheTargetAndAMonthShortOfHalfTakesTheCarAndHouse() throws Exception
	{
		Phone.newGame();
		draw(999);
		World.daysPassed = 3;
		GameThread.player.balance = 1000L;
		Phone.passDay();
		assertEquals(1000L, GameThread.targetIncome);
		Insurance.carCover = 3000L;
		Insurance.houseCover = 20000L;
		World.daysPassed = 33;
		// One short of 1500, which is 1000 plus half, so the target stays at 1000.
		GameThread.player.balance = 1499L;
		Phone.passDay();
		assertFalse(World.market.hasCar());
		assertFalse(World.market.hasHouse());
		assertEquals(1000L, GameThread.targetIncome);
		World.daysPassed = 63;
		GameThread.player.balance = 1500L;
		Phone.passDay();
		// Reaching 1500 makes that the new target.
		assertEquals(1500L, GameThread.targetIncome);
	}

	@Test
	public void aHiredGuardKeepsTheCarThievesAway() throws Exception
	{
		Phone.newGame();
		draw(0);
		GameThread.player.balance = 1000L;
		Insurance.carCover = 3000L;
		GameThread.player.hire(1);
		Phone.passDay();
		assertTrue(World.market.hasCar());
		GameThread.player.fire(1);
		Phone.passDay();
		assertFalse(World.market.hasCar());
	}

	@Test
	public void everyFifteenthDayThePlayerGoesIntoTheRecords() throws Exception
	{
		Phone.newGame();
		draw(999);
		World.daysPassed = 14;
		GameThread.player.balance = 7777L;
		Phone.passDay();
		assertEquals(GameThread.playerName, MainCanvas.names[0]);
		assertEquals(GameThread.player.netWorth(), MainCanvas.scores[0]);
	}

	@Test
	public void daysInHospitalPassOnceWithTheDay() throws Exception
	{
		Phone.newGame();
		draw(999);
		// Three pending days and the passed day make four; the next day adds only one.
		MainCanvas.gameScreen.addPendingDays(3);
		Phone.passDay();
		assertEquals(4, World.daysPassed);
		Phone.passDay();
		assertEquals(5, World.daysPassed);
	}
}
