import java.util.Calendar;
import java.util.Date;

// The bank (World.bank): the player's savings account and at most five loans.
public final class Bank
{
	public static long savings;

	public static int loanCount;

	// what each loan will take back, its due date as text, and the day (World.daysPassed) it falls due
	public static long[] loanAmounts = new long[5];

	public static String[] loanDates = new String[5];

	public static int[] loanDays = new int[5];

	// interest: a loan costs a percent of its amount a day; savings earn ten percent a year
	public static int loanRate = 1;

	public static int savingsRate = 10;

	public final String savingsText()
	{
		return World.formatValue(savings);
	}

	public final void deposit(long amount)
	{
		// Nothing is saved unless the balance covers the whole amount.
		if(GameThread.player.pay(amount))
		{
			savings += amount;
		}
	}

	public final long withdraw(int amount)
	{
		// At most the savings are paid: asking 900 of 600 saved pays 600 and leaves 0.
		long paid = Math.min(amount, savings);
		savings -= paid;
		return paid;
	}

	public final int daysLeft(int loan)
	{
		// Zero or less means the loan is due.
		return loanDays[loan] - World.daysPassed;
	}

	// the bank lends up to twice the player's worth, for a day to a year
	public final boolean takeLoan(int amount, int days)
	{
		// This only checks the terms and lends nothing. 2L makes the product long, so twice a
		// large worth cannot overflow int.
		return amount > 0 && amount <= 2L * GameThread.player.netWorth() && days >= 1 && days <= 365;
	}

	public final long loanPayment(int amount, int days)
	{
		// 1000 for 10 days at 1% a day gives 1000 + 100 = 1100; the cast keeps amount * days in
		// long.
		return amount + (long)amount * days * loanRate / 100L;
	}

	public final void acceptLoan(int amount, int days)
	{
		Calendar due = Calendar.getInstance();
		// The due date counts whole days of 86400000 ms from the game's start time.
		due.setTime(new Date(World.startTime + (World.daysPassed + days) * 86400000L));
		// The arrays hold five loans, so the caller must keep loanCount below 5.
		loanAmounts[loanCount] = this.loanPayment(amount, days);
		loanDates[loanCount] = (new StringBuffer()).append(due.get(Calendar.DAY_OF_MONTH)).append(".").append(due.get(Calendar.MONTH) + 1).append(".").append(due.get(Calendar.YEAR)).toString();
		loanDays[loanCount] = World.daysPassed + days;
		++loanCount;
		GameThread.player.balance += amount;
	}

	// each day: a loan that is due is taken from the balance and its row removed
	public final void repayDue()
	{
		int loan = 0;

		// After a removal the index stays put, because the next loan has moved into this row.
		while(loan < loanCount)
		{
			if(this.daysLeft(loan) > 0)
			{
				++loan;
				continue;
			}

			// The whole amount is taken even if the balance goes below zero.
			GameThread.player.balance -= loanAmounts[loan];
			--loanCount;

			for(int row = loan; row < loanCount; ++row)
			{
				loanAmounts[row] = loanAmounts[row + 1];
				loanDates[row] = loanDates[row + 1];
				loanDays[row] = loanDays[row + 1];
			}
		}
	}

	public final void startNewYear()
	{
		// 1000 saved becomes 1100; integer division drops any fraction.
		savings += savings * savingsRate / 100L;
	}
}
