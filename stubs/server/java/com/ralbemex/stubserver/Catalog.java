// Stand-in server's lists: home, cards to apply for, shops and offers, articles, points goods, markets, areas, search.
package com.ralbemex.stubserver;

import com.ralbemex.stubserver.Accounts.User;
import com.ralbemex.stubserver.Data.Rec;
import com.ralbemex.stubserver.StubServer.Fail;
import com.ralbemex.stubserver.StubServer.Reply;
import com.ralbemex.stubserver.StubServer.Req;
import com.ralbemex.stubserver.StubServer.Route;
import com.ralbemex.stubserver.StubServer.Xml;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Catalog {

	private final StubServer server;
	private final Data data;
	/** Applications recorded per card id, on top of the counts in the data. */
	private final Map<String, AtomicInteger> applies = new ConcurrentHashMap<String, AtomicInteger>();

	Catalog(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register(Map<String, Route> routes) {
		routes.put("/mainQuick", this::home);
		routes.put("/banner", this::banners);
		routes.put("/applyCardToken", this::applyHome);
		routes.put("/openCardList", this::cardList);
		routes.put("/openCardFilter", this::cardFilter);
		routes.put("/cardDetail", this::cardDetail);
		routes.put("/applyRecord", r -> {
			if (data.find("opencard", "id", r.p("cardid")) == null) {
				return Accounts.fail("卡片不存在");
			}
			applies.computeIfAbsent(r.p("cardid"), k -> new AtomicInteger()).incrementAndGet();
			return Accounts.ok("已记录");
		});
		routes.put("/openCard", this::bankEntries);
		routes.put("/shopList", this::branches);
		routes.put("/shopDetail", this::shopDetail);
		routes.put("/poiSearch", this::search);
		routes.put("/poiList", this::topicShops);
		routes.put("/voucherList", this::vouchers);
		routes.put("/searchKeyword", this::keywords);
		routes.put("/collectList", this::favourites);
		routes.put("/deleteExpired", this::deleteExpired);
		routes.put("/articleList", this::articles);
		routes.put("/ticket", this::publishList);
		routes.put("/bankKey", this::quickEntries);
		routes.put("/cityArea", this::areas);
		routes.put("/fonta", this::fontaPage);
		routes.put("/fontaList", this::fontaPage);
		routes.put("/fontaFilter", this::fontaFilter);
		routes.put("/fontaDetail", this::fontaDetail);
		routes.put("/points", this::points);
		routes.put("/merchantList", this::merchants);
		routes.put("/couponList", this::coupons);
		routes.put("/supermarketList", this::supermarkets);
		routes.put("/supermarketPoster", this::posters);
		routes.put("/cloudSearch", this::cloudSearch);
		routes.put("/faq", this::page);
		routes.put("/progressQuery", this::page);
	}

	// ---- helpers -------------------------------------------------------------------------

	private static Set<String> ids(String list) {
		Set<String> s = new LinkedHashSet<String>();
		for (String id : list.split("[#,|]")) {
			if (!id.trim().isEmpty()) {
				s.add(id.trim());
			}
		}
		return s;
	}

	/** The first offer of the shop still running for one of the banks (any bank when none given). */
	private static Rec offer(Rec shop, Set<String> banks) {
		for (Rec o : shop.kids("offer")) {
			if (!Data.expired(o.s("end")) && (banks.isEmpty() || banks.contains(o.s("bank")))) {
				return o;
			}
		}
		return null;
	}

	private static String offerBanks(Rec shop) {
		Set<String> banks = new LinkedHashSet<String>();
		for (Rec o : shop.kids("offer")) {
			banks.add(o.s("bank"));
		}
		return String.join(",", banks);
	}

	/** Shops of the city with a running offer for the banks, nearest to the point first. */
	private List<Rec> offerShops(String city, Set<String> banks, final double lat, final double lng) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec s : data.all("shop")) {
			if ((city.isEmpty() || s.s("city").equals(city)) && offer(s, banks) != null) {
				out.add(s);
			}
		}
		if (lat != 0 || lng != 0) {
			out.sort(Comparator.comparingInt(s -> Data.distance(lat, lng, s.d("lat"), s.d("lng"))));
		}
		return out;
	}

	/** The point sent, or the city centre when none was sent. */
	private double[] point(String city, String lat, String lng) {
		try {
			return new double[] {Double.parseDouble(lat), Double.parseDouble(lng)};
		} catch (NumberFormatException e) {
			Rec c = data.find("city", "id", city.isEmpty() ? "100" : city);
			return c == null ? new double[2] : new double[] {c.d("lat"), c.d("lng")};
		}
	}

	private static String dist(double[] p, Rec shop) {
		return String.valueOf(Data.distance(p[0], p[1], shop.d("lat"), shop.d("lng")));
	}

	boolean offerExists(String id) {
		return data.find("shop", "id", id) != null || coupon(id) != null;
	}

	private Rec coupon(String id) {
		for (Rec m : data.all("market")) {
			for (Rec c : m.kids("coupon")) {
				if (c.s("id").equals(id)) {
					return c;
				}
			}
		}
		return null;
	}

	private int applyNum(Rec card) {
		AtomicInteger n = applies.get(card.s("id"));
		return card.i("applynum") + (n == null ? 0 : n.get());
	}

	private String[] cardItem(Req r, Rec c) {
		return new String[] {"CardTitle", c.s("name"), "CardNums", String.valueOf(applyNum(c)), "CardDesc", c.s("desc"),
				"CardPic", r.url(c.s("pic")), "CardId", c.s("id"), "CardTags", c.s("tags")};
	}

	private String[] article(Req r, Rec a, User u) {
		AtomicInteger p = server.accounts.articlePraises.get(a.s("id"));
		AtomicInteger c = server.accounts.articleCollects.get(a.s("id"));
		return new String[] {"ibankid", a.s("bank"), "imsgid", a.s("id"), "cpicurl", r.url(a.s("pic")), "ctitle", a.s("title"),
				"curl", r.url(a.s("url")), "icollectnum", String.valueOf(a.i("collects") + (c == null ? 0 : c.get())),
				"ipraisenum", String.valueOf(a.i("praises") + (p == null ? 0 : p.get())),
				"icollect", u != null && u.collectedArticles.contains(a.s("id")) ? "1" : "0",
				"ipraise", u != null && u.praisedArticles.contains(a.s("id")) ? "1" : "0"};
	}

	private static String first(String list) {
		return list.split("\\|")[0];
	}

	// ---- home ------------------------------------------------------------------------------

	/** MainQuickListRequest: coupon merchants, markets, points goods and businesses of the city for the banks. */
	private Reply home(Req r) {
		String city = r.p("icityid", "100");
		if (data.find("city", "id", city) == null) {
			return Accounts.fail("暂未开通该城市");
		}
		Set<String> banks = ids(r.p("ibankid"));
		List<Rec> shops = offerShops(city, banks, 0, 0);
		if (shops.isEmpty()) {
			shops = offerShops(city, Collections.<String>emptySet(), 0, 0);
		}
		Xml x = new Xml("1", "");
		// the app reads these items as coupon merchants: CouponListActivity lists the coupons of a market id
		int merchants = 0;
		for (Rec m : data.all("market")) {
			if (m.s("city").equals(city) && !m.kids("coupon").isEmpty() && merchants++ < 4) {
				x.el("ShopItem", "shopname", m.s("name"), "shopslogan", m.kids("coupon").get(0).s("title"),
						"shoppic", r.url(m.s("logo")), "shopid", m.s("id"));
			}
		}
		int markets = 0;
		for (Rec m : data.all("market")) {
			if (m.s("city").equals(city) && markets++ < 4) {
				x.el("MarketItem", "marketname", m.s("name"), "marketslogan", m.s("title"), "marketpic", r.url(m.s("logo")),
						"marketid", m.s("id"));
			}
		}
		int points = 0;
		for (Rec f : data.all("fonta")) {
			if ((banks.isEmpty() || banks.contains(f.s("bank"))) && points++ < 2) {
				x.el("PointsItem", "cname", f.s("name"), "ccash", first(f.s("exchange")), "icommid", f.s("id"));
			}
		}
		Set<String> businesses = new LinkedHashSet<String>();
		for (Rec s : shops) {
			businesses.add(s.s("business"));
		}
		for (String b : Data.page(new ArrayList<String>(businesses), 1, 4)) {
			Rec biz = data.find("business", "id", b);
			x.el("RCShopItem", "shopbname", biz.s("name"), "shoplogo", r.url(biz.s("logo")), "shopbid", b);
		}
		for (Rec n : data.all("news")) {
			x.el("NewsItem", "newstitle", n.s("title"), "newsdesc", n.s("desc"), "newstype", n.s("type"),
					"newsvalue1", n.s("value1"), "newsvalue2", n.s("value2"));
		}
		x.el("SaleShop", "Count", String.valueOf(merchants));
		x.el("Market", "Count", String.valueOf(markets));
		return Reply.xml(x);
	}

	/** BannerRequest: the banner sets with their versions (the app keeps rows above the version it has), the start image, the loan rates. */
	private Reply banners(Req r) {
		Xml x = new Xml("1", "");
		for (Rec b : data.all("banner")) {
			x.open("banner", "version", b.s("version"));
			for (Rec row : b.kids("bannerrow")) {
				// type 0 names a topic id, other types a web page
				x.el("bannerrow", "type", row.s("type"), "title", row.s("title"), "picurl", r.url(row.s("picurl")),
						"data", "0".equals(row.s("type")) ? row.s("data") : r.url(row.s("data")));
			}
			x.close("banner");
		}
		Rec img = data.all("loadimg").get(0);
		Rec loan = data.all("loan").get(0);
		return Reply.xml(x.el("loadimg", "url", r.url(img.s("url")), "version", img.s("version")).el("Loan", "SDDesc",
				loan.s("sdDesc"), "SDRate", loan.s("sdRate"), "GJJDesc", loan.s("gjjDesc"), "GJJRate", loan.s("gjjRate")));
	}

	/** HomePageRequest: banks, the featured guide, hot cards, articles and the user's collected cards. */
	private Reply applyHome(Req r) {
		User u = server.accounts.userOrNull(r);
		final Set<String> mine = ids(r.p("ibankids"));
		Xml x = new Xml("1", "");
		for (Rec b : cardBanks()) {
			x.el("BankItem", "BankName", b.s("name"), "BankId", b.s("id"));
		}
		for (Rec g : data.all("gonglue")) {
			x.el("Artical", "ArticalName", g.s("title"), "ArticalDesc", g.s("desc"), "ArticalPic", r.url(g.s("pic")),
					"ArticalUrl", r.url(g.s("url")));
		}
		List<Rec> hot = new ArrayList<Rec>();
		for (Rec c : data.all("opencard")) {
			if (inCity(c, r.p("cityid"))) {
				hot.add(c);
			}
		}
		hot.sort(Comparator.comparing((Rec c) -> !mine.contains(c.s("bank"))).thenComparing(c -> -applyNum(c)));
		for (Rec c : Data.page(hot, 1, 6)) {
			x.el("CardItem", cardItem(r, c));
		}
		for (Rec a : Data.page(data.all("article"), 1, 3)) {
			x.el("wechatMsg", article(r, a, u));
		}
		if (u != null) {
			for (String id : u.collected("2")) {
				Rec c = data.find("opencard", "id", id);
				x.el("CollectCardItem", cardItem(r, c));
			}
		}
		return Reply.xml(x);
	}

	/** A card with a city is offered in that city only. */
	private static boolean inCity(Rec card, String city) {
		return card.s("city").isEmpty() || card.s("city").equals(city);
	}

	private List<Rec> cardBanks() {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec b : data.all("bank")) {
			if (data.find("opencard", "bank", b.s("id")) != null) {
				out.add(b);
			}
		}
		return out;
	}

	// ---- cards to apply for --------------------------------------------------------------------

	/** MainQuickParser: cards filtered by bank, theme (useid) and level, newest first, paged. */
	private Reply cardList(Req r) {
		List<Rec> cards = new ArrayList<Rec>();
		for (Rec c : data.all("opencard")) {
			if (inCity(c, r.p("cityid")) && (r.p("bankid").isEmpty() || r.p("bankid").equals(c.s("bank"))) && (r.p("useid").isEmpty() || c.has("theme", r.p("useid")))
					&& (r.p("cardlevel").isEmpty() || r.p("cardlevel").equals(c.s("level")))) {
				cards.add(c);
			}
		}
		if ("new".equals(r.p("forward"))) {
			Collections.reverse(cards);
		}
		int ps = r.num("ps", 10);
		Xml x = new Xml("1", "").el("pageinfo", "tp", String.valueOf(Data.pages(cards.size(), ps)));
		Rec guide = data.find("openguide", "bank", r.p("bankid"));
		if (guide != null) {
			x.el("openguid", "guidtitle", guide.s("title"), "guidurl", r.url(guide.s("url")));
		}
		for (Rec c : Data.page(cards, r.num("pn", 1), ps)) {
			x.el("CardItem", cardItem(r, c));
		}
		return Reply.xml(x);
	}

	/** QuickMenuParser: the bank, theme and level filters, each led by its "all" entry (an empty id). */
	private Reply cardFilter(Req r) {
		Xml x = new Xml("1", "").el("BankItem", "BankName", "全部银行", "BankId", "").el("Type", "cusename", "全部主题", "iuseid", "")
				.el("Level", "LevelName", "全部等级", "Level", "");
		for (Rec b : cardBanks()) {
			x.el("BankItem", "BankName", b.s("name"), "BankId", b.s("id"));
		}
		for (Rec t : data.all("theme")) {
			x.el("Type", "cusename", t.s("name"), "iuseid", t.s("id"));
		}
		for (Rec l : data.all("level")) {
			x.el("Level", "LevelName", l.s("name"), "Level", l.s("id"));
		}
		return Reply.xml(x);
	}

	/** OpenCardDetailParser: one card, whether the user collected it, and cards of the same bank. */
	private Reply cardDetail(Req r) {
		Rec c = data.find("opencard", "id", r.p("cardid"));
		if (c == null) {
			return Accounts.fail("卡片不存在");
		}
		User u = server.accounts.userOrNull(r);
		Xml x = new Xml("1", "");
		Rec level = data.find("level", "id", c.s("level"));
		int offers = 0;
		for (Rec s : data.all("shop")) {
			offers += offer(s, Collections.singleton(c.s("bank"))) != null ? 1 : 0;
		}
		int goods = 0;
		for (Rec f : data.all("fonta")) {
			goods += f.s("bank").equals(c.s("bank")) ? 1 : 0;
		}
		Rec guide = data.find("openguide", "bank", c.s("bank"));
		x.el("CardInfo", "ccardimg", r.url(c.s("pic")), "ccardname", c.s("name"), "ccardgain", c.s("desc"),
				"iapplicationnum", String.valueOf(applyNum(c)), "icardid", c.s("id"), "ibankid", c.s("bank"),
				"applyUrl", r.url(c.s("url")), "ccardlevelname", level == null ? "" : level.s("name"),
				"guidtitle", guide == null ? "" : guide.s("title"), "guidurl", guide == null ? "" : r.url(guide.s("url")),
				"cheap", String.valueOf(offers), "commodity", String.valueOf(goods),
				"isave", u != null && u.collected("2").contains(c.s("id")) ? "1" : "0", "carddesc", c.s("carddesc"),
				"ccardservice", c.s("service"), "cprivilege", c.s("privilege"), "integral", c.s("integral"), "carduse", c.s("tags"));
		for (Rec o : data.all("opencard")) {
			if (o != c && o.s("bank").equals(c.s("bank"))) {
				x.el("Recommend", "CardPic", r.url(o.s("pic")), "CardTitle", o.s("name"), "CardDesc", o.s("desc"),
						"CardNums", String.valueOf(applyNum(o)), "CardId", o.s("id"), "CardTags", o.s("tags"));
			}
		}
		return Reply.xml(x);
	}

	/** OpenCardListTask: one entry per bank with cards to apply for. */
	private Reply bankEntries(Req r) {
		Xml x = new Xml("1", "");
		for (Rec b : cardBanks()) {
			int people = 0;
			for (Rec c : data.all("opencard")) {
				people += c.s("bank").equals(b.s("id")) ? applyNum(c) : 0;
			}
			int offers = 0;
			for (Rec s : data.all("shop")) {
				offers += offer(s, Collections.singleton(b.s("id"))) != null ? 1 : 0;
			}
			x.el("row", "ibankid", b.s("id"), "ipeoplenum", String.valueOf(people), "cbankname", b.s("name"),
					"icheapnum", String.valueOf(offers), "cardaddr", r.url(b.s("apply")));
		}
		return Reply.xml(x);
	}

	// ---- shops and offers ----------------------------------------------------------------------

	/** ShopListParser: the branches of one business in the city, paged. */
	private Reply branches(Req r) {
		List<Rec> shops = new ArrayList<Rec>();
		for (Rec s : data.all("shop")) {
			if (s.s("business").equals(r.p("ibusinessid")) && s.s("city").equals(r.p("icityid", "100"))) {
				shops.add(s);
			}
		}
		int pn = r.num("pn", 1);
		int ps = r.num("ps", 15);
		Xml x = new Xml("1", "").el("count", "tp", String.valueOf(Data.pages(shops.size(), ps)), "pn", String.valueOf(pn));
		for (Rec s : Data.page(shops, pn, ps)) {
			x.el("row", "cstorename", s.s("name"), "caddress", s.s("address"), "ctel", s.s("tel"), "clat", s.s("lat"), "clng", s.s("lng"));
		}
		return Reply.xml(x);
	}

	/** ShopDetailParser: the store (or the business's nearest store), its offers and its other branches in its city. */
	private Reply shopDetail(Req r) {
		Rec shop = data.find("shop", "id", r.p("istoreid"));
		double[] p = point(r.p("icityid", "100"), r.p("clat"), r.p("clng"));
		if (shop == null) {
			for (Rec s : data.all("shop")) {
				if (s.s("business").equals(r.p("ibusinessid")) && (shop == null
						|| Data.distance(p[0], p[1], s.d("lat"), s.d("lng")) < Data.distance(p[0], p[1], shop.d("lat"), shop.d("lng")))) {
					shop = s;
				}
			}
		}
		if (shop == null) {
			return Accounts.fail("商户不存在");
		}
		User u = server.accounts.userOrNull(r);
		Rec biz = data.find("business", "id", shop.s("business"));
		Xml x = new Xml("1", "");
		List<Rec> others = new ArrayList<Rec>();
		for (Rec s : data.all("shop")) {
			if (s != shop && s.s("business").equals(shop.s("business")) && s.s("city").equals(shop.s("city"))) {
				others.add(s);
			}
		}
		x.el("rows", "istoreid", shop.s("id"), "cstorename", shop.s("name"), "cpicurl1", r.url(shop.s("pic")), "caddress", shop.s("address"),
				"ibussinessid", shop.s("business"), "ctel", shop.s("tel"), "count", String.valueOf(others.size() + 1),
				"ipraise", "0", "isave", u != null && u.collected("1").contains(shop.s("id")) ? "1" : "0",
				"ipraisetimes", shop.s("praise"), "isavetimes", shop.s("save"), "clat", shop.s("lat"), "clng", shop.s("lng"),
				"clogo", r.url(biz.s("logo")), "ctitle", shop.s("slogan"));
		for (Rec o : shop.kids("offer")) {
			Rec b = data.find("bank", "id", o.s("bank"));
			x.el("row", "cbankname", b.s("name"), "ishortname", b.s("simple"), "ctitle", o.s("title"), "activitytime",
					o.s("start") + "至" + o.s("end"), "endtime", o.s("end"), "ccontent", o.s("content"), "cptype", o.s("type"),
					"cardaddr", r.url(b.s("apply")));
		}
		for (Rec s : others) {
			x.el("store", "cstorename", s.s("name"), "caddress", s.s("address"), "ctel", s.s("tel"), "clat", s.s("lat"), "clng", s.s("lng"));
		}
		return Reply.xml(x);
	}

	private boolean matches(Rec shop, String query) {
		if (query.isEmpty()) {
			return true;
		}
		Rec biz = data.find("business", "id", shop.s("business"));
		Rec cat = data.find("category", "id", shop.s("category"));
		StringBuilder text = new StringBuilder(shop.s("name")).append(shop.s("address")).append(biz.s("name"))
				.append(cat == null ? "" : cat.s("name"));
		for (Rec o : shop.kids("offer")) {
			text.append(o.s("title")).append(data.bankName(o.s("bank")));
		}
		return text.toString().contains(query);
	}

	/** POIResultParser: shops of the city matching the keyword, nearest to the point first, paged. */
	private Reply search(Req r) {
		String city = r.p("icityid", "100");
		double[] p = point(city, r.p("clat"), r.p("clng"));
		List<Rec> found = new ArrayList<Rec>();
		for (Rec s : offerShops(city, Collections.<String>emptySet(), p[0], p[1])) {
			if (matches(s, r.p("query"))) {
				found.add(s);
			}
		}
		// bank branches by name (the card detail's nearby branches), nearest first with the shops
		for (Rec b : data.all("branch")) {
			if (!r.p("query").isEmpty() && b.s("city").equals(city) && b.s("name").contains(r.p("query"))) {
				found.add(b);
			}
		}
		found.sort(Comparator.comparingInt(s -> Data.distance(p[0], p[1], s.d("lat"), s.d("lng"))));
		int pn = r.num("pn", 1);
		int ps = r.num("ps", 10);
		Xml x = new Xml("1", "").open("rows", "rc", String.valueOf(found.size()), "pn", String.valueOf(pn),
				"tp", String.valueOf(Data.pages(found.size(), ps)));
		for (Rec s : Data.page(found, pn, ps)) {
			Rec o = offer(s, Collections.<String>emptySet());
			Rec biz = data.find("business", "id", s.s("business"));
			boolean branch = "branch".equals(s.tag);
			x.el("row", "ibussinessid", s.s("business"), "clng", s.s("lng"), "clat", s.s("lat"), "cstorename", s.s("name"),
					"caddress", s.s("address"), "distance", dist(p, s), "saleContent", branch ? s.s("address") : o.s("title"),
					"clogo", branch ? "" : r.url(biz.s("logo")), "saleTitle", offerBanks(s), "istoreid", s.s("id"),
					"saleType", branch ? "" : o.s("type"), "saleLevel", s.s("level"), "cname", branch ? s.s("name") : biz.s("name"));
		}
		return Reply.xml(x.close("rows"));
	}

	/** VoucherListTask: offer shops of the city (for the bank, if one is sent), nearest first, paged. */
	private Reply vouchers(Req r) {
		String city = r.p("cityId", "100");
		double[] p = point(city, r.p("userLat"), r.p("userLot"));
		Set<String> bank = ids(r.p("bankid"));
		List<Rec> shops = offerShops(city, bank, p[0], p[1]);
		if (!"distance".equals(r.p("sorttype"))) {
			shops.sort(Comparator.comparingInt(s -> -s.i("praise")));
		}
		int pn = r.num("pn", 1);
		int ps = r.num("ps", 10);
		Xml x = new Xml("1", "").el("pageinfo", "tp", String.valueOf(Data.pages(shops.size(), ps)), "pn", String.valueOf(pn));
		for (Rec s : Data.page(shops, pn, ps)) {
			x.el("row", "cslogan", offer(s, bank).s("title"), "cname", s.s("name"), "cpicurl2", r.url(s.s("pic")), "istoreid", s.s("id"),
					"ipraisetimes", s.s("praise"), "bankid", offer(s, bank).s("bank"), "distance", dist(p, s));
		}
		return Reply.xml(x);
	}

	/** PoiListRequest: a topic (its header row) and the offer shops of its category, nearest first. */
	private Reply topicShops(Req r) {
		Rec topic = data.find("topic", "id", r.p("topicId"));
		String city = r.p("cityId", "100");
		double[] p = point(city, r.p("userLat"), r.p("userLot"));
		List<Rec> shops = new ArrayList<Rec>();
		for (Rec s : offerShops(city, Collections.<String>emptySet(), p[0], p[1])) {
			Rec cat = data.find("category", "id", s.s("category"));
			if (topic == null || topic.s("category").equals(s.s("category")) || cat != null && topic.s("category").equals(cat.s("parent"))) {
				shops.add(s);
			}
		}
		int pn = r.num("pn", 1);
		int ps = r.num("ps", 10);
		Xml x = new Xml("1", "").el("pageinfo", "tp", String.valueOf(Data.pages(shops.size(), ps)), "pn", String.valueOf(pn));
		if (topic != null) {
			x.el("rows", "ctitle", topic.s("title"), "csubtitle", topic.s("subtitle"), "cpicurl", r.url(topic.s("pic")),
					"itopicid", topic.s("id"), "iclickcount", topic.s("clicks"), "ccontent", topic.s("content"));
		}
		for (Rec s : Data.page(shops, pn, ps)) {
			Rec o = offer(s, Collections.<String>emptySet());
			x.el("row", "istoreid", s.s("id"), "cname", s.s("name"), "clogo", r.url(s.s("pic")), "distance", dist(p, s),
					"bankids", offerBanks(s), "cheaptitle", o.s("title"), "ccheaptype", o.s("type"), "salelevel", s.s("level"));
		}
		return Reply.xml(x);
	}

	/** KeywordParser: JSON lists of hot and recommended keywords. */
	private Reply keywords(Req r) {
		StringBuilder hot = new StringBuilder();
		StringBuilder rec = new StringBuilder();
		for (Rec k : data.all("keyword")) {
			StringBuilder to = "hot".equals(k.s("kind")) ? hot : rec;
			to.append(to.length() == 0 ? "" : ",").append('"').append(k.s("text").replace("\"", "")).append('"');
		}
		String json = "{\"hotKey\":[" + hot + "],\"recommendKey\":[" + rec + "]}";
		return new Reply(200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	// ---- favourites ----------------------------------------------------------------------------

	/** PoiCouponParser: the user's collected shops, and collected coupons grouped by market. */
	private Reply favourites(Req r) throws Fail {
		User u = server.accounts.user(r);
		Xml x = new Xml("1", "");
		List<Rec> coupons = new ArrayList<Rec>();
		for (String id : u.collected("1")) {
			Rec s = data.find("shop", "id", id);
			if (s != null) {
				Rec o = offer(s, Collections.<String>emptySet());
				x.el("row", "clogo", r.url(s.s("pic")), "ccheaptype", o == null ? "" : o.s("type"), "cname", s.s("name"),
						"bankids", offerBanks(s), "cheaptitle", o == null ? s.kids("offer").get(0).s("title") : o.s("title"),
						"istoreid", id, "iexpire", o == null ? "1" : "0");
			} else {
				coupons.add(coupon(id));
			}
		}
		for (Rec m : data.all("market")) {
			boolean open = false;
			for (Rec c : m.kids("coupon")) {
				if (coupons.contains(c)) {
					if (!open) {
						x.open("coupon", "cname", m.s("name"), "clogo", r.url(m.s("logo")));
						open = true;
					}
					x.el("cheap", "ctitle", c.s("title"), "cimgurl", r.url(c.s("img")), "cenddate", c.s("end"), "cdiscount", c.s("discount"),
							"icheapid", c.s("id"), "iexpire", Data.expired(c.s("end")) ? "1" : "0");
				}
			}
			if (open) {
				x.close("coupon");
			}
		}
		return Reply.xml(x);
	}

	/** Drops the user's favourites whose offers have all ended. */
	private Reply deleteExpired(Req r) throws Fail {
		User u = server.accounts.user(r);
		int n = 0;
		for (Iterator<String> it = u.collected("1").iterator(); it.hasNext();) {
			String id = it.next();
			Rec s = data.find("shop", "id", id);
			if (s != null ? offer(s, Collections.<String>emptySet()) == null : Data.expired(coupon(id).s("end"))) {
				it.remove();
				n++;
			}
		}
		return Accounts.ok("已清除" + n + "条过期收藏");
	}

	// ---- articles ------------------------------------------------------------------------------

	/** ArticleListTask: all articles (of the bank, if sent), or the user's collected ones (func 9). */
	private Reply articles(Req r) throws Fail {
		User u = server.accounts.userOrNull(r);
		List<Rec> list = new ArrayList<Rec>();
		if ("9".equals(r.p("func"))) {
			for (String id : server.accounts.user(r).collectedArticles) {
				list.add(data.find("article", "id", id));
			}
		} else {
			for (Rec a : data.all("article")) {
				if (r.p("ibankid").isEmpty() || r.p("ibankid").equals(a.s("bank"))) {
					list.add(a);
				}
			}
		}
		int pn = r.num("pn", 1);
		int ps = r.num("ps", 10);
		Xml x = new Xml("1", "").el("count", "tp", String.valueOf(Data.pages(list.size(), ps)), "pn", String.valueOf(pn));
		for (Rec a : Data.page(list, pn, ps)) {
			x.el("row", article(r, a, u));
		}
		return Reply.xml(x);
	}

	/** PublishListRequest: the published items of one type (and category, if sent), paged. */
	private Reply publishList(Req r) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec p : data.all("publish")) {
			if (p.s("type").equals(r.p("type", "2")) && (r.p("category").isEmpty() || p.s("category").equals(r.p("category")))) {
				list.add(p);
			}
		}
		int pn = r.num("pn", 1);
		int ps = r.num("ps", 6);
		Xml x = new Xml("1", "").el("count", "tp", String.valueOf(Data.pages(list.size(), ps)), "rc", String.valueOf(list.size()),
				"pn", String.valueOf(pn), "ps", String.valueOf(ps)).open("nodes");
		for (Rec p : Data.page(list, pn, ps)) {
			x.el("node", "contactId", p.s("id"), "title", p.s("title"), "content", p.s("content"), "picUrl", r.url(p.s("pic")),
					"accessUrl", r.url(p.s("url")), "views", p.s("views"));
		}
		return Reply.xml(x.close("nodes"));
	}

	/** QuickEnterListRequest: topics, market entries and guides of the voucher tab. */
	private Reply quickEntries(Req r) {
		Xml x = new Xml("1", "");
		for (Rec t : data.all("topic")) {
			x.el("TopicItem", "title", t.s("title"), "picurl", r.url(t.s("pic")), "topicid", t.s("id"));
		}
		for (Rec q : data.all("quick")) {
			x.el("MarketItem", "title", q.s("title"), "subtitle", q.s("subtitle"), "picurl", r.url(q.s("pic")), "targeturl", r.url(q.s("url")));
		}
		for (Rec s : data.all("strategy")) {
			x.el("strategy", "title", s.s("title"), "subtitle", s.s("subtitle"), "picurl", r.url(s.s("pic")), "targeturl", r.url(s.s("url")));
		}
		return Reply.xml(x);
	}

	/** CityAreaParser: the districts of an area (parent) and their sub-areas (child). */
	private Reply areas(Req r) {
		String id = r.p("ipareaid");
		if (data.find("city", "id", id) == null && data.find("area", "id", id) == null) {
			return Accounts.fail("没有该地区");
		}
		Xml x = new Xml("1", "");
		Set<String> districts = new HashSet<String>();
		for (Rec a : data.all("area")) {
			if (a.s("parent").equals(id)) {
				districts.add(a.s("id"));
				x.el("parent", "iareaid", a.s("id"), "careaname", a.s("name"), "adcode", a.s("adcode"), "clat", a.s("lat"), "clng", a.s("lng"));
			}
		}
		for (Rec a : data.all("area")) {
			if (districts.contains(a.s("parent"))) {
				x.el("child", "iareaid", a.s("id"), "ipareaid", a.s("parent"), "careaname", a.s("name"), "adcode", a.s("adcode"),
						"clat", a.s("lat"), "clng", a.s("lng"));
			}
		}
		return Reply.xml(x);
	}

	// ---- points goods --------------------------------------------------------------------------

	private void fontaItem(Req r, Xml x, Rec f) {
		x.open("fontaitem", "icommid", f.s("id"), "clistimg", r.url(f.s("pic")), "cfetchurl", r.url(f.s("url")), "cname", f.s("name"),
				"ctitle", f.s("title"), "ibankid", f.s("bank"), "cbankname", data.bankName(f.s("bank")), "coriginprice", f.s("price"),
				"required", f.s("required"));
		for (String e : f.s("exchange").split("\\|")) {
			x.el("exchangetypeitem", "ccash", e);
		}
		x.close("fontaitem");
	}

	/** FontaPageLoader: points goods of the bank and category, paged. */
	private Reply fontaPage(Req r) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec f : data.all("fonta")) {
			if ((r.p("ibankid").isEmpty() || r.p("ibankid").equals(f.s("bank"))) && (r.p("ccategory").isEmpty() || r.p("ccategory").equals(f.s("category")))) {
				list.add(f);
			}
		}
		int ps = r.num("ps", 10);
		Xml x = new Xml("1", "").el("pageinfo", "tp", String.valueOf(Data.pages(list.size(), ps)));
		for (Rec f : Data.page(list, r.num("pn", 1), ps)) {
			fontaItem(r, x, f);
		}
		return Reply.xml(x);
	}

	/** BankListLoader: each bank with goods, and the categories of its goods. */
	private Reply fontaFilter(Req r) {
		Xml x = new Xml("1", "");
		for (Rec b : data.all("bank")) {
			Set<String> cats = new LinkedHashSet<String>();
			for (Rec f : data.all("fonta")) {
				if (f.s("bank").equals(b.s("id"))) {
					cats.add(f.s("category"));
				}
			}
			if (!cats.isEmpty()) {
				x.open("BankItem", "BankName", b.s("name"), "BankId", b.s("id"));
				for (String c : cats) {
					x.el("Category", "cname", data.find("fontacategory", "id", c).s("name"), "ccategory", c);
				}
				x.close("BankItem");
			}
		}
		return Reply.xml(x);
	}

	/** FontaDetailParser: one item with its exchange types, description lines and pictures. */
	private Reply fontaDetail(Req r) {
		Rec f = data.find("fonta", "id", r.p("icommid"));
		if (f == null) {
			return Accounts.fail("商品不存在");
		}
		Xml x = new Xml("1", "").el("fontadetail", "icommid", f.s("id"), "cfetchurl", r.url(f.s("url")), "cname", f.s("name"),
				"ctitle", f.s("title"), "commoditypic", r.url(f.s("pic")), "money", f.s("price"), "points", f.s("exchange"),
				"exchangetype", f.s("exchange"), "commoditydesc", f.s("desc"));
		for (String p : f.s("pics").split("\\|")) {
			x.el("detailpic", "src", r.url(p));
		}
		return Reply.xml(x);
	}

	/** PointsParser: the points of the user's imported cards and the goods of their banks. */
	private Reply points(Req r) throws Fail {
		User u = server.accounts.user(r);
		Xml x = new Xml("1", "");
		int total = 0;
		Set<String> banks = new HashSet<String>();
		for (Imports.Card c : u.cards.values()) {
			total += c.points;
			banks.add(c.bankId);
		}
		x.el("myaccount", "totalpoints", String.valueOf(total));
		for (Imports.Card c : u.cards.values()) {
			x.el("bankitem", "points", String.valueOf(c.points), "bankid", c.bankId, "bankname", data.bankName(c.bankId), "cardnum", c.cardNum);
		}
		for (Rec f : data.all("fonta")) {
			if (banks.contains(f.s("bank"))) {
				fontaItem(r, x, f);
			}
		}
		return Reply.xml(x);
	}

	// ---- markets -------------------------------------------------------------------------------

	/** MerchantListRequest: markets that have coupons. */
	private Reply merchants(Req r) {
		Xml x = new Xml("1", "");
		for (Rec m : data.all("market")) {
			if (!m.kids("coupon").isEmpty()) {
				x.el("row", "cname", m.s("name"), "num", String.valueOf(m.kids("coupon").size()), "clogolist", r.url(m.s("logo")), "imarketid", m.s("id"));
			}
		}
		return Reply.xml(x);
	}

	/** CouponListRequest: a market's coupons, flagged when the user collected them. */
	private Reply coupons(Req r) {
		Rec m = data.find("market", "id", r.p("imarketid"));
		if (m == null) {
			return Accounts.fail("超市不存在");
		}
		User u = server.accounts.userOrNull(r);
		Xml x = new Xml("1", "");
		for (Rec c : m.kids("coupon")) {
			x.el("row", "ctitle", c.s("title"), "cimgurl", r.url(c.s("img")), "cenddate", c.s("end"), "cdiscount", c.s("discount"),
					"collectflag", u != null && u.collected("1").contains(c.s("id")) ? "1" : "0", "icheapid", c.s("id"));
		}
		return Reply.xml(x);
	}

	/** SupermarketListRequest: the markets of the city. */
	private Reply supermarkets(Req r) {
		Xml x = new Xml("1", "");
		for (Rec m : data.all("market")) {
			if (m.s("city").equals(r.p("cityId", r.p("icityid", "100")))) {
				x.el("MarketItem", "imarketid", m.s("id"), "cname", m.s("name"), "clogolist", r.url(m.s("logo")), "ctitle", m.s("title"),
						"cstartdate", m.s("start") + " 00:00:00", "cendtdate", m.s("end") + " 23:59:59");
			}
		}
		return Reply.xml(x);
	}

	/** SupermarketPosterRequest: a market's current posters and their images. */
	private Reply posters(Req r) {
		Rec m = data.find("market", "id", r.p("imarketid"));
		if (m == null) {
			return Accounts.fail("超市不存在");
		}
		Xml x = new Xml("1", "").el("MarketItem", "clogolist", r.url(m.s("logo")));
		for (Rec p : m.kids("poster")) {
			if (!Data.expired(p.s("end"))) {
				x.open("Cheap", "icheapid", p.s("id"), "cstartdate", p.s("start") + " 00:00:00", "cendtdate", p.s("end") + " 23:59:59");
				for (Rec i : p.kids("img")) {
					x.el("img", "icheapid", p.s("id"), "imgid", i.s("id"), "cimgurl", r.url(i.s("url")));
				}
				x.close("Cheap");
			}
		}
		return Reply.xml(x);
	}

	// ---- cloud search, images, pages ------------------------------------------------------------

	/**
	 * The cloud-search stand-in (stubs/java/com/amap/api/services/cloud/CloudSearch) asks here:
	 * one item per offer shop; keywords are alternatives joined by '|' that
	 * must occur in the title, snippet or a field, filters "key:value+..." must equal fields; within the
	 * circle (lat, lng, radius) or the city; sorted by distance (sort 1) or weight; pn is 0-based. JSON.
	 */
	private Reply cloudSearch(Req r) {
		Map<String, String> filters = new java.util.HashMap<String, String>();
		for (String f : r.p("filters").split("\\+")) {
			if (f.contains(":")) {
				filters.put(f.substring(0, f.indexOf(':')), f.substring(f.indexOf(':') + 1));
			}
		}
		List<String> keys = new ArrayList<String>();
		for (String k : r.p("keywords").split("\\|")) {
			if (!k.trim().isEmpty()) {
				keys.add(k.trim());
			}
		}
		boolean circle = !r.p("lat").isEmpty();
		Rec city = data.find("city", "name", r.p("city").replace("市", ""));
		final double[] p = point("", r.p("lat"), r.p("lng"));
		int radius = r.num("radius", 0);
		final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (Rec s : data.all("shop")) {
			if (circle ? radius > 0 && Data.distance(p[0], p[1], s.d("lat"), s.d("lng")) > radius : city == null || !city.s("id").equals(s.s("city"))) {
				continue;
			}
			for (Rec o : s.kids("offer")) {
				Map<String, String> item = cloudItem(r, s, o);
				String text = String.join("\n", item.values());
				boolean keyed = keys.isEmpty() || keys.stream().anyMatch(text::contains);
				boolean filtered = filters.entrySet().stream().allMatch(e -> e.getValue().equals(item.get(e.getKey())));
				if (!Data.expired(o.s("end")) && keyed && filtered) {
					item.put("distance", circle ? dist(p, s) : "0");
					item.put("weight", s.s("praise"));
					items.add(item);
					break;
				}
			}
		}
		items.sort(Comparator.comparingInt(i -> "1".equals(r.p("sort")) ? Integer.parseInt(i.get("distance")) : -Integer.parseInt(i.get("weight"))));
		int ps = r.num("ps", 20);
		StringBuilder json = new StringBuilder("{\"pageCount\":").append(Data.pages(items.size(), ps)).append(",\"items\":[");
		for (Map<String, String> i : Data.page(items, r.num("pn", 0) + 1, ps)) {
			json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
			json(json, "id", i.remove("id"), "title", i.remove("title"), "snippet", i.remove("snippet")).append(",\"lat\":").append(i.remove("lat"))
					.append(",\"lng\":").append(i.remove("lng")).append(",\"distance\":").append(i.remove("distance")).append(",\"fields\":{");
			i.remove("weight");
			List<String> kv = new ArrayList<String>();
			for (Map.Entry<String, String> e : i.entrySet()) {
				kv.add(e.getKey());
				kv.add(e.getValue());
			}
			json(json, kv.toArray(new String[0])).append("}}");
		}
		return new Reply(200, "application/json; charset=UTF-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A cloud-search item of the shop with one of its offers: title, snippet, lat, lng and the custom fields. */
	private Map<String, String> cloudItem(Req r, Rec s, Rec o) {
		Rec cat = data.find("category", "id", s.s("category"));
		Rec biz = data.find("business", "id", s.s("business"));
		Map<String, String> item = new java.util.LinkedHashMap<String, String>();
		String[] kv = {"id", s.s("id"), "title", s.s("name"), "snippet", s.s("address"), "lat", s.s("lat"), "lng", s.s("lng"),
				"ctel", s.s("tel"), "ctitle", o.s("title"), "ccontent", o.s("content"), "icategoryid", s.s("category"),
				"ipcategoryid", cat == null || "0".equals(cat.s("parent")) ? s.s("category") : cat.s("parent"),
				"cbusiness_logo", r.url(biz.s("logo")), "cbank", data.bankName(o.s("bank")), "store_id", s.s("id"),
				"ipointtype", "1", "icount", String.valueOf(s.kids("offer").size()), "cptype", o.s("type"), "cbusinessname", biz.s("name"),
				"salelevel", s.s("level"), "icityid", s.s("city"), "idistrictid", s.s("district"), "izoneid", s.s("zone")};
		for (int i = 0; i < kv.length; i += 2) {
			item.put(kv[i], kv[i + 1]);
		}
		return item;
	}

	private static StringBuilder json(StringBuilder sb, String... kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":\"")
					.append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb;
	}

	/** A placeholder picture for any /img/ path: a coloured PNG with the file's name on it. */
	Reply image(Req r) throws Exception {
		return new Reply(200, "image/png", Imports.png(r.path, 120, 80, false));
	}

	/** A plain page for any /web/ path (card applications, articles, guides). */
	Reply page(Req r) {
		String html = "<html><head><meta charset=\"UTF-8\"><title>Ralbemex</title></head><body><p>" + r.p("t", "页面") + "</p></body></html>";
		return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
