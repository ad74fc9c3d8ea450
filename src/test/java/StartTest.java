/*
 * Boots the MIDlet headless with an in-memory record store. It checks the order of splash state 0,
 * then loading to 20 of 20, then the main menu shown.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.app.Headless;

public class StartTest
{
	@Test
	public void theSplashThenTheLoadingBarThenTheMainMenu() throws Exception
	{
		Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "Bablo"});
		assertEquals(0, MainCanvas.screenState);
		Phone.waitFor(() -> MainCanvas.gameScreen != null);
		Phone.menu();
		assertEquals(20, GameThread.total);
		assertEquals(20, GameThread.loadProgress);
		assertFalse(Bablo.loading);
		assertEquals(1, MainCanvas.screenState);
		assertSame(Bablo.MenuMain, Phone.items());
		assertTrue(Bablo.Menu.isShown());
	}
}
