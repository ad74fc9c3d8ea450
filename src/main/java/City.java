// The cities the player flies between (World.travel) and the one he is in.
public final class City
{
	public static String current;

	public static String[] names = {"Москва", "Петербург", "Казань", "Екатеринбург", "Владивосток"};

	public static int count = names.length;

	// the fare for each step between two cities' places in the list
	public static long fare = 1000L;

	public final void reset()
	{
		current = names[0];
	}

	public final int size()
	{
		return count;
	}

	public final long travelCost(String from, String to)
	{
		// Moscow to the last city is 4 steps, 4 * 1000 = 4000; the same city costs 0.
		return Math.abs(this.indexOf(to) - this.indexOf(from)) * fare;
	}

	public final void travelTo(String name)
	{
		current = name;
		// Arriving always draws new prices.
		GameThread.player.drawPrices();
	}

	private int indexOf(String name)
	{
		int index = count - 1;

		// An unknown name stops at 0 and counts as the first city.
		while(index > 0 && !names[index].equals(name))
		{
			--index;
		}

		return index;
	}
}
