/*
 * Works the airport screen through key presses. A flight with no money brings up message dialog
 * 1000 and leaves the city and the day alone. A paid flight moves the player and passes a day.
 * Owning a plane makes a three-step flight free.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AirportTest
{
	@Test
	public void aFlightIsPaidOrRefusedOrFreeWithAPlaneAndADayPasses() throws Exception
	{
		Phone.newGame();
		GameThread.player.balance = 0L;
		Phone.enter(3);
		assertEquals(3, GameThread.screen);
		assertEquals(City.names[0], City.current);
		MainCanvas.gameScreen.drawCity(MenuTest.screen());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1000, GameThread.dialogType);
		Phone.closeMessage();
		assertEquals(City.names[0], City.current);
		assertEquals(0, World.daysPassed);

		long fare = World.travel.travelCost(City.names[0], City.names[1]);
		// Ten more than the fare, so a remainder of exactly 10 proves that only the fare was
		// taken.
		GameThread.player.balance = fare + 10L;
		Phone.press(Phone.FIRE);
		Phone.closeMessage();
		Phone.waitFor(() -> GameThread.screen == 1 && !GameThread.inputMode);
		assertEquals(City.names[1], City.current);
		assertEquals(10L, GameThread.player.balance);
		assertEquals(1, World.daysPassed);

		// A positive value counts as owning a plane.
		Insurance.planeCover = 300000L;
		Phone.enter(3);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> GameThread.screen == 1);
		assertEquals(City.names[3], City.current);
		assertEquals(10L, GameThread.player.balance);
	}
}
