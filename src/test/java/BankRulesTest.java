/*
 * Calls Bank directly on a freshly reset player with no savings, loans or goods and a balance of
 * 1000, so his net worth is exactly 1000.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class BankRulesTest
{
	@Before
	public void newPlayer()
	{
		GameThread.player = new World();
		GameThread.player.reset();
		GameThread.player.resetLoans();
		GameThread.player.balance = 1000L;
	}

	@Test
	public void depositNeedsTheMoneyAndWithdrawPaysAtMostTheSavings()
	{
		World.bank.deposit(1500L);
		assertEquals(0L, Bank.savings);
		World.bank.deposit(600L);
		assertEquals(600L, Bank.savings);
		assertEquals(400L, GameThread.player.balance);
		assertEquals(600L, World.bank.withdraw(900));
		assertEquals(0L, Bank.savings);
	}

	@Test
	public void theBankLendsWithinTwiceTheWorthForADayToAYear()
	{
		// The limit is twice the worth of 1000: 2000 passes and 2001 fails.
		assertTrue(World.bank.takeLoan(2000, 1));
		assertTrue(World.bank.takeLoan(1, 365));
		assertFalse(World.bank.takeLoan(2001, 30));
		assertFalse(World.bank.takeLoan(0, 30));
		assertFalse(World.bank.takeLoan(100, 0));
		assertFalse(World.bank.takeLoan(100, 366));
		assertTrue(World.bank.loanPayment(1000, 30) > World.bank.loanPayment(1000, 10));
	}

	@Test
	public void aDueLoanIsTakenAndTheOthersMoveUp()
	{
		World.daysPassed = 0;
		World.bank.acceptLoan(100, 1);
		World.bank.acceptLoan(200, 5);
		World.daysPassed = 1;
		World.bank.repayDue();
		assertEquals(1, Bank.loanCount);
		assertEquals(World.bank.loanPayment(200, 5), Bank.loanAmounts[0]);
		// Both loans added 300 to the balance. Only the one due on day 1 is taken, 100 plus one
		// percent for one day, which is 101, leaving 1199.
		assertEquals(1300L - World.bank.loanPayment(100, 1), GameThread.player.balance);
		// The 200 loan falls due on day 5, four days after day 1.
		assertEquals(4, World.bank.daysLeft(0));
	}

	@Test
	public void aNewYearAddsTheSavingsInterest()
	{
		Bank.savings = 1000L;
		World.bank.startNewYear();
		// Ten percent of 1000.
		assertEquals(1100L, Bank.savings);
	}
}
