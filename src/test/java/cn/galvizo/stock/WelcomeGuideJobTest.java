package cn.galvizo.stock;

import static cn.galvizo.stock.AppUnderTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.galvizo.AppConfig;
import cn.galvizo.PageManager;
import cn.galvizo.model.StockSnapshot;
import cn.galvizo.ui.ystock.C_YStockGrid;

/** The welcome guide on a first start leads to the watch-list grid (its own class, so it starts from a fresh process). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeGuideJobTest {
	@Test
	public void welcomeGuideLeadsToTheWatchListGrid() throws Exception {
		AppConfig.showNews = true; // a first start shows the guide
		ActivityController<CStock> controller = start(null);
		View root = controller.get().getWindow().getDecorView();
		// The login reply starts the welcome's time-out (about 2 s); the guide outlasts it, unswiped.
		waitForLogin();
		long loggedIn = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - loggedIn > 4000 || find(root, ViewPager.class) == null);
		assertNotNull(find(root, ViewPager.class));
		assertFalse(PageManager.instance.currentBlock instanceof C_YStockGrid);
		pastWelcome();
		C_YStockGrid grid = (C_YStockGrid) PageManager.instance.currentBlock;
		waitFor(() -> {
			answerPrompt();
			return grid.items != null && grid.items.length >= 2 && grid.items[1].currentPrice != 0;
		});
		StockSnapshot first = grid.items[0];
		StockSnapshot second = grid.items[1];
		assertEquals(1, first.code);
		assertEquals("上证指数", first.name);
		assertEquals(3014850, first.currentPrice);
		assertEquals(1399001, second.code);
		assertEquals("深证成指", second.name);
		assertEquals(9883650, second.currentPrice);
		grid.stopSocket();
	}

}
