package com.ralbemex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Message;

import com.ralbemex.data.AuthenticationQuestionData;
import com.ralbemex.data.CreditInfoAccountData;
import com.ralbemex.testing.StubServerRule;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The credit report against the stub server: identity questions and answers, the credit-centre
 * login, the state moving on, the report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreditRequestTest {
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppConfig config = AppConfig.getInstance(app);
	private final Map<String, String> rightAnswers = new HashMap<String, String>();

	@Before
	public void readAnswers() throws Exception {
		stub.login();
		NodeList questions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("stubs/server/data/credit.xml")).getElementsByTagName("question");
		for (int i = 0; i < questions.getLength(); i++) {
			Element q = (Element) questions.item(i);
			rightAnswers.put(q.getAttribute("text"), q.getAttribute("answer"));
		}
	}

	@SuppressWarnings("unchecked")
	private List<AuthenticationQuestionData> questions() throws Exception {
		return (List<AuthenticationQuestionData>) stub.run(new AuthQuestionParser(app, stub.handler(), config.getAuthQuestionUrl(),
				new HashMap<String, String>())).get(0).obj;
	}

	private Message answer(List<AuthenticationQuestionData> questions, boolean right) throws Exception {
		StringBuilder answers = new StringBuilder();
		for (AuthenticationQuestionData q : questions) {
			String a = rightAnswers.get(q.getQuestion());
			answers.append(answers.length() == 0 ? "" : ",").append(right ? a : "1".equals(a) ? "2" : "1");
		}
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("answers", answers.toString());
		return stub.run(new ResultRequest(app, stub.handler(), config.getAuthAnswerUrl(), p)).get(0);
	}

	private String status() throws Exception {
		return (String) stub.run(new StatusRequest(app, stub.handler(), config.getCreditStatusUrl(), new HashMap<String, String>())).get(0).obj;
	}

	private Message report() throws Exception {
		return stub.run(new CreditReportParser(app, stub.handler(), config.getCreditReportUrl(), new HashMap<String, String>())).get(0);
	}

	@Test
	public void rightAnswersMoveTheStateOnUntilTheReportIsReady() throws Exception {
		assertEquals("信用报告尚未生成", report().obj);
		List<AuthenticationQuestionData> qs = questions();
		assertEquals(5, qs.size());
		assertEquals(1, qs.get(0).getIndex());
		assertEquals(4, qs.get(0).getOptions().size());
		assertEquals(9002, answer(qs, false).what);
		assertEquals("200", status());

		assertEquals(9001, answer(questions(), true).what);
		assertEquals("301", status());
		assertEquals("310", status());

		HashMap<String, String> login = new HashMap<String, String>();
		login.put("loginname", "demo2024");
		login.put("password", "wrong");
		assertEquals(101, stub.run(new AuthTask(app, stub.handler(), config.getCreditLoginUrl(), login)).get(0).what);
		login.put("password", "zx123456");
		assertEquals(100, stub.run(new AuthTask(app, stub.handler(), config.getCreditLoginUrl(), login)).get(0).what);
		assertEquals("400", status());
		@SuppressWarnings("unchecked")
		CreditInfoAccountData mine = ((List<CreditInfoAccountData>) report().obj).get(0);
		assertEquals("demo2024", mine.getAccount());
		assertNotNull(mine.getLastUpdateTime());
		assertEquals(2, mine.getCreditRecord().getRecordDetailList().get(1).getDetailList().size());
		Message again = stub.run(new AuthQuestionParser(app, stub.handler(), config.getAuthQuestionUrl(), new HashMap<String, String>())).get(0);
		assertEquals(2, again.what);
	}
}
