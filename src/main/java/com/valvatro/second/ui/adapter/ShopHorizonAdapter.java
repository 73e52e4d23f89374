/*
 * Binds a list of image URLs into RecyclerView cells, loading each with Glide and showing an error
 * drawable when loading fails. Tapping any image wraps every URL in a PhotoEntity and starts
 * PhotoActivity with the full list and the tapped index. The URL list is kept as given and is read
 * both for binding and for building the preview list.
 */
package com.valvatro.second.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.PhotoEntity;
import com.valvatro.second.secondui.util.preview.PhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopHorizonAdapter extends RecyclerView.Adapter<ShopHorizonAdapter.ViewHolder> {
    //图片地址集合
    private List<String> resultBeans;

    private Context context;

    public ShopHorizonAdapter(Context mContext, List<String> listItems) {
        this.context = mContext;
        resultBeans = listItems;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the parent's context with attachToRoot false, because the RecyclerView
        // attaches the cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_horizon_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(context)
                .load(resultBeans.get(position))
                .apply(new RequestOptions().error(R.drawable.error))
                .into(holder.shopImg);


        // A new listener replaces the old one on each bind, so a recycled cell opens the position
        // it now shows.
        holder.shopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo list is rebuilt from resultBeans on every tap, so it reflects the list
                // as it stands at click time.
                ArrayList<PhotoEntity> photoList = new ArrayList<>();
                for (String nowUrl : resultBeans) {
                    PhotoEntity photoEntity = new PhotoEntity(nowUrl);
                    photoList.add(photoEntity);
                }
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putParcelableArrayListExtra("photo_show", photoList);
                // The index is sent as a String, so position 2 becomes "2" and has to be read as a
                // string extra.
                intent.putExtra("position", String.valueOf(position));
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Needs the non-null list given at construction.
        return resultBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView shopImg;

        public ViewHolder(View itemView) {
            super(itemView);
            shopImg = itemView.findViewById(R.id.shop_img);

        }
    }
}
