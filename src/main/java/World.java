import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

// The player (GameThread.player: his money, goods and staff) and the world's statics: the market, the bank,
// the cities, the calendar and the rating.
public final class World
{
	public static Insurance market = new Insurance();

	public static Bank bank = new Bank();

	public static City travel = new City();

	// the goods: the first four are legal, the last two are not, and their prices swing wider
	public static String[] itemNames = {"Сигареты", "Водка", "Техника", "Золото", "Оружие", "Наркотики"};

	// a good's id is its row
	public static int[] itemIds = {0, 1, 2, 3, 4, 5};

	/**
	 * basePrices, priceSwings, itemIds and the save format all need one entry per name.
	 */
	public static int marketCount = itemNames.length;

	public static long[] basePrices = {50L, 120L, 800L, 2500L, 1500L, 4000L};

	// how far, in percent, a price may swing either way from its base
	public static int[] priceSwings = {20, 20, 20, 20, 60, 60};

	// today's prices in the current city, and the player's count of each good
	public static long[] itemPrices = new long[marketCount];

	public static int[] stock = new int[marketCount];

	// the staff: 0 the doctor, 1 the guard, 2 the lawyer; salaries are paid each day
	public static String[] employeeNames = {"Доктор", "Охранник", "Юрист"};

	public static long[] salaries = {50L, 80L, 100L};

	public static boolean[] employed = new boolean[3];

	// the richest people of the country, richest first; the player takes his place among them
	public static String[] richNames = {"Олег Нефтяной", "Иван Газов", "Пётр Сталев", "Семён Алмазов", "Юрий Банков",
			"Артур Лесной", "Глеб Угольный", "Лев Рыбин"};

	public static long[] richValues = {9000000L, 7000000L, 5000000L, 3000000L, 1500000L, 800000L, 400000L, 200000L};

	public static String[] allStats = new String[8];

	public static long[] statValues = new long[8];

	public static int day;

	public static int month;

	public static int year;

	public static long startTime;

	public static int counterA;

	public static int counterB;

	public static int daysPassed;

	public long balance;

	public static long startingMoney()
	{
		return 5000L;
	}

	public static String formatValue(long value)
	{
		return (new StringBuffer()).append(value).append(" р.").toString();
	}

	// the calendar date of that time
	public static void setDate(long time)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar counts months from 0, so 1 is added to get 1..12.
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);
	}

	// a new game's player: no goods, no staff, no assets, new prices, and the rating without him
	public final void reset()
	{
		for(int item = 0; item < marketCount; ++item)
		{
			stock[item] = 0;
		}

		for(int index = 0; index < employed.length; ++index)
		{
			employed[index] = false;
		}

		market.loseCar();
		market.burnHouse();
		market.crashPlane();
		market.sellLover();
		this.drawPrices();
		// A worth of -1 passes no rich value, so the table holds only the eight rich.
		this.rate(-1);
	}

	public final void resetLoans()
	{
		Bank.savings = 0L;
		Bank.loanCount = 0;
	}

	// today's prices are drawn anew: each within its swing of its base, never 0
	public final void drawPrices()
	{
		for(int item = 0; item < marketCount; ++item)
		{
			// With a swing of 20, nextInt() % 41 is 0..40 and the percent is 80..120, so a base of
			// 50 gives 40..60. The draw is never negative, so the low end holds.
			int percent = 100 - priceSwings[item] + Bablo.nextInt() % (2 * priceSwings[item] + 1);
			// The floor of 1 covers a base so small that the percent truncates to 0.
			itemPrices[item] = Math.max(1L, basePrices[item] * percent / 100L);
		}
	}

	public final long getPrice(int id)
	{
		return itemPrices[id];
	}

	public final String getMoneyText()
	{
		return formatValue(this.balance);
	}

	public final boolean pay(long amount)
	{
		// A refused payment changes nothing, so pay never drives the balance below zero.
		if(amount > this.balance)
		{
			return false;
		}

		this.balance -= amount;
		return true;
	}

	// credits the value of an asset that is given up
	public final void useInsurance(long value)
	{
		this.balance += value;
	}

	public final void buy(int id, int count)
	{
		// A count of 0 or less buys nothing; price times count is a long.
		if(count > 0 && this.pay(this.getPrice(id) * count))
		{
			stock[id] += count;
		}
	}

	public final void sell(int id, int count)
	{
		// Selling is cut to the stock held, and a count of 0 or less sells nothing.
		count = Math.min(count, stock[id]);
		if(count > 0)
		{
			stock[id] -= count;
			this.balance += this.getPrice(id) * count;
		}
	}

	public final void hire(int employee)
	{
		employed[employee] = true;
	}

	public final void fire(int employee)
	{
		employed[employee] = false;
	}

	// the balance, the savings, the goods at today's prices and the assets, less what the loans will take
	public final int netWorth()
	{
		long worth = this.balance + Bank.savings + Insurance.carCover + Insurance.houseCover + Insurance.planeCover + Insurance.loverCover;

		for(int item = 0; item < marketCount; ++item)
		{
			// int stock times long price is summed as a long.
			worth += stock[item] * itemPrices[item];
		}

		for(int loan = 0; loan < Bank.loanCount; ++loan)
		{
			worth -= Bank.loanAmounts[loan];
		}

		// Only the final total is narrowed to int.
		return (int)worth;
	}

	// one day for the player: new prices, the loans that fall due, the salaries, and his place in the rating
	public final void tick()
	{
		this.drawPrices();
		// Loans are repaid before salaries, so a repayment can leave too little to keep the staff.
		bank.repayDue();

		for(int index = 0; index < employed.length; ++index)
		{
			// one who cannot be paid leaves
			if(employed[index] && !this.pay(salaries[index]))
			{
				employed[index] = false;
			}
		}

		this.rate(this.netWorth());
	}

	// the table of the richest: the eight richest of the rich and the player, who enters once his worth passes the
	// lowest of them
	public final void rate(long worth)
	{
		int rich = 0;

		for(int row = 0; row < allStats.length; ++row)
		{
			// The player takes the first row whose rich value his worth strictly beats. Setting
			// worth to -1 keeps him to one row, and the rich below move down one, so the last
			// drops out. For example, 1000000 takes row 5 and Лев Рыбин leaves. An equal worth
			// does not enter.
			if(worth > richValues[rich])
			{
				allStats[row] = GameThread.playerName;
				statValues[row] = worth;
				worth = -1L;
			}
			else
			{
				allStats[row] = richNames[rich];
				statValues[row] = richValues[rich];
				++rich;
			}
		}
	}

	// what GameThread.saveGame does not write itself: the name, the monthly target, goods, staff, assets, bank,
	// city and rating
	public final void writeState(DataOutputStream output) throws IOException
	{
		// readState must read the same fields in the same order and types.
		output.writeUTF(GameThread.playerName);
		output.writeLong(GameThread.targetIncome);

		for(int item = 0; item < marketCount; ++item)
		{
			output.writeInt(stock[item]);
			output.writeLong(itemPrices[item]);
		}

		for(int index = 0; index < employed.length; ++index)
		{
			output.writeBoolean(employed[index]);
		}

		output.writeLong(Insurance.carCover);
		output.writeUTF(Insurance.carName);
		output.writeLong(Insurance.houseCover);
		output.writeUTF(Insurance.houseName);
		output.writeLong(Insurance.planeCover);
		output.writeUTF(Insurance.planeName);
		output.writeLong(Insurance.loverCover);
		output.writeUTF(Insurance.loverName);
		output.writeLong(Bank.savings);
		output.writeInt(Bank.loanCount);

		// Only the loanCount loans in use are written, and readState reads that many back.
		for(int loan = 0; loan < Bank.loanCount; ++loan)
		{
			output.writeLong(Bank.loanAmounts[loan]);
			output.writeUTF(Bank.loanDates[loan]);
			output.writeInt(Bank.loanDays[loan]);
		}

		output.writeUTF(City.current);

		for(int row = 0; row < allStats.length; ++row)
		{
			output.writeUTF(allStats[row]);
			output.writeLong(statValues[row]);
		}
	}

	public final void readState(DataInputStream input) throws IOException
	{
		GameThread.playerName = input.readUTF();
		GameThread.targetIncome = input.readLong();

		for(int item = 0; item < marketCount; ++item)
		{
			stock[item] = input.readInt();
			itemPrices[item] = input.readLong();
		}

		for(int index = 0; index < employed.length; ++index)
		{
			employed[index] = input.readBoolean();
		}

		Insurance.carCover = input.readLong();
		Insurance.carName = input.readUTF();
		Insurance.houseCover = input.readLong();
		Insurance.houseName = input.readUTF();
		Insurance.planeCover = input.readLong();
		Insurance.planeName = input.readUTF();
		Insurance.loverCover = input.readLong();
		Insurance.loverName = input.readUTF();
		Bank.savings = input.readLong();
		Bank.loanCount = input.readInt();

		// A stored count above 5 would run past the bank's arrays.
		for(int loan = 0; loan < Bank.loanCount; ++loan)
		{
			Bank.loanAmounts[loan] = input.readLong();
			Bank.loanDates[loan] = input.readUTF();
			Bank.loanDays[loan] = input.readInt();
		}

		City.current = input.readUTF();

		for(int row = 0; row < allStats.length; ++row)
		{
			allStats[row] = input.readUTF();
			statValues[row] = input.readLong();
		}
	}
}
