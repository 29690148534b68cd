/*
 * Builds a list of credit report summaries from an XML reply and hands it to the Handler as
 * MSG_PARSE_RESULT_SUCCESSFUL. Each row element starts a new CreditInfoAccountData. It gets newly
 * built CreditRecord, LoanRecord, CommonalityRecord and QueryRecord objects, which are filled from
 * numeric attributes. Each details element adds one text line to a RecordDetail inside those
 * records, chosen by its itype. Rows and details are linked only by document order: a details
 * element belongs to the row opened most recently.
 */
package com.ralbemex.network;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralbemex.credit.CreditInfoReportActivity;
import com.ralbemex.data.CommonalityRecord;
import com.ralbemex.data.CreditInfoAccountData;
import com.ralbemex.data.CreditRecord;
import com.ralbemex.data.LoanRecord;
import com.ralbemex.data.QueryRecord;
import com.ralbemex.data.RecordDetail;
import com.ralbemex.util.CommonUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreditReportParser extends BaseApiRequest {
    private Resources resources;

    public CreditReportParser(Context context, Handler handler, String url,
            HashMap<String, String> params) {
        super(context, handler, url, params);
        resources = context.getResources();
    }

    @Override
    protected void parseBody(XmlPullParser parser, String errorCode, String errorMsg)
            throws XmlPullParserException, IOException {
        super.parseBody(parser, errorCode, errorMsg);
        // An empty code or "1" counts as success. Any other code sends the server message as
        // MSG_NET_CONN_FAIL, and no list is built.
        if (TextUtils.isEmpty(errorCode) || "1".equals(errorCode)) {
            // parse the xml to entity
            int event = parser.getEventType();
            List<CreditInfoAccountData> list = new ArrayList<CreditInfoAccountData>();
            CreditInfoAccountData data = null;
            CreditRecord creditRecord = null;
            LoanRecord loanRecord = null;
            QueryRecord queryRecord = null;
            CommonalityRecord commonalityRecord = null;

            while (XmlPullParser.END_DOCUMENT != event) {
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("row".equals(name)) {
                            // All four record objects are created and attached to data before any
                            // attribute is read. This lets later details elements reach them
                            // through data.
                            data = new CreditInfoAccountData();
                            creditRecord = new CreditRecord(context);
                            loanRecord = new LoanRecord(context);
                            commonalityRecord = new CommonalityRecord(context);
                            queryRecord = new QueryRecord(context);
                            

                            data.setCreditRecord(creditRecord);
                            data.setLoanRecord(loanRecord);
                            data.setCommonalityRecord(commonalityRecord);
                            data.setQueryRecord(queryRecord);

                            // The row joins the list before its fields are filled. If filling
                            // throws, the exception leaves parseBody and nothing is sent to the
                            // Handler.
                            list.add(data);
                            // Every parsed row reports a report count of 1.
                            data.setReportNum(1);
                            data.setAccount(parser.getAttributeValue(null, "cloginname"));
                            data.setReportId(parser.getAttributeValue(null, "creportno"));
                            // creportdate is parsed with the activity's shared REPORT_DATE_FORMAT.
                            // If the date cannot be read, the stack trace is printed, the last
                            // update time stays unset, and reading of the row continues.
                            try {
                                data.setLastUpdateTime(CreditInfoReportActivity.REPORT_DATE_FORMAT.parse(parser
                                        .getAttributeValue(null, "creportdate")));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // This count and every count below go through Integer.parseInt, so a
                            // missing or non-numeric attribute throws NumberFormatException out of
                            // parseBody.
                            data.setBadPointsNum(Integer.parseInt(parser.getAttributeValue(null,
                                    "itotaldefault")));
                            data.setName(parser.getAttributeValue(null, "crealname"));
                            data.setMaritalStatus(parser.getAttributeValue(null, "cmarstatus"));
                            data.setIdCardNum(parser.getAttributeValue(null, "cidcard"));
                            data.setIdCardType(parser.getAttributeValue(null, "cidtype"));

                            // Credit attributes start with icreditc and loan attributes with
                            // iloan. The suffix c, u, o, so or g picks the account, close,
                            // overdue, serious overdue or assurance count. For example, icreditcso
                            // fills the credit record's serious overdue count and iloang fills the
                            // loan assurance count.
                            creditRecord.setAccountNum(Integer.parseInt(parser.getAttributeValue(
                                    null, "icreditcc")));
                            creditRecord.setCloseNum(Integer.parseInt(parser.getAttributeValue(
                                    null, "icreditcu")));
                            creditRecord.setOverdueNum(Integer.parseInt(parser.getAttributeValue(
                                    null, "icreditco")));
                            creditRecord.setSeriousOverdueNum(Integer.parseInt(parser
                                    .getAttributeValue(null, "icreditcso")));
                            creditRecord.setAssuranceNum(Integer.parseInt(parser.getAttributeValue(
                                    null, "icreditcg")));

                            loanRecord.setAccountNum(Integer.parseInt(parser.getAttributeValue(
                                    null, "iloanc")));
                            loanRecord.setCloseNum(Integer.parseInt(parser.getAttributeValue(null,
                                    "iloanu")));
                            loanRecord.setOverdueNum(Integer.parseInt(parser.getAttributeValue(
                                    null, "iloano")));
                            loanRecord.setSeriousOverdueNum(Integer.parseInt(parser
                                    .getAttributeValue(null, "iloanso")));
                            loanRecord.setAssuranceNum(Integer.parseInt(parser.getAttributeValue(
                                    null, "iloang")));

                            // The CommonalityRecord takes five counts, from iot, icj, ice, iap and
                            // ita. The QueryRecord below takes two, from ipi and imi.
                            commonalityRecord.setOwingTaxesNum(Integer.parseInt(parser
                                    .getAttributeValue(null, "iot")));
                            commonalityRecord.setCivilJudgeNum(Integer.parseInt(parser
                                    .getAttributeValue(null, "icj")));
                            commonalityRecord.setEnforceNum(Integer.parseInt(parser
                                    .getAttributeValue(null, "ice")));
                            commonalityRecord.setAdministrativeNum(Integer.parseInt(parser
                                    .getAttributeValue(null, "iap")));
                            commonalityRecord.setTelecomNum(Integer.parseInt(parser
                                    .getAttributeValue(null, "ita")));

                            queryRecord.setPersonalNum(Integer.parseInt(parser.getAttributeValue(
                                    null, "ipi")));
                            queryRecord.setOrganizationNum(Integer.parseInt(parser
                                    .getAttributeValue(null, "imi")));
                        } else if ("details".equals(name)) {
                            // itype chooses where the value line goes. Types 0 to 2 go to credit
                            // detail entries 0 to 2, types 3 and 4 to query entries 0 and 1, and
                            // types 5 and 6 to loan entries 0 and 1. Types 7 to 11 go to
                            // CommonalityRecord entries 0 to 4; for example, itype 9 appends to
                            // entry 2 of the CommonalityRecord list.
                            int type = Integer.parseInt(parser.getAttributeValue(null, "itype"));
                            switch (type) {
                                case 0:
                                    // The value is appended only when the target record's detail
                                    // list is non-empty; otherwise the line is dropped without
                                    // notice. The chosen element is cast to RecordDetail, and its
                                    // inner list grows by one string.
                                    if ( CommonUtils.isNotEmpty(
                                            data.getCreditRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getCreditRecord().getRecordDetailList().get(0))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 1:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getCreditRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getCreditRecord().getRecordDetailList().get(1))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 2:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getCreditRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getCreditRecord().getRecordDetailList().get(2))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 3:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getQueryRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getQueryRecord().getRecordDetailList().get(0))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 4:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getQueryRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getQueryRecord().getRecordDetailList().get(1))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;

                                case 5:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getLoanRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getLoanRecord().getRecordDetailList().get(0))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 6:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getLoanRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getLoanRecord().getRecordDetailList().get(1))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 7:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getCommonalityRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getCommonalityRecord().getRecordDetailList().get(0))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 8:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getCommonalityRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getCommonalityRecord().getRecordDetailList().get(1))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 9:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getCommonalityRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getCommonalityRecord().getRecordDetailList().get(2))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 10:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getCommonalityRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getCommonalityRecord().getRecordDetailList().get(3))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                case 11:
                                    if ( CommonUtils.isNotEmpty(
                                            data.getCommonalityRecord().getRecordDetailList())) {
                                        ((RecordDetail) data.getCommonalityRecord().getRecordDetailList().get(4))
                                                .getDetailList()
                                                .add( parser.getAttributeValue(null, "value"));
                                    }
                                    break;
                                // Other itype values, including negative ones, are skipped without
                                // error.
                                default:
                                    break;
                            }
                        }
                        break;

                }
                event = parser.next();
            }

            // The list is sent even when the reply held no row, in which case it arrives empty.
            Message msg = Message.obtain();
            msg.what = MSG_PARSE_RESULT_SUCCESSFUL;
            msg.obj = list;
            getHandler().sendMessage(msg);

        } else {
            Message msg = Message.obtain();
            msg.what = MSG_NET_CONN_FAIL;
            msg.obj = errorMsg;
            getHandler().sendMessage(msg);
        }
    }
}
