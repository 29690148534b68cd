/*
 * Lets the user type or pick a search keyword and hands it to SearchResultActivity. onCreate fills
 * the input from the SEARCH_KEY_WORD extra and shows up to ten recent entries from the history
 * string kept in AppConfig. It also starts a KeywordParser, whose messages reach handler and fill
 * the hot and recommended lists. The search button, a history row and a keyword row all end in
 * startSearch, which saves the keyword to history, opens the result screen and closes this one.
 * saveHistory and removeHistory rewrite the same pipe-separated history string that loadHistory
 * reads.
 */
package com.ralbemex.credit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralbemex.network.KeywordParser;
import com.ralbemex.ui.FlowLayout;
import com.ralbemex.util.AppConfig;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchActivity extends BaseActivity implements OnClickListener, OnTouchListener{
    EditText searchInput;
    View historyLayout, hotLayout;
    View inputClear;
    private FlowLayout historyFlow, hotFlow;
    private ListView hotList, recommendList;
    private ListView historyList;
    private GridView hotGrid;
    /**
     * Filled from the hotKey and recommendKey fields of the parsed reply in showKeywords, and null
     * until that reply arrives.
     */
    private List<String> hotKeys,recommendKeys;
    private String logTag="SearchActivity";
    /**
     * Initial text from the SEARCH_KEY_WORD extra. It may be null or empty, and then the input
     * stays blank.
     */
    private String keyword;
    /**
     * The current keyword request. loadKeywords starts a new one only when this is null or no
     * longer running, and onDestroy cancels it.
     */
    private KeywordParser keyLoadThread;
    View loadProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransitions(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_search);
        keyword = getIntent().getStringExtra("SEARCH_KEY_WORD");
        // initViews must run before loadHistory and before the listener below, because both use
        // the views it looks up.
        initViews();
        loadHistory();
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
        // Added after the initial setText, so the starting keyword does not pass through this
        // watcher. From then on the clear button shows only while the trimmed text is non-empty,
        // so three spaces hide it.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    inputClear.setVisibility(View.GONE);
                } else {
                    inputClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Started last, once loadProgressBar is bound, because loadKeywords makes the bar visible.
        loadKeywords();
    }
    private void initViews(){
        findViewById(R.id.search_pop_close).setOnClickListener(this);
        findViewById(R.id.search_pop_history_clear).setOnClickListener(this);
        findViewById(R.id.search_pop_search).setOnClickListener(this);
        loadProgressBar=findViewById(R.id.load_progressbar);
        inputClear = findViewById(R.id.search_pop_input_clear);
        inputClear.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_pop_input);
        searchInput.clearFocus();
        historyLayout = findViewById(R.id.search_pop_history_main);
        hotLayout = findViewById(R.id.search_pop_hot_main);
        historyFlow = (FlowLayout) findViewById(R.id.search_pop_history_list);

        historyList = (ListView) findViewById(R.id.search_history_listview);

        hotFlow = (FlowLayout) findViewById(R.id.search_pop_hot_list);
        hotGrid = (GridView) findViewById(R.id.search_hot_gridview);
        // A transparent selector removes the grid's pressed highlight.
        hotGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        hotList = (ListView) findViewById(R.id.search_hot_listview);
        recommendList = (ListView) findViewById(R.id.search_recommend_listview);
        // These three share this activity's onTouch, which consumes ACTION_MOVE so they do not
        // scroll.
        hotGrid.setOnTouchListener(this);
        hotList.setOnTouchListener(this);
        recommendList.setOnTouchListener(this);

        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // Swipe-left handling for the history list. lastX is taken at DOWN, so at UP the distance
        // is measured from the press. Returning false keeps the list's own touch handling.
        historyList.setOnTouchListener(new OnTouchListener() {
            int lastX;
            // The 120 dp threshold converted to pixels for this screen's density.
            int moveDistance= CommonUtils.dpToPx(SearchActivity.this,120);
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a leftward drag longer than the system touch slop counts, and the
                        // list scrolls by the distance beyond the slop. Pressed at x=300 and
                        // released at x=200 with a slop of 16 gives an offset of 84 px. Any other
                        // release scrolls the list back to 0.
                        int slop = ViewConfiguration.get(SearchActivity.this).getScaledTouchSlop();
                        int currentX = (int) event.getX();
                        if (lastX - currentX > slop) {
                            int slideOffset = lastX - currentX - slop;
                            int speedX = Math.abs(currentX-lastX);
                            v.scrollTo(slideOffset, 0);
                            Log.d("HistoryAdapter", "Math.abs(speedX)=" + Math.abs(speedX));
                            if (slideOffset > moveDistance && Math.abs(speedX) > 10) {
                                v.scrollTo(0, 0);
                            }
                        } else {
                            v.scrollTo(0, 0);
                        }
                        break;
                }
                return false;
            }
        });

    }
    //history存储为:hello|world|，最多显示最近的10条
    private void loadHistory(){
        String str = AppConfig.getInstance(this).getSearchHistory();
        Log.d("SearchResultActivity", str);
        int count=0;
        if(!TextUtils.isEmpty(str)){
            // split drops trailing empty strings, so "hello|world|" gives ["hello","world"]. Empty
            // strings left by doubled pipes are skipped below.
            String[]strings = str.split("\\|");
            ArrayList<String> history=new ArrayList<>();
            // Walks from the end so the last stored entries come first. Only non-empty entries are
            // counted, so 12 stored entries yield the last ten in reverse order.
            for(int index=(strings.length-1);index>=0;index--){
                if(!"".equals(strings[index])){
                    history.add(strings[index]);
                    count++;
                    if(count>=10){
                        break;
                    }
                }
            }
            HistoryAdapter historyAdapter = new HistoryAdapter(history);
            historyList.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }else{
            historyLayout.setVisibility(View.GONE);
        }
    }
    
    private void showKeywords(JSONObject jsonObject){
        // The casts need the reply to hold these fields as lists. A missing field gives null,
        // which KeywordAdapter turns into an empty list.
        hotKeys = (List<String>) jsonObject.get("hotKey");
        recommendKeys = (List<String>) jsonObject.get("recommendKey");
        // 211 and 212 only choose the row background in KeywordAdapter.getView.
        KeywordAdapter hotAdapter = new KeywordAdapter(hotKeys, 211);
        KeywordAdapter recommendAdapter = new KeywordAdapter(recommendKeys, 212);
        hotList.setAdapter(hotAdapter);
        recommendList.setAdapter(recommendAdapter);
        hotAdapter.notifyDataSetChanged();
        recommendAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyLoadThread != null) {
            keyLoadThread.cancel();
        }
        // Drops any queued parser messages so handler does not touch the views after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_pop_close:
                // 点击关闭按钮
                finish();
                break;
            case R.id.search_pop_input_clear:
                // 清空输入框
                searchInput.setText("");
                break;
            case R.id.search_pop_search:// 点击搜索按钮
                // The empty check trims, so input of only spaces shows a toast instead of
                // searching. startSearch itself uses the untrimmed text.
                if(TextUtils.isEmpty(searchInput.getEditableText().toString().trim())){
                    showToast("请输入搜索内容");
                }else{
                    startSearch();
                }
                break;
            case R.id.search_pop_history_clear:// 清空搜索历史
                // Stores an empty history string and hides the section. The adapter's rows are not
                // rebuilt here.
                AppConfig.getInstance(this).setSearchHistory("");
                historyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shared end point of the search button and of row clicks in both adapters. History is saved
     * before the result screen starts, and finish removes this screen so back does not return to
     * it.
     */
    final void startSearch(){
        String inputContent = searchInput.getEditableText().toString();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        saveHistory(inputContent);
        intent.setClass(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("SEARCH_KEY_WORD", inputContent);
        startActivity(intent);
        finish();
    }

    /**
     * Keeps one copy of content in the stored history. If content is already there, the older copy
     * is cut out before addSearchHistory receives it, unless it is already the final entry.
     */
    private void saveHistory(String content){
        // A leading "|" lets every entry, the first one too, be matched whole as "|entry|".
        String str="|"+AppConfig.getInstance(this).getSearchHistory();
        String appendString="|"+content+"|";
        if (!TextUtils.isEmpty(str)&&str.contains(appendString)){
            Log.d(logTag, "str.indexOf(appendString)=" + str.indexOf(appendString));
            Log.d(logTag, "appendString.length()=" + appendString.length());
            Log.d(logTag, "str.length()=" + str.length());
            // Already the final entry: with "a|b|" stored, str is "|a|b|", and "|b|" starts at 2
            // and ends at 2+3=5, which equals the length, so nothing changes.
            if(str.indexOf(appendString)+appendString.length()==str.length()){
                return;
            }
            // An earlier copy is cut out: for content "a", "|a|b|" becomes "|b|", and substring(1)
            // drops the added pipe, so "b|" is stored.
            String newString=str.replace(appendString,"|").substring(1);
            AppConfig.getInstance(this).setSearchHistory(newString);
        }
        AppConfig.getInstance(this).addSearchHistory(content);
    }
    /**
     * Called from a history row's delete button.
     */
    final void removeHistory(String content) {
        String str = AppConfig.getInstance(this).getSearchHistory();
        String removeString = content+"\\|";
        Log.d(logTag, "str=" + str);
        Log.d(logTag, "removeString=" + removeString);
        if (!TextUtils.isEmpty(str)) {
            // Pattern.quote makes regex characters in the entry match literally. Every whole entry
            // equal to content, between two "|" once one is put in front, is removed.
            String newString = ("|"+str).replaceAll("\\|"+Pattern.quote(content)+"(?=\\|)", "").substring(1);
            // For the stored string "a|b|a|" and content "a", both "|a" pieces are removed,
            // leaving "|b|", which is saved as "b|".
            AppConfig.getInstance(this).setSearchHistory(newString);
        }
    }
    /**
     * Every KeywordParser result hides the progress bar. Only the success message, whose obj is
     * the reply JSONObject, fills the lists.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg!=null){
                switch(msg.what){
                    case KeywordParser.MSG_NET_CONN_FAIL:
                        loadProgressBar.setVisibility(View.GONE);
                        break;
                    case KeywordParser.MSG_PARSE_RESULT_FAIL:
                        loadProgressBar.setVisibility(View.GONE);
                        break;
                    case KeywordParser.MSG_PARSE_RESULT_GETKEYWORDS_FAIL:
                        loadProgressBar.setVisibility(View.GONE);
                        break;
                    case KeywordParser.MSG_PARSE_RESULT_GETKEYWORDS_SUCCESSFUL:
                        loadProgressBar.setVisibility(View.GONE);
                        JSONObject jsonObject=(JSONObject)msg.obj;
                        showKeywords(jsonObject);
                        break;
                }
            }
            return false;
        }
    });
    private void loadKeywords(){
        if(keyLoadThread==null|| keyLoadThread.isRunning() ==false){
            String url=AppConfig.getInstance(this).getSearchKeywordUrl();
            keyLoadThread=new KeywordParser(this,handler,url);
            keyLoadThread.start();
            loadProgressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rows for the history list. items is the newest-first list built in loadHistory.
     */
    class HistoryAdapter extends BaseAdapter{
        ArrayList<String> items;
        public HistoryAdapter(ArrayList<String> strings){
            items=strings;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A new row is inflated on every call, so convertView is not reused and the listeners
            // below belong to this position only.
            view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_history_list,null);
            TextView textView=(TextView) view.findViewById(R.id.search_history_list_textview);
            View deleteButton = view.findViewById(R.id.delete_history_item_btn);
            textView.setText(items.get(position));
            textView.setOnTouchListener(new OnTouchListener() {
                int lastX,lastY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            lastX=(int)event.getX();
                            lastY=(int)event.getY();
                            break;
                        case  MotionEvent.ACTION_MOVE:
                            int currentX=(int)event.getRawX();
                            break;
                    }
                    return false;
                }
            });
            // Tapping a row puts the entry in the input and searches for it at once.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText(items.get(position));
                    searchInput.setSelection(items.get(position).length());
                    startSearch();
                }
            });
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes every copy of the entry from storage, then hides the whole history
                    // section instead of refreshing the rows.
                    removeHistory(items.get(position));
                    historyLayout.setVisibility(View.GONE);
                }
            });
            return view;
        }
    }
    // type为211时是热门关键词，212时是推荐关键词
    class KeywordAdapter extends BaseAdapter{
        private int type;
        List<String> items;
        /**
         * A null list becomes an empty one, so getCount and getView work before any keywords
         * arrive.
         */
        public KeywordAdapter(List<String> keywords, int type){
            if (keywords != null) {
                items = keywords;
            } else {
                items = new ArrayList();
            }
            this.type = type;
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_listview_item, parent, false);
            // Any type other than 211 or 212 keeps the layout's own background.
            if(type == 211){
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_hot_listview_item_bg));
            }else if(type == 212){
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_recommend_listview_item_bg));
            }
            view.setText(items.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText(items.get(position));
                    searchInput.setSelection(items.get(position).length());
                    startSearch();
                }
            });
            return view;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed=false;
        switch(event.getAction()){
            case MotionEvent.ACTION_MOVE:
                consumed = true;
                break;
        }
        return consumed;
    }
}
