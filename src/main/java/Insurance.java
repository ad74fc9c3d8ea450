// The player's property (World.market): the car, house, plane and lover he owns, with the value he paid (0 for
// none), and the lists they are bought from.
public final class Insurance
{
	/**
	 * The value paid for each asset: a positive value means it is owned, 0 means none, and selling
	 * pays it back.
	 */
	public static long carCover;

	public static long houseCover;

	public static long planeCover;

	public static long loverCover;

	/**
	 * The owned asset's name, which the clearing methods reset together with its value.
	 */
	public static String carName = "";

	public static String houseName = "";

	public static String planeName = "";

	public static String loverName = "";

	// lists 100 cars, 101 houses, 102 planes, 103 lovers, from cheap to dear
	public static String[] titles = {"Машины", "Дома", "Самолёты", "Любовницы"};

	/**
	 * One row per list, in the order of titles; getCount takes a list's length from these rows.
	 */
	public static String[][] names = {{"Запорожец", "Жигули", "Волга", "БМВ", "Мерседес"},
			{"Комната", "Квартира", "Коттедж", "Особняк", "Вилла"}, {"Кукурузник", "Як-40", "Ту-134", "Боинг"},
			{"Студентка", "Секретарша", "Модель", "Актриса", "Певица"}};

	/**
	 * Each price row is read by position alongside its names row.
	 */
	public static long[][] prices = {{3000L, 8000L, 15000L, 45000L, 90000L}, {20000L, 60000L, 150000L, 400000L, 1000000L},
			{300000L, 800000L, 2000000L, 5000000L}, {1000L, 3000L, 8000L, 20000L, 50000L}};

	/**
	 * Lists are numbered from 100, so 102 maps to row 2, the planes; any number outside 100 to 103
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public final String getTitle(int list)
	{
		return titles[list - 100];
	}

	public final String[] getNames(int list)
	{
		return names[list - 100];
	}

	public final long[] getPrices(int list)
	{
		return prices[list - 100];
	}

	public final int getCount(int list)
	{
		return names[list - 100].length;
	}

	public final boolean hasCar()
	{
		return carCover > 0L;
	}

	public final boolean hasHouse()
	{
		return houseCover > 0L;
	}

	public final boolean hasPlane()
	{
		return planeCover > 0L;
	}

	public final boolean hasLover()
	{
		return loverCover > 0L;
	}

	/**
	 * Gives the name if owned, otherwise "нет" ("none").
	 */
	private String summary(long cover, String name)
	{
		return cover > 0L ? name : "нет";
	}

	/**
	 * Gives the name and value, for example "Волга 15000 р." for a Volga bought at 15000.
	 */
	private String details(long cover, String name)
	{
		return cover > 0L ? (new StringBuffer()).append(name).append(" ").append(World.formatValue(cover)).toString() : "нет";
	}

	public final String carSummary()
	{
		return this.summary(carCover, carName);
	}

	public final String houseSummary()
	{
		return this.summary(houseCover, houseName);
	}

	public final String planeSummary()
	{
		return this.summary(planeCover, planeName);
	}

	public final String loverSummary()
	{
		return this.summary(loverCover, loverName);
	}

	public final String carDetails()
	{
		return this.details(carCover, carName);
	}

	public final String houseDetails()
	{
		return this.details(houseCover, houseName);
	}

	public final String planeDetails()
	{
		return this.details(planeCover, planeName);
	}

	// selling pays the value back
	public final void sellCar()
	{
		// The value is credited before loseCar zeroes it; in the other order the player would be
		// paid 0.
		GameThread.player.useInsurance(carCover);
		this.loseCar();
	}

	public final void sellHouse()
	{
		GameThread.player.useInsurance(houseCover);
		this.burnHouse();
	}

	public final void sellPlane()
	{
		GameThread.player.useInsurance(planeCover);
		this.crashPlane();
	}

	// a lover leaves with nothing paid back
	public final void sellLover()
	{
		loverCover = 0L;
		loverName = "";
	}

	/**
	 * These three clear an asset with nothing paid: World.reset uses them for a new game, and the
	 * sell methods call them after paying.
	 */
	public final void loseCar()
	{
		carCover = 0L;
		carName = "";
	}

	public final void burnHouse()
	{
		houseCover = 0L;
		houseName = "";
	}

	public final void crashPlane()
	{
		planeCover = 0L;
		planeName = "";
	}
}
