package sw.alef.app.venders;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import sw.alef.app.R;

/**
 * A full-screen popup showing an optional image, a title and an HTML body, closed by its close
 * button or by a tap outside.
 */
public class PopUpClass {

    /**
     * Shows the popup over the window of anchor. image is a URL, or empty for none; htmlBody is
     * HTML such as "<p><b>...</b></p>".
     */
    public void showPopupWindow(final View anchor, String image, String title, String htmlBody) {
        View popupView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.pop_up_layout, null);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ImageView imageView = popupView.findViewById(R.id.popup_image);
        if (!TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(image).into(imageView);
        }

        ((TextView) popupView.findViewById(R.id.popup_title)).setText(title);

        TextView body = popupView.findViewById(R.id.popup_body);
        String html = htmlBody == null ? "" : htmlBody;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            body.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            body.setText(Html.fromHtml(html));
        }
        body.setMovementMethod(LinkMovementMethod.getInstance());

        popupView.findViewById(R.id.popup_close).setOnClickListener(v -> popupWindow.dismiss());

        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
