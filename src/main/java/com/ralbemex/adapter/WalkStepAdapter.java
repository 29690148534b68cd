/*
 * Renders a walking route, as a list of map WalkStep items, into rows with a title, an instruction
 * and an indicator icon. The first row is labelled as the start, the last as the end, and each
 * middle row as its distance followed by its action. The icon comes from indicatorBitmap. It is an
 * arrow drawable for turn or straight actions, or a coloured circle with one character, drawn on a
 * new bitmap, for the start and end.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.WalkStep;
import com.huishuakapa33.credit.R;

import java.util.List;

public class WalkStepAdapter extends BaseListAdapter<WalkStep> {

	public WalkStepAdapter(Context context, List<WalkStep> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WalkStep step = list.get(position);
		if(convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lbs_walk, null);
		
		TextView title = ViewFinder.find(convertView, R.id.walk_title);
		TextView content = ViewFinder.find(convertView, R.id.walk_content);
		// Overwrites the first step's action with the start label, and this changes the WalkStep
		// object held in the list. indicatorBitmap runs afterwards and matches that label to draw
		// the green start circle, so the order matters.
		if(position==0)   //起点
		{
			step.setAction("起点");
			title.setText("起点（我的位置）");
			content.setText("从起点" + step.getInstruction());
		}
		else if(position == list.size()-1){
			title.setText("达到终点");
			content.setText(step.getInstruction());
		}
		else {
			// The distance is truncated, not rounded. For example, 37.8 m shows as 37 followed by
			// the action text.
			title.setText(((int)step.getDistance())  + "米后"+step.getAction());   //每一个路的title里面都包含行走的距离
			content.setText(step.getInstruction());   //每一个路的content里面也有一串字符串（在哪条路上转弯）
		}
		ImageView indicator = ViewFinder.find(convertView, R.id.walk_indicate);
		// list.get(position) is the same object as step, including the action changed above for
		// position 0.
		indicator.setImageBitmap(indicatorBitmap(list.get(position)));
		
		return convertView;
	}

	/**
	 * 在内部根据每一条路上的动作描述来画箭头
	 * @param step
	 * @return Bitmap
	 */
	private  Bitmap indicatorBitmap(WalkStep step) {
		// Checks run in order: the right-turn character, the left-turn character, the forward
		// character, the start label, then an empty action. The first match wins, so an action
		// containing both right and forward gets the right arrow. When nothing matches, null is
		// returned and setImageBitmap clears the indicator.
		Bitmap bm = null;
		String action = step.getAction();
		if(action.contains("右"))
		{
			bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.walk_right);
		}
		else if(action.contains("左"))
		{
			bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.walk_left);
		}
		else if(action.contains("前"))
		{
			bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.walk_go);
		}
		else if(action.equals("起点"))
		{
			bm = createCircleIcon(60,"#ffffff","#50a300","起");
		}
		else if(TextUtils.isEmpty(action))
		{
			bm = createCircleIcon(60,"#ffffff","#ff0000","终");
		}
		
		return bm;
	}

	/**
	 * Each call allocates a new size×size bitmap.
	 */
	private  Bitmap createCircleIcon(int size,String textColor,String fillColor,String text) {
		// ARGB_4444 keeps an alpha channel, so the corners outside the circle stay transparent.
		Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bm);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor(fillColor));
		paint.setStyle(Paint.Style.FILL);
		// Uses integer division. A size of 60 gives centre (30, 30) and radius 30, a circle
		// touching all four edges.
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
		Paint tp = new Paint();
		tp.setColor(Color.parseColor(textColor));
		// The text size is a fixed 35 px and does not scale with size.
		tp.setTextSize(35);
		tp.setAntiAlias(true);
		// Centres the character on the whole bitmap, with the box running from (0, 0) to (size,
		// size).
		drawCenteredText(text, true, 0, 0, size, size, tp, canvas);
		return bm;
	}
	
	private  void drawCenteredText(String text, boolean centered, int x1,
			int y1, int x2, int y2, Paint tp, Canvas canvas) {
		Rect rect = new Rect(x1, y1, x2, y2);
		Paint.FontMetricsInt fontMetrics = tp.getFontMetricsInt();
		// The baseline puts the font's full height in the middle of the box. For example, in a
		// 0..60 box with metrics top = -37 and bottom = 10: (60 - 10 - 37) / 2 = 6, then 0 + 6 +
		// 37 = 43.
		int baseline = rect.top
				+ (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;
		// When centered is true, the text is centred horizontally on centerX. Otherwise it is
		// left-aligned at the box's left edge.
		if (!centered) {
			tp.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(text, rect.left, baseline, tp);
		} else {
			tp.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, rect.centerX(), baseline, tp);
		}
	}
	
}
