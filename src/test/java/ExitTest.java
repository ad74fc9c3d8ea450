import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// the game thread's end is seen before # closes the MIDlet, whose closed display holds a thread that repaints
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest
{
	@Test
	public void poundInTheMenuClosesTheGame() throws Exception
	{
		Phone.menu();
		assertSame(Bablo.Instance, MIDletBridge.getCurrentMIDlet());
		Phone.press(Phone.POUND);
		// After #, the bridge no longer holds this MIDlet.
		assertNotSame(Bablo.Instance, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void exitingEndsTheGameThreadWithoutStartingTheGameAgain() throws Exception
	{
		Phone.menu();
		GameThread.player.balance = 1234L;
		GameThread.exiting = true;
		MainCanvas.gameScreen.join(5000L);
		assertFalse(MainCanvas.gameScreen.isAlive());
		// The balance is unchanged, so no new game was set up on the way out.
		assertEquals(1234L, GameThread.player.balance);
	}
}
