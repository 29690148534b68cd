// Stand-in server's card manager: bill import from online banks and mailboxes (captcha, SMS, polled tasks), cards and bills.
package com.ralbemex.stubserver;

import com.ralbemex.stubserver.Accounts.User;
import com.ralbemex.stubserver.Data.Rec;
import com.ralbemex.stubserver.StubServer.Fail;
import com.ralbemex.stubserver.StubServer.Reply;
import com.ralbemex.stubserver.StubServer.Req;
import com.ralbemex.stubserver.StubServer.Route;
import com.ralbemex.stubserver.StubServer.Xml;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

final class Imports {

	/** A card the user imported: its bank record's card, where it came from, and its dated transactions. */
	static final class Card {
		final String id;
		final String bankId;
		final String cardNum;
		final Rec src;
		final String importType;
		final int mailType;
		final List<Object[]> txs = new ArrayList<Object[]>();
		final int points;
		/** "0" = password kept for later updates, "1" = not kept. */
		String isKeep = "1";
		String login = "";
		String password = "";
		String mailbox = "";

		Card(Rec src, String bankId, String importType, int mailType) {
			this.src = src;
			this.id = src.s("id");
			this.bankId = bankId;
			this.cardNum = src.s("num");
			this.importType = importType;
			this.mailType = mailType;
			this.points = src.i("points");
			LocalDate today = LocalDate.now();
			for (Rec t : src.kids("tx")) {
				txs.add(new Object[] {today.minusDays(t.i("ago")), t.s("desc"), Double.parseDouble(t.s("amount")), t.s("category")});
			}
		}
	}

	/**
	 * An import run that the app polls: running first, then done or failed. A new card (added from
	 * the add-card screens) reports its import step (4) before it is done (20).
	 */
	private static final class Task {
		final User user;
		final Runnable work;
		final String failCode;
		final String failDesc;
		final boolean added;
		int polls;

		Task(User user, Runnable work, String failCode, String failDesc, boolean added) {
			this.user = user;
			this.work = work;
			this.failCode = failCode;
			this.failDesc = failDesc;
			this.added = added;
		}
	}

	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MM");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd");
	private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("M.d");
	private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy.MM.dd");

	private final StubServer server;
	private final Data data;
	private final Random random = new Random();
	private final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
	private final AtomicInteger nextTask = new AtomicInteger(1001);
	/** Codes shown in captcha images and sent by SMS, by user id + purpose. */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	volatile String lastCaptcha = "";
	volatile String lastSms = "";

	Imports(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register(Map<String, Route> routes) {
		routes.put("/supportBanks", this::supportBanks);
		routes.put("/supportBank", this::supportBanks);
		routes.put("/bankInfo", r -> captcha(server.accounts.user(r), "bank" + r.p("bankId")));
		routes.put("/captchaImage", r -> captcha(server.accounts.user(r), "mail"));
		routes.put("/ebankImport", r -> ebank(r, false));
		routes.put("/submitSmsCode", r -> ebank(r, true));
		routes.put("/sendSmsCode", this::sendSms);
		routes.put("/emailImport", r -> email(r, false));
		routes.put("/submitImageCode", r -> email(r, true));
		routes.put("/server", this::poll);
		routes.put("/cardList", this::cards);
		routes.put("/billToken", this::bills);
		routes.put("/deleteCard", this::deleteCard);
		routes.put("/billDelete", this::deleteCard);
	}

	// ---- supported banks and captchas -------------------------------------------------------------

	/** SupportBankThread (GET, GBK): the banks, their login and account types, unsupported mail types. */
	private Reply supportBanks(Req r) {
		Xml x = new Xml(Charset.forName("GBK"), "bankList", "email", data.setting("emailImport"), "ebank", data.setting("ebankImport"));
		x.el("unsupportedmail", "types", data.setting("unsupportedMail"));
		for (Rec b : data.all("bank")) {
			x.open("bank", "email", b.s("email"), "ebank", b.s("ebank")).text("bankName", b.s("name"));
			for (Rec l : b.kids("loginType")) {
				x.open("loginType").text("loginTypeName", l.s("name"));
				for (Rec a : l.kids("accountType")) {
					x.open("accountType").text("accountTypeName", a.s("name")).text("passwordHint", a.s("hint"))
							.text("attribute1", a.s("attribute1")).text("attribute2", a.s("attribute2"))
							.text("showAuthCode", a.s("authCode")).text("phoneCode", a.s("phoneCode")).close("accountType");
				}
				x.close("loginType");
			}
			x.close("bank");
		}
		return new Reply(200, "text/xml; charset=GBK", x.toString().getBytes(Charset.forName("GBK")));
	}

	/** A new 4-digit code for the user, drawn as a PNG. */
	private Reply captcha(User u, String purpose) throws IOException {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(u.id + purpose, code);
		lastCaptcha = code;
		return new Reply(200, "image/png", png(code, 100, 40, true));
	}

	/** True once when the code matches the one issued for the purpose (case and spaces ignored). */
	private boolean checkCode(User u, String purpose, String typed) {
		String code = codes.remove(u.id + purpose);
		return code != null && code.equalsIgnoreCase(typed.trim());
	}

	private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

	/** A PNG of the digits in the text as seven-segment figures (no fonts needed), with noise if asked. */
	static byte[] png(String text, int w, int h, boolean noise) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int bg = 0xe8e8f0 ^ (text.hashCode() & 0x1f1f1f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, noise && (x * 7 + y * 13 + text.hashCode()) % 17 == 0 ? 0x9090a0 : bg);
			}
		}
		String digits = text.replaceAll("\\D", "");
		int cw = Math.max(1, w / Math.max(4, digits.length() + 1));
		for (int i = 0; i < digits.length(); i++) {
			int seg = SEGMENTS[digits.charAt(i) - '0'];
			int x0 = cw / 2 + i * cw;
			int y0 = h / 6;
			int sw = cw * 3 / 5;
			int sh = h * 2 / 3;
			int[][] bars = {{x0, y0, sw, 3}, {x0 + sw - 3, y0, 3, sh / 2}, {x0 + sw - 3, y0 + sh / 2, 3, sh / 2}, {x0, y0 + sh - 3, sw, 3},
					{x0, y0 + sh / 2, 3, sh / 2}, {x0, y0, 3, sh / 2}, {x0, y0 + sh / 2 - 1, sw, 3}};
			for (int s = 0; s < 7; s++) {
				if ((seg >> s & 1) == 1) {
					for (int y = bars[s][1]; y < Math.min(h, bars[s][1] + bars[s][3]); y++) {
						for (int x = bars[s][0]; x < Math.min(w, bars[s][0] + bars[s][2]); x++) {
							img.setRGB(x, y, 0x203080);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- imports --------------------------------------------------------------------------------

	/**
	 * ErrorCodeRequest (and CancelRequest with the SMS code in bankRand): checks the captcha, finds
	 * the online-banking account by the credentials sent (or kept), asks for an SMS code when the
	 * account needs one, and starts a task; code 1 with the task id as desc.
	 */
	private Reply ebank(Req r, boolean smsStep) throws Fail {
		User u = server.accounts.user(r);
		String bankId = r.p("bankId");
		Rec bank = data.find("bank", "id", bankId);
		if (bank == null || !"true".equals(bank.s("ebank"))) {
			return Accounts.fail("暂不支持该银行");
		}
		Rec type = bank.kids("loginType").isEmpty() ? null : bank.kids("loginType").get(0).kids("accountType").get(0);
		String login = Accounts.plain(r.p("idCardNo"));
		String password = Accounts.plain(r.p("bankPwd"));
		Card kept = keptCard(u, bankId, r.p("card4Num"));
		if (login.isEmpty() && kept != null) {
			login = kept.login;
			password = kept.password;
		}
		if (login.isEmpty()) {
			return Accounts.fail("请输入账号和密码");
		}
		if (smsStep) {
			if (!checkCode(u, "sms" + bankId, r.p("bankRand"))) {
				return Accounts.fail("短信验证码错误");
			}
		} else if (type != null && "true".equals(type.s("authCode")) && !checkCode(u, "bank" + bankId, r.p("bankRand"))) {
			return Reply.xml(new Xml("3", "验证码错误，请重新输入"));
		}
		Rec account = null;
		for (Rec a : data.all("ebank")) {
			if (a.s("bank").equals(bankId) && a.s("login").equals(login)) {
				account = a;
			}
		}
		boolean right = account != null && account.s("password").equals(password)
				&& (type == null || type.s("attribute1").isEmpty() || r.p("idCard6Num").isEmpty() || account.s("idcard6").equals(r.p("idCard6Num")));
		// The add-card screen asks for the SMS code before it submits, and sends it in bankRand.
		if (right && !smsStep && "true".equals(account.s("sms")) && !checkCode(u, "sms" + bankId, r.p("bankRand"))) {
			if (r.p("card4Num").isEmpty() && !r.p("bankRand").isEmpty()) {
				return Accounts.fail("短信验证码错误"); // the add-card screen's code was wrong: the import fails
			}
			codes.put(u.id + "phone" + bankId, account.s("phone"));
			return Reply.xml(new Xml("2", "请输入手机收到的验证码"));
		}
		final Rec found = right ? account : null;
		final String keptLogin = login;
		final String keptPassword = password;
		final String keep = r.p("iskeep", kept != null ? kept.isKeep : "1");
		return start(u, () -> {
			for (Rec c : found.kids("card")) {
				Card card = new Card(c, bankId, "0", -1);
				keep(card, keep, keptLogin, keptPassword, "");
				u.cards.put(card.id, card);
			}
		}, found == null ? "5" : null, "账号或密码错误", r.p("card4Num").isEmpty());
	}

	/**
	 * ErrorCodeParser (and ConfirmRequest with the captcha in code): the mailbox of the card being
	 * updated (billId) or the one named in email; asks for a captcha when the mailbox needs one.
	 */
	private Reply email(Req r, boolean codeStep) throws Fail {
		User u = server.accounts.user(r);
		Card card = u.cards.get(r.p("billId"));
		String address = card != null ? card.mailbox : r.p("email");
		Rec box = data.find("mailbox", "address", address);
		if (box == null) {
			return Accounts.fail("暂不支持该邮箱");
		}
		if (data.setting("unsupportedMail").matches("(.*,)?" + box.s("type") + "(,.*)?")) {
			return Accounts.fail("暂不支持该类型邮箱");
		}
		String password = Accounts.plain(r.p("mailPwd"));
		if (password.isEmpty() && card != null && "0".equals(card.isKeep)) {
			password = card.password;
		}
		// A code is checked only where one was asked for: on the code step, or with the first request
		// of the add-card screen, which loads a captcha first. A code kept from an earlier update is not.
		boolean codeSent = codeStep || !r.p("code").isEmpty() && codes.containsKey(u.id + "mail");
		if (codeSent && !checkCode(u, "mail", r.p("code"))) {
			return Accounts.fail("验证码错误");
		}
		if (!codeSent && "true".equals(box.s("captcha"))) {
			return Reply.xml(new Xml("2", "请输入图片验证码"));
		}
		final boolean right = box.s("password").equals(password);
		final String keep = r.p("iskeep", card != null ? card.isKeep : "1");
		final String pwd = password;
		return start(u, () -> {
			for (Rec c : box.kids("card")) {
				Card imported = new Card(c, c.s("bank"), "1", box.i("type"));
				keep(imported, keep, address, pwd, address);
				u.cards.put(imported.id, imported);
			}
		}, right ? null : "5", "邮箱密码错误", card == null);
	}

	void importAll(User u) {
		for (Rec a : data.all("ebank")) {
			for (Rec c : a.kids("card")) {
				Card card = new Card(c, a.s("bank"), "0", -1);
				keep(card, "0", a.s("login"), a.s("password"), "");
				u.cards.put(card.id, card);
			}
		}
		for (Rec box : data.all("mailbox")) {
			for (Rec c : box.kids("card")) {
				Card card = new Card(c, c.s("bank"), "1", box.i("type"));
				keep(card, "0", box.s("address"), box.s("password"), box.s("address"));
				u.cards.put(card.id, card);
			}
		}
	}

	private static void keep(Card card, String keep, String login, String password, String mailbox) {
		card.isKeep = "0".equals(keep) ? "0" : "1";
		card.login = login;
		card.password = "0".equals(keep) ? password : "";
		card.mailbox = mailbox;
	}

	private Card keptCard(User u, String bankId, String card4Num) {
		for (Card c : u.cards.values()) {
			if (c.bankId.equals(bankId) && "0".equals(c.isKeep) && (card4Num.isEmpty() || c.cardNum.equals(card4Num))) {
				return c;
			}
		}
		return null;
	}

	private Reply start(User u, Runnable work, String failCode, String failDesc, boolean added) {
		String id = String.valueOf(nextTask.getAndIncrement());
		tasks.put(id, new Task(u, work, failCode, failDesc, added));
		return Reply.xml(new Xml("1", id));
	}

	/**
	 * SimpleMessageParser: 0 while the task runs (first poll), then 4 done (a new card: 4 importing,
	 * then 20 done), or 5 wrong password / 3 failed.
	 */
	private Reply poll(Req r) throws Fail {
		User u = server.accounts.user(r);
		Task t = tasks.get(r.p("taskid"));
		if (t == null || t.user != u) {
			return Reply.xml(new Xml("3", "导入任务不存在"));
		}
		synchronized (t) {
			if (t.polls++ == 0) {
				return Reply.xml(new Xml("0", "正在导入账单"));
			}
			if (t.failCode != null) {
				return Reply.xml(new Xml(t.failCode, t.failDesc));
			}
			if (t.polls == 2) {
				t.work.run();
			}
			if (t.added) {
				return Reply.xml(t.polls == 2 ? new Xml("4", "正在导入账单") : new Xml("20", "账单导入成功"));
			}
		}
		return Reply.xml(new Xml("4", "账单导入成功"));
	}

	/** PhoneQueryTask: sends a new SMS code to the phone of the account waiting for one. */
	private Reply sendSms(Req r) throws Fail {
		User u = server.accounts.user(r);
		String phone = codes.get(u.id + "phone" + r.p("bankId"));
		// The add-card screen asks for the code before it submits: the phone of the account it names.
		for (Rec a : data.all("ebank")) {
			if (phone == null && a.s("bank").equals(r.p("bankId")) && a.s("login").equals(Accounts.plain(r.p("idCardNo")))) {
				phone = a.s("phone");
			}
		}
		if (phone == null) {
			return Accounts.fail("请先提交网银账号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(u.id + "sms" + r.p("bankId"), code);
		lastSms = code;
		System.out.println("SMS to " + phone + ": " + code);
		return Reply.xml(new Xml("1", "验证码已发送").text("phone", phone.substring(0, 3) + "****" + phone.substring(7)));
	}

	// ---- cards and bills ------------------------------------------------------------------------

	/** The statement date closing the period that holds the day. */
	private static LocalDate statementOf(LocalDate day, int billDay) {
		LocalDate s = day.withDayOfMonth(Math.min(billDay, day.lengthOfMonth()));
		return s.isBefore(day) ? statementOf(day.plusMonths(1).withDayOfMonth(1), billDay) : s;
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/** The attributes of a card row (CardListParser) and of cardinfo (BillDetailRequest). */
	private String[] cardAttrs(Card c) {
		LocalDate today = LocalDate.now();
		int billDay = c.src.i("billday");
		int grace = c.src.i("grace");
		LocalDate next = statementOf(today, billDay);
		LocalDate latest = next.equals(today) ? today : statementOf(next.minusMonths(1).withDayOfMonth(1), billDay);
		LocalDate start = statementOf(latest.minusMonths(1).withDayOfMonth(1), billDay).plusDays(1);
		double spent = 0, paid = 0, paidSince = 0, unbilled = 0, all = 0;
		String last = "";
		for (Object[] t : c.txs) {
			LocalDate d = (LocalDate) t[0];
			double amount = (Double) t[2];
			all += amount < 0 ? -amount : 0;
			if (!d.isAfter(latest) && !d.isBefore(start)) {
				spent += amount < 0 ? -amount : 0;
				paid += amount > 0 ? amount : 0;
			}
			if (d.isAfter(latest)) {
				unbilled += amount < 0 ? -amount : 0;
				paidSince += amount > 0 ? amount : 0;
			}
			last = (String) t[1];
		}
		double balance = Math.max(0, spent - paidSince);
		double limit = c.src.d("limit");
		LocalDate due = latest.plusDays(grace);
		return new String[] {"cardid", c.id, "bankid", c.bankId, "bankname", data.bankName(c.bankId), "cardnum", c.cardNum,
				"cardtype", c.src.s("type"), "graceperiod", String.valueOf(ChronoUnit.DAYS.between(today, next.plusDays(grace))),
				"paymentdays", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(today, due))), "balance", money(balance),
				"minpayment", money(balance / 10), "inobillamount", money(unbilled), "iavailablequota", money(limit - balance - unbilled),
				"paymentduedate", start.format(FULL) + "-" + latest.format(FULL), "inmoney", money(paid), "outmoney", money(spent),
				"allconsume", money(all), "allbalance", money(limit), "lastmsg", last, "iskeep", c.isKeep,
				"mailtype", String.valueOf(c.mailType), "importtype", c.importType,
				"billdays", String.valueOf(ChronoUnit.DAYS.between(today, next)), "crepaymentdate", due.format(FULL),
				"cardintegral", String.valueOf(c.points)};
	}

	/**
	 * CardListParser and BankBusinessListRequest (one path): user info, then the cards; the first
	 * card of each bank sits inside banks, so its ibankid lists each bank once.
	 */
	private Reply cards(Req r) throws Fail {
		User u = server.accounts.user(r);
		Xml x = server.accounts.info(new Xml("1", ""), u);
		Set<String> banks = new LinkedHashSet<String>();
		List<Card> firsts = new ArrayList<Card>();
		for (Card c : u.cards.values()) {
			if (banks.add(c.bankId)) {
				firsts.add(c);
			} else {
				x.el("row", cardAttrs(c));
			}
		}
		x.open("banks");
		for (Card c : firsts) {
			String[] a = cardAttrs(c);
			String[] withBank = java.util.Arrays.copyOf(a, a.length + 2);
			withBank[a.length] = "ibankid";
			withBank[a.length + 1] = c.bankId;
			x.el("row", withBank);
		}
		return Reply.xml(x.close("banks").el("businesses"));
	}

	/**
	 * BillDetailRequest and BillStatementRequest (one path): the card, its bills by statement period
	 * (unbilled first) with their transactions, and the spending per category of each period.
	 */
	private Reply bills(Req r) throws Fail {
		User u = server.accounts.user(r);
		Card c = u.cards.get(r.p("billId"));
		if (c == null) {
			return Accounts.fail("没有该卡的账单");
		}
		int billDay = c.src.i("billday");
		Map<LocalDate, List<Object[]>> periods = new LinkedHashMap<LocalDate, List<Object[]>>();
		List<Object[]> txs = new ArrayList<Object[]>(c.txs);
		txs.sort((a, b) -> ((LocalDate) b[0]).compareTo((LocalDate) a[0]));
		for (Object[] t : txs) {
			periods.computeIfAbsent(statementOf((LocalDate) t[0], billDay), k -> new ArrayList<Object[]>()).add(t);
		}
		Xml x = new Xml("1", "").el("cardinfo", cardAttrs(c));
		LocalDate today = LocalDate.now();
		for (Map.Entry<LocalDate, List<Object[]>> p : periods.entrySet()) {
			LocalDate end = p.getKey();
			LocalDate start = statementOf(end.minusMonths(1).withDayOfMonth(1), billDay).plusDays(1);
			double spent = 0;
			for (Object[] t : p.getValue()) {
				spent += (Double) t[2] < 0 ? -(Double) t[2] : 0;
			}
			x.open("rows", "month", end.format(MONTH), "money", money(spent), "billstartday", start.format(SHORT),
					"billendday", end.format(SHORT), "paymentday", end.isAfter(today) ? "" : end.plusDays(c.src.i("grace")).format(SHORT));
			for (Object[] t : p.getValue()) {
				double amount = (Double) t[2];
				x.el("row", "day", ((LocalDate) t[0]).format(DAY), "billdesc", (String) t[1], "money", (amount > 0 ? "+" : "") + money(amount),
						"costtype", category((String) t[3]));
			}
			x.close("rows");
		}
		for (Map.Entry<LocalDate, List<Object[]>> p : periods.entrySet()) {
			Map<String, Double> byType = new LinkedHashMap<String, Double>();
			double total = 0;
			for (Object[] t : p.getValue()) {
				if ((Double) t[2] < 0) {
					byType.merge((String) t[3], -(Double) t[2], Double::sum);
					total -= (Double) t[2];
				}
			}
			x.open("MonthData", "month", p.getKey().format(MONTH), "totalBill", money(total));
			for (Map.Entry<String, Double> e : byType.entrySet()) {
				x.el("Item", "typeName", category(e.getKey()), "typeId", e.getKey(), "typeBill", money(e.getValue()));
			}
			x.close("MonthData");
		}
		return Reply.xml(x);
	}

	private String category(String id) {
		Rec c = data.find("costtype", "id", id);
		return c == null ? "其他" : c.s("name");
	}

	/** BillPayRequest and BillDeleteTask: the user stops tracking the card. */
	private Reply deleteCard(Req r) throws Fail {
		User u = server.accounts.user(r);
		return u.cards.remove(r.p("billId")) == null ? Accounts.fail("卡片不存在") : Accounts.ok("删除成功");
	}
}
