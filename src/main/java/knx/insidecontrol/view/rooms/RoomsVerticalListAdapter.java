/*
 * Landscape counterpart of the rooms adapter, with the same binding, settings and click
 * forwarding. Rows are inflated from item_list_room_landscape, and icons are requested with false
 * as getIcon's fourth argument. It displays the caller's ArrayList by reference, so the owner
 * mutates it and then notifies. Setters for connection, theme and demo mode each rebind every row.
 */
package knx.insidecontrol.view.rooms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import knx.insidecontrol.R;
import knx.insidecontrol.databinding.ItemListRoomLandscapeBinding;
import knx.insidecontrol.model.RoomItem;

/**
 * Rooms vertical list adapter for landscape mode
 */
public class RoomsVerticalListAdapter extends RecyclerView.Adapter<RoomsVerticalListAdapter.ViewHolder> {
    private static final String TAG = RoomsVerticalListAdapter.class.getSimpleName();

    private Context context;
    /**
     * Held by reference, not copied, so the owner must keep mutating this same list.
     */
    private ArrayList<RoomItem> listOfRoomItems;
    private int mTheme;
    private boolean mIsConnected;
    private boolean mDemoMode;
    private OnRoomItemClickListener mOnRoomItemClickListener;

    public RoomsVerticalListAdapter(ArrayList<RoomItem> roomItems) {
        this.listOfRoomItems = roomItems;
    }

    /**
     * Has to be set before the first bind, since getIcon receives it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Icons depend on this flag, so all rows are rebound.
     */
    public void setConnectedStatus(boolean connectedStatus) {
        mIsConnected = connectedStatus;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRoomItemClickListener onRoomItemClickListener) {
        mOnRoomItemClickListener = onRoomItemClickListener;
    }

    public void setTheme(int theme) {
        mTheme = theme;
        notifyDataSetChanged();
    }

    public void setDemoMode(boolean demoMode) {
        mDemoMode = demoMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemListRoomLandscapeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_list_room_landscape, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(listOfRoomItems.get(position));
    }

    @Override
    public int getItemCount() {
        return listOfRoomItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ItemListRoomLandscapeBinding mBinding;

        ViewHolder(ItemListRoomLandscapeBinding itemBinding) {
            super(itemBinding.getRoot());
            mBinding = itemBinding;
            mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on rows without a current adapter position, such as rows being removed,
                    // are ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (mOnRoomItemClickListener != null)
                            mOnRoomItemClickListener.onItemClicked(listOfRoomItems.get(getAdapterPosition()), listOfRoomItems);
                    }
                }
            });
            mBinding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (mOnRoomItemClickListener != null)
                            mOnRoomItemClickListener.onItemLongClicked(listOfRoomItems.get(getAdapterPosition()));
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        public void bind(RoomItem roomItem) {
            mBinding.textTvName.setText(roomItem.getName());

            // Passes false where the portrait adapter passes true; the other arguments are the
            // adapter's current settings.
            mBinding.iconTv.setImageResource(roomItem.getIcon(context, mTheme, mIsConnected, false, mDemoMode));
        }
    }

    /**
     * Public, unlike the portrait adapter's listener, so classes outside this package can
     * implement it.
     */
    public interface OnRoomItemClickListener {
        void onItemClicked(RoomItem roomItem, List<RoomItem> listOfRoomItems);

        void onItemLongClicked(RoomItem roomItem);
    }
}
