/*
 * Fetches the banks that support import with an HTTP GET on its own thread, decodes the body as
 * GBK and walks the XML with a pull parser. Nested bank, loginType and accountType elements are
 * built in current-object variables and attached to their parents on the matching end tags. The
 * bankList switches and each bank's login types then filter the list, which is posted as 1048581.
 * A non-200 status, or a protocol, I/O or XML error, posts 1048576 instead. Mail types listed
 * under unsupportedmail go into a static collection on EmailImportFragment.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralbemex.credit.EmailImportFragment;
import com.ralbemex.data.EbankAccountType;
import com.ralbemex.data.EbankLoginType;
import com.ralbemex.data.SupportBankData;
import com.ralbemex.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SupportBankThread extends Thread {

	private String url;
	private Handler handler;
	private Context context;
	
	/**
	 * These are the global switches read from the bankList tag. Each stays true when its attribute
	 * is absent, and filterSupportBanks applies them to every bank.
	 */
	Boolean ebankSupported = true;
	Boolean emailSupported = true;
	
	public SupportBankThread(Context context, Handler handler, String url) {
		this.url = url;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		// Thread.run does nothing here because no Runnable was given to the constructor.
		super.run();
		
		// A new client is created for each run, and its connection manager is shut down in finally
		// on every path.
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse response = client.execute(httpGet);
			Log.d("DoGetSupportBankThread", ""+response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The body is decoded as GBK and then re-encoded to GBK bytes so the parser reads
				// it with the same charset it declares.
				String result = EntityUtils.toString(response.getEntity(),"GBK");
				ByteArrayInputStream input = new ByteArrayInputStream(result.getBytes("GBK"));
				List<SupportBankData> bankList = new ArrayList<SupportBankData>();
				
				/* 解析返回的xml */
				try {
					XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
					
					pullParser.setInput(input, "GBK");
					int eventType = pullParser.getEventType();
					
					SupportBankData sbd = null;
					List<EbankLoginType> loginTypeList = null;
					EbankLoginType loginType = null;
					List<EbankAccountType> accountTypeList = null;
					EbankAccountType accountType = null;
					while (XmlPullParser.END_DOCUMENT != eventType) {
						String tagName = pullParser.getName();
						
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;

						case XmlPullParser.START_TAG:
							// Each bank tag starts a new SupportBankData and a fresh login-type
							// list. email and ebank are set only when present, otherwise the
							// object's own defaults apply.
							if ("bank".equals(tagName)) {
								sbd = new SupportBankData();
								
								String emailattr = pullParser.getAttributeValue(null, "email");
								String ebankattr = pullParser.getAttributeValue(null, "ebank");
								if(emailattr != null) {
									sbd.setSupportEmail(Boolean.valueOf(emailattr));
								}
								if(ebankattr != null) {
									sbd.setSupportEbank(Boolean.valueOf(ebankattr));
								}
								loginTypeList = new ArrayList<EbankLoginType>();
							} else if ("bankName".equals(tagName) && sbd != null) {
								sbd.setBankName(pullParser.nextText());
							} else if ("loginType".equals(tagName)) {
								loginType = new EbankLoginType();
								accountTypeList = new ArrayList<EbankAccountType>();
							} else if ("loginTypeName".equals(tagName) && loginType != null) {
								loginType.setLoginTypeName(pullParser.nextText());
							} else if ("accountType".equals(tagName)) {
								accountType = new EbankAccountType();
							} else if ("accountTypeName".equals(tagName) && accountType != null) {
								accountType.setAccountTypeName(pullParser.nextText());
							} else if ("passwordHint".equals(tagName) && accountType != null){
								accountType.setPasswordHint(pullParser.nextText());
							} else if ("attribute1".equals(tagName) && accountType != null) {
								accountType.setAttribute1(pullParser.nextText());
							} else if ("attribute2".equals(tagName) && accountType != null) {
								accountType.setAttribute2(pullParser.nextText());
							} else if ("showAuthCode".equals(tagName) && accountType != null) {
								// Boolean.valueOf is true only for "true" in any letter case, so
								// values such as "1" or "yes" read as false.
								accountType.setShowAuthCode(Boolean.valueOf(pullParser.nextText()));
							} else if ("phoneCode".equals(tagName) && accountType != null) {
								accountType.setPhoneCode(Boolean.valueOf(pullParser.nextText()));
							} else if("bankList".equals(tagName)) {
								String emailattr = pullParser.getAttributeValue(null, "email");
								String ebankattr = pullParser.getAttributeValue(null, "ebank");
								if(emailattr != null) {
									emailSupported = Boolean.valueOf(emailattr);
								}
								if(ebankattr != null) {
									ebankSupported = Boolean.valueOf(ebankattr);
								}
							} else if("unsupportedmail".equals(tagName)) {
								String bankTypes = pullParser.getAttributeValue(null, "types");
								if(!TextUtils.isEmpty(bankTypes)){
									// Each comma-separated type is added to the static collection,
									// which outlives this thread; every run adds its entries
									// again.
									String bankTypeArr[] = bankTypes.split(",");
									if(bankTypeArr != null && bankTypeArr.length > 0){
										for(int i=0; i<bankTypeArr.length; i++){
											EmailImportFragment.unsupportedMailTypes.add(bankTypeArr[i]);
										}
									}									
								}
							}
							break;

						case XmlPullParser.END_TAG:
							// A bank is kept only if ebank or email is true at its end tag. Its
							// login types are attached after it is added, which still takes effect
							// because the list holds the same object.
							if ("bank".equals(tagName) && sbd != null) {
								if(sbd.getSupportEbank() || sbd.getSupportEmail()) {
									bankList.add(sbd);
								}
								sbd.setLoginTypeList(loginTypeList);
							} else if("loginType".equals(tagName) && loginType != null && loginTypeList != null) {
								// The finished loginType joins the current bank's list and takes
								// the account types gathered between its start and end tags.
								loginTypeList.add(loginType);
								loginType.setAccountTypeList(accountTypeList);
							} else if("accountType".equals(tagName) && accountTypeList != null) {
								accountTypeList.add(accountType);
							}
							break;

						default:
							break;
						}
						eventType = pullParser.next();
					}
					/* 其他处理，是否支持邮箱 网银是否更新 */
					filterSupportBanks(bankList);
					Message msg = Message.obtain();
					msg.what = 1048581;
					msg.obj = bankList;
					handler.sendMessage(msg);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// Only XmlPullParserException is caught here; an IOException from parsing
					// reaches the outer catch, which posts the same 1048576.
					handler.sendEmptyMessage(1048576);
				}
			} else {
				handler.sendEmptyMessage(1048576);
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is caught before IOException; like a parse error, it posts
			// 1048576 too.
			e.printStackTrace();
			handler.sendEmptyMessage(1048576);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1048576);
		} finally {
			// Also runs on the non-200 branch, so the client is always shut down.
			client.getConnectionManager().shutdown();
		}
	
	}
	
	/* 根据是否支持邮箱，网银是否更新等重新编辑银行列表 */
	private void filterSupportBanks(List<SupportBankData> bankList) {
		/* 根据银行列表去掉不支持的网银类型 或者 网银关闭 ，则不支持网银导入 */
		if(CommonUtils.isNotEmpty(bankList)) {
			// Rebuilds the list in place, and leaves it unchanged when CommonUtils.isNotEmpty
			// rejects it. A bank without login types loses ebank, the global switches can clear
			// ebank or email, and banks left with neither are dropped. Example: a bank with email
			// and ebank both true but no login types, under a bankList with email false, ends with
			// both false and is removed. Clearing and refilling keeps the caller's list object,
			// which is the one posted.
			List<SupportBankData> dataList = new ArrayList<SupportBankData>();
			for(SupportBankData bank : bankList) {
				if(!CommonUtils.isNotEmpty(bank.getLoginTypeList())) {
					bank.setSupportEbank(false);
				}
				if(!ebankSupported) {
					bank.setSupportEbank(false);
				}
				if(!emailSupported) {
					bank.setSupportEmail(false);
				}
				if(bank.getSupportEmail() || bank.getSupportEbank()) {
					dataList.add(bank);
				}
			}
			bankList.clear();
			bankList.addAll(dataList);
		}
	}
	
}
