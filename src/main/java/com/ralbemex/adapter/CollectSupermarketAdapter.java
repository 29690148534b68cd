/*
 * At setData time, turns each supermarket's posters into a flat list of saved pieces, one per
 * poster image. It keeps supermarkets and groups as two parallel lists indexed by group position.
 * A piece's picture loads from its local file, and its validity dates show below it. On each bind,
 * FragmentCollectSupermarket's static editMode flag decides whether the row or its delete button
 * gets the SupermarketPieceClickListener. delete keeps both lists in step before it notifies the
 * list.
 */
package com.ralbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbemex.credit.FragmentCollectSupermarket;
import com.ralbemex.dao.SupermarketCollectDao;
import com.ralbemex.data.PosterImageInfo;
import com.ralbemex.data.SupermarketCollectData;
import com.ralbemex.data.SupermarketData;
import com.ralbemex.data.SupermarketPoster;
import com.ralbemex.util.CommonUtils;
import com.huishuakapa33.credit.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Saved poster pieces grouped by supermarket: each group is a supermarket and its children are
 * the pieces saved from its posters, in saved order. Tapping a piece opens the group's pieces at
 * that one. In edit mode each piece shows a delete button; a group whose last piece is deleted
 * goes, and the SupermarketListener is told.
 */
public class CollectSupermarketAdapter extends BaseExpandableListAdapter {

	Context context;
	private ArrayList<SupermarketData> supermarkets = new ArrayList<SupermarketData>();
	/**
	 * Entry i holds the pieces of supermarkets entry i, so every change must touch both lists at
	 * the same index.
	 */
	ArrayList<ArrayList<SupermarketCollectData>> groups = new ArrayList<ArrayList<SupermarketCollectData>>();
	SupermarketItemClickListener itemClickCallback;
	private SupermarketListener emptyCallback;
	/**
	 * A shared formatter with a fixed US locale, so dates use the yyyy.MM.dd pattern with ASCII
	 * digits.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);

	public CollectSupermarketAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the supermarkets and lists their saved pieces; null shows none. The caller must
	 * notify the change.
	 */
	public void setData(ArrayList<SupermarketData> supermarkets) {
		this.supermarkets.clear();
		groups.clear();
		// Both lists are cleared before the null check, so null leaves the adapter empty rather
		// than stale.
		if (supermarkets == null) {
			return;
		}
		this.supermarkets.addAll(supermarkets);
		// Pieces follow poster order, then image order: a poster with two images followed by a
		// poster with one image gives three pieces in that order. A supermarket with no poster
		// images still gets a group, with no children.
		for (SupermarketData supermarket : supermarkets) {
			ArrayList<SupermarketCollectData> pieces = new ArrayList<SupermarketCollectData>();
			for (SupermarketPoster poster : supermarket.getPosterList()) {
				for (PosterImageInfo image : poster.getImageInfoList()) {
					// Each piece copies the image, the poster dates and the supermarket details,
					// so a child can be drawn and deleted without the source objects.
					SupermarketCollectData piece = new SupermarketCollectData();
					piece.setImgurl(image.getImgUrl());
					piece.setImageid(image.getImgId());
					piece.setPosterid(poster.getPosterId());
					piece.setStartDate(poster.getStartDate());
					piece.setEndDate(poster.getEndDate());
					piece.setSupermarketid(supermarket.getSupermarketId());
					piece.setSupermarketName(supermarket.getSupermarketName());
					piece.setSupermarketLogo(supermarket.getLogoUrl());
					pieces.add(piece);
				}
			}
			groups.add(pieces);
		}
	}

	public void setItemClickCallback(SupermarketItemClickListener itemClickCallback) {
		this.itemClickCallback = itemClickCallback;
	}

	public void setEmptyCallback(SupermarketListener emptyCallback) {
		this.emptyCallback = emptyCallback;
	}

	/**
	 * Deletes a saved piece with its file.
	 */
	void delete(int groupPosition, int childPosition) {
		// The saved path serves as the list entry's key for the DAO row and as the file on disk.
		SupermarketCollectData piece = groups.get(groupPosition).remove(childPosition);
		SupermarketCollectDao.getInstance(context).delete(piece.getImgurl());
		new File(piece.getImgurl()).delete();
		// Removing the group from both lists at the same index keeps them parallel. The callback
		// gets the emptied list and its former position.
		if (groups.get(groupPosition).isEmpty()) {
			ArrayList<SupermarketCollectData> emptied = groups.remove(groupPosition);
			supermarkets.remove(groupPosition);
			if (emptyCallback != null) {
				emptyCallback.onSupermarketEmpty(emptied, groupPosition);
			}
		}
		// Row listeners hold the positions they were bound with, so this notify rebinds every row
		// with its shifted indexes.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return supermarkets.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_collect_group, parent, false);
		}
		ImageView logo = ViewFinder.find(convertView, R.id.adapter_collect_group_logo);
		TextView name = ViewFinder.find(convertView, R.id.adapter_collect_group_name);
		SupermarketData supermarket = supermarkets.get(groupPosition);
		CommonUtils.loadImage(logo, supermarket.getLogoUrl(), R.drawable.poi_default_logo, null);
		name.setText(supermarket.getSupermarketName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sm_piece, parent, false);
		}
		ImageView image = ViewFinder.find(convertView, R.id.adapter_sm_image);
		TextView date = ViewFinder.find(convertView, R.id.adapter_sm_date);
		View deleteButton = ViewFinder.find(convertView, R.id.adapter_sm_delete);
		SupermarketCollectData piece = groups.get(groupPosition).get(childPosition);
		// The saved path is local, so the file scheme is prefixed for the loader; default_mid is
		// the placeholder.
		CommonUtils.loadImage(image, "file://" + piece.getImgurl(), R.drawable.default_mid, null);
		String validity = "";
		// Validity shows only when both dates are present; otherwise the text is cleared for the
		// recycled row.
		if (piece.getStartDate() != null && piece.getEndDate() != null) {
			validity = dateFormat.format(piece.getStartDate()) + "-" + dateFormat.format(piece.getEndDate());
		}
		date.setText(validity);
		// editMode is read on each bind, so a mode switch takes effect only once the list is
		// redrawn.
		if (FragmentCollectSupermarket.editMode) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new SupermarketPieceClickListener(this, groupPosition, childPosition));
			// The row's listener is cleared so that a recycled row does not keep its tap action
			// while the delete button is showing.
			convertView.setOnClickListener(null);
		} else {
			deleteButton.setVisibility(View.GONE);
			convertView.setOnClickListener(new SupermarketPieceClickListener(this, groupPosition, childPosition));
		}
		return convertView;
	}

	public interface SupermarketItemClickListener {
		void onSupermarketItemClick(ArrayList<SupermarketCollectData> pieces, int position);
	}

	public interface SupermarketListener {
		void onSupermarketEmpty(ArrayList<SupermarketCollectData> pieces, int groupPosition);
	}
}
