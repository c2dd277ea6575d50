/*
 * Shows two lists of question texts passed in the intent, one for correct answers and one for
 * wrong answers. Each list becomes one block of " - " lines, or a fixed string resource when it is
 * empty. Both list extras must be present as ArrayList<String>; a missing one gives null, and the
 * first size() call throws.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import sw.alef.app.R;

public class ResultAnswerQuizActivity extends AppCompatActivity {

    Context context;

    TextView tvCorrectList, tvIncorrectList;

    ArrayList <String> correctQuestionList,wrongQuestionList;

    int is_correct = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_answer_quiz);
        context = getApplicationContext();
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle("");

        Intent intent = getIntent();

       tvIncorrectList = findViewById(R.id.tv_incorrect_list);
        tvCorrectList = findViewById(R.id.tv_correct_list);
        // The casts are unchecked, so the extras must have been put as serializable
        // ArrayList<String> values.
        correctQuestionList = (ArrayList<String>) getIntent().getSerializableExtra("CORRECT_QUESTION_LIST");
        wrongQuestionList = (ArrayList<String>) getIntent().getSerializableExtra("WRONG_QUESTION_LIST");


        StringBuffer correctStringBuffer = new StringBuffer();
        StringBuffer wrongStringBuffer = new StringBuffer();
        // Each item becomes " - item" followed by two line separators. For example, ["A","B"]
        // produces " - A\n\n - B\n\n" on a system whose separator is "\n".
        for (int i = 0; i <= correctQuestionList.size() - 1; i++) {
            String value = correctQuestionList.get(i);
            String formatted = " - " + value + System.getProperty("line.separator") + System.getProperty("line.separator");
            correctStringBuffer.append(formatted);
        }
        for (int i = 0; i <= wrongQuestionList.size() - 1; i++) {
            String value = wrongQuestionList.get(i);
            String formatted = " - " + value + System.getProperty("line.separator") + System.getProperty("line.separator");
            wrongStringBuffer.append(formatted);
        }
        // An empty list shows the fallback text instead of an empty block.
        if(correctQuestionList.size()>0){
            tvCorrectList.setText(correctStringBuffer);
        }else{
            tvCorrectList.setText(R.string.tv_is_correct);
        }
        if(wrongQuestionList.size()>0){
            tvIncorrectList.setText(wrongStringBuffer);
        }else{
            tvIncorrectList.setText(R.string.tv_is_incorrect);
        }



        if (intent.hasExtra("IS_CORRECT")) {
            // is_correct stays 0 when the extra is absent, and 0 is also the default if the value
            // is not an int.
            is_correct = intent.getIntExtra("IS_CORRECT",0);
        }



    }

    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

}
