/*
 * Shows a static info screen whose close icon, like the system back key, finishes it and returns
 * to the screen that opened it.
 */
package movieplayer.claptofindphone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class WorksActivity extends AppCompatActivity {
    ImageView closebtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works);
        closebtn = findViewById(R.id.closebtn);

        closebtn.setOnClickListener(new CloseClickListener());

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Routes the close tap through onBackPressed, so the icon and the back key leave by the same
     * path.
     */
    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }
}
