/*
 * Lists StationEntity rows with a title, a frequency and a logo loaded from url_base_file plus the
 * station's image path. A tap writes the station's department id, title, image path and stream URL
 * into RadioActivity's static fields. When the row lives inside RadioActivity, the click is then
 * handed to its onClickStation. Otherwise playback of the stream is toggled through RadioManager
 * directly. The static fields are shared by every reader of RadioActivity's current station, so
 * the last tap wins.
 */
package sw.alef.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.activity.pages.RadioActivity;
import sw.alef.app.models.StationEntity;
import sw.alef.app.venders.radio.player.RadioManager;

/**
 * Radio stations. Tapping a row makes it RadioActivity's current station (the static id, title,
 * logo and stream URL its header and play button read) and plays or pauses it.
 */
public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {

    private final List<StationEntity> mValues;
    private Context context;

    public RadioAdapter(List<StationEntity> items, Context context) {
        mValues = items;
        this.context = context;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_radio_station, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The fields are read directly from the entity each bind, so a recycled row always shows
        // its new station.
        final StationEntity station = mValues.get(position);
        holder.mTitleView.setText(station.title);
        holder.mFrequencyView.setText(station.frequency);
        // The logo is a path under url_base_file, as in RadioActivity's header.
        Picasso.get().load(context.getString(R.string.url_base_file) + station.image).into(holder.mLogoView);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static fields are set before dispatch, so onClickStation or any later reader
                // sees this station.
                RadioActivity.radioID = station.department_id;
                RadioActivity.radioTite = station.title;
                // The raw image path is stored, not the full URL built for the row's logo above.
                RadioActivity.radioLogo = station.image;
                RadioActivity.streamURL = station.url;
                Context context = v.getContext();
                // Inside RadioActivity its own handler runs; any other host has no such hook, so
                // the stream is toggled here with the station's URL.
                if (context instanceof RadioActivity) {
                    ((RadioActivity) context).onClickStation(v);
                } else {
                    RadioManager.with(context).playOrPause(station.url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mLogoView;
        public final TextView mTitleView;
        public final TextView mFrequencyView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLogoView = view.findViewById(R.id.station_logo);
            mTitleView = view.findViewById(R.id.station_title);
            mFrequencyView = view.findViewById(R.id.station_frequency);
        }
    }
}
