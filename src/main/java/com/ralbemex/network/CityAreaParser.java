/*
 * Requests the sub-areas of one area, sending that area's id as ipareaid, and rewrites the
 * CityAreaStore from the XML reply. On success the store is cleared first. Each parent element is
 * then saved with the requested id as its parent, and each child element with the parent id it
 * carries itself. The Handler receives only a bare success signal, so readers get the areas back
 * from the store.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.dao.CityAreaStore;
import com.ralbemex.data.CityAreaData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityAreaParser extends BaseApiRequest {
    /**
     * Id sent in the request; it is also stored as the parent id of every parent element in the
     * reply.
     */
    private String parentAreaId;
    private CityAreaStore areaStore;
    public CityAreaParser(Context context, Handler handler, String url,String areaId) {
        super(context, handler, url);
        parentAreaId = areaId;
        areaStore = CityAreaStore.getInstance(context);
    }
    
    @Override
    protected HttpEntity createEntity() throws UnsupportedEncodingException {
        ArrayList<NameValuePair> params = getRequestParams();
        params.add(new BasicNameValuePair("ipareaid", parentAreaId));
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
        return entity;
    }

    @Override
    protected void parseBody(XmlPullParser parser, String errorCode, String errorMsg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, errorCode, errorMsg);
        if (TextUtils.isEmpty(errorCode)||"1".equals(errorCode)) {
            // parse the xml to entity
            int event = parser.getEventType();
            // Clearing happens before any element is read. After a full parse the store holds only
            // this reply's areas; if parsing throws midway, it holds only the rows read so far.
            areaStore.clearAreas();
            CityAreaData data = null;
            while (XmlPullParser.END_DOCUMENT != event) {
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        if ("parent".equals(name)) {
                            data = new CityAreaData();
                            data.setId(parser.getAttributeValue(null, "iareaid"));
                            // A parent element takes the requested id as its parent rather than
                            // any attribute of its own.
                            data.setParentId(parentAreaId);
                            data.setName(parser.getAttributeValue(null, "careaname"));
                            data.setAdCode(parser.getAttributeValue(null, "adcode"));
                            data.setLat(parser.getAttributeValue(null, "clat"));
                            data.setLng(parser.getAttributeValue(null, "clng"));
                            areaStore.saveArea(data);
                        }else if("child".equals(name))
                        {
                            data = new CityAreaData();
                            data.setId(parser.getAttributeValue(null, "iareaid"));
                            data.setParentId(parser.getAttributeValue(null, "ipareaid"));
                            data.setName(parser.getAttributeValue(null, "careaname"));
                            data.setAdCode(parser.getAttributeValue(null, "adcode"));
                            data.setLat(parser.getAttributeValue(null, "clat"));
                            data.setLng(parser.getAttributeValue(null, "clng"));
                            // A child with an empty or missing careaname is skipped, while parent
                            // elements are saved whatever their name.
                            if(!TextUtils.isEmpty(data.getName()))
                            {
                                areaStore.saveArea(data);
                            }
                        }
                        break;
                    }
                }
                event = parser.next();
            }
            getHandler().sendEmptyMessage(MSG_PARSE_RESULT_SUCCESSFUL);
        } else {
                Message msg = Message.obtain();
                // Every failure code, whatever its value, is reported as what 1048588 with the
                // server message as obj.
                msg.what = 1048588;
                msg.obj = errorMsg;
                getHandler().sendMessage(msg);
        }
    }
}
