/*
 * Tests AppConfig's defaults on a fresh install, the login shared between instances, the search
 * history format, and request URLs built from the server_base setting. Robolectric gives each test
 * empty shared preferences, which is why the defaults in the first test hold.
 */
package com.ralbemex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigTest {

	private Application app;
	private AppConfig config;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		config = AppConfig.getInstance(app);
	}

	@Test
	public void freshInstallHasTheDefaultCityAndNoLogin() {
		assertEquals("100", config.getCityId());
		assertEquals("北京", config.getCityName());
		// SearchResultActivity splits the city position at its comma.
		assertEquals("39.904989,116.405285", config.getCityGps());
		assertFalse(config.isLoggedIn());
		assertEquals("", config.getSearchHistory());
		assertEquals(0, config.getBannerVersion());
	}

	@Test
	public void loginIsSharedByTheBaseRequestsAndClearedByLogout() {
		// Token and app id are written together, and isLoggedIn is true once they are set.
		config.setAccessTokenAndAppId("tok", "app7");
		config.putString(AppConfig.KEY_NICKNAME, "nick");
		// BaseApiRequest reads the prefs through its own instance.
		AppConfig other = AppConfig.getInstance(app.getApplicationContext());
		// getInstance with the application context sees the same stored values, so a login made
		// through one instance holds in another.
		assertTrue(other.isLoggedIn());
		assertEquals("app7", other.getAppId());
		assertEquals("nick", other.getNickname());

		// logout returns app id and nickname to "", the same as on a fresh install, not to null.
		config.logout();
		assertFalse(config.isLoggedIn());
		assertEquals("", config.getAppId());
		assertEquals("", config.getNickname());
	}

	@Test
	public void searchHistoryAppendsEachEntryWithASeparator() {
		config.addSearchHistory("a");
		config.addSearchHistory("b");
		// Each entry is followed by "|", so the string ends with the separator.
		// setSearchHistory("") clears it, and the next entry starts the list again.
		assertEquals("a|b|", config.getSearchHistory());
		config.setSearchHistory("");
		config.addSearchHistory("c");
		assertEquals("c|", config.getSearchHistory());
	}

	@Test
	public void addressesFollowTheServerBaseSetting() {
		// By default a URL is the server_base string resource followed by the path name.
		assertEquals(app.getString(com.huishuakapa33.credit.R.string.server_base) + "cardList",
				config.getCardListUrl());
		// Once server_base is stored, the getters build on it instead; a base ending in "/" is
		// joined to the path with no extra separator.
		config.putString("server_base", "http://localhost:9/");
		assertEquals("http://localhost:9/billToken", config.getBillToken());
		assertEquals("http://localhost:9/loginRequestType", config.getLoginRequestType());
	}
}
