/*
 * Shows the duplicate-scan results for one category as a flat list. Integer entries become group
 * header rows, and Duplicate entries become file rows with a name, size, path, a thumbnail or
 * category icon, and a checkbox. The constructor picks one icon and one color from the category,
 * and binding reuses them for headers, placeholders and fallbacks. Ticking a box writes the flag
 * into the Duplicate and calls the listener. Tapping an audio, video or image row opens the file
 * in an outside viewer. getItemViewType decides the row type, onCreateViewHolder builds the
 * matching holder, and onViewRecycled clears a holder before its next bind.
 */
package com.lannevo.duplicatefiles.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.helpers.LogHelper;
import com.lannevo.duplicatefiles.listeners.ItemUncheckedListener;
import com.lannevo.duplicatefiles.models.Duplicate;
import com.lannevo.duplicatefiles.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class DuplicateItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = DuplicateItemAdapter.class.getSimpleName();
    private Context context;
    /**
     * A mixed list: an Integer is a group number shown as a header, and any other entry is cast to
     * Duplicate when bound, so no other type may be stored here.
     */
    private ArrayList<Object> duplicates;
    private String category;
    private ItemUncheckedListener listener;
    /**
     * The icon and color are set once in the constructor. Both stay null and 0 when the category
     * matches none of the checked strings.
     */
    private Drawable categoryImage;
    private int categoryColor;

    public DuplicateItemAdapter(Context context, String category, ArrayList<Object> duplicates, ItemUncheckedListener listener) {
        this.context = context;
        this.category = category;
        this.listener = listener;
        this.duplicates = duplicates;

        // The category is compared against localized string resources, so callers must pass those
        // same resource strings for an icon and color to be picked.
        if (category.equals(context.getString(R.string.apk))) {
            this.categoryImage = ContextCompat.getDrawable(context, R.drawable.android);
            this.categoryColor = ContextCompat.getColor(context, R.color.colorStatusBarApk);
        } else if (category.equals(context.getString(R.string.zip))) {
            this.categoryImage = ContextCompat.getDrawable(context, R.drawable.zip);
            this.categoryColor = ContextCompat.getColor(context, R.color.colorStatusBarZip);
        } else if (category.equals(context.getString(R.string.vcf))) {
            this.categoryImage = ContextCompat.getDrawable(context, R.drawable.vcf);
            this.categoryColor = ContextCompat.getColor(context, R.color.colorStatusBarVcf);
        } else if (category.equals(context.getString(R.string.audios))) {
            this.categoryImage = ContextCompat.getDrawable(context, R.drawable.audio);
            this.categoryColor = ContextCompat.getColor(context, R.color.colorStatusBarAudios);
        } else if (category.equals(context.getString(R.string.videos))) {
            this.categoryImage = ContextCompat.getDrawable(context, R.drawable.video);
            this.categoryColor = ContextCompat.getColor(context, R.color.colorStatusBarVideos);
        } else if (category.equals(context.getString(R.string.images))) {
            this.categoryImage = ContextCompat.getDrawable(context, R.drawable.images);
            this.categoryColor = ContextCompat.getColor(context, R.color.colorStatusBarImages);
        } else if (category.equals(context.getString(R.string.documents))) {
            this.categoryImage = ContextCompat.getDrawable(context, R.drawable.document);
            this.categoryColor = ContextCompat.getColor(context, R.color.colorStatusBarApk);
        } else if (category.equals(context.getString(R.string.others))) {
            this.categoryImage = ContextCompat.getDrawable(context, R.drawable.others);
            this.categoryColor = ContextCompat.getColor(context, R.color.colorStatusBarOthers);
        }
    }

    /**
     * Update the data set
     *
     * @param duplicates which contains the duplicate list
     */
    public void updateDataSet(ArrayList<Object> duplicates) {
        // The given list is held as is, and notifyDataSetChanged rebinds every visible row because
        // no finer change is reported.
        this.duplicates = duplicates;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for Integer entries; every other value gets the file
        // row layout.
        switch (viewType) {
            case 0: {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_duplicate_type_1, parent, false);

                return new ViewHolder1(rowView);
            }

            default: {
                View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_duplicate_type_2, parent, false);

                return new ViewHolder2(rowView);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {

                ViewHolder1 viewHolder1 = (ViewHolder1) holder;
                // The header text is the group string resource, a space, then the Integer's
                // toString, so entry 3 shows that word followed by " 3".
                viewHolder1.groupNumber.setText(context.getString(R.string.group) + " " + duplicates.get(position).toString());
                viewHolder1.groupNumber.setTextColor(categoryColor);
            }
            break;

            case 1: {
                // This cast holds because getItemViewType gives type 1 only to non-Integer
                // entries.
                final Duplicate duplicate = (Duplicate) duplicates.get(position);
                final ViewHolder2 viewHolder2 = (ViewHolder2) holder;

                viewHolder2.name.setText(duplicate.getFile().getName());
                // The size is the file's current length on disk, formatted by
                // Utility.bytes2String; a file deleted since the scan reports 0 bytes.
                viewHolder2.size.setText(Utility.bytes2String(duplicate.getFile().length()));
                viewHolder2.path.setText(duplicate.getFile().getPath());
                // The state is restored before the new listener is attached below, so this call
                // neither writes back into the Duplicate nor notifies that listener.
                viewHolder2.checked.setChecked(duplicate.isChecked());
                // Image rows load a real thumbnail from the file path, with the category icon as
                // both placeholder and error drawable.
                if (category.equals(context.getString(R.string.images))) {
                    try {
                        Glide.with(context).load(duplicate.getFile().getPath()).apply(
                                new RequestOptions()
                                        .placeholder(categoryImage)
                                        .error(categoryImage)
                        )
                                .into(viewHolder2.image);
                    } catch (Exception e) {
                        Log.e(TAG, "Error loading image using Glide from path: " + duplicate.getFile().getPath() + " " + e.getLocalizedMessage());
                    }
                } else if (category.equals(context.getString(R.string.videos))) {
                    try {
                        Glide.with(context).load(duplicate.getFile().getPath())
                                .apply(new RequestOptions()
                                        .placeholder(categoryImage)
                                        .error(categoryImage))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        viewHolder2.play.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                })
                                .into(viewHolder2.image);

                    } catch (Exception e) {
                        Log.e(TAG, "Error loading video thumbnail image using Glide from path: " + duplicate.getFile().getPath() + " " + e.getLocalizedMessage());
                    }
                } else {
                    // Other categories never load a preview and show the fixed category icon.
                    viewHolder2.image.setImageDrawable(categoryImage);
                }

                viewHolder2.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // With no listener, the box still toggles on screen but the Duplicate's
                        // checked flag is not updated.
                        if (listener != null) {
                            duplicate.setChecked(isChecked);
                            listener.onItemUnchecked();
                        }
                    }
                });

                viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Only audio, video and image rows react to a tap; rows of other
                            // categories do nothing.
                            if (category.equals(context.getString(R.string.audios))) {

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                File file = new File(duplicate.getFile().getPath());
                                // When the file no longer exists, no viewer is started.
                                if (file.exists()) {
                                    // Viewers get a content URI from the provider with a read
                                    // grant, as for images; a file:// URI is refused from N on.
                                    intent.setDataAndType(FileProvider.getUriForFile(context, "com.lannevo.duplicatefiles.provider", file), "audio/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(Intent.createChooser(intent, "Complete action using"));
                                }
                            } else if (category.equals(context.getString(R.string.videos))) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Video files are shared through the same provider authority
                                // without an existence check, so any failure falls to the catch
                                // below.
                                intent.setDataAndType(FileProvider.getUriForFile(context, "com.lannevo.duplicatefiles.provider", duplicate.getFile()), "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(intent, "Complete action using"));
                            } else if (category.equals(context.getString(R.string.images))) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    Uri selectedUri = Uri.fromFile(duplicate.getFile());
                                    Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                                    String type = mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString()))
                                            ? mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString()))
                                            : "*/*";
                                    fileIntent.setDataAndType(selectedUri, type);
                                    context.startActivity(fileIntent);

                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);

                                    // From N on, the file is exposed as a content URI under the
                                    // app's provider authority, and the read flag on the intent
                                    // lets the chosen viewer open it.
                                    Uri contentUri = FileProvider.getUriForFile(
                                            context,
                                            "com.lannevo.duplicatefiles.provider", duplicate.getFile());
                                    context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    intent.setType("image/*");
                                    intent.setData(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(duplicate.getFile()) : contentUri);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    context.startActivity(Intent.createChooser(intent, "Complete action using"));

                                }
                            }
                        } catch (Exception e) {
                            // Any failure, such as no app handling the intent or a path the
                            // provider does not serve, is only logged at debug level, and the tap
                            // has no effect.
                            LogHelper.logD(TAG, "Duplicate item clicked: " + e.getLocalizedMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return duplicates.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For [1, fileA, fileB, 2, fileC], positions 0 and 3 are headers of type 0 and the rest
        // are file rows of type 1.
        return duplicates.get(position) instanceof Integer ? 0 : 1;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolder1) {
            ViewHolder1 holder1 = (ViewHolder1) holder;
            holder1.groupNumber.setText("");
        } else if (holder instanceof ViewHolder2) {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.name.setText("");
            holder2.size.setText("");
            holder2.path.setText("");
            holder2.image.setImageDrawable(null);
            // The play overlay shows again only once the next video frame has loaded.
            holder2.play.setVisibility(View.GONE);
            // The listener is removed before unchecking, so resetting the box cannot clear the
            // flag of the Duplicate this holder last showed or fire the listener.
            holder2.checked.setOnCheckedChangeListener(null);
            holder2.checked.setChecked(false);
        }
        super.onViewRecycled(holder);
    }


    /**
     * Holder for header rows; it keeps only the group number text.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView groupNumber;

        ViewHolder1(View itemView) {
            super(itemView);
            groupNumber = itemView.findViewById(R.id.groupNumber);
        }
    }

    /**
     * Holder for file rows; play is the overlay shown over video thumbnails.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView name, size, path;
        ImageView image, play;
        AppCompatCheckBox checked;

        ViewHolder2(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            size = itemView.findViewById(R.id.size);
            path = itemView.findViewById(R.id.path);
            play = itemView.findViewById(R.id.play);
            image = itemView.findViewById(R.id.image);
            checked = itemView.findViewById(R.id.checked);
        }
    }
}
