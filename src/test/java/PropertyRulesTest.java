/*
 * Unit tests of the market's property rules, run on a fresh World with zero balance and no
 * emulator. They check that lists 100 to 103 rise strictly in price and have as many names as
 * their count, that selling returns the plane's cover but nothing for the lover, and that a lost
 * car pays nothing and its summary and details change.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PropertyRulesTest
{
	@Before
	public void newPlayer()
	{
		// The player is static game state, so each test replaces it; the balance is zeroed after
		// reset so every credit can be read off exactly.
		GameThread.player = new World();
		GameThread.player.reset();
		GameThread.player.balance = 0L;
	}

	@Test
	public void listsRunFromCheapToDearAndAPlaneCostsFarMoreThanACar()
	{
		for(int list = 100; list <= 103; ++list)
		{
			long[] prices = World.market.getPrices(list);
			assertEquals(World.market.getNames(list).length, World.market.getCount(list));

			for(int index = 1; index < prices.length; ++index)
			{
				// Strict comparison: two equal neighbouring prices fail too.
				assertTrue(prices[index - 1] < prices[index]);
			}
		}

		assertTrue(World.market.getPrices(102)[0] > 2L * World.market.getPrices(100)[4]);
	}

	@Test
	public void sellingPaysTheValueBackButALoverLeavesWithNothing()
	{
		Insurance.planeCover = 300000L;
		Insurance.loverCover = 1000L;
		World.market.sellPlane();
		World.market.sellLover();
		// 300000 from the plane plus nothing for the lover's 1000 cover, starting from zero.
		assertEquals(300000L, GameThread.player.balance);
		assertFalse(World.market.hasPlane());
		assertFalse(World.market.hasLover());
	}

	@Test
	public void lostAssetsPayNothingAndLeaveAWordForNone()
	{
		Insurance.carCover = 3000L;
		Insurance.carName = "Жигули";
		assertEquals("Жигули", World.market.carSummary());
		assertEquals("Жигули 3000 р.", World.market.carDetails());
		World.market.loseCar();
		assertEquals(0L, GameThread.player.balance);
		assertEquals("нет", World.market.carSummary());
		assertEquals("нет", World.market.carDetails());
	}
}
