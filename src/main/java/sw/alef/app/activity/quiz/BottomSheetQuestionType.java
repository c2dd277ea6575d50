/*
 * Shows a bottom sheet with one button for each quiz section, up to five, and opens the matching
 * quiz screen when a button is tapped. onCreateView reads the quiz id, the titles, the description
 * and a list of question types from the fragment arguments, then reveals one button per list
 * entry. onActivityCreated then attaches listeners that read those same fields. Button n uses list
 * entry n-1: the value "1" opens the plain question quiz, and any other value is parsed as a group
 * id for the scale quiz. newInstance sets no arguments, so the caller must supply them before the
 * sheet is shown.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import sw.alef.app.R;

public class BottomSheetQuestionType extends BottomSheetDialogFragment {
    public static final String TAG = "BottomSheetPlanItem";

    /**
     * The field is static, so it holds the host of whichever instance attached most recently.
     */
    public static Context context;

    public Button btnQuizType01, btnQuizType02, btnQuizType03, btnQuizType04,btnQuizType05;
    CardView cvAnswer;
    LinearLayout llAnswer;
    TextView tvAnswer;
    TextView tvNote;

    /**
     * This list is filled from the "QUESTION_TYPES" argument. Every entry other than "1" must
     * parse as an int, or tapping its button throws NumberFormatException.
     */
    ArrayList<String> questionTypes;
    String main_title, title,descrption;
    Integer quiz_id;


    //Create instance
    public static BottomSheetQuestionType newInstance(Boolean isNew, String planId) {
        BottomSheetQuestionType bottomSheetFragment = new BottomSheetQuestionType();
        return bottomSheetFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onDetach() {
        // The shared field is cleared only if it still points at this fragment's own host, so a
        // later instance's context is not wiped. The check must run before super.onDetach(), while
        // getContext() still returns the host.
        if (context == getContext()) {
            context = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frg_type_bottom_sheet_dialog, container, false);

        btnQuizType01 = (Button) v.findViewById(R.id.btn_quiz_type01);
        btnQuizType02 = (Button) v.findViewById(R.id.btn_quiz_type02);
        btnQuizType03 = (Button) v.findViewById(R.id.btn_quiz_type03);
        btnQuizType04 = (Button) v.findViewById(R.id.btn_quiz_type04);
        btnQuizType05 = (Button) v.findViewById(R.id.btn_quiz_type05);

        tvAnswer = (TextView) v.findViewById(R.id.tv_answer);


        // If QUIZ_ID is missing, getInt returns 0. A missing string key leaves that field null,
        // and null is then forwarded as the extra.
        quiz_id = getArguments().getInt("QUIZ_ID");
        title = getArguments().getString("TITLE");
        main_title = getArguments().getString("TITLE_MAIN");
        descrption = getArguments().getString("DESCRIPTION_MAIN");
        // The cast is unchecked. If the key is missing, questionTypes is null and the size check
        // below throws.
        questionTypes = (ArrayList<String>) getArguments().getSerializable("QUESTION_TYPES");

        // When the list is empty, no button is revealed and only the no-questions message is
        // shown.
        if (questionTypes.size() == 0)
            tvAnswer.setText(R.string.loading_quiz_no_qus);
        else {
            // Each branch reveals as many buttons as there are entries. For example, three entries
            // show buttons 1 to 3 and leave buttons 4 and 5 as the layout defines them.
            if (questionTypes.size() == 1) {
                btnQuizType01.setVisibility(View.VISIBLE);
            }

            if (questionTypes.size() == 2) {
                btnQuizType01.setVisibility(View.VISIBLE);
                btnQuizType02.setVisibility(View.VISIBLE);
            }

            if (questionTypes.size() == 3) {
                btnQuizType01.setVisibility(View.VISIBLE);
                btnQuizType02.setVisibility(View.VISIBLE);
                btnQuizType03.setVisibility(View.VISIBLE);
            }

            if (questionTypes.size() == 4) {
                btnQuizType01.setVisibility(View.VISIBLE);
                btnQuizType02.setVisibility(View.VISIBLE);
                btnQuizType03.setVisibility(View.VISIBLE);
                btnQuizType04.setVisibility(View.VISIBLE);
            }

            // Six or more entries still show only five buttons, so entries past the fifth cannot
            // be chosen.
            if (questionTypes.size() >= 5) {
                btnQuizType01.setVisibility(View.VISIBLE);
                btnQuizType02.setVisibility(View.VISIBLE);
                btnQuizType03.setVisibility(View.VISIBLE);
                btnQuizType04.setVisibility(View.VISIBLE);
                btnQuizType05.setVisibility(View.VISIBLE);
            }

            tvAnswer.setText(R.string.quiz_select_type);
        }


        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are set on all five buttons. A click can only come from a revealed button, so
        // get(index) stays within the list.
        btnQuizType01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An entry of "1" opens QuestionQuizActivity. Any other entry, for example "7",
                // opens QuestionQuizScaleActivity with QUIZ_GROUP_ID 7 and QUESTION_TYPE 3.
                if(questionTypes.get(0).equals("1")){
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizActivity.class);
                    // quiz_id is an Integer, so it is unboxed and stored as an int extra. This
                    // throws if it were null, but getInt never returns null.
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN", descrption);
                    ctx.startActivity(intent);
                }else {
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizScaleActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("QUESTION_TYPE", 3);
                    // parseInt throws NumberFormatException if the entry is not a decimal integer,
                    // and the sheet then stays open.
                    intent.putExtra("QUIZ_GROUP_ID",Integer.parseInt(questionTypes.get(0)));
                    intent.putExtra("TITLE", title);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN", descrption);
                    ctx.startActivity(intent);
                }

                // The chooser is dismissed after the quiz screen starts, whichever branch was
                // taken.
                dismiss();
            }
        });

        btnQuizType02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(questionTypes.get(1).equals("1")){
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN",descrption);
                    ctx.startActivity(intent);
                }else {
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizScaleActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("QUESTION_TYPE", 3);
                    intent.putExtra("QUIZ_GROUP_ID",Integer.parseInt(questionTypes.get(1)));
                    intent.putExtra("TITLE", title);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN",descrption);
                    ctx.startActivity(intent);
                }

                dismiss();
            }
        });

        btnQuizType03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(questionTypes.get(2).equals("1")){
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("TITLE_MAIN", main_title);
                    // Unlike buttons 1 and 2, this button sends a fixed resource string as the
                    // description instead of the value from the arguments.
                    intent.putExtra("DESCRIPTION_MAIN",getString(R.string.gov_quiz_24_note));
                    ctx.startActivity(intent);
                }else {
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizScaleActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("QUESTION_TYPE", 3);
                    intent.putExtra("QUIZ_GROUP_ID",Integer.parseInt(questionTypes.get(2)));
                    intent.putExtra("TITLE", title);
                    intent.putExtra("TITLE_MAIN", main_title);
                    intent.putExtra("DESCRIPTION_MAIN",getString(R.string.gov_quiz_24_note));
                    ctx.startActivity(intent);
                }
                dismiss();
            }
        });

        btnQuizType04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(questionTypes.get(3).equals("1")){
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    // Buttons 4 and 5 ignore the titles and description from the arguments and
                    // send fixed resource strings for all three.
                    intent.putExtra("TITLE", getString(R.string.gov_quiz_24));
                    intent.putExtra("TITLE_MAIN", getString(R.string.gov_quiz_2));
                    intent.putExtra("DESCRIPTION_MAIN", getString(R.string.gov_quiz_24_note));
                    ctx.startActivity(intent);
                }else {
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizScaleActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("QUESTION_TYPE", 3);
                    intent.putExtra("QUIZ_GROUP_ID",Integer.parseInt(questionTypes.get(3)));
                    intent.putExtra("TITLE", getString(R.string.gov_quiz_24));
                    intent.putExtra("TITLE_MAIN", getString(R.string.gov_quiz_2));
                    intent.putExtra("DESCRIPTION_MAIN", getString(R.string.gov_quiz_24_note));
                    ctx.startActivity(intent);
                }

                dismiss();
            }
        });

        btnQuizType05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The routing is the same as for the other buttons, but it uses the fifth list
                // entry.
                if(questionTypes.get(4).equals("1")){
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("TITLE", getString(R.string.gov_quiz_24));
                    intent.putExtra("TITLE_MAIN", getString(R.string.gov_quiz_2));
                    intent.putExtra("DESCRIPTION_MAIN", getString(R.string.gov_quiz_24_note));
                    ctx.startActivity(intent);
                }else {
                    Context ctx = view.getContext();
                    Intent intent = new Intent(ctx, QuestionQuizScaleActivity.class);
                    intent.putExtra("QUIZ_ID", quiz_id);
                    intent.putExtra("QUESTION_TYPE", 3);
                    intent.putExtra("QUIZ_GROUP_ID",Integer.parseInt(questionTypes.get(4)));
                    intent.putExtra("TITLE", getString(R.string.gov_quiz_24));
                    intent.putExtra("TITLE_MAIN", getString(R.string.gov_quiz_2));
                    intent.putExtra("DESCRIPTION_MAIN", getString(R.string.gov_quiz_24_note));
                    ctx.startActivity(intent);
                }

                dismiss();
            }
        });
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }


}
