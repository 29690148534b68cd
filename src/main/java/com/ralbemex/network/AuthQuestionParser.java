/*
 * Turns an XML reply of authentication questions into a list of AuthenticationQuestionData, each
 * holding its own list of AuthenticationOptionsData, and posts that list to the caller's Handler.
 * parseBody either forwards the server's error text under a code-specific what value, or walks the
 * pull parser and attaches each options element to the question element read most recently. Before
 * the list is sent, sortAll orders the questions by index and then the options inside every
 * question, using the two bubble sorts.
 */
package com.ralbemex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.data.AuthenticationOptionsData;
import com.ralbemex.data.AuthenticationQuestionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthQuestionParser extends BaseApiRequest {

    public AuthQuestionParser(Context context, Handler handler, String url,
            HashMap<String, String> params) {
        super(context, handler, url, params);
    }
    
    @Override
    protected void parseBody(XmlPullParser parser, String errorCode, String errorMsg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, errorCode, errorMsg);
        // An empty code or "1" counts as success, and every other code is reported without parsing
        // the body. Code "2" goes out as what 2, and any other failure goes out as
        // MSG_NET_CONN_FAIL. In both cases the server message is the obj.
        if (!TextUtils.isEmpty(errorCode) && !"1".equals(errorCode)) {
            Message msg = Message.obtain();
            if("2".equals(errorCode))
            {
                msg.what = 2;
                msg.obj = errorMsg;
                getHandler().sendMessage(msg);
            }else
            {
                msg.what = MSG_NET_CONN_FAIL;
                msg.obj = errorMsg;
                getHandler().sendMessage(msg);
            }
        } else {
            // parse the xml to entity
            int event = parser.getEventType();
            List<AuthenticationQuestionData> questions = new ArrayList<AuthenticationQuestionData>();
            AuthenticationQuestionData questionData = null;
            List<AuthenticationOptionsData> options = null;
            AuthenticationOptionsData optionsData = null;

            while (XmlPullParser.END_DOCUMENT != event) {
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("question".equals(name)) {
                            questionData = new AuthenticationQuestionData();
                            questionData.setQuestion(parser.getAttributeValue(null, "value"));
                            // quesnum here and num below go through Integer.parseInt, so a missing
                            // or non-numeric attribute throws NumberFormatException out of
                            // parseBody and no result message is sent.
                            questionData.setIndex(Integer.parseInt(parser.getAttributeValue(null,
                                    "quesnum")));
                            // options always refers to the list of the latest question, so each
                            // options element lands under the question that comes before it in the
                            // document.
                            options = new ArrayList<AuthenticationOptionsData>();
                            questionData.setOptions(options);
                            questions.add(questionData);
                        } else if ("options".equals(name)) {
                            optionsData = new AuthenticationOptionsData();
                            optionsData.setOption(parser.getAttributeValue(null, "value"));
                            optionsData.setIndex(Integer.parseInt(parser.getAttributeValue(null, "num")));
                            options.add(optionsData);
                        }
                        break;

                }
                event = parser.next();
            }
            sortAll(questions);
            Message msg = Message.obtain();
            msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
            msg.arg1 = -1;
            msg.obj = questions;
            getHandler().sendMessage(msg);
        }
    }
    
    // bubble sort by index
    public void sortQuestions(List<AuthenticationQuestionData> list){
        for (int i = 0; i < list.size() - 1; i++)
        {
            for(int j = 0;j <list.size() -1-i;j++)
            {
                if(list.get(j).getIndex()>list.get(j+1).getIndex())
                {
                    AuthenticationQuestionData tmp = list.get(j);
                    AuthenticationQuestionData tmp2 = list.get(j+1);
                    // The swap removes and re-inserts at j and then at j+1, so the list has its
                    // original size again after each exchanged pair.
                    list.remove(j);
                    list.add(j,tmp2);
                    list.remove(j+1);
                    list.add(j+1, tmp);
                }
            }
        }
    }

    // bubble sort by index
    public void sortOptions(List<AuthenticationOptionsData> list){
        for (int i = 0; i < list.size() - 1; i++)
        {
            for(int j = 0;j <list.size() -1-i;j++)
            {
                if(list.get(j).getIndex()>list.get(j+1).getIndex())
                {
                    AuthenticationOptionsData tmp = list.get(j);
                    AuthenticationOptionsData tmp2 = list.get(j+1);
                    list.remove(j);
                    list.add(j,tmp2);
                    list.remove(j+1);
                    list.add(j+1, tmp);
                }
            }
        }
    }
    
    /**
     * Reorders the given list in place: first the question order, then the options list of every
     * question in turn.
     */
    public void sortAll(List<AuthenticationQuestionData> list){
        sortQuestions(list);
        for (int i=0;i<list.size();i++)
        {
            sortOptions(list.get(i).getOptions());
        }
    }
}
