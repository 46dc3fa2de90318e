/*
 * RecyclerView adapter shared by the filter lists, with one item_select row per item. Callers pass
 * the data with setList and listen for taps; a subclass can override onItemClick to change item
 * state before the listener runs.
 */
package com.calvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivan.R;
import com.calvivan.bean.SelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选列表的公共适配器：每行显示名称，选中（"1"）时标记
 */
public class BaseSelectAdapter<T extends SelectItem> extends RecyclerView.Adapter<BaseSelectAdapter.Holder> {
    protected Context mContext;
    /**
     * Starts empty so getItemCount works before setList; setList may still store null, which
     * counts as zero rows.
     */
    protected List<? extends T> mList = new ArrayList<>();
    private OnItemClickListener mListener;

    public BaseSelectAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so later edits to it appear only after another notify
     * call.
     */
    public void setList(List<? extends T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Passes the tapped position to the listener, if one is set; overrides call super to keep
     * that.
     */
    protected void onItemClick(int position) {
        if (mListener != null) {
            mListener.onItemClick(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        T item = mList.get(position);
        // Any value other than "1", null included, counts as not selected: grey text and a hidden
        // check mark.
        boolean selected = "1".equals(item.selected);
        holder.name.setText(item.name);
        holder.name.setTextColor(mContext.getResources().getColor(selected ? R.color.colorAccents : R.color.color_57));
        holder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, not when the row is bound, so it stays
        // correct after rows move; it is -1 (NO_POSITION) during an update.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_name);
            check = itemView.findViewById(R.id.item_check);
        }
    }
}
