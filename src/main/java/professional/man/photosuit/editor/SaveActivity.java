/*
 * Displays AppConfig.sharedBitmap in the savedImage view; the bitmap is read once in onCreate, and
 * a null one leaves the view empty.
 */
package professional.man.photosuit.editor;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import professional.man.photosuit.editor.config.AppConfig;

/** Shows the image that was just saved. */
public class SaveActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_save);
        ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(AppConfig.sharedBitmap);
    }
}
