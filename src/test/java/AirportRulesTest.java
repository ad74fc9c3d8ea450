/*
 * Checks City's fares and arrival through World.travel alone, with no screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AirportRulesTest
{
	@Test
	public void aLongerFlightCostsMoreAndStayingNothing()
	{
		long near = World.travel.travelCost(City.names[0], City.names[1]);
		assertTrue(near > 0L);
		assertTrue(World.travel.travelCost(City.names[0], City.names[City.count - 1]) > near);
		// A fare depends only on the gap between list places, so going from 2 to 1 costs the same
		// as going from 0 to 1.
		assertEquals(near, World.travel.travelCost(City.names[2], City.names[1]));
		assertEquals(0L, World.travel.travelCost(City.names[2], City.names[2]));
	}

	@Test
	public void arrivingGivesTheCityAndNewPrices()
	{
		GameThread.player = new World();
		GameThread.player.drawPrices();
		World.travel.reset();
		assertEquals(City.names[0], City.current);
		long[] prices = (long[])World.itemPrices.clone();
		World.travel.travelTo(City.names[4]);
		assertEquals(City.names[4], City.current);
		// Arrival redraws prices at random, so the array is expected to differ.
		assertFalse(java.util.Arrays.equals(prices, World.itemPrices));
	}
}
