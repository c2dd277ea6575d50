/*
 * Bottom-sheet dialog that shows the result of one quiz question and lets the user move on. The
 * flags and texts are read from the fragment's arguments bundle in onCreateView. Test and scale
 * questions get a neutral message. Other questions show correct or incorrect, an optional note,
 * and the right answer. Pressing OK calls onClickNext on the host activity, whose type is chosen
 * from the same flags, and then closes the sheet.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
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

public class BottomSheetAnswer extends BottomSheetDialogFragment {
    public Button btnOk;
    /**
     * This field is static, so it is shared by all instances. onAttach sets it and onDetach sets
     * it back to null.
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

    public static BottomSheetAnswer newInstance(Boolean flag, String message) {

        BottomSheetAnswer f = new BottomSheetAnswer();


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


    /**
     * The arguments bundle must be set before the sheet is shown, since the keys isTest, isScale,
     * note, correct and isCorrect are read here. A missing boolean key reads as false.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(
                R.layout.frg_answer_bottom_sheet_dialog, container, false);

        btnOk = (Button) v.findViewById(R.id.btn_oK);

        // Both flags are stored in fields, because the OK handler uses them later to pick the host
        // activity type.
        isTest = this.getArguments().getBoolean("isTest");
        isScale = this.getArguments().getBoolean("isScale");

        cvAnswer = (CardView) v.findViewById(R.id.cv_answer);
        llAnswer = (LinearLayout) v.findViewById(R.id.ll_answer);
        ivAnswer = (ImageView) v.findViewById(R.id.iv_answer);
        tvAnswer = (TextView) v.findViewById(R.id.tv_answer);
        tvNote = (TextView) v.findViewById(R.id.tv_note);


        // Test and scale questions have no right or wrong answer, so they get a fixed message and
        // icon and the note view is not touched.
        if (isTest || isScale) {
            llAnswer.setBackgroundColor(getResources().getColor(R.color.refresh_progress_e_4));
            tvAnswer.setText(R.string.quiz_answer_test);
            ivAnswer.setImageResource(R.drawable.quiz_question);
        } else {
            String note = this.getArguments().getString("note");
            String correct = this.getArguments().getString("correct");

            // The note is hidden both when it is absent and when it is the literal text "null".
            if (note != null) {
                if (note.equals("null")) {
                    tvNote.setVisibility(View.GONE);
                } else {
                    tvNote.setVisibility(View.VISIBLE);
                    tvNote.setText(note);

                }
            } else {
                tvNote.setVisibility(View.GONE);
            }
            // A missing isCorrect key reads as false, so the sheet then shows the incorrect
            // layout.
            Boolean isCorrect = this.getArguments().getBoolean("isCorrect");
            if (isCorrect) {
                llAnswer.setBackgroundColor(getResources().getColor(R.color.refresh_progress_s_3));
                tvAnswer.setText(R.string.quiz_answer_correct);
                ivAnswer.setImageResource(R.drawable.ic_correct);


            } else {
                llAnswer.setBackgroundColor(getResources().getColor(R.color.refresh_progress_j_3));


                // The incorrect message and the correct answer are joined with the platform line
                // separator, so the answer appears on its own line. If correct is null, the text
                // "null" is shown.
                tvAnswer.setText(getResources().getString(R.string.quiz_answer_incorrect) + System.getProperty("line.separator") + correct);
                ivAnswer.setImageResource(R.drawable.ic_incorrect);

            }


        }


        return v;
    }


    /**
     * btnOk was assigned in onCreateView, which runs before this callback, so the listener can be
     * attached here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // isScale is checked before isTest. The host activity must be the matching quiz
                // activity type, or the cast throws a ClassCastException.
                if (isScale)
                    ((QuestionQuizScaleActivity) getActivity()).onClickNext(view);
                else if (isTest)
                    ((QuestionQuizTestActivity) getActivity()).onClickNext(view);
                else
                    ((QuestionQuizActivity) getActivity()).onClickNext(view);

                // The host moves on first and the sheet is closed afterwards.
                dismiss();
            }
        });
    }

    /**
     * The BottomSheetDialogTheme style is applied to the dialog window.
     */
    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }


}
