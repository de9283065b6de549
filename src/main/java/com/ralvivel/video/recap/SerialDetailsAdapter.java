/*
 * Binds product items into grid cells, each showing a cleaned-up name and an image loaded with
 * Glide. The adapter holds the caller's list by reference rather than a copy, so the activity and
 * the adapter see the same items. addSongList refills that list, and the caller must then call
 * notifyDataSetChanged.
 */
package com.ralvivel.video.recap;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvivel.video.recap.model.ProductResponse;

import java.util.List;

public class SerialDetailsAdapter extends RecyclerView.Adapter<SerialDetailsAdapter.ViewHolder> {

    private List<ProductResponse> songList;
    private Context mContext;
    private String imageUrl;

    // Constructor of the class
    public SerialDetailsAdapter(List<ProductResponse> songList, Context _context,String imageUrl) {
        this.songList = songList;
        mContext = _context;
        this.imageUrl = imageUrl;
    }

    /**
     * Clears before adding, so passing in the adapter's own list would leave it empty.
     */
    public void addSongList(List<ProductResponse> songList) {
        this.songList.clear();
        this.songList.addAll(songList);
    }

    // get the size of the list
    @Override
    public int getItemCount() {
        return songList.size();
    }

    // specify the row layout file
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.serial_details_list_item, parent, false);
        return new ViewHolder(v);
    }

    // load data in each row element
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProductResponse song = songList.get(position);
        // Removes every "AMP;", "STAR" and "star", even inside words; for example, "Ministar AMP;"
        // becomes "Mini ".
        holder.tvSongName.setText(song.getProductName().replace("AMP;", "").replace("STAR", "").replace("star", ""));
        // A non-empty shared imageUrl takes precedence over each item's own image.
        Glide.with(mContext).load((imageUrl != null && !imageUrl.isEmpty()) ? imageUrl:song.getProductImageUrl()).into(holder.ivAlbumCover);
    }

    // Static inner class to initialize the views of rows
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSongName;
        public ImageView ivAlbumCover;


        public ViewHolder(View v) {
            super(v);
            tvSongName = v.findViewById(R.id.serial_song_name);
            ivAlbumCover = v.findViewById(R.id.serial_album_cover);
        }
    }
}
