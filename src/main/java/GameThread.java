/*
 * Runs a menu-driven trading game laid out for a 176-by-208 screen. The run loop paces frames and
 * calls tick, which turns newly pressed key bits from MainCanvas into navigation (selectNext,
 * selectPrevious, selectForward, goBack) or into confirmAction, which opens screens and carries
 * out purchases, sales, bank operations, hiring and travel. All state lives in static fields that
 * paint reads to draw the screen chosen by the screen id, with the summary overlay and open
 * dialogs taking priority. Dialogs are modal by nesting: askChoice and showMessage loop on
 * flushScreen and tick until confirmAction clears inputMode. advanceDay moves the calendar, runs
 * daily events and the monthly check, and writes the save record that loadSave reads back in the
 * same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Extends Thread so run can drive the loop; every field except cursorOnBlank is static, so the
 * drawing and input methods on the instance share state with the static save and load methods.
 */
public final class GameThread extends Thread
{
	/**
	 * While true and stopped is false, run stays in its inner frame loop, which ticks and flushes
	 * each paced frame.
	 */
	public static boolean rendering;

	/**
	 * Requests a fresh game: run calls startNewGame and then clears it, and the frame loop leaves
	 * as soon as it is set.
	 */
	public static boolean stopped;

	/**
	 * Checked once per pass of run's outer loop; when true the loop ends and the thread finishes.
	 */
	public static boolean exiting;

	/**
	 * Time in milliseconds of the latest pacing check in run.
	 */
	public static long frameTime;

	/**
	 * Counts frames on which run called tick; only incremented, never reset here.
	 */
	public static int frameCount;

	public static int frameIndex;

	/**
	 * Reset to 0 by loadImages; nothing shown here changes it otherwise.
	 */
	public static int loadProgress;

	public static int total;

	/**
	 * Slots 0 to 5 are the menu icons, 6 to 8 are returned by currentIcon for asset pages, 9 is
	 * the menu highlight, 10 to 12 the header left, tile and right pieces, 13 to 15 the dialog
	 * right, tile and left pieces, 16 and 17 the arrows, 18 and 19 the scrollbar caps.
	 */
	public static Image[] icons;

	public static Image background;

	/**
	 * Set all true by the constructor and passed together with icons to Bablo.loadImageRes.
	 */
	public static boolean[] iconLoaded;

	public static World player;

	public static Settings inventory;

	/**
	 * stepSize times stepCount is the modulus nextEnabled wraps at, and stepSize is also the jump
	 * used by some moves. The menu uses 3 and 2, giving six slots, where a move of 3 switches
	 * between the two icon rows.
	 */
	public static int stepSize;

	public static int stepCount;

	/**
	 * Refers to one of menuEnabled, actionEnabled or allEnabled as the same array, not a copy;
	 * nextEnabled skips slots that are false here.
	 */
	public static boolean[] activeEnabled;

	/**
	 * Seventy true entries for lists where every row is selectable, so stepSize * stepCount must
	 * not exceed 70 while this set is active.
	 */
	public static boolean[] allEnabled;

	/**
	 * Current screen id: 1 the icon menu, 2 the asset overview, 3 the city list, 4 the market
	 * table, 5 the account, 6 staff, 7 stats, 100 to 103 purchase lists, 201 to 204 the asset
	 * pages; paint, currentIcon and all input methods switch on it.
	 */
	public static int screen;

	/**
	 * Menu slot 0 to 5; it also indexes menuTitles for the header of every screen opened from that
	 * slot.
	 */
	public static int selectedItem;

	/**
	 * Row, action or staff index on the current screen; on pages 201 to 204 it is an action index
	 * 0 to 7, two per page, and on the staff screen an index into World.employed.
	 */
	public static int selectedRow;

	/**
	 * Each intro flag lets confirmAction show its screen's message only on the first visit;
	 * saveGame does not write these flags.
	 */
	public static boolean bankIntroShown = false;

	public static boolean homeIntroShown = false;

	public static boolean marketIntroShown = false;

	public static boolean employeesIntroShown = false;

	public static boolean airportIntroShown = false;

	public static boolean statsIntroShown = false;

	/**
	 * Header and dialog strip sizes are read from icons 10 to 15 in the constructor, so loadImages
	 * must have filled those slots before.
	 */
	public static int headerHeight;

	public static int headerStartWidth;

	public static int headerEndWidth;

	public static int headerTileWidth;

	public static int dialogTitleHeight;

	public static int dialogStartWidth;

	public static int dialogEndWidth;

	public static int dialogTileWidth;

	public static String[] itemNames;

	public static long[] prices;

	public static int itemCount;

	/**
	 * One title per menu slot, in the same order as icons 0 to 5; drawHeader shows the entry for
	 * selectedItem.
	 */
	public static String[] menuTitles = {"\u0418\u043c\u0443\u0449\u0435\u0441\u0442\u0432\u043e",
			"\u0422\u043e\u0440\u0433\u043e\u0432\u043b\u044f", "\u0411\u0430\u043d\u043a",
			"\u0410\u044d\u0440\u043e\u043f\u043e\u0440\u0442",
			"\u0420\u0430\u0431\u043e\u0442\u043d\u0438\u043a\u0438", "\u0420\u0435\u0439\u0442\u0438\u043d\u0433"};

	/**
	 * All six menu slots start selectable; activeEnabled refers to this array after construction.
	 */
	public static boolean[] menuEnabled = {true, true, true, true, true, true};

	/**
	 * Time of the last day change; run advances a day once 30 seconds have passed since it.
	 */
	public static long lastEventTime;

	/**
	 * Lower bound for plain dialogs: the title strip plus one line of font 101.
	 */
	public static int minDialogHeight;

	/**
	 * Width of the left arrow icon plus 4 pixels; the arrows sit in this margin, and asset texts
	 * are narrowed by twice this value.
	 */
	public static int arrowSpacing;

	/**
	 * Eight action labels, a pair per asset page; the index is (screen - 201) * 2 + column, and
	 * confirmAction treats even indexes as opening a purchase list and odd ones as selling.
	 */
	public static String[] actionLabels = {"\u041a\u0443\u043f\u0438\u0442\u044c", "\u041f\u0440\u043e\u0434\u0430\u0442\u044c",
			"\u041a\u0443\u043f\u0438\u0442\u044c", "\u041f\u0440\u043e\u0434\u0430\u0442\u044c",
			"\u041a\u0443\u043f\u0438\u0442\u044c", "\u041f\u0440\u043e\u0434\u0430\u0442\u044c",
			"\u041d\u0430\u0439\u0442\u0438", "\u041a\u0438\u043d\u0443\u0442\u044c"};

	/**
	 * updateButtons sets every entry true and then clears the odd sell slots of assets that are
	 * not owned.
	 */
	public static boolean[] actionEnabled = {true, true, true, true, true, true, true, true};

	/**
	 * Four bank buttons drawn in a 2-by-2 grid; bankAction handles rows 0 to 2 and sends any other
	 * row back to the menu.
	 */
	public static String[] bankLabels = {"\u041f\u043e\u043b\u043e\u0436\u0438\u0442\u044c", "\u0421\u043d\u044f\u0442\u044c",
			"\u041a\u0440\u0435\u0434\u0438\u0442", "\u041d\u0430\u0437\u0430\u0434"};

	/**
	 * Header ticker: scrollOffset grows by 2 at most every 50 ms up to 90, and scrollMode cycles 0
	 * to 3 to alternate date and balance, each first sliding in and then holding still.
	 */
	public static int scrollOffset = 0;

	public static long lastScrollTick = 0L;

	public static int scrollMode = 0;

	/**
	 * Width of the scrollbar track at the right edge of the 176-pixel screen.
	 */
	public static int scrollbarWidth = 10;

	/**
	 * Dialog button positions filled by layoutDialog, one slot per choice position, so a choice
	 * list may hold at most ten entries.
	 */
	public static int[] buttonX;

	public static int[] buttonY;

	/**
	 * Toggled between 0 and 1 by key bit 0x200 in tick; any value above 0 makes paint draw only
	 * the summary.
	 */
	public static int summaryShown;

	/**
	 * Extra days queued by addPendingDays and consumed by the next advanceDay that is not itself
	 * part of a replay.
	 */
	public static int pendingDays;

	/**
	 * True while advanceDay replays pending days; it stops further queuing and makes
	 * runDailyEvents skip the monthly check and random incidents.
	 */
	public static boolean simulatingDays;

	/**
	 * startNewGame copies one entry, picked with Bablo.nextInt, into playerName.
	 */
	public static String[] playerNames = {"\u0411\u043e\u0440\u0438\u0441 \u0411\u0440\u0438\u0442\u0432\u0430",
			"\u0413\u0430\u0440\u0440\u0438 \u0421\u043f\u0438\u043d\u043e\u0433\u0440\u044b\u0437",
			"\u0410\u043d\u0442\u043e\u043d\u0438\u043e \u0414\u0443\u0448\u0435\u0433\u0443\u0431",
			"\u041c\u0430\u0440\u0438\u043e \u041f\u0443\u0437\u043e"};

	public static String playerName;

	/**
	 * Balance baseline for the monthly check; set on day 4 and raised by half after each passed
	 * check.
	 */
	public static long targetIncome = 0L;

	/**
	 * True while a dialog is open; askChoice and showMessage loop until confirmAction clears it,
	 * and meanwhile the input methods move choiceIndex instead of the screen cursor.
	 */
	public static boolean inputMode;

	/**
	 * 2000 for a choice dialog with buttons, 1000 for a plain message, 1 for the fixed notice
	 * opened by buyItem, -1 once closed.
	 */
	public static int dialogType;

	public static int dialogWidth;

	public static int dialogHeight;

	/**
	 * layoutDialog halves it, so each wrapped text line adds 10 pixels to the dialog.
	 */
	public static int lineSpacing = 20;

	public static int dialogLines;

	public static String dialogText;

	/**
	 * Position of the focused button; askChoice returns the code stored at this position when the
	 * dialog closes.
	 */
	public static int choiceIndex;

	/**
	 * Codes of the dialog's positions, each an index into choiceLabels; CHOICE_BLANK marks a
	 * number field instead of a button.
	 */
	public static int[] choiceCodes;

	/**
	 * Choice codes index choiceLabels; codes 2, 5 and 6 have labels but no constant here.
	 */
	public static int CHOICE_BLANK = 0;

	public static int CHOICE_YES = 1;

	public static int CHOICE_BUY = 3;

	public static int CHOICE_SELL = 4;

	public static int CHOICE_CANCEL = 7;

	/**
	 * Digit strings of number fields, indexed by dialog position, so the field at position 0 reads
	 * slot 0 and the one at position 1 reads slot 1.
	 */
	public static String[] inputValues;

	public static String[] choiceLabels = {"", "\u0414\u0430", "\u041d\u0435\u0442", "\u041a\u0443\u043f\u0438\u0442\u044c",
			"\u041f\u0440\u043e\u0434\u0430\u0442\u044c", "\u041a\u0443\u043f\u0438\u0442\u044c \u0432\u0441\u0435",
			"\u041f\u0440\u043e\u0434\u0430\u0442\u044c \u0432\u0441\u0435", "\u041e\u0442\u043c\u0435\u043d\u0430"};

	/**
	 * Button size, set to 16 by 60 in the constructor; rowHeight is also the row unit on the asset
	 * pages.
	 */
	public static int rowHeight;

	public static int colWidth;

	/**
	 * Set when focus lands on a number field and cleared when it leaves one or when askChoice
	 * returns.
	 */
	public boolean cursorOnBlank;


	/**
	 * Builds the model objects, starts on the menu grid with three by two slots, loads images and
	 * then derives the chrome sizes from them; icons has to be allocated before loadImages fills
	 * it, and the size reads have to follow it.
	 */
	public GameThread()
	{
		player = new World();
		inventory = new Settings();
		activeEnabled = menuEnabled;
		stepSize = 3;
		stepCount = 2;
		allEnabled = new boolean[70];

		for(int index = 0; index < allEnabled.length; ++index)
		{
			allEnabled[index] = true;
		}

		iconLoaded = new boolean[20];

		for(int index = 0; index < iconLoaded.length; ++index)
		{
			iconLoaded[index] = true;
		}

		icons = new Image[20];
		loadImages();
		dialogTitleHeight = icons[14].getHeight();
		dialogTileWidth = icons[14].getWidth();
		dialogStartWidth = icons[15].getWidth();
		dialogEndWidth = icons[13].getWidth();
		headerHeight = icons[11].getHeight();
		headerTileWidth = icons[11].getWidth();
		headerStartWidth = icons[10].getWidth();
		headerEndWidth = icons[12].getWidth();
		rowHeight = 16;
		colWidth = 60;
		buttonX = new int[10];
		buttonY = new int[10];
		inputValues = new String[10];
		minDialogHeight = dialogTitleHeight + TextRenderer.fontHeight(101);
		arrowSpacing = icons[16].getWidth() + 4;
		lastEventTime = System.currentTimeMillis();
	}

	/**
	 * Joins a label, two spaces and World.formatValue of the amount in parentheses; drawItemList
	 * uses it for each item and its price.
	 */
	public final String labelWithAmount(String label, long amount)
	{
		return (new StringBuffer()).append(label).append("  (").append(World.formatValue(amount)).append(")").toString();
	}

	/**
	 * Copies a list's names, prices and count from World.market into the shared arrays read by
	 * drawItemList and buyItem; list ids run from 100 to 103.
	 */
	public final void loadItems(int listId)
	{
		itemNames = World.market.getNames(listId);
		prices = World.market.getPrices(listId);
		itemCount = World.market.getCount(listId);
	}

	/**
	 * Each item takes two row steps, so visibleRows counts pairs. The window is centred on
	 * selectedRow and clamped at both ends: with 10 items, 4 visible and row 9 selected, first is
	 * 7 and last 11, which clamps to rows 6 to 9. With fewer items than fit, first drops to 0 and
	 * last to the count.
	 */
	public final void drawItemList(Graphics graphics, int listId)
	{
		this.drawHeader(graphics, World.market.getTitle(listId));
		// One and a half font heights, rounded down by integer division.
		int rowStep = TextRenderer.fontHeight(101) * 3 / 2;
		int visibleRows = (208 - headerHeight) / (2 * rowStep);
		int first = selectedRow - visibleRows / 2;
		int last = first + visibleRows;
		if(first < 0)
		{
			first = 0;
			last = visibleRows;
		}

		if(last > itemCount)
		{
			last = itemCount;
			first = itemCount - visibleRows;
			if(first < 0)
			{
				first = 0;
			}
		}

		for(int row = first; row < last; ++row)
		{
			if(row == selectedRow)
			{
				// Anchor 17 is top with horizontal centre; the arrow marks the selected row to the
				// left of its text.
				graphics.drawImage(MainCanvas.arrowImages[2], 11, headerHeight + rowStep / 2 + 2 * rowStep * (row - first), 17);
			}

			TextRenderer.drawText(graphics, this.labelWithAmount(itemNames[row], prices[row]), 22, headerHeight + rowStep / 2 + 2 * rowStep * (row - first), 132, 20, 101);
		}

		this.drawScrollbar(graphics, itemCount, visibleRows, first);
	}

	/**
	 * Outlines one white table row from x 3 to 173 with column dividers at x 80 and 135, top
	 * pixels below the header; the last argument is not read.
	 */
	public final void drawTableRow(Graphics graphics, int top, int height, int unused)
	{
		graphics.setColor(16777215);
		graphics.drawRect(3, headerHeight + 3 + top, 170, height);
		graphics.drawLine(80, headerHeight + 3 + top, 80, headerHeight + 3 + height + top);
		graphics.drawLine(135, headerHeight + 3 + top, 135, headerHeight + 3 + height + top);
	}

	/**
	 * Same centred, clamped window as drawItemList but one row step per item and a column header
	 * row above, so item rows sit one step lower, at row - first + 1.
	 */
	public final void drawMarket(Graphics graphics)
	{
		this.drawHeader(graphics, menuTitles[1]);
		int rowStep = TextRenderer.fontHeight(101) * 3 / 2;
		int visibleRows = (208 - headerHeight) / rowStep;
		int first = selectedRow - visibleRows / 2;
		int last = first + visibleRows;
		if(first < 0)
		{
			first = 0;
			last = visibleRows;
		}

		if(last > World.marketCount)
		{
			last = World.marketCount;
			first = World.marketCount - visibleRows;
			if(first < 0)
			{
				first = 0;
			}
		}

		this.drawTableRow(graphics, 0, rowStep, -1);
		TextRenderer.drawText(graphics, "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435", 15, headerHeight + rowStep / 2, 176, 20, 101);
		TextRenderer.drawText(graphics, "\u041a\u043e\u043b-\u0432\u043e", 90, headerHeight + rowStep / 2, 176, 20, 101);
		TextRenderer.drawText(graphics, "\u0426\u0435\u043d\u0430", 145, headerHeight + rowStep / 2, 176, 20, 101);

		for(int row = first; row < last; ++row)
		{
			if(row == selectedRow)
			{
				this.drawTableRow(graphics, (row - first + 1) * rowStep, rowStep, -1);
				graphics.drawImage(MainCanvas.arrowImages[2], 15, headerHeight + rowStep / 2 + rowStep * (row - first + 1), 24);
			}
			else
			{
				this.drawTableRow(graphics, (row - first + 1) * rowStep, rowStep, -1);
			}

			TextRenderer.drawText(graphics, World.itemNames[row], 15, headerHeight + rowStep / 2 + rowStep * (row - first + 1), 132, 20, 101);
			TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(World.stock[row]).toString(), 90, headerHeight + rowStep / 2 + rowStep * (row - first + 1), 132, 20, 101);
			// Quantity comes from World.stock by row, while the price comes from player.getPrice
			// with the item id stored for that row.
			TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(player.getPrice(World.itemIds[row])).toString(), 145, headerHeight + rowStep / 2 + rowStep * (row - first + 1), 132, 20, 101);
		}

		this.drawScrollbar(graphics, World.marketCount, visibleRows, first);
	}

	/**
	 * Shows the current city on the first line and lists City.names below it, two row steps each,
	 * using the same centred, clamped window; unlike the other lists it draws no scrollbar.
	 */
	public final void drawCity(Graphics graphics)
	{
		this.drawHeader(graphics, menuTitles[selectedItem]);
		int rowStep = TextRenderer.fontHeight(101) * 3 / 2;
		Bablo.drawStringImage(graphics, (new StringBuffer()).append("\u0412\u0430\u0448 \u0433\u043e\u0440\u043e\u0434 ").append(City.current).toString(), 22, headerHeight + rowStep / 2, 20);
		int visibleRows = (208 - headerHeight) / (2 * rowStep);
		int first = selectedRow - visibleRows / 2;
		int last = first + visibleRows;
		if(first < 0)
		{
			first = 0;
			last = visibleRows;
		}

		if(last > City.count)
		{
			last = City.count;
			first = City.count - visibleRows;
			if(first < 0)
			{
				first = 0;
			}
		}

		for(int row = first; row < last; ++row)
		{
			if(row == selectedRow)
			{
				graphics.drawImage(MainCanvas.arrowImages[2], 11, headerHeight + rowStep + 2 * rowStep * (row - first) + rowStep, 17);
			}

			TextRenderer.drawText(graphics, City.names[row], 22, headerHeight + rowStep + 2 * rowStep * (row - first) + rowStep, 132, 20, 101);
		}
	}

	/**
	 * Draws icons 16 and 17 centred (anchor 3) in the left and right margins, halfway down the
	 * area below the header.
	 */
	public final void drawArrows(Graphics graphics)
	{
		graphics.drawImage(icons[16], arrowSpacing / 2, 104 + headerHeight / 2, 3);
		graphics.drawImage(icons[17], 176 - arrowSpacing / 2, 104 + headerHeight / 2, 3);
	}

	/**
	 * Screen 2 shows one summary line per asset; pages 201 to 204 show one asset's text and its
	 * two action buttons. The hint text at y 178 is drawn in both cases.
	 */
	public final void drawAssets(Graphics graphics)
	{
		this.drawHeader(graphics, menuTitles[selectedItem]);
		TextRenderer.drawText(graphics,
				"\u0416\u043c\u0438\u0442\u0435 \u0432\u043f\u0440\u0430\u0432\u043e, \u0432\u043b\u0435\u0432\u043e \u0434\u043b\u044f \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u0430 \u043c\u0435\u0436\u0434\u0443 \u043f\u0443\u043d\u043a\u0442\u0430\u043c\u0438 \u043c\u0435\u043d\u044e.",
				22, 178, 176 - arrowSpacing * 2, 20, 101);
		if(screen == 2)
		{
			TextRenderer.drawText(graphics, (new StringBuffer()).append("\u041c\u0430\u0448\u0438\u043d\u0430      ").append(World.market.carSummary()).toString(), 22, headerHeight + rowHeight / 2, 176 - arrowSpacing * 2, 20, 101);
			TextRenderer.drawText(graphics, (new StringBuffer()).append("\u0412\u0430\u0448 \u0434\u043e\u043c     ").append(World.market.houseSummary()).toString(), 22, headerHeight + rowHeight * 2 + rowHeight / 2, 176 - arrowSpacing * 2, 20, 101);
			TextRenderer.drawText(graphics, (new StringBuffer()).append("\u0421\u0430\u043c\u043e\u043b\u0435\u0442     ").append(World.market.planeSummary()).toString(), 22, headerHeight + rowHeight * 4 + rowHeight / 2, 176 - arrowSpacing * 2, 20, 101);
			TextRenderer.drawText(graphics, (new StringBuffer()).append("\u041b\u044e\u0431\u043e\u0432\u043d\u0438\u0446\u0430   ").append(World.market.loverSummary()).toString(), 22, headerHeight + rowHeight * 6 + rowHeight / 2, 176 - arrowSpacing * 2, 20, 101);
			this.drawArrows(graphics);
			return;
		}

		switch(screen)
		{
			case 201:
				TextRenderer.drawText(graphics, (new StringBuffer()).append("\u041c\u0430\u0448\u0438\u043d\u0430      ").append(World.market.carDetails()).toString(), 22, headerHeight + rowHeight / 2, 176 - arrowSpacing * 2, 20, 101);
				break;
			case 202:
				TextRenderer.drawText(graphics, (new StringBuffer()).append("\u0412\u0430\u0448 \u0434\u043e\u043c     ").append(World.market.houseDetails()).toString(), 22, headerHeight + rowHeight / 2, 176 - arrowSpacing * 2, 20, 101);
				break;
			case 203:
				TextRenderer.drawText(graphics, (new StringBuffer()).append("\u0421\u0430\u043c\u043e\u043b\u0435\u0442     ").append(World.market.planeDetails()).toString(), 22, headerHeight + rowHeight / 2, 176 - arrowSpacing * 2, 20, 101);
				break;
			case 204:
				TextRenderer.drawText(graphics, (new StringBuffer()).append("\u041b\u044e\u0431\u043e\u0432\u043d\u0438\u0446\u0430   ").append(World.market.loverSummary()).toString(), 22, headerHeight + rowHeight / 2, 176 - arrowSpacing * 2, 20, 101);
				break;
			default:
				break;
		}

		this.drawArrows(graphics);

		// two action buttons (buy / sell) per asset page
		for(int column = 0; column < 2; ++column)
		{
			// Maps page and column to an action index: page 203, column 1 gives (203 - 201) * 2 +
			// 1 = 5.
			int action = (screen - 201) * 2 + column;
			if(actionEnabled[action])
			{
				// Column 0 sits at x 22 and column 1 at 2 * 22 + 60 = 104; a button is highlighted
				// when selectedRow equals its action index.
				this.drawButton(graphics, (column + 1) * 22 + column * colWidth, headerHeight + 4 * rowHeight - rowHeight / 2, actionLabels[action], -1, action == selectedRow);
			}
		}
	}

	/**
	 * Shows savings, then a loan table only when loans exist (heading 12 pixels down, each loan 12
	 * pixels lower), then the four bank buttons below whatever was drawn.
	 */
	public final void drawAccount(Graphics graphics)
	{
		this.drawHeader(graphics, menuTitles[selectedItem]);
		TextRenderer.drawText(graphics, (new StringBuffer()).append("\u041d\u0430 \u0432\u0430\u0448\u0435\u043c \u0441\u0447\u0435\u0442\u0443      ").append(World.bank.savingsText()).toString(), 22, headerHeight + 6, 176 - arrowSpacing * 2, 20, 101);
		if(World.bank.loanCount > 0)
		{
			this.drawTableRow(graphics, 12, 12, -1);
			TextRenderer.drawText(graphics, "\u0421\u0443\u043c\u043c\u0430 \u0434\u043e\u043b\u0433\u0430", 15, headerHeight + 12 + 6, 176, 20, 101);
			TextRenderer.drawText(graphics, "\u0414\u0430\u0442\u0430", 90, headerHeight + 12 + 6, 176, 20, 101);
			TextRenderer.drawText(graphics, "\u0414\u043d\u0435\u0439", 145, headerHeight + 12 + 6, 176, 20, 101);

			for(int loan = 0; loan < World.bank.loanCount; ++loan)
			{
				this.drawTableRow(graphics, (loan + 2) * 12, 12, -1);
				TextRenderer.drawText(graphics, World.formatValue(World.bank.loanAmounts[loan]), 15, headerHeight + 12 * (loan + 2) + 6, 132, 20, 101);
				TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(World.bank.loanDates[loan]).toString(), 90, headerHeight + 12 * (loan + 2) + 6, 132, 20, 101);
				TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(World.bank.daysLeft(loan)).toString(), 145, headerHeight + 12 * (loan + 2) + 6, 132, 20, 101);
			}
		}

		// offset pushes the buttons below the table. With no loans it is 24, so the button rows
		// land at header + 48 and header + 72; with two loans it is 36 and the first row lands at
		// header + (2 + 2) * 12 + 36 = header + 84.
		int offset;
		if(World.bank.loanCount > 0)
		{
			offset = 12 + 12 * World.bank.loanCount;
		}
		else
		{
			offset = 24;
		}

		for(int button = 0; button < bankLabels.length; ++button)
		{
			int row = button / 2;
			int column = button % 2;
			this.drawButton(graphics, (column + 1) * 22 + column * colWidth, headerHeight + (2 + World.bank.loanCount + row * 2) * 12 + offset, bankLabels[button], -1, button == selectedRow);
		}
	}

	/**
	 * Lists hired staff under one heading and the others under a second. Rows are placed by their
	 * position inside the group, but the arrow is matched against the staff index, so selectedRow
	 * has to hold an index into World.employed.
	 */
	public final void drawEmployees(Graphics graphics)
	{
		this.drawHeader(graphics, menuTitles[selectedItem]);
		int hiredCount = 0;
		int offset = 0;

		for(int index = 0; index < World.employed.length; ++index)
		{
			if(World.employed[index])
			{
				++hiredCount;
			}
		}

		if(hiredCount > 0)
		{
			Bablo.drawStringImage(graphics, "\u0420\u0430\u0431\u043e\u0442\u043d\u0438\u043a\u0438", 88, headerHeight + 6, 3);
			offset = 24;
			int line = 0;

			for(int index = 0; index < World.employed.length; ++index)
			{
				if(World.employed[index])
				{
					if(index == selectedRow)
					{
						graphics.drawImage(MainCanvas.arrowImages[2], 15, headerHeight + 6 + 12 * (line + 1), 24);
					}

					TextRenderer.drawText(graphics, (new StringBuffer()).append(World.employeeNames[index]).append(" \u0437.\u043f. ").append(World.salaries[index]).toString(), 15, headerHeight + 6 + 12 * (line + 1), 132, 20, 101);
					// offset starts at 24 for the heading and grows by 12 per hired row, so the
					// second group begins below the first.
					offset += 12;
					++line;
				}
			}
		}

		if(hiredCount < World.employed.length)
		{
			Bablo.drawStringImage(graphics, "\u041d\u0430\u043d\u044f\u0442\u044c", 88, headerHeight + 6 + offset, 3);
			int line = 0;

			for(int index = 0; index < World.employed.length; ++index)
			{
				if(!World.employed[index])
				{
					if(index == selectedRow)
					{
						graphics.drawImage(MainCanvas.arrowImages[2], 15, headerHeight + 6 + 12 * (line + 1) + offset, 24);
					}

					TextRenderer.drawText(graphics, World.employeeNames[index], 15, headerHeight + 6 + 12 * (line + 1) + offset, 132, 20, 101);
					++line;
				}
			}
		}
	}

	/**
	 * Lays out six 35-pixel icons in two rows of three, centred at x 34, 86 and 138; icon order
	 * equals slot order, so slot = row * 3 + column. The highlight icon 9 is drawn first, under
	 * the selected slot's icon.
	 */
	public final void drawMenuIcons(Graphics graphics)
	{
		// Vertical gap from the height left after the header and 105 pixels, split in four parts.
		int gap = (208 - headerHeight - 105) / 4;
		this.drawHeader(graphics, menuTitles[selectedItem]);
		int icon = 0;

		for(int row = 0; row < 2; ++row)
		{
			for(int column = 0; column < 3; ++column)
			{
				if(row * 3 + column == selectedItem)
				{
					graphics.drawImage(icons[9], 35 * column + (column + 1) * 17 + 17, headerHeight + 35 * row + (row + 1) * gap + 17, 3);
				}

				graphics.drawImage(icons[icon], 35 * column + (column + 1) * 17 + 17, headerHeight + 35 * row + (row + 1) * gap + 17, 3);
				++icon;
			}
		}
	}

	/**
	 * Draws the background at the origin, or fills a 128-by-128 square in blue (255) when the
	 * image did not load.
	 */
	public final void drawBackground(Graphics graphics)
	{
		if(background != null)
		{
			graphics.drawImage(background, 0, 0, 20);
		}
		else
		{
			graphics.setColor(255);
			graphics.fillRect(0, 0, 128, 128);
		}
	}

	/**
	 * Must run after dialogText, dialogType and choiceCodes are set: it sizes the dialog from the
	 * wrapped text and, for choice dialogs, fixes every button's position in buttonX and buttonY
	 * for drawDialog.
	 */
	public final void layoutDialog()
	{
		dialogWidth = 166;
		dialogLines = TextRenderer.wrapText(dialogText, dialogWidth, 101).length;
		// Each line adds lineSpacing / 2 = 10 pixels: four wrapped lines give 40 plus the title
		// strip.
		dialogHeight = dialogLines * lineSpacing / 2 + dialogTitleHeight;
		int textHeight = dialogHeight;
		if(dialogType == 2000)
		{
			// Buttons go two per row, each row rowHeight + 10 = 26 pixels, plus a 10-pixel margin:
			// three buttons take two rows and add 62.
			dialogHeight += (choiceCodes.length + 1) / 2 * (rowHeight + 10) + 10;

			for(int button = 0; button < choiceCodes.length; ++button)
			{
				int row = button / 2;
				int column = button % 2;
				// Column 0 starts at x 20 and column 1 at x 30 + 60 = 90.
				buttonX[button] = (column + 2) * 10 + column * colWidth;
				// Row 0 sits near the screen middle (104), moved by half the difference between
				// half the dialog height and the text height; each further row is 26 pixels lower.
				buttonY[button] = 104 - (dialogHeight / 2 - textHeight) / 2 + row * (rowHeight + 10);
				// a lone button in the last row is centred
				if(button == choiceCodes.length - 1 && button % 2 == 0)
				{
					++column;
					// Averages the column 0 and column 1 positions: (20 + 90) / 2 = 55.
					buttonX[button] = ((column + 2) * 10 + column * colWidth + buttonX[button]) / 2;
				}
			}

			return;
		}

		// Only plain dialogs get the minimum height; choice dialogs returned above.
		if(dialogHeight < minDialogHeight)
		{
			dialogHeight = minDialogHeight;
		}
	}

	/**
	 * Draws the title strip from icon 15 at the left, icon 14 tiled and icon 13 anchored top-right
	 * at x + width, then fills the body below the strip in black.
	 */
	public final void drawPanel(Graphics graphics, int x, int y, int width, int height)
	{
		graphics.drawImage(icons[15], x, y, 20);

		for(int offset = dialogStartWidth; offset < width - dialogEndWidth; offset += dialogTileWidth)
		{
			graphics.drawImage(icons[14], x + offset, y, 20);
		}

		graphics.drawImage(icons[13], x + width, y, 24);
		graphics.setColor(0);
		graphics.fillRect(x, y + dialogTitleHeight, width, height - dialogTitleHeight);
	}

	/**
	 * Joins day, month and year with dots and no zero padding.
	 */
	public final String getDate()
	{
		return (new StringBuffer()).append("").append(World.day).append(".").append(World.month).append(".").append(World.year).toString();
	}

	public final String getBalance()
	{
		return (new StringBuffer()).append("").append(player.balance).toString();
	}

	/**
	 * Picks the header icon: the selected slot's icon on the menu, otherwise a fixed icon per
	 * screen, with screens 3 and 203 sharing icon 3; purchase lists 100 to 103 get null, so
	 * drawHeader starts the title at x 0.
	 */
	public final Image currentIcon()
	{
		switch(screen)
		{
			case 1:
				return icons[selectedItem];
			case 2:
				return icons[0];
			case 3:
			case 203:
				return icons[3];
			case 4:
				return icons[1];
			case 5:
				return icons[2];
			case 6:
				return icons[4];
			case 7:
				return icons[5];
			case 201:
				return icons[6];
			case 202:
				return icons[7];
			case 204:
				return icons[8];
			default:
				return null;
		}
	}

	/**
	 * Pairs each World.allStats label with World.statValues at the same index, two row steps
	 * apart; there is no scrolling window, so every row is drawn.
	 */
	public final void drawStats(Graphics graphics)
	{
		this.drawHeader(graphics, menuTitles[selectedItem]);
		int rowStep = TextRenderer.fontHeight(101) * 3 / 2;

		for(int row = 0; row < World.allStats.length; ++row)
		{
			TextRenderer.drawText(graphics, World.allStats[row], 5, headerHeight + rowStep / 2 + 2 * rowStep * row, 132, 20, 101);
			TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(World.statValues[row]).toString(), 135, headerHeight + rowStep / 2 + 2 * rowStep * row, 132, 20, 101);
		}
	}

	/**
	 * Tiles the header from icons 10 to 12, draws the screen icon and title, then the ticker line.
	 * It also advances the ticker, so the ticker moves only on screens that call this method.
	 */
	public final void drawHeader(Graphics graphics, String title)
	{
		graphics.drawImage(icons[10], 0, 0, 20);

		for(int offset = headerStartWidth; offset < 176 - headerEndWidth; offset += headerTileWidth)
		{
			graphics.drawImage(icons[11], offset, 0, 20);
		}

		graphics.drawImage(icons[12], 176, 0, 24);
		Image icon = this.currentIcon();
		int titleX = 0;
		if(icon != null)
		{
			graphics.drawImage(icon, 0, 0, 20);
			titleX = icon.getWidth() + 5;
		}

		Bablo.drawStringImage(graphics, title, titleX, 10, 20);
		// In modes 0 and 2 the text slides from x 176 toward 86 as scrollOffset grows; in modes 1
		// and 3 it holds at 86. For example scrollOffset 40 in mode 0 puts the date at 86 + 50 =
		// 136.
		int shift = 90 - scrollOffset;
		if(scrollMode == 1 || scrollMode == 3)
		{
			shift = 0;
		}

		if(scrollMode == 0 || scrollMode == 1)
		{
			Bablo.drawStringImage(graphics, (new StringBuffer()).append("\u0414\u0430\u0442\u0430 ").append(this.getDate()).toString(), 86 + shift, 20, 20);
		}

		if(scrollMode == 2 || scrollMode == 3)
		{
			Bablo.drawStringImage(graphics, (new StringBuffer()).append("\u0414\u0435\u043d\u0435\u0433 ").append(this.getBalance()).toString(), 86 + shift, 20, 20);
		}

		// Time-gated rather than frame-gated: 46 steps of 2 pass 90, so each mode lasts at least
		// 46 * 50 ms = 2.3 seconds.
		if(System.currentTimeMillis() - lastScrollTick > 50L)
		{
			lastScrollTick = System.currentTimeMillis();
			scrollOffset += 2;
			if(scrollOffset > 90)
			{
				scrollOffset = 0;
				scrollMode = (scrollMode + 1) % 4;
			}
		}
	}

	/**
	 * Skips when everything fits. The thumb height is the visible share of the track, and each
	 * hidden row moves the thumb by a whole number of pixels.
	 */
	public final void drawScrollbar(Graphics graphics, int total, int visible, int first)
	{
		if(total <= visible)
		{
			return;
		}

		graphics.setColor(0);
		graphics.fillRect(176 - scrollbarWidth, headerHeight, scrollbarWidth, 208 - headerHeight);
		int thumbHeight = (208 - headerHeight) * visible / total;
		int thumbStep = (208 - headerHeight - thumbHeight) / (total - visible);
		graphics.setColor(4473924);
		// The last position is pinned to the bottom because thumbStep is rounded down: a 181-pixel
		// track with 4 of 10 rows gives a 72-pixel thumb and a step of 18, so position 6 would end
		// at 108 + 72 = 180, one pixel short.
		if(first == total - visible)
		{
			graphics.fillRect(176 - scrollbarWidth, 208 - thumbHeight, scrollbarWidth, thumbHeight);
		}
		else
		{
			graphics.fillRect(176 - scrollbarWidth, headerHeight + thumbStep * first, scrollbarWidth, thumbHeight);
		}

		// Caps at both track ends: anchor 17 is top-centre, 33 is bottom-centre.
		graphics.drawImage(icons[18], 176 - scrollbarWidth / 2, headerHeight, 17);
		graphics.drawImage(icons[19], 176 - scrollbarWidth / 2, 208, 33);
	}

	/**
	 * Bevel outline of a colWidth by rowHeight box: the first colour draws the bottom and right
	 * edges, the second the top and left, so swapping them turns a raised box into a pressed one.
	 */
	public final void drawBox(Graphics graphics, int x, int y, int shadowColor, int lightColor)
	{
		graphics.setColor(shadowColor);
		graphics.drawLine(x, y + rowHeight, x + colWidth, y + rowHeight);
		graphics.drawLine(x + colWidth, y, x + colWidth, y + rowHeight);
		graphics.setColor(lightColor);
		graphics.drawLine(x, y, x, y + rowHeight);
		graphics.drawLine(x, y, x + colWidth, y);
	}

	/**
	 * choice is the dialog position, or -1 for buttons not backed by choiceCodes, such as asset
	 * and bank buttons. A CHOICE_BLANK position is drawn as a white number field showing
	 * inputValues; anything else is a black button with its label, its bevel inverted when
	 * selected.
	 */
	public final void drawButton(Graphics graphics, int x, int y, String label, int choice, boolean selected)
	{
		if(choice != -1 && choiceCodes[choice] == CHOICE_BLANK)
		{
			this.drawBox(graphics, x, y, 4473924, 13421772);
			graphics.setColor(16777215);
			graphics.fillRect(x, y, colWidth, rowHeight);
			Bablo.drawStringImage(graphics, inputValues[choice], x + colWidth / 2, y + rowHeight / 2, 3);
			if(selected)
			{
				// Measured so the cursor can sit just right of the centred digits.
				int textWidth = TextRenderer.textWidth(inputValues[choice], 101);
				// blinking text cursor
				if(System.currentTimeMillis() / 200L % 2L == 0L)
				{
					graphics.setColor(0);

					for(int line = 0; line < 2; ++line)
					{
						graphics.drawLine(x + colWidth / 2 + 2 + line + textWidth / 2, y + rowHeight / 2 - 5 - 1, x + colWidth / 2 + 2 + line + textWidth / 2, y + rowHeight / 2 + 5 - 1);
					}
				}
			}

			return;
		}

		graphics.setColor(0);
		graphics.fillRect(x, y, colWidth, rowHeight);
		if(selected)
		{
			this.drawBox(graphics, x, y, 13421772, 4473924);
		}
		else
		{
			this.drawBox(graphics, x, y, 4473924, 13421772);
		}

		Bablo.drawStringImage(graphics, label, x + colWidth / 2, y + rowHeight / 2, 3);
	}

	/**
	 * Centres the panel on (88, 104) with the size from layoutDialog; choice dialogs then draw
	 * each button at its precomputed position and highlight choiceIndex.
	 */
	public final void drawDialog(Graphics graphics)
	{
		if(dialogType == 2000)
		{
			this.drawPanel(graphics, 88 - dialogWidth / 2, 104 - dialogHeight / 2, dialogWidth, dialogHeight);
			TextRenderer.drawText(graphics, dialogText, 15, 104 - dialogHeight / 2 + 5, 136, 20, 101);

			for(int button = 0; button < choiceCodes.length; ++button)
			{
				this.drawButton(graphics, buttonX[button], buttonY[button], choiceLabels[choiceCodes[button]], button, button == choiceIndex);
			}

			return;
		}

		this.drawPanel(graphics, 88 - dialogWidth / 2, 104 - dialogHeight / 2, dialogWidth, dialogHeight);
		TextRenderer.drawText(graphics, dialogText, 15, 104 - dialogHeight / 2 + 5, 136, 20, 101);
	}

	/**
	 * The last line shows targetIncome * 3 / 2, the balance the next monthly check compares
	 * against.
	 */
	public final void drawSummary(Graphics graphics)
	{
		this.drawPanel(graphics, 10, 10, 156, 188);
		Bablo.drawStringImage(graphics, playerName, 20, 20, 20);
		Bablo.drawStringImage(graphics, (new StringBuffer()).append("\u0414\u043d\u0435\u0439 \u043f\u0440\u043e\u0448\u043b\u043e:").append(World.daysPassed).toString(), 20, 40, 20);
		Bablo.drawStringImage(graphics, (new StringBuffer()).append("\u0414\u0435\u043d\u0435\u0433:").append(player.getMoneyText()).toString(), 20, 60, 20);
		Bablo.drawStringImage(graphics, (new StringBuffer()).append("\u041d\u0430\u0434\u043e \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c:").append(targetIncome * 3L / 2L).toString(), 20, 80, 20);
	}

	/**
	 * Priority order: the summary overlay, then an open dialog, then the background and the
	 * current screen. Screen 101 draws list 102 and screen 102 draws list 101, the same ids
	 * confirmAction loaded when it opened them. Any exception is printed so the frame still
	 * completes.
	 */
	public final void paint(Graphics graphics)
	{
		try
		{
			if(summaryShown > 0)
			{
				this.drawSummary(graphics);
				return;
			}

			if(inputMode)
			{
				this.drawDialog(graphics);
				return;
			}

			if(background != null)
			{
				graphics.drawImage(background, 0, 0, 20);
			}
			else
			{
				graphics.setColor(255);
				graphics.fillRect(0, 0, 128, 128);
			}

			switch(screen)
			{
				case 1:
					this.drawMenuIcons(graphics);
					break;
				case 2:
				case 201:
				case 202:
				case 203:
				case 204:
					this.drawAssets(graphics);
					break;
				case 3:
					this.drawCity(graphics);
					break;
				case 4:
					this.drawMarket(graphics);
					break;
				case 5:
					this.drawAccount(graphics);
					break;
				case 6:
					this.drawEmployees(graphics);
					break;
				case 7:
					this.drawStats(graphics);
					break;
				case 100:
					this.drawItemList(graphics, 100);
					break;
				case 101:
					this.drawItemList(graphics, 102);
					break;
				case 102:
					this.drawItemList(graphics, 101);
					break;
				case 103:
					this.drawItemList(graphics, 103);
					break;
				default:
					break;
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Reads record 1 of MainCanvas.saveStore in exactly the order saveGame writes it, then lets
	 * player.readState read the rest of the same stream; on a failure the exception is printed and
	 * fields read before it keep their new values.
	 */
	public static final void loadSave()
	{
		try
		{
			ByteArrayInputStream byteStream = new ByteArrayInputStream(MainCanvas.saveStore.getRecord(1));
			DataInputStream input = new DataInputStream(byteStream);
			player.balance = input.readLong();
			World.day = input.readInt();
			World.month = input.readInt();
			World.year = input.readInt();
			World.startTime = input.readLong();
			World.counterA = input.readInt();
			World.counterB = input.readInt();
			World.daysPassed = input.readInt();
			player.readState(input);
			input.close();
			byteStream.close();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Keeps a single record: when the store already holds records it is deleted and reopened
	 * empty, so the new record takes id 1, the id loadSave reads. The field order must match
	 * loadSave.
	 */
	public static final void saveGame()
	{
		try
		{
			if(MainCanvas.saveStore.getNumRecords() > 0)
			{
				MainCanvas.saveStore.closeRecordStore();
				RecordStore.deleteRecordStore("DrugSave");
				MainCanvas.saveStore = RecordStore.openRecordStore("DrugSave", true);
			}

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(byteStream);
			output.writeLong(player.balance);
			output.writeInt(World.day);
			output.writeInt(World.month);
			output.writeInt(World.year);
			output.writeLong(World.startTime);
			output.writeInt(World.counterA);
			output.writeInt(World.counterB);
			output.writeInt(World.daysPassed);
			player.writeState(output);
			byte[] data = byteStream.toByteArray();
			// toByteArray has already copied the full data, so adding the record before closing
			// the streams is enough.
			MainCanvas.saveStore.addRecord(data, 0, data.length);
			output.close();
			byteStream.close();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Loads the background and the icon set from resources, then spins with Thread.yield for 500
	 * ms; any exception is printed and loading stops there.
	 */
	public static final void loadImages()
	{
		loadProgress = 0;

		try
		{
			background = Image.createImage("/176/fon.png");
			Bablo.loadImageRes(icons, iconLoaded, "/176/pics", true);
			long startTime = System.currentTimeMillis();

			while(System.currentTimeMillis() - startTime < 500L)
			{
				Thread.yield();
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Resets the player, loans and travel, picks a name, sets the starting money and starts the
	 * calendar at the current time with no days passed.
	 */
	public final void startNewGame()
	{
		stopped = true;
		screen = 1;
		selectedItem = 0;
		player.reset();
		player.resetLoans();
		World.travel.reset();
		playerName = playerNames[Bablo.nextInt() % playerNames.length];
		player.balance = World.startingMoney();
		World.startTime = System.currentTimeMillis();
		lastEventTime = System.currentTimeMillis();
		World.daysPassed = 0;
		World.setDate(World.startTime);
	}

	/**
	 * Each outer pass checks exiting, sets up a new game when stopped is set, then runs the paced
	 * frame loop while rendering, or a paced redraw without input while MainCanvas.menuActive is
	 * set.
	 */
	public final void run()
	{
		int framesThisSecond = 0;
		long secondStart = System.currentTimeMillis();
		// stopped starts true, so the loop's first pass sets up a new game before the frame loop
		// starts.
		stopped = true;

		try
		{
			while(true)
			{
				Thread.yield();
				if(exiting)
				{
					break;
				}

				// A new game chosen in the menu sets stopped: the game is set up here again, and the
				// frame loop below leaves at once if it is set while the loop runs.
				if(stopped)
				{
					this.startNewGame();
					stopped = false;
				}

				while(rendering && !stopped)
				{
					MainCanvas.continueAllowed = true;
					frameTime = System.currentTimeMillis();
					// Frames are counted per window of just over a second; the window restarts
					// once more than 1000 ms have passed.
					if(frameTime - secondStart > 1000L)
					{
						framesThisSecond = 0;
						secondStart = frameTime;
					}

					Thread.yield();
					// at most one frame every 50 ms
					if(framesThisSecond * 50 < frameTime - secondStart)
					{
						++framesThisSecond;
						++frameCount;
						frameTime = System.currentTimeMillis();
						// A day passes on its own after 30 seconds with no day change; advanceDay
						// resets lastEventTime.
						if(frameTime - lastEventTime > 30000L)
						{
							this.advanceDay();
						}

						this.tick();
						this.flushScreen();
						Thread.yield();
						System.gc();
					}

					if(!Bablo.Menu.isShown())
					{
						Bablo.Instance.pauseApp();
					}
				}

				// The screen is redrawn at the same pace here, but tick is not called, so no game
				// input is handled in this branch.
				if(MainCanvas.menuActive)
				{
					frameTime = System.currentTimeMillis();
					if(frameTime - secondStart > 1000L)
					{
						framesThisSecond = 0;
						secondStart = frameTime;
					}

					System.gc();
					Thread.yield();
					if(framesThisSecond * 50 < frameTime - secondStart)
					{
						++framesThisSecond;
						frameTime = System.currentTimeMillis();
						this.flushScreen();
					}
				}
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Delegates to Bablo.Menu.flushScreen; the dialog wait loops call it so the screen keeps
	 * redrawing while they block.
	 */
	public final void flushScreen()
	{
		Bablo.Menu.flushScreen();
	}

	/**
	 * Shows a message built around World.year and waits for confirmation before
	 * World.bank.startNewYear runs.
	 */
	public final void showNewYear()
	{
		this.showMessage((new StringBuffer()).append("\u0421 \u043d\u043e\u0432\u044b\u043c ").append(World.year).append(" \u0433\u043e\u0434\u043e\u043c!").toString());
		World.bank.startNewYear();
	}

	/**
	 * Queuing is ignored during a replay, so days passed inside one cannot lengthen it.
	 */
	public final void addPendingDays(int days)
	{
		if(!simulatingDays)
		{
			pendingDays += days;
		}
	}

	/**
	 * Moves the calendar one day on, shows the day-1 message and the year message when due, runs
	 * the day's events, then replays any queued days and saves.
	 */
	public final void advanceDay()
	{
		++World.daysPassed;
		if(World.daysPassed == 1)
		{
			this.showMessage("\u0414\u043b\u044f \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 \u0442\u0435\u043a\u0443\u0449\u0435\u0433\u043e \u0441\u0442\u0430\u0442\u0443\u0441\u0430 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u0437\u0432\u0435\u0437\u0434\u043e\u0447\u043a\u0443. \u0414\u043b\u044f \u0432\u044b\u0445\u043e\u0434\u0430 \u0432 \u043f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0435\u0435 \u043c\u0435\u043d\u044e \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0439\u0442\u0435 \u0440\u0435\u0448\u0435\u0442\u043a\u0443.");
		}

		// The date is recomputed from startTime instead of incremented; the long literal keeps the
		// product in long, so day 30 adds 2,592,000,000 ms without int overflow.
		World.setDate(World.startTime + World.daysPassed * 86400000L);
		if(World.day == 1 && World.month == 1)
		{
			this.showNewYear();
		}

		this.runDailyEvents();
		// Only the outermost call replays pendingDays, because nested calls see simulatingDays
		// set. If today's events queue 3 days, three nested calls advance the date and run reduced
		// events, and then the queue is cleared.
		if(!simulatingDays)
		{
			simulatingDays = true;

			for(int day = 0; day < pendingDays; ++day)
			{
				this.advanceDay();
			}

			pendingDays = 0;
			simulatingDays = false;
		}

		// Saved after every day, including each replayed one.
		lastEventTime = System.currentTimeMillis();
		saveGame();
	}

	/**
	 * Runs player.tick and the 15-day record every day, even during a replay; the monthly check
	 * and random incidents run only outside a replay.
	 */
	public final void runDailyEvents()
	{
		player.tick();
		// Days 15, 30, 45 and so on pass playerName and player.netWorth to Bablo.Menu.addRecord.
		if(World.daysPassed % 15 == 0 && World.daysPassed > 0)
		{
			Bablo.Menu.addRecord(playerName, player.netWorth());
		}

		if(simulatingDays)
		{
			return;
		}

		// monthly check that the capital grew by half
		if(World.daysPassed % 30 == 4)
		{
			// Checks fall on days 4, 34, 64 and so on. Day 4 only stores the current balance as
			// the baseline and ends the day's events, so no random incident can happen then.
			if(World.daysPassed == 4)
			{
				this.showMessage((new StringBuffer()).append(playerName).append(", \u043f\u043e\u0439\u043c\u0438, \u043c\u044b \u0432\u0435\u0434\u044c \u0442\u0435\u0431\u044f \u043d\u0435 \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0438\u0432\u0430\u0435\u043c! \u041c\u044b \u0432\u0435\u0434\u044c \u0442\u0435\u0431\u0435 \u0434\u043e\u0431\u0440\u0430 \u0445\u043e\u0442\u0438\u043c! \u041c\u044b \u043f\u0440\u043e\u0441\u0442\u043e \u0431\u0443\u0434\u0435\u043c \u043f\u0440\u0438\u0445\u043e\u0434\u0438\u0442\u044c \u043a \u0442\u0435\u0431\u0435 \u043a\u0430\u0436\u0434\u044b\u0439 \u043c\u0435\u0441\u044f\u0446 \u0438 \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0442\u044c \u043a\u0430\u043a  \u0443 \u0442\u0435\u0431\u044f \u0434\u0435\u043b\u0430. \u0415\u0441\u043b\u0438 \u0442\u044b \u0437\u0430 \u043c\u0435\u0441\u044f\u0446 \u043d\u0435 \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0448\u044c \u0441\u0432\u043e\u0439 \u043a\u0430\u043f\u0438\u0442\u0430\u043b \u043d\u0430 50%, \u043c\u044b \u0442\u0435\u0431\u044f \u0443\u0431\u044c\u0451\u043c. \u0415\u0441\u043b\u0438 \u0442\u044b \u043f\u043e\u043f\u044b\u0442\u0430\u0435\u0448\u044c\u0441\u044f \u0441\u043a\u0440\u044b\u0442\u044c\u0441\u044f - \u043c\u044b \u0442\u0435\u0431\u044f \u0443\u0431\u044c\u0451\u043c. \u0417\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0439 \u0438\u043b\u0438 \u0443\u043c\u0440\u0438. \u0412\u0441\u0442\u0440\u0435\u0442\u0438\u043c\u0441\u044f \u0447\u0435\u0440\u0435\u0437 \u043c\u0435\u0441\u044f\u0446. \u0423\u0434\u0430\u0447\u0438!").toString());
				targetIncome = player.balance;
				return;
			}

			// Fails when the balance is below 1.5 times the baseline: with a baseline of 1000, day
			// 34 needs 1500. Failing costs the car and the house and keeps the baseline; passing
			// raises it to 1500, so day 64 needs 2250.
			if(targetIncome * 3L / 2L > player.balance)
			{
				this.showMessage("\u041e\u0439 \u043e\u0439! \u041a\u0430\u043a \u043d\u0435\u0445\u043e\u0440\u043e\u0448\u043e \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442\u0441\u044f! \u0417\u0430 \u0446\u0435\u043b\u044b\u0439 \u043c\u0435\u0441\u044f\u0446 \u0442\u044b \u0442\u0430\u043a \u0438 \u043d\u0435 \u0441\u043c\u043e\u0433 \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433 \u0447\u0442\u043e\u0431\u044b \u0441\u043f\u0430\u0441\u0442\u0438 \u0441\u0432\u043e\u044e \u0436\u0430\u043b\u043a\u0443\u044e \u043b\u0435\u043d\u0438\u0432\u0443\u044e \u0442\u0443\u0448\u043a\u0443! \u0423 \u043c\u0435\u043d\u044f \u0441\u0435\u0433\u043e\u0434\u043d\u044f \u0445\u043e\u0440\u043e\u0448\u0435\u0435 \u043d\u0430\u0441\u0442\u0440\u043e\u0435\u043d\u0438\u0435, \u043f\u043e\u044d\u0442\u043e\u043c\u0443 \u043c\u044b \u043f\u0440\u043e\u0441\u0442\u043e \u043e\u0442\u0440\u0435\u0436\u0435\u043c \u0442\u0435\u0431\u0435 \u043f\u0430\u043b\u0435\u0446 \u0438 \u0437\u0430\u0431\u0435\u0440\u0451\u043c \u0442\u0432\u043e\u044e \u043c\u0430\u0448\u0438\u043d\u0443 \u0438 \u043a\u0432\u0430\u0440\u0442\u0438\u0440\u0443.");
				World.market.loseCar();
				World.market.burnHouse();
			}
			else
			{
				this.showMessage((new StringBuffer()).append("\u041f\u0440\u0438\u0432\u0435\u0442, \u043a\u0430\u043a \u0443\u0441\u043f\u0435\u0445\u0438? \u041d\u0443 \u0432\u043e\u0442 \u0438 \u043f\u0440\u043e\u0448\u0451\u043b \u043c\u0435\u0441\u044f\u0446. \u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0442\u044b \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u043b? \u041e, ").append(player.balance).append("! \u041c\u043e\u043b\u043e\u0434\u0435\u0446! \u0421\u0435\u0433\u043e\u0434\u043d\u044f \u0442\u0435\u0431\u0435 \u043f\u043e\u0432\u0435\u0437\u043b\u043e, \u0442\u044b \u043e\u0447\u0435\u043d\u044c \u0443\u0441\u043f\u0435\u0448\u043d\u044b\u0439 \u0447\u0443\u0432\u0430\u043a! \u041c\u044b \u0432\u0435\u0440\u043d\u0451\u043c\u0441\u044f \u0435\u0449\u0451 \u0447\u0435\u0440\u0435\u0437 \u043c\u0435\u0441\u044f\u0446 \u0438 \u043f\u0440\u043e\u0432\u0435\u0440\u0438\u043c \u043a\u0430\u043a \u0443 \u0442\u0435\u0431\u044f \u0434\u0435\u043b\u0430 \u0435\u0449\u0451 \u0440\u0430\u0437. \u041f\u043e\u043c\u043d\u0438, \u0443\u0432\u0435\u043b\u0438\u0447\u044c \u043a\u0430\u043f\u0438\u0442\u0430\u043b \u043d\u0430 50% \u0438\u043b\u0438 \u0443\u043c\u0440\u0438!").toString());
				targetIncome = targetIncome * 3L / 2L;
			}
		}

		// At most one incident per day: each branch returns once its roll succeeds, even when its
		// own guard then blocks the effect, and every roll draws a new Bablo.nextInt value.
		if(Bablo.nextInt() % 100 < 3)
		{
			// Car loss needs a non-zero carCover and no staff member at index 1; the same index
			// also guards the house loss and the first balance loss.
			if(Insurance.carCover > 0L && !World.employed[1])
			{
				this.showMessage("\u0412\u0430\u0448\u0443 \u043c\u0430\u0448\u0438\u043d\u0443 \u0443\u0433\u043d\u0430\u043b\u0438.");
				World.market.loseCar();
			}

			return;
		}

		if(Bablo.nextInt() % 100 < 1)
		{
			if(Insurance.houseCover > 0L && !World.employed[1])
			{
				this.showMessage("\u0421\u043b\u0443\u0447\u0438\u043b\u0441\u044f \u043f\u043e\u0436\u0430\u0440, \u0432\u0430\u0448\u0435 \u0436\u0438\u043b\u044c\u0435 \u043f\u043e\u043b\u043d\u043e\u0441\u0442\u044c\u044e \u0441\u0433\u043e\u0440\u0435\u043b\u043e.");
				World.market.burnHouse();
			}

			return;
		}

		if(Bablo.nextInt() % 1000 < 1)
		{
			// The plane loss has no staff guard, only the need for a non-zero planeCover.
			if(Insurance.planeCover > 0L)
			{
				this.showMessage("\u0412\u0430\u0448 \u0441\u0430\u043c\u043e\u043b\u0435\u0442 \u0431\u044b\u043b \u0443\u0433\u043d\u0430\u043d \u0442\u0435\u0440\u0440\u043e\u0440\u0438\u0441\u0442\u0430\u043c\u0438.");
				World.market.crashPlane();
			}

			return;
		}

		if(Bablo.nextInt() % 1000 < 10)
		{
			if(!World.employed[1])
			{
				// The loss is whole percents of the balance: a balance of 12345 with 1 + nextInt %
				// 5 equal to 3 takes 123 * 3 = 369.
				long loss = player.balance / 100L * (1 + Bablo.nextInt() % 5);
				this.showMessage((new StringBuffer()).append("\u041d\u0430 \u0432\u0430\u0441 \u043d\u0430\u043f\u0430\u043b\u0438 \u0431\u0430\u043d\u0434\u0438\u0442\u044b, \u043e\u0442\u043e\u0431\u0440\u0430\u043b\u0438 ").append(loss).append(" .p").toString());
				player.pay(loss);
			}

			return;
		}

		if(Bablo.nextInt() % 1000 < 5)
		{
			// Staff index 2 guards this second balance loss; index 0 guards the queued days below.
			if(!World.employed[2])
			{
				long loss = player.balance / 100L * (1 + Bablo.nextInt() % 5);
				this.showMessage((new StringBuffer()).append("\u0423 \u0432\u0430\u0441 \u043e\u0442\u0441\u0443\u0434\u0438\u043b\u0438 ").append(loss).append("p. \u0417\u0430\u0432\u0435\u0434\u0438\u0442\u0435 \u042e\u0440\u0438\u0441\u0442\u0430").toString());
				player.pay(loss);
			}

			return;
		}

		if(Bablo.nextInt() % 1000 < 3)
		{
			if(!World.employed[0])
			{
				// Queues 2 + nextInt % 5 extra days, which the enclosing advanceDay replays right
				// after this day.
				int days = 2 + Bablo.nextInt() % 5;
				this.showMessage((new StringBuffer()).append("\u0412\u044b \u0437\u0430\u0431\u043e\u043b\u0435\u043b\u0438. \u0418 \u043f\u0440\u043e\u043b\u0435\u0436\u0438\u0442\u0435 \u0432 \u0431\u043e\u043b\u044c\u043d\u0438\u0446\u0435 ").append(days).append(" \u0434\u043d\u0435\u0439.").toString());
				this.addPendingDays(days);
			}

			return;
		}
	}

	/**
	 * Opens a plain message and blocks, redrawing and reading keys, until confirmAction closes it;
	 * an empty message shows nothing. It is reached from tick through confirmAction and from
	 * advanceDay, so these wait loops nest inside the caller.
	 */
	public final void showMessage(String message)
	{
		if(message.equals(""))
		{
			return;
		}

		this.showPrompt(message);

		while(inputMode)
		{
			this.flushScreen();
			Thread.yield();
			this.tick();
			Thread.yield();
		}
	}

	/**
	 * In a dialog it cycles focus forward and records whether it landed on a number field. On the
	 * menu it moves one slot; on the asset screens it walks the eight actions and changes page
	 * when the index leaves the current page's pair.
	 */
	public final void selectNext()
	{
		if(inputMode)
		{
			choiceIndex = (choiceIndex + 1) % choiceCodes.length;
			if(choiceCodes[choiceIndex] == CHOICE_BLANK)
			{
				cursorOnBlank = true;
				return;
			}

			cursorOnBlank = false;
			return;
		}

		switch(screen)
		{
			case 1:
				selectedItem = this.nextEnabled(selectedItem, 1);
				return;
			case 2:
				screen = 201;
				selectedRow = 0;
				return;
			case 5:
				// Bank rows wrap within four: row 3 goes to 0.
				selectedRow = (selectedRow + 1) % 4;
				return;
			case 201:
				selectedRow = this.nextEnabled(selectedRow, 1);
				// For example, on page 201 at row 0 with the car's sell action disabled,
				// nextEnabled skips 1 and returns 2, so the page turns to 202.
				if(selectedRow > 1)
				{
					screen = 202;
					return;
				}
				break;
			case 202:
				selectedRow = this.nextEnabled(selectedRow, 1);
				if(selectedRow > 3)
				{
					screen = 203;
					return;
				}
				break;
			case 203:
				selectedRow = this.nextEnabled(selectedRow, 1);
				if(selectedRow > 5)
				{
					screen = 204;
					return;
				}
				break;
			case 204:
				selectedRow = this.nextEnabled(selectedRow, 1);
				// Wrapping from action 7 or 6 to action 0, which is always enabled, returns to the
				// overview screen 2.
				if(selectedRow == 0)
				{
					screen = 2;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Moves backward by adding one less than the modulus, which nextEnabled's remainder turns into
	 * a step of -1; the menu case adds stepSize plus the modulus, a net move of 3 that switches
	 * icon rows.
	 */
	public final void selectPrevious()
	{
		if(inputMode)
		{
			choiceIndex = (choiceIndex + (choiceCodes.length - 1)) % choiceCodes.length;
			return;
		}

		switch(screen)
		{
			case 1:
				selectedItem = this.nextEnabled(selectedItem, stepSize + stepSize * stepCount);
				return;
			case 2:
				// With the asset modulus of 8 and stepSize 2 this adds 6, a net step of -2.
				selectedRow = this.nextEnabled(selectedRow, stepSize * stepCount - stepSize);
				return;
			case 3:
				selectedRow = this.nextEnabled(selectedRow, stepSize * stepCount - 1);
				return;
			case 4:
				selectedRow = this.nextEnabled(selectedRow, stepSize * stepCount - 1);
				break;
			case 5:
				// Adding 3 modulo 4 moves one row back: row 0 goes to 3.
				selectedRow = (selectedRow + 3) % 4;
				return;
			case 6:
				selectedRow = this.nextEmployeeRow(-1);
				return;
			case 100:
			case 101:
			case 102:
			case 103:
				selectedRow = this.nextEnabled(selectedRow, stepSize * stepCount - 1);
				return;
			default:
				break;
		}
	}

	// next (direction 1) or previous (-1) employee row in the same group (hired / not hired), or
	// the nearest row of the other group
	public final int nextEmployeeRow(int direction)
	{
		// step is congruent to direction modulo the list length but never negative, so the walk
		// below cannot produce a negative index: with 3 staff, direction -1 gives step 2, and from
		// row 2 it visits 1, then 0, then 2.
		int step = direction + World.employed.length;
		boolean hired = World.employed[selectedRow];
		int remaining = 0;

		// Counts rows of the same group strictly past the cursor in the walk direction, stopping
		// at the list ends without wrapping.
		for(int index = selectedRow + direction; index >= 0 && index < World.employed.length; index += direction)
		{
			if(World.employed[index] == hired)
			{
				++remaining;
			}
		}

		// With no more rows of the current group in the walk's direction, the cursor jumps to the
		// nearest row of the other group. The employee screen lists hired staff first, then the
		// rest.
		if(remaining == 0)
		{
			for(int index = 0; index < World.employed.length; ++index)
			{
				if(World.employed[(index * step + selectedRow + step) % World.employed.length] != hired)
				{
					return (index * step + selectedRow + step) % World.employed.length;
				}
			}
		}
		else
		{
			// remaining is positive, so the first same-group row in walk order is found before the
			// walk wraps.
			for(int index = 0; index < World.employed.length; ++index)
			{
				if(World.employed[(index * step + selectedRow + step) % World.employed.length] == hired)
				{
					return (index * step + selectedRow + step) % World.employed.length;
				}
			}
		}

		// Reached only when no row qualifies, for example when every row is in the current group
		// and none lies ahead.
		return 0;
	}

	/**
	 * The menu moves by stepSize 3 to the other icon row, lists move one row, bank rows wrap
	 * within four, and staff rows go through nextEmployeeRow; in a dialog focus moves forward.
	 */
	public final void selectForward()
	{
		if(inputMode)
		{
			choiceIndex = (choiceIndex + 1) % choiceCodes.length;
			return;
		}

		switch(screen)
		{
			case 1:
				selectedItem = this.nextEnabled(selectedItem, stepSize);
				return;
			case 2:
				selectedRow = this.nextEnabled(selectedRow, stepSize);
				return;
			case 3:
				selectedRow = this.nextEnabled(selectedRow, 1);
				return;
			case 4:
				selectedRow = this.nextEnabled(selectedRow, 1);
				break;
			case 5:
				selectedRow = (selectedRow + 1) % 4;
				return;
			case 6:
				selectedRow = this.nextEmployeeRow(1);
				return;
			case 100:
			case 101:
			case 102:
			case 103:
				selectedRow = this.nextEnabled(selectedRow, 1);
				return;
			default:
				break;
		}
	}

	/**
	 * Steps from current by step modulo stepSize * stepCount until it lands on a slot that
	 * activeEnabled marks true. It relies on a positive modulus no larger than the array and on
	 * some reachable slot being enabled. Example: modulus 8, current 6, step 1, slot 7 disabled
	 * gives 0.
	 */
	public final int nextEnabled(int current, int step)
	{
		int next;
		for(next = (current + step) % (stepSize * stepCount); !activeEnabled[next]; next = (next + step) % (stepSize * stepCount))
		{
			;
		}

		return next;
	}

	/**
	 * Acts only when the focused dialog position is a number field. A lone 0 is replaced, so
	 * typing 5 gives 5 rather than 05; other values grow up to 10 characters.
	 */
	public final void appendDigit(int digit)
	{
		if(inputMode && choiceCodes[choiceIndex] == CHOICE_BLANK)
		{
			if(inputValues[choiceIndex].equals("0"))
			{
				inputValues[choiceIndex] = (new StringBuffer()).append("").append(digit).toString();
				return;
			}

			if(inputValues[choiceIndex].length() < 10)
			{
				inputValues[choiceIndex] = (new StringBuffer()).append(inputValues[choiceIndex]).append("").append(digit).toString();
			}
		}
	}

	/**
	 * Rebuilds the string without its last character; removing the only digit leaves 0, so a field
	 * is never empty.
	 */
	public final void removeDigit(int field)
	{
		String value = "";

		for(int index = 0; index < inputValues[field].length() - 1; ++index)
		{
			value = (new StringBuffer()).append(value).append("").append(inputValues[field].charAt(index)).toString();
		}

		if(value.length() == 0)
		{
			value = "0";
		}

		inputValues[field] = value;
	}

	/**
	 * In a dialog it deletes a digit when a number field has focus, otherwise it moves focus back.
	 * On screens it moves backward, and on the asset pages it steps back through actions, turning
	 * to the previous page when it leaves a page's first action.
	 */
	public final void goBack()
	{
		if(inputMode)
		{
			if(choiceCodes[choiceIndex] == CHOICE_BLANK)
			{
				this.removeDigit(choiceIndex);
				cursorOnBlank = true;
				return;
			}

			choiceIndex = (choiceIndex + (choiceCodes.length - 1)) % choiceCodes.length;
			if(choiceCodes[choiceIndex] == CHOICE_BLANK)
			{
				cursorOnBlank = true;
				return;
			}

			cursorOnBlank = false;
			return;
		}

		switch(screen)
		{
			case 1:
				selectedItem = this.nextEnabled(selectedItem, stepSize * stepCount - 1);
				return;
			case 2:
				screen = 204;
				// From the overview it opens the last page on the last enabled action walking back
				// from 0: 7 when that sell action is enabled, otherwise 6.
				selectedRow = this.nextEnabled(0, stepSize * stepCount - 1);
				return;
			case 5:
				selectedRow = (selectedRow + 3) % 4;
				return;
			case 201:
				// Page 201 returns to the overview from row 0 and otherwise moves to row 0.
				if(selectedRow == 0)
				{
					screen = 2;
					return;
				}

				selectedRow = 0;
				return;
			case 202:
				// Leaving row 2 of page 202 walks back to row 1, or to 0 when 1 is disabled, on
				// page 201.
				if(selectedRow == 2)
				{
					screen = 201;
				}

				selectedRow = this.nextEnabled(selectedRow, stepSize * stepCount - 1);
				return;
			case 203:
				if(selectedRow == 4)
				{
					screen = 202;
				}

				selectedRow = this.nextEnabled(selectedRow, stepSize * stepCount - 1);
				return;
			case 204:
				if(selectedRow == 6)
				{
					screen = 203;
				}

				selectedRow = this.nextEnabled(selectedRow, stepSize * stepCount - 1);
				break;
			default:
				break;
		}
	}

	/**
	 * Makes every row of a purchase list selectable.
	 */
	public final void useAllItems()
	{
		activeEnabled = allEnabled;
	}

	/**
	 * Each set-mode method chooses stepSize and stepCount so that their product, the nextEnabled
	 * modulus, equals the number of rows on the screen being opened.
	 */
	public final void setModeMarket()
	{
		stepSize = 1;
		stepCount = World.marketCount;
	}

	/**
	 * The bank screen moves with its own arithmetic modulo 4, so the modulus of 2 set here is not
	 * used by those moves.
	 */
	public final void setModeBank()
	{
		stepSize = 2;
		stepCount = 1;
	}

	public final void setModeAirport()
	{
		stepSize = 1;
		stepCount = World.travel.size();
	}

	public final void setModeEmployees()
	{
		stepSize = 1;
		stepCount = World.employed.length;
	}

	public final void setModeStats()
	{
		stepSize = 1;
		stepCount = World.allStats.length;
	}

	/**
	 * Sets the asset modulus to 8, enables all eight actions and then disables each sell slot (1
	 * car, 3 house, 5 plane, 7 lover) whose asset is not owned; buy slots stay enabled, so
	 * nextEnabled can always stop on one.
	 */
	public final void updateButtons()
	{
		stepSize = 2;
		stepCount = 4;

		for(int action = 0; action < actionEnabled.length; ++action)
		{
			actionEnabled[action] = true;
		}

		if(!World.market.hasCar())
		{
			actionEnabled[1] = false;
		}

		if(!World.market.hasPlane())
		{
			actionEnabled[5] = false;
		}

		if(!World.market.hasHouse())
		{
			actionEnabled[3] = false;
		}

		if(!World.market.hasLover())
		{
			actionEnabled[7] = false;
		}
	}

	/**
	 * Opens a choice dialog with the given codes, focuses position 0, lays it out, then blocks,
	 * redrawing and reading keys, until confirmAction clears inputMode; it returns the code at the
	 * focused position. The caller's array is kept by reference in choiceCodes.
	 */
	public final int askChoice(String text, int[] choices)
	{
		dialogType = 2000;
		choiceCodes = choices;
		choiceIndex = 0;
		inputMode = true;
		dialogText = text;
		// When position 0 is a number field, the cursor starts on it.
		if(choiceCodes[choiceIndex] == CHOICE_BLANK)
		{
			cursorOnBlank = true;
		}

		this.layoutDialog();

		while(inputMode)
		{
			this.flushScreen();
			Thread.yield();
			this.tick();
			Thread.yield();
		}

		cursorOnBlank = false;
		return choices[choiceIndex];
	}

	/**
	 * Does not wait for the player, unlike showMessage: it opens the dialog and returns, and later
	 * frames keep it up until confirm. Only type 1 sets text and layout.
	 */
	public final void showDialogType(int type)
	{
		dialogType = type;
		inputMode = true;
		switch(dialogType)
		{
			case 1:
				dialogText = "\u0423 \u0432\u0430\u0441 \u043d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433 \u0434\u043b\u044f \u043f\u043e\u043a\u0443\u043f\u043a\u0438!";
				this.layoutDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a plain message without waiting; showMessage adds the wait.
	 */
	public final void showPrompt(String text)
	{
		dialogType = 1000;
		inputMode = true;
		dialogText = text;
		this.layoutDialog();
	}

	/**
	 * Counts the currently owned item of the same kind as trade-in for screens 100, 101 and 102;
	 * screen 103 has none. Example: balance 500, current car 300, price 700 gives 800 available,
	 * so the purchase goes ahead. On success the price becomes the stored cover value and the item
	 * name is kept.
	 */
	public final boolean buyItem(int index)
	{
		long available = player.balance;
		long ownedValue = 0L;
		long price = prices[index];
		switch(screen)
		{
			case 100:
				available += Insurance.carCover;
				ownedValue = Insurance.carCover;
				break;
			case 101:
				available += Insurance.planeCover;
				ownedValue = Insurance.planeCover;
				break;
			case 102:
				available += Insurance.houseCover;
				ownedValue = Insurance.houseCover;
				break;
			default:
				break;
		}

		// When short it opens dialog type 1 and returns false, so confirmAction stays on the list.
		if(available < price)
		{
			this.showDialogType(1);
			return false;
		}

		// The trade-in value goes through player.useInsurance before the full price is paid.
		player.useInsurance(ownedValue);
		player.pay(price);
		switch(screen)
		{
			case 100:
				Insurance.carCover = price;
				Insurance.carName = itemNames[index];
				return true;
			case 101:
				Insurance.planeCover = price;
				Insurance.planeName = itemNames[index];
				return true;
			case 102:
				Insurance.houseCover = price;
				Insurance.houseName = itemNames[index];
				return true;
			case 103:
				Insurance.loverCover = price;
				Insurance.loverName = itemNames[index];
				return true;
			default:
				return false;
		}
	}

	/**
	 * Prefills a number field with the decimal text of value.
	 */
	public final void setInputValue(int field, long value)
	{
		inputValues[field] = (new StringBuffer()).append("").append(value).toString();
	}

	/**
	 * Returns 0 whenever the text does not parse as an int, which includes ten-digit entries above
	 * 2147483647.
	 */
	public final int parseInputValue(int field)
	{
		try
		{
			return Integer.parseInt(inputValues[field]);
		}
		catch(Exception exception)
		{
			return 0;
		}
	}

	/**
	 * First asks buy, sell or cancel for the selected market row, then asks the quantity in number
	 * field 0. Selling prefills the stock held; buying prefills how many the balance covers, e.g.
	 * balance 1000 at price 300 gives 3.
	 */
	public final void tradeItem()
	{
		int choice = this.askChoice((new StringBuffer()).append("\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u043f\u0440\u043e\u0434\u0430\u0442\u044c \u0438\u043b\u0438 \u043a\u0443\u043f\u0438\u0442\u044c ").append(World.itemNames[selectedRow]).append("?").toString(), new int[]{CHOICE_BUY,
				CHOICE_SELL, CHOICE_CANCEL});
		if(choice == CHOICE_SELL)
		{
			this.setInputValue(0, World.stock[selectedRow]);
			if(this.askChoice((new StringBuffer()).append("\u041f\u0440\u043e\u0434\u0430\u0436\u0430 ").append(World.itemNames[selectedRow]).append(".\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e.")
				.toString(), new int[]{CHOICE_BLANK, CHOICE_YES, CHOICE_CANCEL}) == CHOICE_YES)
			{
				// The trade happens only when the quantity dialog closes on the yes position; the
				// entered count goes to player.sell unchanged.
				player.sell(World.itemIds[selectedRow], this.parseInputValue(0));
			}
		}

		if(choice == CHOICE_BUY)
		{
			this.setInputValue(0, player.balance / player.getPrice(World.itemIds[selectedRow]));
			if(this.askChoice((new StringBuffer()).append("\u041f\u043e\u043a\u0443\u043f\u043a\u0430 ").append(World.itemNames[selectedRow]).append(".\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e.")
				.toString(), new int[]{CHOICE_BLANK, CHOICE_YES, CHOICE_CANCEL}) == CHOICE_YES)
			{
				player.buy(World.itemIds[selectedRow], this.parseInputValue(0));
			}
		}
	}

	/**
	 * Row 0 deposits, row 1 withdraws when savings exist, row 2 asks for a loan, and any other row
	 * returns to the menu. Each amount is read from number field 0 after the player chooses yes.
	 */
	public final void bankAction()
	{
		if(selectedRow == 0)
		{
			this.setInputValue(0, 0L);
			if(this.askChoice("\u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0434\u0435\u043d\u0435\u0433 \u043b\u043e\u0436\u0438\u043c \u043d\u0430 \u0441\u0447\u0435\u0442 ?", new int[]{CHOICE_BLANK, CHOICE_YES, CHOICE_CANCEL}) == CHOICE_YES)
			{
				World.bank.deposit(this.parseInputValue(0));
			}

			return;
		}

		if(selectedRow == 1)
		{
			if(World.bank.savings > 0L)
			{
				this.setInputValue(0, World.bank.savings);
				if(this.askChoice("\u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0434\u0435\u043d\u0435\u0433 \u0432\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0441\u043d\u044f\u0442\u044c \u0441\u043e \u0441\u0447\u0435\u0442\u0430 ?", new int[]{CHOICE_BLANK, CHOICE_YES, CHOICE_CANCEL}) == CHOICE_YES)
				{
					// Only the amount returned by withdraw is added to the balance.
					player.balance += World.bank.withdraw(this.parseInputValue(0));
				}
			}

			return;
		}

		if(selectedRow == 2)
		{
			// At most five loans; with five already taken, the request ends with a message.
			if(World.bank.loanCount < 5)
			{
				this.setInputValue(0, player.balance);
				this.setInputValue(1, 30L);

				// Repeats while the player chooses yes: a refused amount and term show a message
				// and prefill the balance and a term of 12 for the next try; choosing anything
				// else leaves the loop.
				while(this.askChoice("\u0421\u043a\u043e\u043b\u044c\u043a\u043e \u0434\u0435\u043d\u0435\u0433 \u0432\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0432\u0437\u044f\u0442\u044c \u0432 \u043a\u0440\u0435\u0434\u0438\u0442? \u041d\u0430 \u043a\u0430\u043a\u043e\u0439 \u0441\u0440\u043e\u043a?", new int[]{CHOICE_BLANK, CHOICE_BLANK, CHOICE_YES, CHOICE_CANCEL}) == CHOICE_YES)
				{
					if(World.bank.takeLoan(this.parseInputValue(0), this.parseInputValue(1)))
					{
						// An approved request is confirmed once more with the repayment from
						// loanPayment; acceptLoan runs only on yes, and the method returns either
						// way.
						if(this.askChoice((new StringBuffer()).append("\u0412\u044b \u0434\u043e\u043b\u0436\u043d\u044b \u0431\u0443\u0434\u0435\u0442\u0435 \u0432\u0435\u0440\u043d\u0443\u0442\u044c \u0447\u0435\u0440\u0435\u0437 ").append(this.parseInputValue(1)).append(" \u0434. ")
							.append(World.bank.loanPayment(this.parseInputValue(0), this.parseInputValue(1))).append("!").toString(), new int[]{CHOICE_YES, CHOICE_CANCEL}
							) == CHOICE_YES)
						{
							World.bank.acceptLoan(this.parseInputValue(0), this.parseInputValue(1));
						}

						return;
					}

					this.showMessage("\u0411\u0430\u043d\u043a \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0434\u0430\u0442\u044c \u0432\u0430\u043c \u0442\u0430\u043a\u043e\u0439 \u043a\u0440\u0435\u0434\u0438\u0442!");
					this.setInputValue(0, player.balance);
					this.setInputValue(1, 12L);
				}
			}
			else
			{
				this.showMessage("\u0412\u0430\u043c \u043e\u0442\u043a\u0430\u0437\u0430\u043d\u043e \u0432 \u043a\u0440\u0435\u0434\u0438\u0442\u0435.");
			}

			return;
		}

		this.goBackToMenu();
	}

	/**
	 * Offers to fire a hired staff member or hire an unhired one at index selectedRow.
	 */
	public final void employeeAction()
	{
		if(World.employed[selectedRow])
		{
			if(this.askChoice("\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0435\u0433\u043e \u0443\u0432\u043e\u043b\u0438\u0442\u044c?", new int[]{CHOICE_YES, CHOICE_CANCEL}) == CHOICE_YES)
			{
				player.fire(selectedRow);
			}

			return;
		}

		if(this.askChoice("\u0412\u044b \u0445\u043e\u0442\u0438\u0442\u0435 \u0435\u0433\u043e \u043d\u0430\u043d\u044f\u0442\u044c?", new int[]{CHOICE_YES, CHOICE_CANCEL}) == CHOICE_YES)
		{
			player.hire(selectedRow);
		}
	}

	/**
	 * Handles the confirm key: it closes an open dialog, opens a screen from the menu with its
	 * step mode and enabled set, or carries out the action of the current screen.
	 */
	public final void confirmAction()
	{
		if(inputMode)
		{
			// Clearing inputMode ends the wait loop of askChoice or showMessage running further up
			// the call stack.
			inputMode = false;
			dialogType = -1;
			return;
		}

		if(screen == 1)
		{
			switch(selectedItem)
			{
				case 0:
					screen = 2;
					selectedRow = 0;
					this.updateButtons();
					// The overview navigates through actionEnabled, so disabled sell actions are
					// skipped.
					activeEnabled = actionEnabled;
					if(!homeIntroShown)
					{
						homeIntroShown = true;
						this.showMessage((new StringBuffer()).append(playerName).append(", \u044d\u0442\u043e \u0432\u0441\u0435 \u0442\u0432\u043e\u0435 \u0438\u043c\u0443\u0449\u0435\u0441\u0442\u0432\u043e! \u042d\u0442\u043e \u0442\u0430\u0447\u043a\u0430, \u043d\u0430 \u043a\u043e\u0442\u043e\u0440\u043e\u0439 \u0442\u044b \u0435\u0437\u0434\u0438\u0448\u044c, \u044d\u0442\u043e \u0442\u0432\u043e\u0439 \u0434\u043e\u043c \u0433\u0434\u0435 \u0442\u044b \u0436\u0438\u0432\u0435\u0448\u044c, \u044d\u0442\u043e \u0442\u0432\u043e\u044f \u043b\u044e\u0431\u043e\u0432\u043d\u0438\u0446\u0430 \u0438 \u0442\u0432\u043e\u0439 \u0441\u0430\u043c\u043e\u043b\u0435\u0442. \u0427\u0435\u043c \u043a\u0440\u0443\u0447\u0435 \u0442\u0432\u043e\u0438 \u0438\u0433\u0440\u0443\u0448\u043a\u0438 - \u0442\u0435\u043c \u043a\u0440\u0443\u0447\u0435 \u0442\u044b \u0441\u0430\u043c, \u043f\u043e\u043c\u043d\u0438 \u044d\u0442\u043e!").toString());
						return;
					}
					break;
				case 1:
					screen = 4;
					selectedRow = 0;
					this.setModeMarket();
					if(!marketIntroShown)
					{
						marketIntroShown = true;
						this.showMessage((new StringBuffer()).append("\u0414\u0430, ").append(playerName).append(", \u044d\u0442\u043e \u0441\u0430\u043c\u043e\u0435 \u0438\u043d\u0442\u0435\u0440\u0435\u0441\u043d\u043e\u0435 - \u043c\u0435\u0441\u0442\u043e \u0434\u043b\u044f \u0442\u043e\u0440\u0433\u043e\u0432\u043b\u0438! \u0417\u0434\u0435\u0441\u044c \u0442\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u043f\u043e\u043a\u0443\u043f\u0430\u0442\u044c \u0438 \u043f\u0435\u0440\u0435\u043f\u0440\u043e\u0434\u0430\u0432\u0430\u0442\u044c \u043f\u043e \u0431\u043e\u043b\u0435\u0435 \u0432\u044b\u0433\u043e\u0434\u043d\u044b\u043c \u0446\u0435\u043d\u0430\u043c \u0440\u0430\u0437\u043d\u044b\u0435 \u0442\u043e\u0432\u0430\u0440\u044b. \u041d\u0430 \u043d\u0435\u043b\u0435\u0433\u0430\u043b\u044c\u043d\u044b\u0445 \u0442\u043e\u0432\u0430\u0440\u0430\u0445 \u043c\u043e\u0436\u043d\u043e \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u043d\u0430\u043c\u043d\u043e\u0433\u043e \u0431\u043e\u043b\u044c\u0448\u0435... \u0445\u043e\u0442\u044f \u0440\u0438\u0441\u043a \u0432\u0441\u0435 \u043f\u043e\u0442\u0435\u0440\u044f\u0442\u044c \u0442\u043e\u0436\u0435 \u0432\u0435\u043b\u0438\u043a!").toString());
					}

					activeEnabled = allEnabled;
					return;
				case 2:
					screen = 5;
					selectedRow = 0;
					if(!bankIntroShown)
					{
						bankIntroShown = true;
						this.showMessage((new StringBuffer()).append(playerName).append(", \u044d\u0442\u043e \u0431\u0430\u043d\u043a! \u0422\u044b \u043a\u043e\u043d\u0435\u0447\u043d\u043e \u0436\u0435 \u0437\u043d\u0430\u0435\u0448\u044c, \u0447\u0442\u043e \u0437\u0434\u0435\u0441\u044c \u0442\u044b \u0440\u0435\u0430\u043b\u044c\u043d\u043e \u043c\u043e\u0436\u0435\u0448\u044c \u0431\u0440\u0430\u0442\u044c \u0434\u0435\u043d\u044c\u0433\u0438 \u0432 \u043a\u0440\u0435\u0434\u0438\u0442 \u0438 \u043b\u043e\u0436\u0438\u0442\u044c \u0438\u0445 \u043f\u043e\u0434 \u043f\u0440\u043e\u0446\u0435\u043d\u0442\u044b. \u041d\u0443, \u0434\u0443\u043c\u0430\u044e, \u0442\u044b \u0432 \u043a\u0443\u0440\u0441\u0435").toString());
					}

					this.setModeBank();
					activeEnabled = allEnabled;
					return;
				case 3:
					screen = 3;
					// Travel state is reset when there is no current city yet.
					if(City.current == null)
					{
						World.travel.reset();
					}

					selectedRow = 0;
					this.setModeAirport();
					activeEnabled = allEnabled;
					if(!airportIntroShown)
					{
						airportIntroShown = true;
						this.showMessage((new StringBuffer()).append("\u0421\u043b\u0443\u0448\u0430\u0439, ").append(playerName).append(", \u0435\u0441\u043b\u0438 \u0442\u044b \u0445\u043e\u0447\u0435\u0448\u044c \u043f\u043e\u043b\u0435\u0442\u0435\u0442\u044c \u0432 \u0434\u0440\u0443\u0433\u043e\u0439 \u0433\u043e\u0440\u043e\u0434 - \u0438\u0434\u0438 \u0432 \u0430\u044d\u0440\u043e\u043f\u043e\u0440\u0442! \u0412 \u0434\u0440\u0443\u0433\u0438\u0445 \u0433\u043e\u0440\u043e\u0434\u0430\u0445 \u043c\u043e\u0433\u0443\u0442 \u0431\u044b\u0442\u044c \u0434\u0440\u0443\u0433\u0438\u0435 \u0446\u0435\u043d\u044b \u043d\u0430 \u0442\u043e\u0432\u0430\u0440\u044b, \u043d\u0430 \u044d\u0442\u043e\u043c \u043c\u043e\u0436\u043d\u043e \u0437\u0430\u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u043e\u0433\u0440\u043e\u043c\u043d\u044b\u0435 \u0434\u0435\u043d\u044c\u0433\u0438!").toString());
						return;
					}
					break;
				case 4:
					screen = 6;
					selectedRow = 0;
					this.setModeEmployees();
					activeEnabled = allEnabled;
					if(!employeesIntroShown)
					{
						employeesIntroShown = true;
						this.showMessage((new StringBuffer()).append(playerName).append(", \u0442\u044b \u0432\u0435\u0434\u044c \u043f\u043e\u043d\u0438\u043c\u0430\u0435\u0448\u044c \u0447\u0442\u043e \u0431\u0435\u0437 \u0433\u0440\u0430\u043c\u043e\u0442\u043d\u043e\u0433\u043e \u044e\u0440\u0438\u0441\u0442\u0430, \u043e\u0445\u0440\u0430\u043d\u044b \u0438 \u0434\u043e\u043a\u0442\u043e\u0440\u0430 \u0442\u044b \u0434\u043e\u043b\u0433\u043e \u043d\u0435 \u043f\u0440\u043e\u0442\u044f\u043d\u0435\u0448\u044c? \u041a\u043e\u0433\u0434\u0430 \u0443 \u0442\u0435\u0431\u044f \u0431\u0443\u0434\u0435\u0442 \u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433 - \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e \u043d\u0430\u0439\u043c\u0438 \u0442\u0435\u0445, \u043a\u0442\u043e \u0442\u0435\u0431\u0435 \u043d\u0443\u0436\u0435\u043d!").toString());
						return;
					}
					break;
				case 5:
					screen = 7;
					selectedRow = 0;
					this.setModeStats();
					activeEnabled = allEnabled;
					if(!statsIntroShown)
					{
						statsIntroShown = true;
						this.showMessage("\u041a\u043e\u0433\u0434\u0430-\u043d\u0438\u0431\u0443\u0434\u044c \u0442\u044b \u0441\u0442\u0430\u043d\u0435\u0448\u044c \u0441\u0430\u043c\u044b\u043c \u0431\u043e\u0433\u0430\u0442\u044b\u043c \u0438 \u0432\u043b\u0438\u044f\u0442\u0435\u043b\u044c\u043d\u044b\u043c \u0447\u0435\u043b\u043e\u0432\u0435\u043a\u043e\u043c \u0432 \u044d\u0442\u043e\u0439 \u0441\u0442\u0440\u0430\u043d\u0435 \u0438 \u043e\u043a\u0430\u0436\u0435\u0448\u044c\u0441\u044f \u0432 \u044d\u0442\u043e\u043c \u0441\u043f\u0438\u0441\u043a\u0435... \u0442\u043e\u043b\u044c\u043a\u043e \u0441\u0430\u043c\u044b\u0435 \u043b\u0443\u0447\u0448\u0438\u0435 \u043f\u043e\u043f\u0430\u0434\u0430\u044e\u0442 \u0432 \u044d\u0442\u043e\u0442 \u0441\u043f\u0438\u0441\u043e\u043a!");
					}
					break;
				default:
					break;
			}

			return;
		}

		if(screen == 6)
		{
			this.employeeAction();
			return;
		}

		if(screen == 5)
		{
			this.bankAction();
			return;
		}

		if(screen == 4)
		{
			this.tradeItem();
			return;
		}

		if(screen == 3)
		{
			// Owning a plane skips the fare; without one, a failed payment shows a message and
			// keeps the player on this screen.
			if(!World.market.hasPlane() && !player.pay(World.travel.travelCost(City.current, City.names[selectedRow])))
			{
				this.showMessage("\u0423 \u0432\u0430\u0441 \u043d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0434\u0435\u043d\u0435\u0433 \u0434\u043b\u044f \u043f\u0435\u0440\u0435\u043b\u0435\u0442\u0430.");
				return;
			}

			World.travel.travelTo(City.names[selectedRow]);
			this.goBackToMenu();
			// Travel costs a day: the calendar advances after returning to the menu.
			this.advanceDay();
			return;
		}

		if(screen == 2)
		{
			this.goBackToMenu();
			return;
		}

		if(screen != 201 && screen != 203 && screen != 202 && screen != 204)
		{
			// On purchase lists a successful buy returns to the overview; a failed one stays on
			// the list.
			if((screen == 100 || screen == 102 || screen == 101 || screen == 103) && this.buyItem(selectedRow))
			{
				this.goBackToMenu();
			}

			return;
		}

		// Asset page actions: even indexes open the matching purchase list with one row per item;
		// odd indexes sell, refresh the buttons and put the cursor on the buy action of the same
		// page, index - 1.
		stepSize = 1;
		switch(selectedRow)
		{
			case 0:
				screen = 100;
				// Screen and list ids differ for houses and planes: row 2 opens screen 102 with
				// list 101 and row 4 opens screen 101 with list 102, matching paint and buyItem.
				this.loadItems(100);
				stepCount = itemCount;
				this.useAllItems();
				selectedRow = 0;
				return;
			case 1:
				World.market.sellCar();
				this.updateButtons();
				selectedRow = 0;
				return;
			case 2:
				screen = 102;
				this.loadItems(101);
				stepCount = itemCount;
				this.useAllItems();
				selectedRow = 0;
				return;
			case 3:
				World.market.sellHouse();
				this.updateButtons();
				selectedRow = 2;
				return;
			case 4:
				screen = 101;
				this.loadItems(102);
				stepCount = itemCount;
				this.useAllItems();
				selectedRow = 0;
				return;
			case 5:
				World.market.sellPlane();
				this.updateButtons();
				selectedRow = 4;
				return;
			case 6:
				screen = 103;
				this.loadItems(103);
				stepCount = itemCount;
				this.useAllItems();
				selectedRow = 0;
				return;
			case 7:
				World.market.sellLover();
				this.updateButtons();
				selectedRow = 6;
				break;
			default:
				break;
		}
	}

	/**
	 * From screens 2 to 7 it returns to the menu grid; from the menu it clears both key states and
	 * calls Bablo.Instance.pauseApp; from a purchase list it returns to the overview with the
	 * asset step mode; on pages 201 to 204 it does nothing.
	 */
	public final void goBackToMenu()
	{
		if(screen != 2 && screen != 3 && screen != 4 && screen != 5 && screen != 6 && screen != 7)
		{
			if(screen == 1)
			{
				MainCanvas.keyState = 0;
				MainCanvas.previousKeyStates = 0;
				Bablo.Instance.pauseApp();
				return;
			}

			switch(screen)
			{
				case 100:
				case 101:
				case 102:
				case 103:
					screen = 2;
					selectedRow = 0;
					stepSize = 2;
					stepCount = 4;
					this.updateButtons();
					// Restores the action set so navigation on the overview skips sell actions of
					// assets not owned.
					activeEnabled = actionEnabled;
					return;
				default:
					return;
			}
		}

		screen = 1;
		stepSize = 3;
		stepCount = 2;
		activeEnabled = allEnabled;
	}

	// reacts to keys that went down since the previous call
	public final void tick()
	{
		// A key acts only on the call where its bit first appears, set in keyState but not in
		// previousKeyStates. Bit 0x200 toggles the summary overlay even while a dialog is open.
		if((MainCanvas.previousKeyStates & 0x200) == 0 && (MainCanvas.keyState & 0x200) != 0)
		{
			summaryShown = 1 - summaryShown;
		}

		// A plain message (dialogType 1000) and the not-enough-money notice (1) have no buttons
		// or number fields: they ignore navigation and digit keys, so only the confirm key closes
		// them.
		boolean plainDialog = dialogType == 1000 || dialogType == 1;
		// Bits 4, 8, 1 and 2 go to goBack, selectNext, selectPrevious and selectForward.
		if((MainCanvas.previousKeyStates & 4) == 0 && (MainCanvas.keyState & 4) != 0 && !plainDialog)
		{
			this.goBack();
		}

		if((MainCanvas.previousKeyStates & 8) == 0 && (MainCanvas.keyState & 8) != 0 && !plainDialog)
		{
			this.selectNext();
		}

		if((MainCanvas.previousKeyStates & 1) == 0 && (MainCanvas.keyState & 1) != 0 && !plainDialog)
		{
			this.selectPrevious();
		}

		if((MainCanvas.previousKeyStates & 2) == 0 && (MainCanvas.keyState & 2) != 0 && !plainDialog)
		{
			this.selectForward();
		}

		// Bit 0x400 goes toward the menu, but not while a dialog is open.
		if((MainCanvas.previousKeyStates & 0x400) == 0 && (MainCanvas.keyState & 0x400) != 0 && !inputMode)
		{
			this.goBackToMenu();
		}

		if((MainCanvas.previousKeyStates & 0x800) == 0 && (MainCanvas.keyState & 0x800) != 0)
		{
			// The keys are consumed before confirmAction because it may open a dialog whose loop
			// calls tick again; without this, the nested tick would see the same press as new and
			// close that dialog at once.
			MainCanvas.previousKeyStates = MainCanvas.keyState;
			MainCanvas.keyState = 0;
			this.confirmAction();
			return;
		}

		// Bit 0x10 types MainCanvas.digitKey into a focused number field.
		if((MainCanvas.previousKeyStates & 0x10) == 0 && (MainCanvas.keyState & 0x10) != 0 && !plainDialog)
		{
			this.appendDigit(MainCanvas.digitKey);
		}

		// The next call compares against this call's keys, and keyState starts empty again.
		MainCanvas.previousKeyStates = MainCanvas.keyState;
		MainCanvas.keyState = 0;
	}
}
