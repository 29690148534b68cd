/*
 * Builds a single SupermarketData from a poster reply. Each Cheap tag starts a SupermarketPoster
 * with its id and optional dates, and each following img tag is appended to the image list of the
 * latest poster. A MarketItem tag supplies the logo. The result is posted with
 * MSG_PARSE_RESULT_SUCCESSFUL, or desc with MSG_NET_CONN_FAIL when the code is non-empty and not
 * "1".
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.PosterImageInfo;
import com.ralbemex.data.SupermarketData;
import com.ralbemex.data.SupermarketPoster;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SupermarketPosterRequest extends BaseApiRequest {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public SupermarketPosterRequest(Context context, Handler handler, String url, HashMap<String,String> param) {
		super(context, handler, url, param);
	}

	@Override
	protected void parseBody(XmlPullParser parser, String code, String desc) throws XmlPullParserException, IOException {
		super.parseBody(parser, code, desc);
		// An empty code counts as success here, as in the other list requests.
		if(!TextUtils.isEmpty(code) && !"1".equals(code)) {
			Message msg = Message.obtain();
			msg.what = MSG_NET_CONN_FAIL;
			msg.obj = desc;
			getHandler().sendMessage(msg);
		} else {
			int eventType = parser.getEventType();
			// Only the logo and the poster list are filled in; all other fields stay as a new
			// SupermarketData leaves them.
			SupermarketData smd = new SupermarketData();
			List<SupermarketPoster> posterList = new ArrayList<SupermarketPoster>();
			SupermarketPoster poster = null;
			// imageList always refers to the list of the most recent Cheap tag, so img tags depend
			// on a Cheap tag appearing before them.
			List<PosterImageInfo> imageList = null ;
			
			while (XmlPullParser.END_DOCUMENT != eventType) {
				String tagName = parser.getName();
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if("Cheap".equals(tagName)) {
						poster = new SupermarketPoster();
						imageList = new ArrayList<PosterImageInfo>();
						// The list is attached before any image is added, so later img tags fill
						// this poster through the shared reference.
						poster.setImageInfoList(imageList);
						poster.setPosterId(parser.getAttributeValue(null, "icheapid"));
						String startDateString = parser.getAttributeValue(null, "cstartdate");
						String endDateString = parser.getAttributeValue(null, "cendtdate");
						if(!TextUtils.isEmpty(startDateString)) {
							try {
								poster.setStartDate(dateFormat.parse(startDateString));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if(!TextUtils.isEmpty(endDateString)) {
							try {
								poster.setEndDate(dateFormat.parse(endDateString));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						posterList.add(poster);
					} else if("img".equals(tagName)) {
						PosterImageInfo imageInfo = new PosterImageInfo();
						// The image's own icheapid is stored as read and is not compared with the
						// current poster; document order alone decides which poster it joins.
						imageInfo.setPosterId(parser.getAttributeValue(null, "icheapid"));
						imageInfo.setImgId(parser.getAttributeValue(null, "imgid"));
						imageInfo.setImgUrl(parser.getAttributeValue(null, "cimgurl"));
						imageList.add(imageInfo);
					} else if("MarketItem".equals(tagName)) {
						smd.setLogoUrl(parser.getAttributeValue(null, "clogolist"));
					}
					break;
				}
				eventType = parser.next();
			}
			// Attached after the walk, and posters without dates or images are kept.
			smd.setPosterList(posterList);
			Message msg = Message.obtain();
			msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
			msg.obj = smd;
			getHandler().sendMessage(msg);
		}
	}
	
}
