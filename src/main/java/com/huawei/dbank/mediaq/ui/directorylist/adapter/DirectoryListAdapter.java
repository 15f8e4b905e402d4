/*
 * Backs a list of MediaItem rows that mixes files, directories and a header row marked by kindCode
 * -1, and keeps each row's selection in the item's hasThumb flag. toggleSelection, clearSelection
 * and selectAllSelectable set that flag, and getSelectedPaths and isAllSelected read it back.
 * getView fills each row through DirectoryViewHolder, using the two color lists loaded in the
 * constructor, the edit-mode flag and fields inherited from FileAdapter such as protectSystemDirs,
 * headerLoading and thumbCallback. The item list is the caller's own ArrayList, held by reference.
 * setItems, setEditMode and clearSelection change state without notifying, so callers refresh the
 * list view afterwards.
 */
package com.huawei.dbank.mediaq.ui.directorylist.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.util.MediaUtil;
import com.huawei.dbank.mediaq.util.PhotoView;

import java.util.ArrayList;

/**
 * 功能详述: folder list adapter
 */
public final class DirectoryListAdapter extends FileAdapter
{
    /**
     * Context
     */
    private Context m_context;

    /**
     * All items
     */
    private ArrayList m_items;

    /**
     * Edit mode flag
     */
    private boolean m_editMode = false;

    /**
     * More-to-load flag
     */
    private boolean m_moreToLoad = false;

    /**
     * View holder
     */
    DirectoryViewHolder holder;

    /**
     *
     * DirectoryListAdapter构造函数
     *
     * @param context Context
     * @param items   All items
     */
    public DirectoryListAdapter(Context context, ArrayList items)
    {
        // The list is stored, not copied, so later changes the caller makes to it show up in
        // getCount, getItem and getView.
        m_context = context;
        m_items = items;
        // The color resource is parsed as XML into a ColorStateList. If parsing fails, the field
        // is left null instead of failing construction, and the parser is closed in either case.
        XmlResourceParser parser = m_context.getResources().getXml(R.color.list_text_color);
        try
        {
            listTextColor = ColorStateList.createFromXml(m_context.getResources(), parser);
        }
        catch (Exception e)
        {
            listTextColor = null;
        }
        parser.close();
        // The second color is loaded the same way; getView applies it to a header row in edit mode
        // or to a header whose path is "/Netdisk/".
        parser = m_context.getResources().getXml(R.color.sublist_text_color);
        try
        {
            sublistTextColor = ColorStateList.createFromXml(m_context.getResources(), parser);
        }
        catch (Exception e)
        {
            sublistTextColor = null;
        }
        parser.close();
    }

    /**
     * Toggle the selection of the item at the position
     *
     * @param position position
     */
    @Override
    public final void toggleSelection(int position)
    {
        // getItem returns null for a position past the end, so such a call does nothing.
        MediaItem item = (MediaItem) getItem(position);
        if (item != null)
        {
            // kind code -1 marks the header row
            if (item.kindCode == -1)
            {
                return;
            }
            else if (item.isDirectory)
            {
                // With protectSystemDirs set, a directory whose systemType is positive cannot be
                // toggled; files are not checked against systemType here.
                if (protectSystemDirs && item.systemType > 0)
                {
                    Logger.log("#####################", "####################");
                    return;
                }
                else
                {
                    Logger.log("@@@@@@@@@@@@@@@@@@", "@@@@@@@@@@@@@@@@@");
                }
            }
            // Flipping hasThumb is the selection toggle that the other selection methods read or
            // write, and the single refresh redraws the row.
            item.hasThumb = !item.hasThumb;
            this.notifyDataSetChanged();
        }
    }

    /**
     * get items
     *
     * @return items
     */
    public final ArrayList getItems()
    {
        return m_items;
    }

    /**
     * set items
     *
     * @param items items
     */
    @Override
    public final void setItems(ArrayList items)
    {
        // Only the reference changes; no notifyDataSetChanged is issued here.
        m_items = items;
    }

    /**
     * set edit mode
     *
     * @param mode mode
     */
    @Override
    public final void setEditMode(boolean mode)
    {
        // getView reads this for the header icon, header color and row backgrounds, so the change
        // takes effect on the next redraw.
        m_editMode = mode;
    }

    /**
     * set more items load flag
     */
    public final void setMoreToLoad()
    {
        m_moreToLoad = true;
    }

    /**
     * Find the position of the item with the given name
     *
     * @param name name
     * @return position, -1 if not found
     */
    @Override
    public final int getNameTitlePosition(String name)
    {
        // Linear scan that returns the first match: with names "a", "b", "a", a search for "a"
        // gives 0. A null list gives -1.
        if (m_items != null)
        {
            for (int i = 0; i < m_items.size(); i++)
            {
                if (((MediaItem) m_items.get(i)).name.equals(name))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Get selected paths by comma
     *
     * @return paths
     */
    @Override
    public final String getSelectedPaths()
    {
        // Each selected path is appended with a trailing comma, and the last comma is cut off at
        // the end. Selecting "/x" and "/y" builds "/x,/y," and returns "/x,/y"; with nothing
        // selected the empty string is returned.
        String paths = "";
        for (int i = 0; i < getCount(); i++)
        {
            MediaItem item = (MediaItem) getItem(i);
            if (item.hasThumb)
            {
                paths += item.path + ",";
            }
        }
        if (paths != "")
        {
            paths = paths.substring(0, paths.length() - 1);
        }
        return paths;
    }

    /**
     * Check all selected flag
     *
     * @return flag
     */
    @Override
    public final boolean isAllSelected()
    {
        // Header rows and items with a positive systemType are skipped. Any other unselected item,
        // directory or file, makes the result false, and an empty list gives true.
        for (MediaItem item : (ArrayList<MediaItem>) m_items)
        {
            if (!item.hasThumb && item.kindCode != -1 && item.systemType <= 0)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * clear update flag
     */
    @Override
    public final void clearUpdatedFlag()
    {
        // Clears the flag on every dirty item and refreshes the view for each one.
        for (MediaItem item : (ArrayList<MediaItem>) m_items)
        {
            if (item.dirty)
            {
                item.dirty = false;
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * clear all selected
     */
    @Override
    public final void clearSelection()
    {
        // Header rows keep their flag. There is no refresh here, so the caller redraws.
        for (MediaItem item : (ArrayList<MediaItem>) m_items)
        {
            if (item.kindCode != -1)
            {
                item.hasThumb = false;
            }
        }
    }

    /**
     * select all selectable files
     */
    @Override
    public final void selectAllSelectable()
    {
        for (MediaItem item : (ArrayList<MediaItem>) m_items)
        {
            // Only files are marked, and only those that are neither header rows nor system items;
            // directories keep their current flag.
            if (item.kindCode != -1
                    && item.systemType <= 0 && !item.isDirectory)
            {
                item.hasThumb = true;
            }
        }
        // One refresh after the loop covers all the changes.
        this.notifyDataSetChanged();
    }

    /**
     * Get count
     *
     * @return count
     */
    @Override
    public final int getCount()
    {
        // A null list reads as empty, so the list view shows no rows.
        return m_items != null ? m_items.size() : 0;
    }

    /**
     * Get item
     *
     * @param position position
     * @return item
     */
    @Override
    public final Object getItem(int position)
    {
        // A position at or past the end gives null instead of throwing.
        return m_items != null && position < m_items.size() ? m_items.get(position) : null;
    }

    /**
     * Get item id
     *
     * @param position position
     * @return item id
     */
    @Override
    public final long getItemId(int position)
    {
        // The position doubles as the id, so ids follow row order rather than the items
        // themselves.
        return position;
    }

    /**
     * Get view
     *
     * @param position    position
     * @param convertView convertView
     * @param parent      parent
     * @return view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MediaItem item = (MediaItem) getItem(position);
        // A new row is inflated and its child views are looked up once, then stored as the row's
        // tag. A recycled row gets the same holder back from its tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(m_context).inflate(R.layout.directory_list_item, parent, false);
            // The holder field is overwritten on every call, so it only describes the row
            // currently being built.
            holder = new DirectoryViewHolder(this);
            holder.thumbnail = ((PhotoView) convertView.findViewById(R.id.netdisk_file_type));
            holder.middleLayout = ((RelativeLayout) convertView.findViewById(R.id.netdisk_file_middle));
            holder.nameText = ((TextView) convertView.findViewById(R.id.netdisk_file_name));
            holder.countText = ((TextView) convertView.findViewById(R.id.netdisk_dir_count));
            holder.descText = ((TextView) convertView.findViewById(R.id.netdisk_file_desc));
            holder.statusImage = ((ImageView) convertView.findViewById(R.id.netdisk_file_image_download_status));
            holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.lsdir_progressbar));
            convertView.setTag(holder);
        }
        else
        {
            holder = (DirectoryViewHolder) convertView.getTag();
        }
        // The thumbnail view is tagged with the path of the item it now shows, replacing the path
        // left over from its previous use.
        holder.thumbnail.tag = item.path;
        // A file row gets the list color, no progress bar, an empty count and a description made
        // of the formatted size, two spaces and the modify time.
        if (!item.isDirectory)
        {

            holder.nameText.setTextColor(listTextColor);
            holder.progressBar.setVisibility(View.GONE);
            holder.nameText.setText(item.name);
            holder.path = item.path;
            holder.countText.setText("");
            holder.descText.setText(MediaUtil.formatSize(item.size) + "  " + item.modifyTime);
            Bitmap bmp = null;
            // A photo-supported file looks up a bitmap in the application cache, keyed by path;
            // other files use the icon for their kind code.
            if (item.photoSupported)
            {
                bmp = (Bitmap) DBankApplication.getInstance().getCache().get(item.path);
            }
            else
            {
                bmp = MediaUtil.iconForType(item.kindCode);
            }
            if (bmp != null)
            {
                holder.thumbnail.setImageBitmap(bmp);
            }
            else
            {
                // On a cache miss, the item is given the thumbnail view, a kind icon is shown as a
                // placeholder, and showCachedThumb is called with the row position and
                // thumbCallback.
                item.setPhotoView(holder.thumbnail);
                holder.thumbnail.setImageBitmap(MediaUtil.iconForType(item.kindCode));
                item.showCachedThumb(position, thumbCallback);
            }
        }
        else
        {
            holder.nameText.setText(item.name);
            // Three root names are shown through string resources instead of their raw names; the
            // match is exact and case-sensitive.
            if (item.name.equals("Netdisk"))
            {
                holder.nameText.setText(R.string.mynetdisk);
            }
            if (item.name.equals("Syncbox"))
            {
                holder.nameText.setText(R.string.isync_folder);
            }
            if (item.name.equals("app"))
            {
                holder.nameText.setText(R.string.myapp_dir_title);
            }
            holder.path = item.path;
            if (item.kindCode == -1)
            {
                // Outside edit mode, a header whose path is not "/Netdisk/" gets icon 11 and the
                // list color. In edit mode, or for "/Netdisk/", it gets icon 16 and the second
                // color.
                if ((!item.path.equals("/Netdisk/")) && (m_editMode == false))
                {
                    holder.thumbnail.setImageBitmap(MediaUtil.iconForType(11));
                    holder.nameText.setTextColor(listTextColor);
                }
                else
                {
                    holder.thumbnail.setImageBitmap(MediaUtil.iconForType(16));
                    holder.nameText.setTextColor(sublistTextColor);
                }
                // The root segment is swapped for a fixed Chinese label, so "/Netdisk/photos/"
                // becomes the label followed by "/photos/". A path matching none of the three
                // prefixes is shown unchanged.
                if (item.path.startsWith("/N"))
                {
                    holder.descText.setText("/网盘文件" + item.path.replaceFirst("/Netdisk/", "/"));
                }
                else if (item.path.startsWith("/S"))
                {
                    holder.descText.setText("/同步文件" + item.path.replaceFirst("/Syncbox/", "/"));
                }
                else if (item.path.startsWith("/app"))
                {
                    holder.descText.setText("/应用文件" + item.path.replaceFirst("/app/", "/"));
                }
                else
                {
                    holder.descText.setText(item.path);
                }
                holder.countText.setText("");
                // The header's spinner follows the inherited headerLoading flag.
                if (headerLoading)
                    holder.progressBar.setVisibility(View.VISIBLE);
                else
                    holder.progressBar.setVisibility(View.GONE);
            }
            else
            {
                holder.nameText.setTextColor(listTextColor);
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbnail.setImageBitmap(MediaUtil.iconForType(item.kindCode));
                // Shows the combined child count: 3 subdirectories and 4 files give " (7)".
                holder.countText.setText(" (" + Integer.toString(item.dirCount + item.fileCount) + ")");
                holder.descText.setText(item.modifyTime);
            }
            holder.statusImage.setVisibility(View.GONE);
        }
        // This sets the status icon for every row, after the directory branch has hidden it.
        if (item.thumbLoaded)
        {
            holder.statusImage.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.statusImage.setVisibility(View.GONE);
        }
        // One of four background selectors is chosen, by header versus ordinary row and by edit
        // mode versus normal mode.
        if (item.kindCode == -1)
        {
            if (m_editMode)
            {
                convertView.setBackgroundResource(R.drawable.list_header_bg_edit_selector);
                // Padding is reset after each background change because setBackgroundResource
                // applies any padding the drawable carries.
                convertView.setPadding(0, 0, 0, 0);
            }
            else
            {
                convertView.setBackgroundResource(R.drawable.list_header_bg_selector);
                convertView.setPadding(0, 0, 0, 0);
            }
        }
        else if (m_editMode)
        {
            convertView.setBackgroundResource(R.drawable.list_item_bg_edit_selector);
            convertView.setPadding(0, 0, 0, 0);
        }
        else
        {
            convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
            convertView.setPadding(0, 0, 0, 0);
        }
        convertView.setEnabled(true);
        return convertView;
    }
}
