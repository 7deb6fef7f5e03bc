/*
 * Hosts several market quote pages in one activity: a shared ScrollTableView fills the frame and a
 * collapsible tree menu of markets sits beside it. initViews builds the layout and the tree, maps
 * the intent's screenId and type extras to a page type and child index, and calls showPage.
 * showPage creates the helper for that page type on first use, sets screenId and wires the title
 * bar. Network replies, sort choices, scroll loads and returns to the screen are then routed by
 * pageType to that helper, while row taps go to the fund helper or open a minute screen. Tree
 * nodes are keyed by numeric codes from buildCode, and itemCodes maps each code back to its title;
 * onResponse also turns a 2910 reply into account-info text stored in GlobalState.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.StockTypeTable;
import com.melnero.gpad.Region;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.adapter.MenuAdapter;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.AccountTitleBar;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.ui.component.LoginTitleBar;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.MineTitleBar;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.TreeNode;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 行情列表界面
 */
public class HangqingListScreen extends WindowActivity implements
		ResponseListener, com.melnero.gpad.ui.component.listener.ScrollListener, com.melnero.gpad.ui.component.listener.TableEventListener {
	/**
	 * Page helpers: stockPage serves type 1, freeStockPage 2, listPage 3 and 4, rangePage 5,
	 * columnPage 6, toolPage 7, dataPage 8 and bondPage 9. showPage creates each one the first
	 * time its type is shown and keeps it afterwards, and every helper is handed the same table.
	 */
	private QuoteTableScreen stockPage = null;
	private StockListPresenter freeStockPage = null;
	private HangqingListPresenter listPage = null;
	private QuoteListPresenter rangePage = null;
	private HkQuoteListController columnPage = null;
	private StockTableController toolPage = null;
	private FundDetailPresenter dataPage = null;
	private QuoteListController bondPage = null;

	/**
	 * Current page type, 1 to 9, set by initViews and showPage; every dispatch method branches on
	 * it. Values 1 to 3 are the same as levelOne to levelThree.
	 */
	private int pageType = 3;
	/**
	 * 1-based index of the chosen child under the page's tree group, or -1 when the page has none.
	 * showPage subtracts one before indexing the id arrays and category slots.
	 */
	private int pageIndex3 = 0;
	/**
	 * 1-based index of a third-level commodity entry, read only by page type 5.
	 */
	private int subIndex = 0;

	/**
	 * Request ids chosen by pageIndex3 - 1: typeIds for the two fund pages (type 8), subIds for
	 * the two bond pages (type 9), and rangeIds for the six Hong Kong pages (type 6). Their
	 * lengths match the child counts that buildTree creates for those groups.
	 */
	private final int[] typeIds = { 2601, 2602 };
	private final int[] subIds = { 4007, 4008 };
	private final int[] rangeIds = { 5100, 5101, 5102, 5103, 5104, 5105 };

	/**
	 * Top-level tree nodes, and the only list given to MenuAdapter. childItems holds the second-
	 * and third-level nodes in the order buildTree adds them.
	 */
	ArrayList treeItems = new ArrayList();
	ArrayList childItems = new ArrayList();
	/**
	 * Maps an Integer node code from buildCode to the node's title. initViews looks up the
	 * starting page title here, so a code with no node gives a null title.
	 */
	private Hashtable itemCodes = new Hashtable();
	MenuAdapter treeAdapter = null;
	private ScrollTableView table;

	/**
	 * Parent id given to top-level tree nodes.
	 */
	private final String emptyCode = "00";
	private final int flagNone = 0;
	private final int flagOn = 1;
	private final int maxCount = 100;

	/**
	 * Page types 1 to 3, also passed as the first argument to buildCode for the first three tree
	 * groups.
	 */
	private final int levelOne = 1;
	private final int levelTwo = 2;
	private final int levelThree = 3;

	/**
	 * Keeps only the lowest bit after onResponse shifts GlobalState.lastUpdateTime.
	 */
	private final int bitMask = 1;
	/**
	 * Static, so shared by every instance. Each entry is a String[] of category names, and
	 * categoryIndexes holds a parallel int[] with five slots per name. The last entry is the
	 * top-level commodity list; slot 3 of its entries is the index of another entry holding
	 * sub-categories, or negative when there is none. Both getters return these lists themselves.
	 */
	private static ArrayList categoryNames = new ArrayList();
	private static ArrayList categoryIndexes = new ArrayList();
	private FrameLayout contentFrame;
	/**
	 * Its dialogs are dismissed on every configuration change.
	 */
	WebDialog refresher;
	/**
	 * Register popup, created on first use by showRegisterPopup and then kept. onResponse passes
	 * it every reply while its register status is not -1.
	 */
	RegisterPopup helper;
	/**
	 * Account info dialog; onResponse refreshes its text only while it is showing.
	 */
	ContentDialog infoPanel;
	private RelativeLayout rootLayout;
	private LinearLayout listLayout;
	private RelativeLayout treeLayout;
	private ListView treeMenu;
	private ImageButton treeToggle;

	/**
	 * 构造菜单编码
	 */
	private static int buildCode(int first, int second, int third) {
		// Codes have up to three decimal levels. With first alone, the code is read from
		// codeTable[first][0], so (3,-1,-1) gives 3. With second, it is added to the hundreds
		// value, so (3,2,-1) gives 302. With all three, the result is scaled by 100, so (5,2,1)
		// gives (500+2)*100+1 = 50201. Any other mix, such as first = -1, returns -1. first must
		// be 0 to 9 or the lookup throws, and second must stay below 100 to keep codes distinct:
		// (5,101,-1) gives 601, the same as (6,1,-1).
		int code = -1;
		String[][] codeTable = { { "000", "000" }, { "001", "100" },
				{ "002", "200" }, { "003", "300" }, { "004", "400" },
				{ "005", "500" }, { "006", "600" }, { "007", "700" },
				{ "008", "800" }, { "009", "900" }, };
		if (first != -1 && second == -1 && third == -1) {
			code = CommonUtils.parseIntSafe(codeTable[first][0]);
		} else if (first != -1 && second != -1 && third == -1) {
			code = CommonUtils.parseIntSafe(codeTable[first][1]) + second;
		} else if (first != -1 && second != -1 && third != -1) {
			code = (CommonUtils.parseIntSafe(codeTable[first][1]) + second)
					* 100 + third;
		}
		return code;
	}

	/**
	 * 显示页面
	 */
	final void showPage(int type, int idx3, int idx4, String title) {
		// The indices are stored first because the dispatch methods read them later. Each branch
		// below then sets screenId, which picks the container mode and title listeners, creates
		// its helper if needed, and tells the helper which page to load.
		pageType = type;
		pageIndex3 = idx3;
		subIndex = idx4;
		this.addDataListener(getDataListener());
		// A page left before its reply came would keep isActive set and stop the refresh.
		isActive = false;

		if (pageType == levelOne) {
			screenId = 1110;
			if (stockPage == null) {
				stockPage = new QuoteTableScreen(this, table);
			}
			stockPage.initialize();
		} else if (pageType == levelTwo) {
			screenId = 1100;
			if (freeStockPage == null) {
				freeStockPage = new StockListPresenter(this, table);
			}
			freeStockPage.init();
		} else if (pageType == levelThree) {
			screenId = 4001;
			if (listPage == null) {
				listPage = new HangqingListPresenter(this, table);
			}
			// Types 3 and 4 share listPage. The first argument turns them into tabs 0 and 1, and
			// pageIndex3 - 1 is the 0-based child, so type 4 with index 2 selects tab 1, entry 1.
			listPage.selectTab(pageType - 3, pageIndex3 - 1);
		} else if (pageType == 4) {
			screenId = 4002;
			if (listPage == null) {
				listPage = new HangqingListPresenter(this, table);
			}
			listPage.selectTab(pageType - 3, pageIndex3 - 1);
		} else if (pageType == 5) {
			screenId = 4001;
			// categoryIndexes entries are read five ints per category. Slot 3 of the chosen
			// top-level category holds a sub-list index or a negative value. For pageIndex3 = 2
			// the category starts at offset 5, so slot 3 is element 8.
			int lastIndex = categoryNames.size() - 1;
			int parentCode = ((int[]) categoryIndexes.get(lastIndex))[(pageIndex3 - 1)
					* 5 + 3];
			int second = 0;
			int first = 0;
			// With a sub-list, subIndex picks the category inside it; otherwise slots 1 and 2 come
			// from the top-level category itself.
			if (parentCode >= 0) {
				second = ((int[]) categoryIndexes.get(parentCode))[(subIndex - 1)
						* 5 + 2];
				first = ((int[]) categoryIndexes.get(parentCode))[(subIndex - 1)
						* 5 + 1];
			} else {
				second = ((int[]) categoryIndexes.get(lastIndex))[(pageIndex3 - 1)
						* 5 + 2];
				first = ((int[]) categoryIndexes.get(lastIndex))[(pageIndex3 - 1)
						* 5 + 1];
			}
			if (rangePage == null) {
				rangePage = new QuoteListPresenter(this, table);
			}
			rangePage.open(second, first);
		} else if (pageType == 6) {
			screenId = 4001;
			if (columnPage == null) {
				columnPage = new HkQuoteListController(this, table);
			}
			// pageIndex3 must be 1 to 6 here, and 1 to 2 for types 8 and 9, or the array lookups
			// throw.
			columnPage.setRequestCode(rangeIds[pageIndex3 - 1]);
		} else if (pageType == 7) {
			screenId = 4001;
			if (toolPage == null) {
				toolPage = new StockTableController(this, table);
			}
			toolPage.loadPage();
		} else if (pageType == 8) {
			screenId = 4001;
			if (dataPage == null) {
				dataPage = new FundDetailPresenter(this, table);
			}
			dataPage.setupColumns(typeIds[pageIndex3 - 1]);
		} else if (pageType == 9) {
			screenId = 4001;
			if (bondPage == null) {
				bondPage = new QuoteListController(this, table);
			}
			bondPage.setSequenceId(subIds[pageIndex3 - 1]);
		}

		// The casts below assume that after this switch, 1110 has a LoginTitleBar, 1100 a
		// MineTitleBar, and 4001/4002 an AccountTitleBar; any other bar throws ClassCastException.
		contentPanel.switchMode(screenId);

		// stockPage and freeStockPage cannot be null in these branches, because 1110 and 1100 are
		// set above only in the branches that create them.
		if (screenId == 1110) {
			contentPanel.setTitleButtonListener(0, new HangqingListSyncListener(
					this));
			contentPanel
					.setTitleButtonListener(1, new HangqingListRegisterListener(
							this));
			((LoginTitleBar) contentPanel.getTitleBar()).getLoginNameButton()
					.setOnClickListener(new AccountInfoClickListener(this));
			((LoginTitleBar) contentPanel.getTitleBar()).getLogoutButton()
					.setOnClickListener(new RecentStocksLogoutListener(this));
			contentPanel.setTitleOptionListener(0, new SymbolSearchClickListener(
					this));
			contentPanel.setTitleOptionListener(1, new ExitClickListener(
					stockPage));
			contentPanel.setTitleOptionListener(2, new ClearListClickListener(
					stockPage));
		} else if (screenId == 1100) {
			contentPanel.setTitleButtonListener(0, new HangqingListSyncListener(
					this));
			contentPanel
					.setTitleButtonListener(1, new HangqingListRegisterListener(
							this));
			((MineTitleBar) contentPanel.getTitleBar()).getLoginNameButton()
					.setOnClickListener(new AccountInfoMenuClickListener(this));
			((MineTitleBar) contentPanel.getTitleBar()).getLogoutButton()
					.setOnClickListener(new LogoutClickListener(this));
			contentPanel.setTitleOptionListener(0, new HangqingListRefreshListener(
					this));
			contentPanel.setTitleOptionListener(1, new RefreshClickListener(
					freeStockPage));
			contentPanel.setTitleOptionListener(2, new StockSelectClickListener(
					freeStockPage));
		} else if (screenId == 4001 || screenId == 4002) {
			contentPanel.setTitleButtonListener(0, new HangqingListSyncListener(
					this));
			contentPanel
					.setTitleButtonListener(1, new HangqingListRegisterListener(
							this));
			((AccountTitleBar) contentPanel.getTitleBar()).getLoginNameButton()
					.setOnClickListener(new HangqingListAccountDialogListener(this));
			((AccountTitleBar) contentPanel.getTitleBar()).getLogoutButton()
					.setOnClickListener(new HangqingListLogoutListener(this));
			contentPanel.setTitleOptionListener(0, new HangqingListReloadListener(
					this));
			contentPanel.setTitleOptionListener(1, new HangqingListUpdateListener(
					this));
		}
		// title comes from itemCodes and can be null when no node has the code.
		super.setCustomTitle(title);
	}

	public HangqingListScreen() {
	}

	public static ArrayList getCategoryNames() {
		return categoryNames;
	}

	public static ArrayList getCategoryIndexes() {
		return categoryIndexes;
	}

	private void buildTree() {
		// Nodes are built in display order, and every code and title is recorded in itemCodes. The
		// TreeNode arguments are: code, title, a flag true for nested nodes, a flag true when the
		// node gets children, the parent code (emptyCode at top level), and the depth 0 to 2.
		// Group codes are 1 to 9. Children are 301-319, 401-403, 501 onward, 601-606, 801-802 and
		// 901-902.
		String[] marketNames = { "沪深市场", "指数" };
		String[] openFundNames = { "开放基金", "货币基金" };
		String[] bondNames = { "上证国债", "深证国债" };
		String[] indexNames = { "香港指数", "国企股    ", "红筹股    ", "蓝筹股    ", "ＡＨ股    ",
				"香港主板" };
		// Row 0 holds the 19 children of the first market group, and row 1 the three children of
		// the second. Their order fixes codes 301-319 and 401-403, and initViews and showPage turn
		// those indices back into list tabs.
		String[][] indexChildNames = {
				{ StockTypeTable.typeNames[0], StockTypeTable.typeNames[4],
						StockTypeTable.typeNames[5], StockTypeTable.typeNames[6],
						StockTypeTable.typeNames[7], StockTypeTable.typeNames[11],
						StockTypeTable.typeNames[12], StockTypeTable.typeNames[13],
						StockTypeTable.typeNames[14], StockTypeTable.typeNames[1],
						StockTypeTable.typeNames[15], StockTypeTable.typeNames[16],
						StockTypeTable.typeNames[34], StockTypeTable.typeNames[35],
						StockTypeTable.typeNames[36], StockTypeTable.typeNames[37],
						StockTypeTable.typeNames[38], StockTypeTable.typeNames[39],
						StockTypeTable.typeNames[40]},
				{ StockTypeTable.typeNames[27], StockTypeTable.typeNames[10],
						StockTypeTable.typeNames[28]} };
		TreeNode recentNode = new TreeNode(
				new StringBuilder().append(buildCode(levelOne, -1, -1)).toString(),
				"最近浏览", false, false, emptyCode, 0);
		treeItems.add(recentNode);
		itemCodes.put(CommonUtils.parseIntSafe(recentNode.getId()), recentNode.getTitle());
		TreeNode stockNode = new TreeNode(
				new StringBuilder().append(buildCode(levelTwo, -1, -1)).toString(),
				"自选股票", false, false, emptyCode, 0);
		treeItems.add(stockNode);
		itemCodes.put(CommonUtils.parseIntSafe(stockNode.getId()), stockNode.getTitle());
		TreeNode hsNode = new TreeNode(
				new StringBuilder().append(buildCode(levelThree, -1, -1)).toString(),
				marketNames[0], false, true, emptyCode, 0);
		treeItems.add(hsNode);
		itemCodes.put(CommonUtils.parseIntSafe(hsNode.getId()), hsNode.getTitle());
		for (int i = 0; i < indexChildNames[0].length; i++) {
			TreeNode node = new TreeNode(
					new StringBuilder().append(
							buildCode(levelThree, i + 1, -1)).toString(),
					indexChildNames[0][i], true, false, hsNode.getId(), 1);
			childItems.add(node);
			itemCodes.put(CommonUtils.parseIntSafe(node.getId()), node.getTitle());
		}
		TreeNode stockIndexNode = new TreeNode(
				new StringBuilder().append(buildCode(4, -1, -1)).toString(),
				marketNames[1], false, true, emptyCode, 0);
		treeItems.add(stockIndexNode);
		itemCodes.put(CommonUtils.parseIntSafe(stockIndexNode.getId()), stockIndexNode
				.getTitle());
		for (int i = 0; i < indexChildNames[1].length; i++) {
			TreeNode node = new TreeNode(
					new StringBuilder().append(buildCode(4, i + 1, -1))
							.toString(), indexChildNames[1][i], true, false,
					stockIndexNode.getId(), 1);
			childItems.add(node);
			itemCodes.put(CommonUtils.parseIntSafe(node.getId()), node.getTitle());
		}
		// The commodity group appears only when categoryNames was filled before this call, and the
		// last entry is read as its top-level list.
		if (categoryNames.size() > 0) {
			TreeNode commodityNode = new TreeNode(new StringBuilder()
					.append(buildCode(5, -1, -1)).toString(),
					"商品市场", false, true, emptyCode, 0);
			treeItems.add(commodityNode);
			itemCodes.put(CommonUtils.parseIntSafe(commodityNode.getId()), commodityNode
					.getTitle());
			int lastIndex = categoryNames.size() - 1;
			String[] categoryList = (String[]) categoryNames
					.get(lastIndex);
			for (int i = 0; i < categoryList.length; i++) {
				// This local subIndex shadows the field. It is slot 3 of this category's five-int
				// block: the index of its sub-list, or negative when there is none. It also sets
				// the node's has-children flag.
				int subIndex = ((int[]) categoryIndexes.get(lastIndex))[i
						* 5 + 3];
				TreeNode node = new TreeNode(
						new StringBuilder().append(buildCode(5, i + 1, -1))
								.toString(), categoryList[i], true,
						subIndex >= 0, commodityNode.getId(), 1);
				childItems.add(node);
				itemCodes.put(CommonUtils.parseIntSafe(node.getId()), node.getTitle());

				if (subIndex >= 0) {
					// Sub-category codes use all three levels; for example, category 2, entry 1
					// gives 50201.
					for (int k = 0; k < ((String[]) categoryNames.get(subIndex)).length; k++) {
						TreeNode subNode = new TreeNode(
								new StringBuilder().append(
										buildCode(5, i + 1, k + 1))
										.toString(),
										((String[]) categoryNames.get(subIndex))[k],
										true, false, node.getId(), 2);
						childItems.add(subNode);
						itemCodes.put(CommonUtils.parseIntSafe(subNode.getId()), subNode
								.getTitle());
					}
				}
			}
		} else {
			Logger.clearLog();
		}
		TreeNode hkNode = new TreeNode(
				new StringBuilder().append(buildCode(6, -1, -1)).toString(),
				"港股行情", false, true, emptyCode, 0);
		treeItems.add(hkNode);
		itemCodes.put(CommonUtils.parseIntSafe(hkNode.getId()), hkNode.getTitle());
		for (int i = 0; i < indexNames.length; i++) {
			TreeNode node = new TreeNode(
					new StringBuilder().append(buildCode(6, i + 1, -1))
							.toString(), indexNames[i], true, false, hkNode
							.getId(), 1);
			childItems.add(node);
			itemCodes.put(CommonUtils.parseIntSafe(node.getId()), node.getTitle());
		}
		TreeNode forexNode = new TreeNode(
				new StringBuilder().append(buildCode(7, -1, -1)).toString(),
				"外汇市场", false, false, emptyCode, 0);
		treeItems.add(forexNode);
		itemCodes.put(CommonUtils.parseIntSafe(forexNode.getId()), forexNode.getTitle());
		TreeNode fundNode = new TreeNode(
				new StringBuilder().append(buildCode(8, -1, -1)).toString(),
				"基金", false, true, emptyCode, 0);
		treeItems.add(fundNode);
		itemCodes.put(CommonUtils.parseIntSafe(fundNode.getId()), fundNode.getTitle());
		for (int i = 0; i < openFundNames.length; i++) {
			TreeNode node = new TreeNode(
					new StringBuilder().append(buildCode(8, i + 1, -1))
							.toString(), openFundNames[i], true, false,
					fundNode.getId(), 1);
			childItems.add(node);
			itemCodes.put(CommonUtils.parseIntSafe(node.getId()), node.getTitle());
		}
		TreeNode bondGroupNode = new TreeNode(
				new StringBuilder().append(buildCode(9, -1, -1)).toString(),
				"国债", false, true, emptyCode, 0);
		treeItems.add(bondGroupNode);
		itemCodes.put(CommonUtils.parseIntSafe(bondGroupNode.getId()), bondGroupNode
				.getTitle());
		for (int i = 0; i < bondNames.length; i++) {
			TreeNode node = new TreeNode(
					new StringBuilder().append(buildCode(9, i + 1, -1))
							.toString(), bondNames[i], true, false,
					bondGroupNode.getId(), 1);
			childItems.add(node);
			itemCodes.put(CommonUtils.parseIntSafe(node.getId()), node.getTitle());
		}
	}

	final void updateTreeToggle() {
		// Does nothing until initViews assigns the button. The drawable follows the tree's
		// visibility, and INVISIBLE leaves it unchanged.
		if (treeToggle != null) {
			if (treeLayout.getVisibility() == View.GONE) {
				treeToggle
						.setBackgroundResource(R.drawable.tree_out_btn);
			} else if (treeLayout.getVisibility() == View.VISIBLE) {
				treeToggle
						.setBackgroundResource(R.drawable.tree_in_btn);
			}
		}
	}

	/**
	 * 显示注册弹窗
	 */
	static void showRegisterPopup(HangqingListScreen screen) {
		// The popup is created once per screen and reused, so the replies onResponse routes to it
		// reach the instance that was shown.
		if (screen.helper == null) {
			screen.helper = new RegisterPopup(screen);
		}
		screen.helper.showAccountLogin();
		screen.helper.showAt(screen.getContentPanel().getContainer());
	}

	/**
	 * 请求用户积分与等级（2910）
	 */
	static void requestUserScore(HangqingListScreen screen) {
		// Sends a 2910 request with no fields, tagged with the current screenId. onResponse reads
		// the reply as two 32-bit ints, score first and then level. The writer is closed only
		// after sendToPrimary returns.
		PacketWriter writer = new PacketWriter(2910);
		Request request = new Request(writer, screen.screenId);
		ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
		writer.close();
	}

	/**
	 * Runs when the screen is shown again. Only page types 1 to 4 refresh; the others keep their
	 * current content.
	 */
	@Override
	final public void onReturn() {
		if (pageType == levelOne) {
			if (stockPage != null) {
				stockPage.refresh();
			}
		} else if (pageType == levelTwo) {
			if (freeStockPage != null) {
				freeStockPage.onResume();
			}
		} else if (pageType == levelThree || pageType == 4) {
			if (listPage != null) {
				listPage.refreshView();
			}
		}
	}

	/**
	 * Only the type 2 helper reacts to metric changes.
	 */
	@Override
	final public void updateScreenMetrics() {
		if (pageType == levelTwo) {
			if (freeStockPage != null) {
				freeStockPage.updateScreenMetrics();
			}
		}
	}

	@Override
	final public void onResponse(Response data) {
		// The popup sees each reply first while its register status is not -1. Next, a 2910 record
		// is decoded if present, and finally the reply goes to the helper for pageType. The try
		// covers only the first two steps, so a decoding error is printed and the dispatch below
		// still runs.
		try {
			if (helper != null && helper.getRegisterStatus() != -1) {
				helper.handleResponse(data);
			}
			byte[] detailData = data.getRecord(2910);
			if (detailData != null) {
				PacketReader stream = new PacketReader(detailData);
				int score = stream.readInt32();
				int level = stream.readInt32();
				String scoreLog = "积分 = " + score;
				Logger.releaseResources();
				String levelLog = "等级 = " + level;
				Logger.releaseResources();
				// prompt and content grow in step, one line at a time, so line n of the labels
				// matches line n of the values. Each feature adds a line to both, even when it has
				// no value.
				StringBuffer prompt = new StringBuffer();
				StringBuffer content = new StringBuffer();
				prompt.append("您的等级\n");
				content.append((new StringBuilder().append(level)).append("\n").toString());
				prompt.append("您的积分\n");
				content.append((new StringBuilder().append(score)).append("\n").toString());
				if (GlobalState.userCode.length() > 0) {
					prompt.append("您的号码\n");
					content.append((new StringBuilder().append(GlobalState.userCode))
							.append("\n").toString());
				} else {
					prompt.append("您的号码\n");
					content.append("未绑定\n");
				}
				if (GlobalState.subscriberName.length() > 0) {
					prompt.append("您的用户名\n");
					content.append((new StringBuilder().append(GlobalState.subscriberName))
							.append("\n").toString());
				} else {
					prompt.append("您的用户名\n");
					content.append("\n");
				}
				// Permission lines are added only when GlobalState.columnOrder is non-empty. Each
				// test shifts lastUpdateTime right by the feature's bit and keeps bit 0; for
				// example, 0x80 has bit 7 set.
				if (GlobalState.columnOrder != null && GlobalState.columnOrder.length != 0) {
					if ((((byte) (GlobalState.lastUpdateTime>>> 7)) & bitMask) == flagOn) {
						// For bits 7 to 13, the int from getPermissionLevel is printed as three
						// fields joined by '/': bits 16-22 plus 2000, bits 23-26, and bits 27-31.
						int value = HomePageScreen.getPermissionLevel(7);
						prompt.append("LEVEL2(深市)\n");
						content
								.append((new StringBuilder().append((value >>> 16 & 0x7f) + 2000)).append("/")
										.append(value >>> 23 & 0xf)
										.append("/")
										.append(value >>> 27 & 0x1f).append("\n")
										.toString());
					} else {
						prompt.append("LEVEL2(深市)\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime>>> 8)) & bitMask) == flagOn) {
						int value = HomePageScreen.getPermissionLevel(8);
						prompt.append("LEVEL2(沪市)\n");
						content
								.append((new StringBuilder().append((value >>> 16 & 0x7f) + 2000)).append("/")
										.append(value >>> 23 & 0xf)
										.append("/")
										.append(value >>> 27 & 0x1f).append("\n")
										.toString());
					} else {
						prompt.append("LEVEL2(沪市)\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime>>> 9)) & bitMask) == flagOn) {
						int value = HomePageScreen.getPermissionLevel(9);
						prompt.append("BS指标信号\n");
						content
								.append((new StringBuilder().append((value >>> 16 & 0x7f) + 2000)).append("/")
										.append(value >>> 23 & 0xf)
										.append("/")
										.append(value >>> 27 & 0x1f).append("\n")
										.toString());
					} else {
						prompt.append("BS指标信号:\n");
						content.append("无权限\n");
					}

					if ((((byte) (GlobalState.lastUpdateTime>>> 12)) & bitMask) == flagOn) {
						int value = HomePageScreen.getPermissionLevel(12);
						prompt.append("DDE决策\n");
						content
								.append((new StringBuilder().append((value >>> 16 & 0x7f) + 2000)).append("/")
										.append(value >>> 23 & 0xf)
										.append("/")
										.append(value >>> 27 & 0x1f).append("\n")
										.toString());
					} else {
						prompt.append("DDE决策\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime>>> 10)) & bitMask) == flagOn) {
						int value = HomePageScreen.getPermissionLevel(10);
						prompt.append("黄金内参\n");
						content
								.append((new StringBuilder().append((value >>> 16 & 0x7f) + 2000)).append("/")
										.append(value >>> 23 & 0xf)
										.append("/")
										.append(value >>> 27 & 0x1f).append("\n")
										.toString());
					} else {
						prompt.append("黄金内参\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime>>> 11)) & bitMask) == flagOn) {
						int value = HomePageScreen.getPermissionLevel(11);
						prompt.append("股票池\n");
						content
								.append((new StringBuilder().append((value >>> 16 & 0x7f) + 2000)).append("/")
										.append(value >>> 23 & 0xf)
										.append("/")
										.append(value >>> 27 & 0x1f).append("\n")
										.toString());
					} else {
						prompt.append("股票池\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime>>> 13)) & bitMask) == flagOn) {
						int value = HomePageScreen.getPermissionLevel(13);
						prompt.append("分析家\n");
						content
								.append((new StringBuilder().append((value >>> 16 & 0x7f) + 2000)).append("/")
										.append(value >>> 23 & 0xf)
										.append("/")
										.append(value >>> 27 & 0x1f).append("\n")
										.toString());
					} else {
						prompt.append("分析家\n");
						content.append("无权限\n");
					}

					// Bits 0 to 6 report only open or not. Bit 6 is tested before bit 5, which
					// fixes the line order.
					if ((((byte) (GlobalState.lastUpdateTime >>> 0)) & bitMask) == flagOn) {
						prompt.append("全球指数\n");
						content.append("权限开放\n");
					} else {
						prompt.append("全球指数\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime >>> 1)) & bitMask) == flagOn) {
						prompt.append("外汇市场\n");
						content.append("权限开放\n");
					} else {
						prompt.append("外汇市场\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime >>> 2)) & bitMask) == flagOn) {
						prompt.append("港股市场\n");
						content.append("权限开放\n");
					} else {
						prompt.append("港股市场\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime >>> 3)) & bitMask) == flagOn) {
						prompt.append("股市直播\n");
						content.append("权限开放\n");
					} else {
						prompt.append("股市直播\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime >>> 4)) & bitMask) == flagOn) {
						prompt.append("阶段统计\n");
						content.append("权限开放\n");
					} else {
						prompt.append("阶段统计\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime >>> 6)) & bitMask) == flagOn) {
						prompt.append("星辰研究\n");
						content.append("权限开放\n");
					} else {
						prompt.append("星辰研究\n");
						content.append("无权限\n");
					}
					if ((((byte) (GlobalState.lastUpdateTime >>> 5)) & bitMask) == flagOn) {
						prompt.append("专家荐股\n");
						content.append("权限开放\n");
					} else {
						prompt.append("专家荐股\n");
						content.append("无权限\n");
					}

				}
				// Stored globally so the account dialog can show them later; an open infoPanel is
				// updated at once.
				GlobalState.accountInfoLabels = prompt.toString();
				GlobalState.accountInfoValues = content.toString();
				if (infoPanel != null && infoPanel.isShowing()) {
					infoPanel.setMessage(GlobalState.accountInfoLabels);
					infoPanel.setSubtitle(GlobalState.accountInfoValues);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The helpers use different method names to receive the same reply, and a type whose
		// helper is still null skips it.
		if (pageType == levelOne) {
			if (stockPage != null) {
				stockPage.onResponse(data);
			}
		} else if (pageType == levelTwo) {
			if (freeStockPage != null) {
				freeStockPage.onResponse(data);
			}
		} else if (pageType == levelThree || pageType == 4) {
			if (listPage != null) {
				listPage.onResponse(data);
			}
		} else if (pageType == 5) {
			if (rangePage != null) {
				rangePage.onDataReceived(data);
			}
		} else if (pageType == 6) {
			if (columnPage != null) {
				columnPage.onResponse(data);
			}
		} else if (pageType == 7) {
			if (toolPage != null) {
				toolPage.onDataReceived(data);
			}
		} else if (pageType == 8) {
			if (dataPage != null) {
				dataPage.onDataReceived(data);
			}
		} else if (pageType == 9) {
			if (bondPage != null) {
				bondPage.handleResponse(data);
			}
		}
	}

	@Override
	final public void onRowClick(ScrollTableView source, int column, int row) {
		if (table != null) {
			ScrollTableView.noop();
		}
		// Fund pages (type 8) handle taps themselves. Every other type opens the minute screen for
		// the tapped cell with a "type" extra: 0 for type 4, 1 for type 3, 7 for type 5 and 3 for
		// type 9. Types 1, 2, 6 and 7 pass an empty bundle.
		if (pageType == 8) {
			if (dataPage != null) {
				dataPage.onItemClicked(column, row);
			}
		} else {
			Bundle params = new Bundle();
			if (pageType == 4) {
				params.putInt("type", 0);
			} else if (pageType == 3) {
				params.putInt("type", 1);
			} else if (pageType == 5) {
				params.putInt("type", 7);
			} else if (pageType == 9) {
				params.putInt("type", 3);
			}
			CommonUtils.openMinuteScreenAt(table, column, row, this,
					params);
		}
	}

	final public void setTreeVisible(boolean visible) {
		// With visible true, the tree is toggled. With false, its visibility is kept and only the
		// table region is recomputed to match it, which onConfigurationChanged relies on. While
		// the tree shows, the third Region argument shrinks by tree_menu_width and touch X is
		// offset by the same amount; otherwise they are full width and zero. The height is always
		// computed as in initViews.
		Region screenRegion;
		// Does nothing until initViews creates the table.
		if (table != null) {
			if (visible) {
				if (treeLayout.getVisibility() == View.GONE) {
					screenRegion = new Region(
							0,
							0,
							GlobalState.itemPadding
									- CommonUtils.getDimensionPixels(
											this,
											R.dimen.tree_menu_width),
							GlobalState.itemHeight
									- GlobalState.arrowBitmap.getHeight()
									- contentPanel.getTitleWidth()
									- contentPanel.getFlashHeight());
					table.setRegion(screenRegion, LinearLayout.class);
					table.setTouchOffsetX(CommonUtils.getDimensionPixels(this,
							R.dimen.tree_menu_width));
					table.resetVerticalScroll();
					table.updateScrollBounds();
					table.updateLoadState();
					table.resetHorizontalScroll();
					table.postInvalidate();
					// The tree is shown only after the table has been resized, scrolled back and
					// redrawn.
					treeLayout.setVisibility(View.VISIBLE);
				} else if (treeLayout.getVisibility() == View.VISIBLE) {
					screenRegion = new Region(
							0,
							0,
							GlobalState.itemPadding,
							GlobalState.itemHeight
									- GlobalState.arrowBitmap.getHeight()
									- contentPanel.getTitleWidth()
									- contentPanel.getFlashHeight());
					table.setRegion(screenRegion, LinearLayout.class);
					table.setTouchOffsetX(0);
					table.resetVerticalScroll();
					table.updateScrollBounds();
					table.updateLoadState();
					table.resetHorizontalScroll();
					table.postInvalidate();
					treeLayout.setVisibility(View.GONE);
				}
			} else {
				if (treeLayout.getVisibility() == View.VISIBLE) {
					screenRegion = new Region(
							0,
							0,
							GlobalState.itemPadding
									- CommonUtils.getDimensionPixels(
											this,
											R.dimen.tree_menu_width),
							GlobalState.itemHeight
									- GlobalState.arrowBitmap.getHeight()
									- contentPanel.getTitleWidth()
									- contentPanel.getFlashHeight());
					table.setRegion(screenRegion, LinearLayout.class);
					table.setTouchOffsetX(CommonUtils.getDimensionPixels(this,
							R.dimen.tree_menu_width));
					table.resetVerticalScroll();
					table.updateScrollBounds();
					table.updateLoadState();
					table.resetHorizontalScroll();
					table.postInvalidate();
				} else if (treeLayout.getVisibility() == View.GONE) {
					screenRegion = new Region(
							0,
							0,
							GlobalState.itemPadding,
							GlobalState.itemHeight
									- GlobalState.arrowBitmap.getHeight()
									- contentPanel.getTitleWidth()
									- contentPanel.getFlashHeight());
					table.setRegion(screenRegion, LinearLayout.class);
					table.setTouchOffsetX(0);
					table.resetVerticalScroll();
					table.updateScrollBounds();
					table.updateLoadState();
					table.resetHorizontalScroll();
					table.postInvalidate();
				}
			}
		}
	}

	@Override
	final public void onSortColumn(int seqId) {
		// Types 1 to 4 receive seqId unchanged, types 5, 6, 7 and 9 receive seqId - 1, and type 8
		// ignores it. For example, seqId 3 becomes 2 on a commodity page.
		String logMessage = "seqtable id = " + seqId;
		Logger.releaseResources();
		if (pageType == levelOne) {
			if (stockPage != null) {
				stockPage.onSortColumn(seqId);
			}
		} else if (pageType == levelTwo) {
			if (freeStockPage != null) {
				freeStockPage.onSortColumn(seqId);
			}
		} else if (pageType == levelThree || pageType == 4) {
			if (listPage != null) {
				listPage.onSortColumn(seqId);
			}
		} else if (pageType == 5) {
			if (rangePage != null) {
				rangePage.changeSortColumn(seqId - 1);
			}
		} else if (pageType == 6) {
			if (columnPage != null) {
				columnPage.setTableType(seqId - 1);
			}
		} else if (pageType == 7) {
			if (toolPage != null) {
				toolPage.onSeqTableSelected(seqId - 1);
			}
		} else if (pageType == 8) {
		} else if (pageType == 9) {
			if (bondPage != null) {
				bondPage.setSequenceTable(seqId - 1);
			}
		}
	}

	@Override
	final public void onLoadData(int position) {
		// There are no null checks here; this relies on showPage having created the helper for the
		// current type. Only types 3, 6, 8 and 9 are forwarded.
		if (pageType == 3) {
			listPage.onLoadData(position);
		} else if (pageType == 6) {
			columnPage.onScroll(position);
		} else if (pageType == 8) {
			dataPage.onScrollStateChanged(position);
		} else if (pageType == 9) {
			bondPage.onScroll(position);
		}
	}

	@Override
	final public void initViews() {
		// Without extras, screenId keeps its earlier value and type stays -1, so the type-specific
		// branches below do not match.
		int type = -1;
		Bundle params = this.getIntent().getExtras();
		if (params != null) {
			screenId = params.getInt("screenId");
			type = params.getInt("type", -1);
		}
		// Order matters. The container must exist before its title and flash sizes feed the table
		// and layout heights, and buildTree must run before the adapter receives treeItems.
		contentPanel = new MainContainer(this, screenId);
		contentFrame = contentPanel.getPartThreeFrame();
		table = new ScrollTableView(this);
		Region screenRegion = new Region(
				0,
				0,
				GlobalState.itemPadding,
				GlobalState.itemHeight
						- GlobalState.arrowBitmap.getHeight()
						- contentPanel.getTitleWidth()
						- contentPanel.getFlashHeight());
		table.setRegion(screenRegion, LinearLayout.class);
		table.setTouchOffsetY(GlobalState.screenFlagA
				+ contentPanel.getTitleWidth());
		rootLayout = (RelativeLayout) UiHelper.inflateView(
				R.layout.table_pad_layout, this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()
						- contentPanel.getTitleWidth()
						- contentPanel.getFlashHeight()));
		listLayout = (LinearLayout) rootLayout
				.findViewById(R.id.table_pad_list_layout);
		listLayout.addView(table);
		treeLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.table_pad_tree_layout_out);
		treeMenu = (ListView) rootLayout
				.findViewById(R.id.table_pad_tree_menu);
		// -2 is WRAP_CONTENT; the height is the content height minus the padding on both sides.
		treeMenu.setLayoutParams(new LinearLayout.LayoutParams(
				-2, GlobalState.itemHeight
						- GlobalState.arrowBitmap.getHeight()
						- contentPanel.getTitleWidth()
						- contentPanel.getFlashHeight()
						- CommonUtils.getDimensionPixels(this,
								R.dimen.tree_menu_padding) * 2));
		buildTree();
		treeAdapter = new MenuAdapter(this, treeItems);
		treeMenu.setAdapter(treeAdapter);
		treeMenu.setOnItemClickListener(new HangqingListItemClickListener(this));
		// The tree starts hidden, so the first toggle tap shows it.
		treeLayout.setVisibility(View.GONE);
		contentFrame.addView(rootLayout);
		treeToggle = (ImageButton) rootLayout
				.findViewById(R.id.table_pad_treemenu_switch);
		treeToggle.setOnClickListener(new HangqingListToggleListener(this));
		updateTreeToggle();
		// 1110 and 1100 have no child (-1), and 4002 maps types 13, 14 and 15 to index children 1
		// to 3. 4001 defaults to the first market child (code 301). Type 40000 gives the first
		// Hong Kong page (601), 50000 the forex page (7), and any other type a market child; for
		// example, type 5 gives 305.
		if (screenId == 1110) {
			pageType = levelOne;
			pageIndex3 = -1;
		} else if (screenId == 1100) {
			pageType = levelTwo;
			pageIndex3 = -1;
		} else if (screenId == 4002) {
			if (type == 15) {
				pageType = 4;
				pageIndex3 = 3;
			} else if (type == 13) {
				pageType = 4;
				pageIndex3 = 1;
			} else if (type == 14) {
				pageType = 4;
				pageIndex3 = 2;
			}
			// The simulated tap runs the toggle's listener before the page is shown.
			treeToggle.performClick();
		} else if (screenId == 4001) {
			pageType = levelThree;
			pageIndex3 = 1;
			if (type == 40000) {
				pageType = 6;
				pageIndex3 = 1;
			} else if (type == 50000) {
				pageType = 7;
				pageIndex3 = -1;
			} else if (type != -1) {
				pageType = levelThree;
				pageIndex3 = type;
			}
		}
		// The title is looked up with the same code the tree used; for example, pageType 4 and
		// index 2 give 402.
		showPage(pageType, pageIndex3, -1, (String) itemCodes.get(buildCode(pageType, pageIndex3, -1)));
	}

	@Override
	final public void refreshData() {
		// Only asks the table to redraw.
		if (table != null) {
			table.postInvalidate();
		}
	}

	@Override
	final public void releaseResources() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the table region for the new GlobalState sizes without changing the tree's
		// visibility.
		setTreeVisible(false);
		if (rootLayout != null) {
			ViewGroup.LayoutParams params = rootLayout
					.getLayoutParams();
			if (params == null) {
				rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()
								- contentPanel.getTitleWidth()
								- contentPanel.getFlashHeight()));
			} else {
				// Existing params are edited in place; -1 is MATCH_PARENT.
				params.width = -1;
				params.height = GlobalState.itemHeight
						- GlobalState.arrowBitmap.getHeight()
						- contentPanel.getTitleWidth()
						- contentPanel.getFlashHeight();
			}
		}
		treeMenu.setLayoutParams(new LinearLayout.LayoutParams(
				-2, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()
						- contentPanel.getTitleWidth()
						- contentPanel.getFlashHeight()
						- CommonUtils.getDimensionPixels(this,
								R.dimen.tree_menu_padding) * 2));
		// Open web dialogs are closed on every configuration change.
		if (refresher != null) {
			refresher.dismissAll();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed and shows dialog 0. Every other key returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showDialog(0);
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the table and is reported as consumed. The table is created in
		// initViews, so this must not run before it.
		table.handleTouch(event);
		return true;
	}
}
