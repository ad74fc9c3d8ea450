/*
 * Drives the emulated phone through a whole car cycle with key presses. Phone.newGame starts or
 * resumes the MIDlet on the grid. Section 0 leads to screen 2, then 201 and list 100, where a
 * dearer car is bought with the old car's cover credited. A second, dearer buy is refused with a
 * notice. Selling then pays back the cover.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PropertyTest
{
	@Test
	public void aCarIsBoughtWithTheOldOneCreditedRefusedWithoutTheMoneyAndSold() throws Exception
	{
		Phone.newGame();
		Insurance.carCover = 3000L;
		Insurance.carName = Insurance.names[0][0];
		// Worked numbers: 6000 plus the old car's 3000 minus the new car's 8000 leaves the
		// asserted 1000.
		GameThread.player.balance = 6000L;
		Phone.enter(0);
		assertEquals(2, GameThread.screen);
		// Only exercises the drawing code on a test screen; nothing is checked beyond it not
		// throwing.
		MainCanvas.gameScreen.drawAssets(MenuTest.screen());
		Phone.press(Phone.RIGHT);
		assertEquals(201, GameThread.screen);
		Phone.press(Phone.FIRE);
		assertEquals(100, GameThread.screen);
		MainCanvas.gameScreen.drawItemList(MenuTest.screen(), 100);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(2, GameThread.screen);
		assertEquals(Insurance.names[0][1], Insurance.carName);
		assertEquals(8000L, Insurance.carCover);
		assertEquals(1000L, GameThread.player.balance);

		// Two downs pick a dearer car than 1000 can pay for, so a notice of type 1 opens and
		// nothing is bought.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(GameThread.inputMode);
		assertEquals(1, GameThread.dialogType);
		// the notice has no buttons or field: moves and digits leave it as it is
		Phone.press(Phone.DOWN);
		Phone.press('1');
		assertTrue(GameThread.inputMode);
		Phone.press(Phone.FIRE);
		assertFalse(GameThread.inputMode);
		assertEquals(8000L, Insurance.carCover);
		assertEquals(1000L, GameThread.player.balance);

		Phone.press(Phone.POUND);
		Phone.press(Phone.RIGHT);
		assertEquals(201, GameThread.screen);
		// Action 1 is enabled only while a car is owned, and turns off once it is sold.
		assertTrue(GameThread.actionEnabled[1]);
		Phone.press(Phone.RIGHT);
		assertEquals(1, GameThread.selectedRow);
		Phone.press(Phone.FIRE);
		assertFalse(World.market.hasCar());
		assertFalse(GameThread.actionEnabled[1]);
		// 1000 plus the sold car's 8000 cover.
		assertEquals(9000L, GameThread.player.balance);
	}
}
