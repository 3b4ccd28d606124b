/*
 * Binds a row of menu cells, one per TabBarFunction, into item_grid_menu layouts through
 * TemplateAdapter. Each bind sizes the cell from the screen width and compares the row with
 * selectedIndex to choose between the active icon with accent text and the disabled icon with gray
 * text. Taps on a cell go to the inherited item click listener.
 */
package com.brilalix.life.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalix.boclife.R;
import com.brilalix.life.bean.menu.TabBarFunction;
import com.brilalix.life.utils.DisplayUtils;
import com.brilalix.life.utils.LanguageManager;
import com.brilalix.life.utils.LifeHelper;

import java.util.List;

public class GridMenuAdapter extends TemplateAdapter {
    private Context context;
    /**
     * Defaults to 0 with the two-argument constructor, so the first entry is drawn as selected.
     * Changing it redraws nothing until rows are bound again.
     */
    private int selectedIndex;
    private List<TabBarFunction> items;

    public GridMenuAdapter(Context context, List items) {
        super(context, R.layout.item_grid_menu, items);
        this.context = context;
        this.items = items;
    }

    public GridMenuAdapter(Context context, List items,int selectedIndex) {
        super(context, R.layout.item_grid_menu, items);
        this.context = context;
        this.selectedIndex=selectedIndex;
        this.items = items;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, int position) {
        super.bindHolder(holder, position);
        TabBarFunction menuFunction = items.get(position);
        LinearLayout llMenu = (LinearLayout) holder.findView(R.id.llMenu);
        ImageView ivIcon = (ImageView) holder.findView(R.id.ivIcon);
        TextView tvText= (TextView) holder.findView(R.id.tvText);
        Bitmap bitmap=null;
        // Cells take a fifth of the screen width, or an equal share when there are fewer than five
        // items. On a 1080 px screen, 3 items give 360 px cells and 7 items give 216 px cells.
        // bindHolder only runs for existing items, so the size here is at least 1.
        int width = DisplayUtils.getScreenWidth(context) / 5;
        if((items.size()<5)){
            width=DisplayUtils.getScreenWidth(context) / items.size();
        }
        llMenu.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        if(selectedIndex==position){
            // Icons are read from a file path. When the file is missing or cannot be decoded,
            // decodeFile returns null and the built-in icon from LifeHelper is used instead; the
            // unselected branch does the same with the disabled icon.
            bitmap = BitmapFactory.decodeFile(menuFunction.getIconUrl());
            if (bitmap == null) {
                ivIcon.setImageResource(LifeHelper.getInstance().getMenuIcon(menuFunction));
            } else {
                ivIcon.setImageBitmap(bitmap);
            }
            tvText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }else{
            bitmap = BitmapFactory.decodeFile(menuFunction.getIconUrl_d());
            if (bitmap == null) {
                ivIcon.setImageResource(LifeHelper.getInstance().getMenuIconDisabled(menuFunction));
            } else {
                ivIcon.setImageBitmap(bitmap);
            }
            tvText.setTextColor(context.getResources().getColor(R.color.gray));
        }
        tvText.setText(LanguageManager.getInstance().getLocalizedTitle(menuFunction));
        llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes setItemClickListener was called before the first tap. The listener
                // receives the position captured when this row was bound.
                itemClickListener.onItemClick(position);
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
