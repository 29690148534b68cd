package com.ralbemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralbemex.dao.ReadRecordStore;
import com.ralbemex.data.ArticleData;
import com.ralbemex.data.RalbemexMap;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.util.HashMap;

/**
 * Binds news articles to rows showing title, picture, bank logo and name, and like and favourite
 * counts. Titles are coloured from a read-status map loaded from ReadRecordStore under type 2.
 * Each bind attaches three listeners that share this adapter's fields: ArticleItemClickListener
 * updates read status and opens the detail page, while PraiseClickListener and
 * FavoriteClickListener forward requests to OnArticleActionListener.
 */
public class WeChatArticleListAdapter extends BaseListAdapter<ArticleData> {
	
	/**
	 * These view fields point at the row being bound right now and are reassigned on every
	 * getItemView call.
	 */
	private TextView titleView;
	
	private ImageView picView;
	private ImageView bankLogoView;
	private TextView bankNameView;
	private TextView goodNumView;
	private TextView collectNumView;
	
	private DisplayImageOptions displayOptions;
	
	/**
	 * Replaced in init by the map loaded from the store, and updated in place when an article is
	 * opened.
	 */
	HashMap<String, Boolean> readStatus = new HashMap<String, Boolean>();
	
	ReadRecordStore readStore;
	
	OnArticleActionListener listener;

	/** The source of the events the article page sends back about a row: 101, or 102 for the favourites. */
	int eventSource = 101;

	public WeChatArticleListAdapter(Context context) {
		super(context);
		init();
	}
	
	public void init() {

		// Type 2 here must match the type ArticleItemClickListener saves, or opened articles would
		// not be shown as read after a reload.
		readStore = ReadRecordStore.getInstance(context);
		readStatus = readStore.getReadStatus(2);

		// Same placeholder for loading, failure and empty URLs, with 4 dp rounded corners.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.poi_default_logo)
		.showImageOnFail(R.drawable.poi_default_logo)
		.showImageForEmptyUri(R.drawable.poi_default_logo)
		.cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(CommonUtils.dpToPx(context, 4.0F))).build();
	}
	
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wechat_article_list_item, parent, false);
		}
		titleView = ViewFinder.find(convertView, R.id.article_title);
		picView = ViewFinder.find(convertView, R.id.article_pic);
		bankLogoView = ViewFinder.find(convertView, R.id.bank_logo);
		bankNameView = ViewFinder.find(convertView, R.id.bank_name);
		goodNumView = ViewFinder.find(convertView, R.id.good_num);
		collectNumView = ViewFinder.find(convertView, R.id.collect_num);
		
		final ArticleData article = items.get(position);
		titleView.setText(article.getTitle());
		Boolean isRead = readStatus.get(article.getId());
		// A missing entry (null) means the article was never opened, so it gets the unread colour.
		if (Boolean.TRUE.equals(isRead)) {
			titleView.setTextColor(context.getResources().getColor(R.color.read_color));
		} else {
			titleView.setTextColor(context.getResources().getColor(R.color.unread_color));
		}
		
		if (article.getHaveGooded()) {
			goodNumView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.dz_done), null, null, null);
		} else {
			goodNumView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.dz), null, null, null);
		}
		if (article.getHaveCollected()) {
			collectNumView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.sc_red_kong), null, null, null);
		} else {
			collectNumView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.sc_grey_kong), null, null, null);
		}
		
		CommonUtils.loadImage(context, picView, article.getPicUrl(), R.drawable.poi_default_logo, displayOptions);
		bankLogoView.setImageResource(RalbemexMap.getBankLogoById(article.getBankId()));
		bankNameView.setText(RalbemexMap.getFullBankNameById(article.getBankId()));
		// Negative counts are shown as 0; for example, -1 shows "0".
		goodNumView.setText((article.getGoodNum() < 0 ? 0 : article.getGoodNum()) + "");
		collectNumView.setText((article.getCollectNum() < 0 ? 0 : article.getCollectNum()) + "");
		
		// isRead is captured now, so a tap only writes read status if this bind saw the article as
		// unread.
		convertView.setOnClickListener(new ArticleItemClickListener(this, isRead, article, titleView, position));
		goodNumView.setOnClickListener(new PraiseClickListener(this, article, position));
		collectNumView.setOnClickListener(new FavoriteClickListener(this, article, position));
		
		return convertView;
	}
	
	/**
	 * Without a listener, like and favourite taps do nothing after the login check.
	 */
	public void setListener(OnArticleActionListener listener) {
		this.listener = listener;
	}

	public interface OnArticleActionListener {
		
		/**
		 * option is 1 to like or collect an article that is not yet liked or collected, and 0 when
		 * it already is.
		 */
		public void onPraiseClick(final int position, final ArticleData article, final int option);
		public void onFavoriteClick(final int position, final ArticleData article, final int option);
	
	}
	
}
