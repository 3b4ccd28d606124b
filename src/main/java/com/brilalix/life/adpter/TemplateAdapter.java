/*
 * Base RecyclerView adapter that inflates one layout for every row and binds through an
 * overridable bindHolder hook working on CommonViewHolder. Subclasses fill rows in bindHolder and
 * call the protected itemClickListener from their own click handlers.
 */
package com.brilalix.life.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TemplateAdapter<T> extends RecyclerView.Adapter {

    private Context context;
    private int layoutId;
    protected ItemClickListener itemClickListener;
    private List items;
    private int viewType;
    private Object payload;
    private CommonViewHolder currentHolder;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses layoutId.
        return createHolder(parent, viewType);
    }

    public TemplateAdapter(Context context, int layoutId, List items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(layoutId, parent
                , false);
        // Remembers the most recently created holder. getCurrentView needs at least one holder to
        // have been created first.
        currentHolder = new CommonViewHolder(context, rootView, parent);
        return currentHolder;
    }

    /**
     * Empty hook; subclasses fill the row here.
     */
    public void bindHolder(CommonViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // items must be non-null; its size is the row count.
        return items.size();
    }

    public View getCurrentView() {
        return currentHolder.getView();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }
}
