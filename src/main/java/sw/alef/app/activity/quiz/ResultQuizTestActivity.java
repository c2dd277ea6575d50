/*
 * Shows a test result from Intent extras: correct and incorrect counts, a whole-number score out
 * of 100, and a message chosen by the share of attempted questions answered correctly. All values
 * are computed once in onCreate. The back button opens the quiz home screen, and the action bar up
 * arrow behaves like the system back key.
 */
package sw.alef.app.activity.quiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import sw.alef.app.R;
import sw.alef.app.models.Adv;
import sw.alef.app.models.Image;
import sw.alef.app.venders.TinyDB;

public class ResultQuizTestActivity extends AppCompatActivity {

    private List<Adv> mAdvValues;
    private ImageView imageView;
    private ArrayList<Image> images;
    private static final int def = 0;

    int cor = 0;
    int incorr = 0;
    int attempt = 0;
    int scor = 0;
    int qusCount=0;
    int x = 0;
    TextView txtViewTitle;
    TextView correct,you,attempted,incorrect,score;
    TextView tvLabelQuizResult,tvCountQuizResult01,tvCountQuizResult02,tvCountQuizResult03;
    TinyDB tinydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_quiz);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show up button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        setTitle("");


        Intent i =getIntent();
        // Receiving the Data
        cor = i.getIntExtra("correct",0);
        attempt= i.getIntExtra("attemp",0);
        qusCount= i.getIntExtra("count",0);
        // qusCount is reused to hold points per question, using integer division: a count of 3
        // gives 33, so 3 correct answers score 99. A count above 100 gives 0, and a count of 0 is
        // guarded to 0.
        qusCount = qusCount > 0 ? 100/qusCount : 0;
        // Questions that were not attempted are counted in neither total.
        incorr = attempt-cor;
        scor=qusCount * cor;

        score =(TextView) findViewById(R.id.score);
        you=(TextView) findViewById(R.id.you);

        tvLabelQuizResult = findViewById(R.id.ic_quiz_result_link1).findViewById(R.id.tv_label_quiz_result);
        tvCountQuizResult02 = findViewById(R.id.ic_quiz_result_link1).findViewById(R.id.tv_count_quiz_result);

        tvLabelQuizResult.setText(R.string.gov_quiz_result02);

        tvLabelQuizResult = findViewById(R.id.ic_quiz_result_link2).findViewById(R.id.tv_label_quiz_result);
        tvCountQuizResult03 = findViewById(R.id.ic_quiz_result_link2).findViewById(R.id.tv_count_quiz_result);
        tvLabelQuizResult.setText(R.string.gov_quiz_result03);

        tvCountQuizResult02.setText(String.valueOf(cor));
        tvCountQuizResult03.setText(String.valueOf(incorr));

        score.setText(getResources().getText (R.string.quiz_score) + "   :   " + scor + " / 100");

        // The division is done on ints before widening, so cor 2 and attempt 3 give 200/3 = 66,
        // stored as 66.0. An attempt of 0 gives 0, which selects the lowest message.
        float percentage = attempt > 0 ? (cor*100)/attempt : 0;
        // The bands are below 40, 40 to 69, 70 to 89, and 90 or above, each mapping to its own
        // result string.
        if(percentage<40){
            you.setText(getResources().getText(R.string.quiz_result_1));

        }
        else if(percentage<70){
            you.setText(getResources().getText(R.string.quiz_result_2));
        }
        else if(percentage<90){
            you.setText(getResources().getText(R.string.quiz_result_3));
        }
        else{
            you.setText(getResources().getText(R.string.quiz_result_4));
        }


        Button backBtn = (Button) findViewById(R.id.btn_quiz_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                Intent intent = new Intent(context, HomeQuizActivity.class);
                intent.putExtra("NOTE", "1");
                context.startActivity(intent);


            }
        });

    }
    /**
     * The up arrow enabled above is routed to the same behavior as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }

}
