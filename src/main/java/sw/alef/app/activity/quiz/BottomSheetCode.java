/*
 * Bottom-sheet dialog that reuses the answer layout to show a fixed activation success message. It
 * reads no arguments. Its OK button opens HomeQuizActivity and then closes the sheet.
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

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import sw.alef.app.R;

public class BottomSheetCode extends BottomSheetDialogFragment {
    public Button btnOk;
    /**
     * This field is static and shared across instances. onAttach sets it and onDetach sets it back
     * to null.
     */
    public static Context context;
    CardView cvAnswer;
    LinearLayout llAnswer;

    ImageView ivAnswer;
    TextView tvAnswer;

    TextView tvNote;
    Boolean isTest = false;
    Boolean isScale = false;


    public static final String TAG = "BottomSheetPlanItem";

    public TextView tvPlanTitle;

    public static BottomSheetCode newInstance(Boolean flag, String message) {

        BottomSheetCode f = new BottomSheetCode();


        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The answer sheet's layout is inflated, but only its color band, text and icon are set.
        // The note view keeps the layout's default.
        View v = inflater.inflate(
                R.layout.frg_answer_bottom_sheet_dialog, container, false);

        btnOk = (Button) v.findViewById(R.id.btn_oK);



        cvAnswer = (CardView) v.findViewById(R.id.cv_answer);
        llAnswer = (LinearLayout) v.findViewById(R.id.ll_answer);
        ivAnswer = (ImageView) v.findViewById(R.id.iv_answer);
        tvAnswer = (TextView) v.findViewById(R.id.tv_answer);
        tvNote = (TextView) v.findViewById(R.id.tv_note);


        // The background color, message and icon are fixed and do not depend on any input.
        llAnswer.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
        tvAnswer.setText(R.string.msg_quiz_activate_success);
        ivAnswer.setImageResource(R.drawable.quiz_question);


        return v;
    }


    /**
     * btnOk is set in onCreateView, which runs before this callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The new screen is started from the button's own context, not from the static
                // context field.
                Context context = view.getContext();
                Intent intent = new Intent(context, HomeQuizActivity.class);

                context.startActivity(intent);

                // The sheet is dismissed after HomeQuizActivity has been started.
                dismiss();
            }
        });
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }


}
