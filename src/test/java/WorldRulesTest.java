/*
 * Unit tests of the World rules on a fresh player with balance 1000, run without the emulator.
 * They cover paying, buying, selling, price swings, net worth, the state round trip, unpaid staff
 * and the rating. Everything lives in statics shared with the game, so the setup resets the
 * player, loans and travel before each test.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

public class WorldRulesTest
{
	public World player;

	@Before
	public void newPlayer()
	{
		// Sets both the test's field and the game's static so that World code working through
		// GameThread.player acts on the same object.
		player = GameThread.player = new World();
		GameThread.playerName = GameThread.playerNames[0];
		player.reset();
		player.resetLoans();
		World.travel.reset();
		player.balance = 1000L;
	}

	@Test
	public void payTakesOnlyWhatTheBalanceHolds()
	{
		// 1001 is more than the 1000 held and is refused with no partial charge; the exact amount
		// is taken down to zero.
		assertFalse(player.pay(1001L));
		assertEquals(1000L, player.balance);
		assertTrue(player.pay(1000L));
		assertEquals(0L, player.balance);
	}

	@Test
	public void aCountOfNoneOrMoreThanTheMoneyPaysForBuysNothing()
	{
		long price = player.getPrice(0);
		player.buy(0, 0);
		// One more unit than 1000 buys at this price, like a count of zero, leaves stock and
		// balance untouched.
		player.buy(0, (int)(1000L / price) + 1);
		assertEquals(0, World.stock[0]);
		assertEquals(1000L, player.balance);
	}

	@Test
	public void sellingStopsAtTheStock()
	{
		World.stock[0] = 2;
		// Asking for 5 with 2 in stock sells only 2, paid at 2 times the price.
		player.sell(0, 5);
		assertEquals(0, World.stock[0]);
		assertEquals(1000L + 2L * player.getPrice(0), player.balance);
	}

	@Test
	public void pricesStayWithinTheirSwingAndIllegalGoodsSwingWider()
	{
		for(int day = 0; day < 200; ++day)
		{
			player.drawPrices();

			for(int item = 0; item < World.marketCount; ++item)
			{
				long base = World.basePrices[item];
				assertTrue(player.getPrice(item) > 0L);
				// Each drawn price must stay within base plus or minus base times swing over 100;
				// for a base of 100 and a swing of 20 that is 80 to 120.
				assertTrue(Math.abs(player.getPrice(item) - base) <= base * World.priceSwings[item] / 100L);
			}
		}

		assertTrue(World.priceSwings[World.marketCount - 1] > World.priceSwings[0]);
	}

	@Test
	public void netWorthCountsMoneySavingsGoodsAndAssetsLessTheLoans()
	{
		World.stock[1] = 2;
		Bank.savings = 300L;
		Insurance.carCover = 3000L;
		World.bank.acceptLoan(500, 10);
		// 1500 is the 1000 balance plus the 500 loan; the loan's payment is taken off again.
		assertEquals(1500L + 300L + 2L * player.getPrice(1) + 3000L - World.bank.loanPayment(500, 10), (long)player.netWorth());
	}

	@Test
	public void theStateWrittenIsTheStateRead() throws Exception
	{
		World.stock[3] = 7;
		World.employed[1] = true;
		Insurance.houseCover = 20000L;
		Insurance.houseName = "Комната";
		World.bank.acceptLoan(500, 10);
		World.travel.travelTo(City.names[2]);
		player.rate(10000000L);
		long price = player.getPrice(3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		player.writeState(new DataOutputStream(bytes));
		// Resets everything first, so each later check can pass only through readState, not
		// through leftover state.
		this.newPlayer();
		player.readState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(7, World.stock[3]);
		assertEquals(price, player.getPrice(3));
		assertTrue(World.employed[1]);
		assertEquals("Комната", Insurance.houseName);
		assertEquals(20000L, Insurance.houseCover);
		assertEquals(1, Bank.loanCount);
		assertEquals(City.names[2], City.current);
		// The rating entry earned above must survive the round trip too.
		assertEquals(GameThread.playerNames[0], World.allStats[0]);
	}

	@Test
	public void anEmployeeWhoCannotBePaidLeaves()
	{
		player.balance = 100L;
		player.hire(0);
		player.hire(2);
		// With 100 in hand one day pays employee 0, while employee 2, who cannot be paid, leaves.
		player.tick();
		assertTrue(World.employed[0]);
		assertFalse(World.employed[2]);
		assertEquals(100L - World.salaries[0], player.balance);
	}

	@Test
	public void thePlayerTakesHisPlaceInTheRatingOnceAboveTheLowest()
	{
		// Equal to the lowest entry is not enough; a value must be above it.
		player.rate(World.richValues[7]);
		assertFalse(java.util.Arrays.asList(World.allStats).contains(GameThread.playerName));
		// One above row 3 takes row 3; the names below shift down one and the last drops off, so
		// richNames[6] ends at row 7.
		player.rate(World.richValues[3] + 1L);
		assertEquals(GameThread.playerName, World.allStats[3]);
		assertEquals(World.richNames[3], World.allStats[4]);
		assertEquals(World.richNames[6], World.allStats[7]);
		// Moving to the top removes the player's old row, so richNames[3] stays at row 4 and the
		// player appears once.
		player.rate(World.richValues[0] + 1L);
		assertEquals(GameThread.playerName, World.allStats[0]);
		assertEquals(World.richNames[3], World.allStats[4]);
	}
}
