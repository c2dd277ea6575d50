/*
 * Lists phone entries and calls an entry's first number when its row is tapped. Binding fills the
 * ID, the first number and the name of each entry. The click handler builds an ACTION_CALL intent
 * with a tel: URI. It starts that intent at once if CALL_PHONE is granted; otherwise it asks the
 * supplied activity for the permission, and handling the answer is left to that activity. Two
 * contexts are involved: context checks the permission and starts the call, while context_activity
 * receives the permission request.
 */
package sw.alef.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sw.alef.app.R;
import sw.alef.app.models.PhoneEntity;

public class PhoneAdapter extends RecyclerView.Adapter<PhoneAdapter.ViewHolder> {
    private final List<PhoneEntity> mValues;
    View view;
    /**
     * This request code is passed to requestPermissions; the activity gets it back in its
     * permission-result callback and can use it to tell this request apart from others.
     */
    private static final int REQUEST_PHONE_CALL = 1;
    Activity context_activity;
    /**
     * The intent is rebuilt on every tap, so only the latest one is kept.
     */
    Intent callIntent;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mNumberView;
        public final TextView mDepartmentView;
        public final ImageView mIconView;
        public final LinearLayout mRow;
        public PhoneEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mIdView = (TextView) view.findViewById(R.id.id);
            // The view with id department_name gets getNumber1(), and the view with id number gets
            // getName(), as onBindViewHolder sets them.
            mNumberView = (TextView) view.findViewById(R.id.department_name);
            mDepartmentView = (TextView) view.findViewById(R.id.number);
            mIconView = (ImageView) view.findViewById(R.id.logo);
            mRow = (LinearLayout) view.findViewById(R.id.message_container);

        }

        @Override
        public String toString() {
            // The debug text ends with the quoted text of the view that shows number1.
            return super.toString() + " '" + mNumberView.getText() + "'";
        }
    }

    private Context context;

    public PhoneAdapter(List<PhoneEntity> items, Context context, Activity context_activity) {
        mValues = items;
        this.context = context;
        this.context_activity = context_activity;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(String.valueOf(mValues.get(position).getId()));
        holder.mNumberView.setText(mValues.get(position).getNumber1());
        holder.mDepartmentView.setText(mValues.get(position).getName());
        // The listener sits on the message_container layout rather than on the whole item view,
        // and it uses the position captured when the row was bound.
        holder.mRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValues.get(position).getId();
                mValues.get(position).getName();
                mValues.get(position).getCity();
                String number1 = mValues.get(position).getNumber1();
                mValues.get(position).getNumber2();
                callIntent = new Intent(Intent.ACTION_CALL);
                // A number1 of "123" gives the URI "tel:123", which ACTION_CALL dials directly;
                // the platform requires CALL_PHONE at runtime for that.
                callIntent.setData(Uri.parse("tel:" + number1));
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context_activity,
                            android.Manifest.permission.CALL_PHONE)) {
                        ActivityCompat.requestPermissions(context_activity, new String[]{android.Manifest.permission.CALL_PHONE},
                                REQUEST_PHONE_CALL);

                    } else {
                        ActivityCompat.requestPermissions(context_activity, new String[]{android.Manifest.permission.CALL_PHONE},
                                REQUEST_PHONE_CALL);
                    }
                } else {
                    // This runs only when CALL_PHONE is already granted.
                    context.startActivity(callIntent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
}
