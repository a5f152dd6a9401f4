/*
 * Checks AppConfig's push-group parsing and amount formatting; each test swaps
 * AppConfig.pushCategories and the hook puts the original back.
 */
package cn.galvizo;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.galvizo.model2.Node;

/** The push groups that the login reply sets, and amounts as the grids and quote page write them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigTest {
	/**
	 * Captured when the test instance is built, before any test replaces the map.
	 */
	private final Map pushCategories = AppConfig.pushCategories;

	@After
	public void restorePushCategories() {
		AppConfig.pushCategories = pushCategories;
	}

	@Test
	public void aGroupTheServerHasSwitchedOffStaysOff() {
		AppConfig.pushCategories = new HashMap(pushCategories);
		// Group yd arrives with 0, so only yw stays selected.
		AppConfig.parseGroupConfig("yw=财经=1,yd=异动=0");
		assertEquals("yw", AppConfig.getSelectedGroupNames());
	}

	@Test
	public void closingAllGroupsWorksWhenTheLoginListedOnlySome() {
		// The sm node has a child, and the login reply names only sm.
		Node partners = new Node("sm", "伴侣", true, false);
		partners.children.add(new Node("sm1", "伴侣提示", true));
		AppConfig.pushCategories = new HashMap();
		AppConfig.pushCategories.put("sm", partners);
		AppConfig.parseGroupConfig("sm=伴侣=1");
		AppConfig.applySelectedGroups(RuntimeEnvironment.getApplication(), "close");
		assertEquals("close", AppConfig.getSelectedIds());
	}

	@Test
	public void amountsUnderOneBillionRoundToTheNearestHundredth() {
		// 123600000 is 1.236 times 10^8, shown in 亿 and rounded to 1.24.
		assertEquals("1.24\u4ebf", AppConfig.formatAmount(123600000L));
	}
}
