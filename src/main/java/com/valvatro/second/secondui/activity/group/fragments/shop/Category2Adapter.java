/*
 * Renders the second level of a product category tree: each row shows a subcategory name above a
 * three-column grid of that subcategory's own children, drawn by a Category3Adapter. Data is
 * replaced wholesale through refresh, and getItemCount treats a null list as empty.
 */
package com.valvatro.second.secondui.activity.group.fragments.shop;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.shop.ProductCategoryBean;
import com.valvatro.second.secondui.view.SpaceItemDecoration;

import java.util.List;

public class Category2Adapter extends RecyclerView.Adapter<Category2Adapter.ViewHolder>{

    private List<ProductCategoryBean.DataBean.ChildBeanX> mDatas;
    private String times;

    /**
     * One spacing decoration instance shared by the inner grid of every row.
     */
    private RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(8,8);
    private OnItemClickLinsener onItemClickLinsener;
    private Context context;

    public Category2Adapter(List<ProductCategoryBean.DataBean.ChildBeanX> mdata, Context context) {
        this.mDatas = mdata;
        this.context = context;
    }

    public void refresh(List<ProductCategoryBean.DataBean.ChildBeanX> data) {
        mDatas=data;
        notifyDataSetChanged();
    }

    @Override
    public Category2Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_category2, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Category2Adapter.ViewHolder viewHolder, int position) {
        viewHolder.tv.setText(mDatas.get(position).getName());


        // A new Category3Adapter is built on every bind, so a recycled row always shows the
        // children of the item now at this position.
        Category3Adapter category3Adapter = new Category3Adapter(mDatas.get(position).getChild());
        category3Adapter.bindToRecyclerView(viewHolder.category2Rv);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can be created with null and filled later through refresh.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv;
        private RecyclerView category2Rv;

        public ViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_text);
            category2Rv = (RecyclerView) view.findViewById(R.id.category2_recyclerview);
            // The inner grid gets its layout manager once per holder, when the holder is created,
            // not on each bind.
            category2Rv.setLayoutManager(new GridLayoutManager(context,3));
            // Removing before adding keeps the shared decoration from being applied twice to the
            // same list.
            category2Rv.removeItemDecoration(itemDecoration);
            category2Rv.addItemDecoration(itemDecoration);
        }
    }

    interface OnItemClickLinsener {
        void onItemClick(int position);
    }

    public void setOnItemClickLinsener(OnItemClickLinsener onItemClickLinsener) {
        this.onItemClickLinsener = onItemClickLinsener;
    }
}
