/*
 * Shows one credit report, which arrives in the intent as a CreditInfoAccountData. onCreate fills
 * the person block and then builds four sections with addSection. Each section appends styled
 * TextViews to recordsLayout through addText, so the order on screen follows the order of the
 * addSection calls. formatDate turns the report's update time into text through the shared
 * REPORT_DATE_FORMAT.
 */
package com.ralbemex.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huishuakapa33.credit.R;
import com.ralbemex.data.CommonalityRecord;
import com.ralbemex.data.CreditInfoAccountData;
import com.ralbemex.data.CreditRecord;
import com.ralbemex.data.LoanRecord;
import com.ralbemex.data.QueryRecord;
import com.ralbemex.data.RecordDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One credit report: the person, then credit cards, loans, public records and queries, each summed
 * up and with its details.
 */
public class CreditInfoReportActivity extends BaseActivity implements View.OnClickListener {

    /** CreditReportParser reads creportdate with it. */
    public static final DateFormat REPORT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /**
     * Every section, subtitle and line view is appended here by addText, so this must be set
     * before the first addSection call.
     */
    private LinearLayout recordsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditinfo_report);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.creditinfo_report_title);
        recordsLayout = (LinearLayout) findViewById(R.id.creditinfo_records);

        // The caller must put the report under the "CreditInfoAccountData" extra; every text below
        // is read from it.
        CreditInfoAccountData data = (CreditInfoAccountData) getIntent().getSerializableExtra("CreditInfoAccountData");
        ((TextView) findViewById(R.id.creditinfo_person)).setText("姓名：" + data.getName() + "\n"
                + data.getIdCardType() + "：" + data.getIdCardNum() + "\n婚姻状况：" + data.getMaritalStatus()
                + "\n报告编号：" + data.getReportId() + "\n报告时间：" + formatDate(data.getLastUpdateTime())
                + "\n不良记录：" + data.getBadPointsNum());

        CreditRecord credit = data.getCreditRecord();
        // Detail titles pair with getRecordDetailList() by position: entry 0 is overdue accounts,
        // entry 1 never-overdue accounts, entry 2 guarantees. The detail list must have no more
        // entries than titles passed.
        addSection("信用卡", "账户数 " + credit.getAccountNum() + "，未结清/未销户 " + credit.getCloseNum()
                + "，发生过逾期 " + credit.getOverdueNum() + "，90天以上逾期 " + credit.getSeriousOverdueNum()
                + "，为他人担保 " + credit.getAssuranceNum(), credit.getRecordDetailList(),
                "发生过逾期的账户明细", "从未逾期过的账户明细", "为他人担保信息");
        LoanRecord loan = data.getLoanRecord();
        // Loans pass only two titles, so the loan detail list may hold at most two entries.
        addSection("贷款", "账户数 " + loan.getAccountNum() + "，未结清 " + loan.getCloseNum()
                + "，发生过逾期 " + loan.getOverdueNum() + "，90天以上逾期 " + loan.getSeriousOverdueNum()
                + "，为他人担保 " + loan.getAssuranceNum(), loan.getRecordDetailList(),
                "发生过逾期的账户明细", "从未逾期过的账户明细");
        CommonalityRecord common = data.getCommonalityRecord();
        // Five titles, in order: tax arrears, civil judgments, enforcement, administrative
        // penalties, telecom arrears.
        addSection("公共记录", "欠税 " + common.getOwingTaxesNum() + "，民事判决 " + common.getCivilJudgeNum()
                + "，强制执行 " + common.getEnforceNum() + "，行政处罚 " + common.getAdministrativeNum()
                + "，电信欠费 " + common.getTelecomNum(), common.getRecordDetailList(),
                "欠税记录", "民事判决记录", "强制执行记录", "行政处罚记录", "电信欠费记录");
        QueryRecord query = data.getQueryRecord();
        addSection("查询记录", "本人查询 " + query.getPersonalNum() + "，机构查询 " + query.getOrganizationNum(),
                query.getRecordDetailList(), "本人查询记录明细", "机构查询记录明细");
    }

    /**
     * A null time yields an empty date, so the person block shows "报告时间：" with nothing after it
     * instead of failing.
     */
    static String formatDate(Date date) {
        return date == null ? "" : REPORT_DATE_FORMAT.format(date);
    }

    /** Title, summary and each detail list that has lines. */
    private void addSection(String title, String summary, List<RecordDetail> details, String... detailTitles) {
        addText(title, R.style.creditinfo_section);
        addText(summary, R.style.creditinfo_line);
        // details.get(i) is titled by detailTitles[i]. An entry with no lines is skipped along
        // with its title, so a section may show only its summary.
        for (int i = 0; i < details.size(); i++) {
            List<String> lines = details.get(i).getDetailList();
            if (!lines.isEmpty()) {
                addText(detailTitles[i], R.style.creditinfo_subtitle);
                for (String line : lines) {
                    addText(line, R.style.creditinfo_line);
                }
            }
        }
    }

    private void addText(String text, int style) {
        // The four-argument constructor applies the style resource as the default style, so each
        // line gets its look without a layout file.
        TextView view = new TextView(this, null, 0, style);
        view.setText(text);
        recordsLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }
}
