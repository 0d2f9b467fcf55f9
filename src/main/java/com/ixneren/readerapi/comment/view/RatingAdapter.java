package com.ixneren.readerapi.comment.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rating choices of a comment as a row of texts; one can be selected (the view's selected
 * state shows it).
 */
public class RatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Context context;
	private List<String> data = new ArrayList<String>();
	private int selectedPosition = -1;
	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, Object item, int itemPosition);
	}

	public RatingAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** Selects the position; with toggle, selecting the selected one again clears the choice. */
	public void setSelectedPosition(int position, boolean toggle) {
		selectedPosition = toggle && position == selectedPosition ? -1 : position;
		notifyDataSetChanged();
	}

	/** The selected position, or -1. */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(context);
		int padding = NetworkUtil.dpToPx(8);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundResource(R.drawable.rating_item_selector);
		view.setTextColor(context.getResources().getColor(R.color.black_333333));
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		TextView view = (TextView) holder.itemView;
		view.setText(data.get(position));
		view.setSelected(position == selectedPosition);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
					onItemClickListener.onItemClick(v, data.get(pos), pos);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}
}
