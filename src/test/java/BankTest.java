/*
 * Works the bank screen, entry 2 of the grid, through key presses. It checks a deposit and a
 * withdrawal, a zero loan refused with message dialog 1000, and a loan entered on form dialog 2000
 * and confirmed. It then checks that loan's repayment when due, and that a new loan is refused
 * while five are open.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BankTest
{
	@Test
	public void depositWithdrawAndALoanRefusedThenTakenAndRepaid() throws Exception
	{
		Phone.newGame();
		GameThread.player.balance = 5000L;
		Phone.enter(2);
		assertEquals(5, GameThread.screen);
		Phone.press(Phone.FIRE);
		Phone.type(1000L);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(1000L, Bank.savings);
		assertEquals(4000L, GameThread.player.balance);

		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.type(400L);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(600L, Bank.savings);
		assertEquals(4400L, GameThread.player.balance);

		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.type(0L);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(1000, GameThread.dialogType);
		Phone.closeMessage();
		assertEquals(2000, GameThread.dialogType);
		Phone.type(1000L);
		Phone.press(Phone.RIGHT);
		Phone.type(10L);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// The confirmation quotes the sum to repay: 1000 plus 1% a day for 10 days, which is 1100.
		assertTrue(GameThread.dialogText.indexOf(String.valueOf(World.bank.loanPayment(1000, 10))) > 0);
		Phone.press(Phone.FIRE);
		assertEquals(1, Bank.loanCount);
		// 4400 plus the 1000 lent.
		assertEquals(5400L, GameThread.player.balance);
		MainCanvas.gameScreen.drawAccount(MenuTest.screen());

		Phone.passDay();
		assertEquals(9, World.bank.daysLeft(0));
		// Brings the due day forward, so the next passed day repays the loan.
		Bank.loanDays[0] = World.daysPassed + 1;
		long money = GameThread.player.balance;
		Phone.passDay();
		assertEquals(0, Bank.loanCount);
		assertEquals(money - World.bank.loanPayment(1000, 10), GameThread.player.balance);

		// Five fills every slot in the loan arrays.
		Bank.loanCount = 5;
		Phone.press(Phone.FIRE);
		assertEquals(1000, GameThread.dialogType);
		assertEquals(5, Bank.loanCount);
		Phone.closeMessage();
	}
}
