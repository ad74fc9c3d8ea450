/*
 * Emulated-phone tests of trading and of saving. One test buys and sells a typed count in the
 * market. The other checks that a new game after a restart keeps the stored game for Continue to
 * bring back: date, balance, stock and days.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TradeTest
{
	@Test
	public void theMarketBuysAndSellsTheCountTyped() throws Exception
	{
		Phone.newGame();
		GameThread.player.balance = 10000L;
		Phone.enter(1);
		assertEquals(4, GameThread.screen);
		Phone.press(Phone.DOWN);
		MainCanvas.gameScreen.drawMarket(MenuTest.screen());
		long price = GameThread.player.getPrice(World.itemIds[1]);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// The count field starts at the most the balance can buy, by integer division of 10000 by
		// the price.
		assertEquals(String.valueOf(10000L / price), GameThread.inputValues[0]);
		// Phone.type presses left until the field reads "0", then keys each digit.
		Phone.type(3L);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(3, World.stock[1]);
		assertEquals(10000L - 3L * price, GameThread.player.balance);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// For a sale the field starts at the stock held, here 3.
		assertEquals("3", GameThread.inputValues[0]);
		Phone.type(2L);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(1, World.stock[1]);
		// 10000 minus 3 prices bought plus 2 prices sold leaves 10000 minus one price.
		assertEquals(10000L - price, GameThread.player.balance);
	}

	@Test
	public void continueAfterARestartBringsTheSavedGameBack() throws Exception
	{
		Phone.newGame();
		GameThread.player.balance = 20000L;
		GameThread.player.buy(World.itemIds[2], 4);
		// The copy proves that passing a day draws new prices.
		long[] prices = (long[])World.itemPrices.clone();
		Phone.passDay();
		assertFalse(java.util.Arrays.equals(prices, World.itemPrices));
		String date = MainCanvas.gameScreen.getDate();
		long money = GameThread.player.balance;
		Phone.press(Phone.SOFT_RIGHT);
		// the restart: a new game is set up as the game thread does on start, and Continue is not yet allowed
		MainCanvas.continueAllowed = false;
		MainCanvas.gameScreen.startNewGame();
		Phone.waitFor(() -> !GameThread.stopped);
		assertEquals(0, World.stock[2]);
		Phone.choose("ПРОДОЛЖИТЬ");
		assertEquals(date, MainCanvas.gameScreen.getDate());
		assertEquals(money, GameThread.player.balance);
		assertEquals(4, World.stock[2]);
		// Exactly the one passed day is restored.
		assertEquals(1, World.daysPassed);
	}
}
