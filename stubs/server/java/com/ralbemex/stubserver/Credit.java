// Stand-in server's personal credit report: identity questions, the report's state, the report.
package com.ralbemex.stubserver;

import com.ralbemex.stubserver.Accounts.User;
import com.ralbemex.stubserver.Data.Rec;
import com.ralbemex.stubserver.StubServer.Fail;
import com.ralbemex.stubserver.StubServer.Reply;
import com.ralbemex.stubserver.StubServer.Req;
import com.ralbemex.stubserver.StubServer.Route;
import com.ralbemex.stubserver.StubServer.Xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * States as the app keeps them (AppConfig credit state): 100 not started, 200 questions issued,
 * 301 answered right and the report being made, 310 report ready (from the next status query on)
 * for a credit-centre login, 400 logged in there and the report fetched.
 */
final class Credit {

	private final StubServer server;
	private final Data data;

	Credit(StubServer server) {
		this.server = server;
		this.data = server.data;
	}

	void register(Map<String, Route> routes) {
		routes.put("/authQuestion", this::questions);
		routes.put("/authAnswer", this::answers);
		routes.put("/creditStatus", this::status);
		routes.put("/creditReport", this::report);
		routes.put("/creditLogin", this::login);
	}

	/** AuthQuestionParser: five questions drawn from the data, each with its options; code 2 once verified. */
	private Reply questions(Req r) throws Fail {
		User u = server.accounts.user(r);
		if (u.creditState >= 301) {
			return Reply.xml(new Xml("2", "您已通过身份验证"));
		}
		List<Rec> pool = new ArrayList<Rec>(data.all("question"));
		Collections.shuffle(pool);
		List<Rec> chosen = pool.subList(0, Math.min(5, pool.size()));
		u.issuedQuestions = new String[chosen.size()];
		Xml x = new Xml("1", "");
		for (int i = 0; i < chosen.size(); i++) {
			Rec q = chosen.get(i);
			u.issuedQuestions[i] = q.s("id");
			x.open("question", "value", q.s("text"), "quesnum", String.valueOf(i + 1));
			List<Rec> options = q.kids("option");
			for (int j = 0; j < options.size(); j++) {
				x.el("options", "value", options.get(j).text, "num", String.valueOf(j + 1));
			}
			x.close("question");
		}
		u.creditState = 200;
		return Reply.xml(x);
	}

	/** answers = the chosen option numbers (1-based) in question order, e.g. "2,1,3,1,4". */
	private Reply answers(Req r) throws Fail {
		User u = server.accounts.user(r);
		if (u.issuedQuestions.length == 0) {
			return Accounts.fail("请先获取验证问题");
		}
		String[] given = r.p("answers").split(",");
		boolean right = given.length == u.issuedQuestions.length;
		for (int i = 0; right && i < given.length; i++) {
			right = data.find("question", "id", u.issuedQuestions[i]).s("answer").equals(given[i].trim());
		}
		u.issuedQuestions = new String[0];
		if (!right) {
			return Accounts.fail("验证未通过，请重新获取问题作答");
		}
		u.creditState = 301;
		return Accounts.ok("验证通过，报告生成中");
	}

	/** desc = the state; a report being made is ready from the next query on. */
	private Reply status(Req r) throws Fail {
		User u = server.accounts.user(r);
		Reply reply = Accounts.ok(String.valueOf(u.creditState));
		if (u.creditState == 301) {
			u.creditState = 310;
		}
		return reply;
	}

	/** The user's credit-centre login (data), once the report is ready. */
	private Reply login(Req r) throws Fail {
		User u = server.accounts.user(r);
		Rec login = data.find("creditlogin", "phone", u.phone);
		if (login == null || !login.s("loginname").equals(r.p("loginname")) || !login.s("password").equals(Accounts.plain(r.p("password")))) {
			return Accounts.fail("登录名或密码错误");
		}
		if (u.creditState < 310) {
			return Accounts.fail("您的信用报告尚未生成");
		}
		u.creditState = 400;
		return Accounts.ok("登录成功");
	}

	/** CreditReportParser: the user's report (the data's report with the user's name and today's date). */
	private Reply report(Req r) throws Fail {
		User u = server.accounts.user(r);
		if (u.creditState < 400) {
			return Reply.xml(new Xml("2", "信用报告尚未生成"));
		}
		Xml x = new Xml("1", "");
		for (Rec rep : data.all("report")) {
			List<String> attrs = new ArrayList<String>();
			for (Map.Entry<String, String> e : rep.attrs.entrySet()) {
				attrs.add(e.getKey());
				attrs.add(e.getValue());
			}
			attrs.addAll(java.util.Arrays.asList("cloginname", data.find("creditlogin", "phone", u.phone).s("loginname"), "crealname", u.nickname,
					"creportdate", Data.today()));
			x.el("row", attrs.toArray(new String[0]));
			for (Rec d : rep.kids("details")) {
				x.el("details", "itype", d.s("itype"), "value", d.s("value"));
			}
		}
		return Reply.xml(x);
	}
}
