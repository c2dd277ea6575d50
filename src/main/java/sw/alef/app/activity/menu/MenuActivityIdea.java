package sw.alef.app.activity.menu;

import android.os.Bundle;
import android.widget.TextView;

import sw.alef.app.R;

/**
 * "Share an idea": the contact form (its layout, login gate and postMessage call) with the idea
 * prompt, so an idea reaches the team as a titled message.
 */
public class MenuActivityIdea extends MenuActivityContact {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.headerText)).setText(R.string.idea_screen_title);
        ((TextView) findViewById(R.id.iv_robot_message)).setText(R.string.idea_label);
    }
}
