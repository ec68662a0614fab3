/*
 * Shows the instructions screen with its action bar hidden; its launch button opens Jeu and
 * forwards the sound choice this screen was started with.
 */
package calvaza.robin.airfoxone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class Explications extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explications);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        final ImageButton start = findViewById(R.id.bt_launch);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_jeu = new Intent(Explications.this,Jeu.class);
                // A missing extra becomes true here, and it is always put, so Jeu's own default of
                // false never applies on this path.
                intent_jeu.putExtra("sound", getIntent().getBooleanExtra("sound", true));
                startActivity(intent_jeu);
            }
        });
    }
}
