/*
 * Shows a bottom sheet that confirms a quiz activation with a fixed tint, message and icon, and
 * whose one button opens the notifications list and then closes the sheet. onCreateView inflates
 * the layout and assigns the views. onActivityCreated runs later and attaches the button listener,
 * so it needs btnOk to be set already. The static context field is shared by all instances; it is
 * set on attach and cleared on detach.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sw.alef.app.R;
import sw.alef.app.activity.notifications.NotificationAllListActivity;

public class BottomSheetCodeNoti extends BottomSheetDialogFragment {
    public static final String TAG = "BottomSheetPlanItem";

    public static Context context;

    public Button btnOk;
    public TextView tvPlanTitle;

    CardView cvAnswer;
    LinearLayout llAnswer;
    ImageView ivAnswer;
    TextView tvAnswer;
    TextView tvNote;


    Boolean isScale = false, isTest = false;


    //Create instance
    public static BottomSheetCodeNoti newInstance(Boolean isNew, String planId) {
        BottomSheetCodeNoti bottomSheetFragment = new BottomSheetCodeNoti();
        return bottomSheetFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The static field is overwritten on every attach, so it refers to the most recently
        // attached host until that host detaches.
        this.context = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because the field is static, clearing it here affects every instance of the class, not
        // just this one.
        context = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false because the fragment returns it and the
        // framework places it in the dialog.
        View v = inflater.inflate(R.layout.frg_answer_bottom_sheet_dialog, container, false);

        btnOk = (Button) v.findViewById(R.id.btn_oK);

        cvAnswer = (CardView) v.findViewById(R.id.cv_answer);
        llAnswer = (LinearLayout) v.findViewById(R.id.ll_answer);
        ivAnswer = (ImageView) v.findViewById(R.id.iv_answer);
        tvAnswer = (TextView) v.findViewById(R.id.tv_answer);
        tvNote = (TextView) v.findViewById(R.id.tv_note);

        // The tint, message and icon are fixed. The same layout is used by BottomSheetUpdate,
        // which differs in the message and where the button leads.
        llAnswer.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
        tvAnswer.setText(R.string.msg_quiz_activate_success);
        ivAnswer.setImageResource(R.drawable.quiz_question);


        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is registered after onCreateView has run, which is why btnOk is non-null by
        // this point.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context ctx = view.getContext();
                Intent intent = new Intent(ctx, NotificationAllListActivity.class);
                // NO_HISTORY keeps the list screen off the back stack once the user leaves it.
                // CLEAR_TOP finishes any activities above an existing instance in the task and
                // brings that instance forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("TITLE", getString(R.string.tab_event2));
                // The sector id is sent as a String extra, not an int.
                intent.putExtra("SECTOR_ID", "386");
                ctx.startActivity(intent);
                // The sheet is dismissed after the activity starts, so it is not still showing
                // over the host when the user comes back.
                dismiss();
            }
        });
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }


}
