/*
 * Posts the shared request parameters as a UTF-8 form and walks the XML reply once, handling three
 * kinds of data. It inserts banners newer than the locally recorded version through BannerDao,
 * downloads a newer start image into the app's files directory, and saves loan description and
 * rate pairs into AppConfig. After the walk it trims older banners and advances the stored banner
 * version only when the inserted rows can all be read back. The handler, context and request
 * parameters come from the base class, and super.parseBody runs first.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.BannerData;
import com.ralbemex.dao.BannerDao;
import com.ralbemex.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BannerRequest extends BaseApiRequest {

	private BannerDao bannerStore;
	
	public BannerRequest(Context context, Handler handler, String url) {
		super(context, handler, url);
		// Obtained once per request; every insert, purge and range read in parseBody goes through
		// this object.
		bannerStore = BannerDao.getInstance(context);
	}

	@Override
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		// This request adds no parameters of its own, so only the shared base parameters are sent.
		ArrayList<NameValuePair> nameValues = getRequestParams();

		return new UrlEncodedFormEntity(nameValues, HTTP.UTF_8);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		// A non-empty code other than "1" posts desc with MSG_NET_CONN_FAIL, but the body below is
		// still parsed.
		if(!TextUtils.isEmpty(code) && !"1".equals(code)){
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		}
		// curVersion is at least 15: a stored version of 15 or more is used as is, and a lower one
		// is overwritten with 15. Example: stored 12 gives curVersion 15 and saves 15; stored 20
		// gives curVersion 20.
		int curVersion = 15; //首次安装
		int lastVersion = AppConfig.getInstance(getContext()).getBannerVersion();
		int bannerVersion = 0;
		if(lastVersion >= 15){
			curVersion = lastVersion;
		} else {
			AppConfig.getInstance(getContext()).setBannerVersion(15);
		}
		int eventType = parser.getEventType();
		int newBannerCount = 0; //新广告计数
		while (XmlPullParser.END_DOCUMENT != eventType) {
			String tagName = parser.getName();

			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("banner".equals(tagName)) {
					// Each banner tag resets the version before reading it, so a missing or
					// non-numeric version leaves 0, which never beats curVersion, and that
					// banner's rows are skipped.
					bannerVersion = 0;
					try {
						bannerVersion = Integer.valueOf(parser.getAttributeValue(null, "version"));
					}catch(Exception e){
						
					}
				} else if("bannerrow".equals(tagName)){
					// A row takes the version of the banner tag read most recently before it, and
					// only rows newer than curVersion are inserted and counted.
					if(bannerVersion > curVersion){//新版本的数据以后，入库
						BannerData bannerData = new BannerData();
						bannerData.setVersion(bannerVersion);
						bannerData.setType(parser.getAttributeValue(null, "type"));
						bannerData.setIconUrl(parser.getAttributeValue(null, "picurl"));
						bannerData.setTargetUrl(parser.getAttributeValue(null, "data"));
						bannerData.setTitle(parser.getAttributeValue(null, "title"));
						bannerStore.insert(bannerData);
						newBannerCount ++;
					}
				} else if("loadimg".equals(tagName)){
					String imgUrl = parser.getAttributeValue(null, "url");
					// A missing or bad image version stays 0 and so never triggers a download; the
					// download runs inline before parsing continues, and any error while checking
					// or downloading is swallowed.
					int imgVersion = 0;
					try{
						imgVersion = Integer.valueOf(parser.getAttributeValue(null, "version"));
					}catch(Exception e){}
					try{
						int localVersion = AppConfig.getInstance(getContext()).getLoadImgVersion();
						if(imgVersion > localVersion){
							downloadStartImage(imgUrl,imgVersion, "");
						}
					}catch(Exception e){}
					
				} else if("Loan".equals(tagName)){
					String SDDesc = parser.getAttributeValue(null, "SDDesc");
					String SDRate = parser.getAttributeValue(null, "SDRate");
					String GJJDesc = parser.getAttributeValue(null, "GJJDesc");
					String GJJRate = parser.getAttributeValue(null, "GJJRate");
					// Each loan pair is saved only when both its description and its rate are
					// non-empty, so a half-filled pair never overwrites stored values.
					if(!TextUtils.isEmpty(SDDesc) && !TextUtils.isEmpty(SDRate)){
						AppConfig.getInstance(context).setSdDesc(SDDesc);
						AppConfig.getInstance(context).setSdRate(SDRate);
					}
					if(!TextUtils.isEmpty(GJJDesc) && !TextUtils.isEmpty(GJJRate)){
						AppConfig.getInstance(context).setGjjDesc(GJJDesc);
						AppConfig.getInstance(context).setGjjRate(GJJRate);
					}
				}
				break;
			}
			eventType = parser.next();
		}
		// bannerVersion here is the version of the last banner tag in the reply. If it beats
		// curVersion, purgeBefore is called with it even when no row was inserted. The stored
		// version moves only when listFrom returns exactly as many rows as were inserted in this
		// pass. Example: curVersion 15, banner 17 with 3 new rows, listFrom(17) returns 3, so 17
		// is saved; if it returns 2, the version stays at 15 and a later reply repeats the work.
		if(bannerVersion > curVersion){
			/* 说明收到了新的广告信息 */
			/* 清除老广告 */
			bannerStore.purgeBefore(bannerVersion);
			if(newBannerCount > 0){
				List<BannerData> bannerList = bannerStore.listFrom(bannerVersion);
				if(newBannerCount == bannerList.size()){
					/* 新广告保存成功，标记为新版本号 */
					AppConfig.getInstance(getContext()).setBannerVersion(bannerVersion);
				}				
			}
		}
		
	}	

	/**
	 * Streams the image into a fixed temporary file, then replaces the previously recorded start
	 * image and records the new path and version in AppConfig. A failure while connecting or
	 * copying deletes the temporary file before the AppConfig updates run, so the stored version
	 * stays lower and a later reply with the same version retries.
	 */
	private void downloadStartImage(String imageurl, int newVersion, String test){

		String cacheDir = getContext().getFilesDir() + File.separator;
		String tmpImagePath = cacheDir + "startimg_tmp.jpg";
		File tmpImgFile = new File(tmpImagePath);
		OutputStream output = null;
		HttpURLConnection conn = null;
    	try {
    		URL url = new URL(imageurl);
    		conn = (HttpURLConnection)url.openConnection();
			// Allows 20 seconds to connect and 120 seconds of waiting per read.
			conn.setConnectTimeout(1000*20);
			conn.setReadTimeout(1000*120);
    		InputStream input = conn.getInputStream();
    		
    		output = new FileOutputStream(tmpImgFile);
    		
    		byte[] b = new byte[1024];
    		int j = 0;
    		while( (j = input.read(b))!=-1){
    			output.write(b,0,j);
    		}

    		input.close();
    		// The old image is deleted only after the new bytes are fully written, so a failed
    		// download keeps the current start image.
    		String oldFileName = AppConfig.getInstance(getContext()).getStartImagePath();
    		if(!TextUtils.isEmpty(oldFileName)) {
    			File oldImageFile = new File(oldFileName);
    			if(oldImageFile.exists() && !oldImageFile.isDirectory()) {
    				oldImageFile.delete();
    			}
    		}
    		String destImagePath = cacheDir +  "startimg_" + newVersion + ".jpg";
    		// renameTo reports failure by returning false rather than throwing; in that case the
    		// temporary file's path is recorded so a usable image path is still saved.
    		if(!tmpImgFile.renameTo(new File(destImagePath))){
    			destImagePath = tmpImgFile.getAbsolutePath();
    		}
			AppConfig.getInstance(getContext()).setLoadImgVersion(newVersion);
			AppConfig.getInstance(getContext()).setStartImagePath(destImagePath);
    	} catch (Exception e) {
    		e.printStackTrace();
    		if (tmpImgFile.exists()) {
    			tmpImgFile.delete();
    		}
    	} finally {
            // The output stream and connection are released here on both the success and the
            // failure path.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }		
            if (conn != null) {
                conn.disconnect();
            }
    	}
	
	}
	
}
