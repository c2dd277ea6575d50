/*
 * Shows a bottom sheet confirming that a quiz update succeeded, with a fixed tint, message and
 * icon, and one button that opens the quiz home screen and then dismisses the sheet. onCreateView
 * builds the view and assigns btnOk. onActivityCreated runs later and attaches the listener, so it
 * relies on btnOk already being assigned.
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

public class BottomSheetUpdate extends BottomSheetDialogFragment {
    public static final String TAG = "BottomSheetPlanItem";

    /**
     * The field is static, so attaching any instance overwrites the value for all of them.
     */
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
    public static BottomSheetUpdate newInstance(Boolean isNew, String planId) {
        BottomSheetUpdate bottomSheetFragment = new BottomSheetUpdate();
        return bottomSheetFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The field is static, so clearing it here clears it for every instance, including one
        // that attached later.
        context = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This uses the same layout as BottomSheetCodeNoti; only the message string and the
        // button's target screen differ.
        View v = inflater.inflate(R.layout.frg_answer_bottom_sheet_dialog, container, false);

        btnOk = (Button) v.findViewById(R.id.btn_oK);

        cvAnswer = (CardView) v.findViewById(R.id.cv_answer);
        llAnswer = (LinearLayout) v.findViewById(R.id.ll_answer);
        ivAnswer = (ImageView) v.findViewById(R.id.iv_answer);
        tvAnswer = (TextView) v.findViewById(R.id.tv_answer);
        tvNote = (TextView) v.findViewById(R.id.tv_note);

        llAnswer.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
        tvAnswer.setText(R.string.loading_quiz_update_sucess);
        ivAnswer.setImageResource(R.drawable.quiz_question);


        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context ctx = view.getContext();
                // No intent flags are added, so how the home screen joins the back stack depends
                // only on its launch mode.
                ctx.startActivity(new Intent(ctx, HomeQuizActivity.class));
                // The sheet is dismissed after the home screen starts, so it is gone when the user
                // navigates back.
                dismiss();
            }
        });
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }


}
