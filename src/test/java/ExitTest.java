import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void poundInTheMenuClosesTheGame() throws Exception
	{
		Phone.menu();
		assertSame(Bablo.Instance, MIDletBridge.getCurrentMIDlet());
		Phone.press(Phone.POUND);
		assertNotSame(Bablo.Instance, MIDletBridge.getCurrentMIDlet());
	}
}
