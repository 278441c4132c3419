/*
 * Lists File objects and styles each row by its FileTypeUtils type. Videos get a loaded thumbnail,
 * a plain 14sp title and no subtitle. Other types get a dimmed type icon, a bold 16sp title and a
 * type description. A click reports the holder's adapter position to the ItemClickListener, and
 * getFile maps that position back to a file.
 */
package com.ixranex.exoplayer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixranex.playtube.player.R;
import com.nbsp.materialfilepicker.utils.FileTypeUtils;
import com.raltator.video.ImageLoader;

import java.io.File;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    private ItemClickListener itemClickListener;
    private Context context;

    /**
     * The list is kept by reference, not copied, so changes to it need a matching notify call.
     */
    private List<File> files;

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public FileAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_file, parent, false);
        // The holder captures the current listener. Call setItemClickListener before rows are
        // created, since earlier holders keep the old, possibly null, listener.
        return new FileViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File item = files.get(position);
        FileTypeUtils.FileType type = FileTypeUtils.getFileType(item);
        // Both branches set the image, alpha, typeface, subtitle visibility and size because
        // holders are recycled. Otherwise a video row reusing a non-video holder would keep the
        // bold, dimmed look.
        if (type == FileTypeUtils.FileType.VIDEO) {
            ImageLoader.loadImage(context, item.getAbsolutePath(), holder.imageView);
            holder.imageView.setAlpha(1f);
            // Typeface.create with NORMAL drops the bold style that the other branch may have left
            // on a recycled holder.
            holder.titleView.setTypeface(Typeface.create(holder.titleView.getTypeface(), Typeface.NORMAL));
            holder.subtitleView.setVisibility(View.GONE);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            holder.imageView.setImageResource(type.getIcon());
            holder.imageView.setAlpha(0.6f);
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.titleView.setTypeface(holder.titleView.getTypeface(), Typeface.BOLD);
            holder.subtitleView.setText(type.getDescription());
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // Lets long file names wrap instead of being cut to one line.
        holder.titleView.setSingleLine(false);

        holder.titleView.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * position must be within 0 to getItemCount() - 1.
     */
    public File getFile(int position) {
        return files.get(position);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView subtitleView;

        public FileViewHolder(View itemView, final ItemClickListener listener) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition may be NO_POSITION (-1) while a row is being removed. The
                    // value is passed through unchanged.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
            imageView = itemView.findViewById(R.id.item_file_image);
            titleView = itemView.findViewById(R.id.item_file_title);
            subtitleView = itemView.findViewById(R.id.item_file_subtitle);
        }
    }
}
