/*
 * Wraps one inflated list row for RecyclerView and adapter-style reuse. The first time a child
 * view is looked up by id, it is cached, so later binds skip findViewById. The constructors store
 * the holder as the root view's tag, which lets obtain pull it back out of a recycled convertView
 * instead of inflating again. Every setter goes through findView, casts to the widget type it
 * needs and returns the holder, so calls on one row can be chained.
 */
package com.brilalix.life.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    /**
     * Only obtain sets this, to the inflated layout id; holders built directly through a
     * constructor keep 0.
     */
    protected  int viewType;
    private View rootView;
    /**
     * Child views keyed by view id, filled lazily by findView; entries are never removed for the
     * holder's lifetime.
     */
    private SparseArray<View> views;
    /**
     * Row position for the adapter-style path; the constructor without a position leaves it 0
     * until setPosition or obtain changes it.
     */
    private int position;

    public CommonViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.position = position;
        views = new SparseArray<>();
        // obtain depends on this tag. If the root view's plain tag is later overwritten, obtain's
        // cast back to CommonViewHolder fails for that recycled view.
        rootView.setTag(this);
    }

    public CommonViewHolder(Context context, View itemView, ViewGroup parent) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        views = new SparseArray<>();
        rootView.setTag(this);
    }

    /**
     * With no convertView, inflates layoutId with parent supplying only layout parameters (the
     * view is not attached) and records the layout id as viewType. Otherwise it reuses the holder
     * stored on convertView and only updates its position.
     */
    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder = null;
        if (convertView == null) {
            View rootView = LayoutInflater.from(context).inflate(layoutId, parent
                    , false);
            holder = new CommonViewHolder(context, rootView, parent,position);
            holder.viewType=layoutId;
        } else {
            holder = (CommonViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getView() {
        return rootView;
    }
    public int getViewType(){
        return viewType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getHolderPosition() {
        return position;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView textView = (TextView) findView(viewId);
        textView.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public CommonViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setBackgroundResource(int viewId, int resId) {
        View view = findView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int textColor) {
        TextView textView = (TextView) findView(viewId);
        textView.setTextColor(textColor);
        return this;
    }

    /**
     * The value is a color resource id, resolved to its color.
     */
    public CommonViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView textView = (TextView) findView(viewId);
        textView.setTextColor(textView.getResources().getColor(textColorRes));
        return this;
    }

    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha(int viewId, float value) {
        // From API 11 the view's own alpha is set. On older versions, a zero-length AlphaAnimation
        // from value to value with setFillAfter keeps that alpha applied after the animation ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hidden views use GONE, so they give up their space in the layout instead of leaving a
        // gap.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder linkify(int viewId) {
        TextView textView = (TextView) findView(viewId);
        // Links are found in the text already present, so this belongs after setText for the same
        // view.
        Linkify.addLinks(textView, Linkify.ALL);
        return this;
    }
    /**
     * Applies one typeface to each listed TextView and ORs in SUBPIXEL_TEXT_FLAG, keeping the
     * other paint flags. An empty id list changes nothing.
     */
    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView textView = (TextView) findView(viewId);
            textView.setTypeface(typeface);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public CommonViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setProgressAndMax(int viewId, int progress,
                                              int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to its current max: with
        // an old max of 100, setting 150 first would stick at 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setMax(int viewId, int max) {
        ProgressBar view = (ProgressBar) findView(viewId);
        view.setMax(max);
        return this;
    }

    public CommonViewHolder setRating(int viewId, float rating) {
        RatingBar view = (RatingBar) findView(viewId);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = (RatingBar) findView(viewId);
        // Same order as setProgressAndMax, so the new rating is checked against the new maximum
        // rather than the old one.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    public CommonViewHolder setTagKeyed(int viewId, int key, Object tag) {
        View view = findView(viewId);
        // The key must be an application resource id; Android's View.setTag(int, Object) throws
        // IllegalArgumentException for other keys.
        view.setTag(key, tag);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        // Casting to the Checkable interface lets this work on any widget implementing it, not
        // only CheckBox.
        Checkable view = (Checkable) findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId,
                                                View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnTouchListener(int viewId,
                                                View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public CommonViewHolder setOnLongClickListener(int viewId,
                                                    View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
