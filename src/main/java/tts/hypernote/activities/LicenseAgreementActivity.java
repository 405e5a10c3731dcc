/*
 * Shows a license agreement with a checkbox that must be ticked before the agree button becomes
 * usable. Pressing agree stores license_agreement = 1 in the "HyperNote" preferences, opens the
 * call recording test screen and closes this one. An analytics section opened in onCreate is
 * closed in onDestroy.
 */
package tts.hypernote.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.inmobi.analytics.InMobiAnalytics;

import tts.hypernote.R;

public class LicenseAgreementActivity extends ActionBarActivity implements View.OnClickListener {

    private CheckBox mAgreementCheckbox;
    private Button mAgreementButton;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        InMobiAnalytics.beginSection(this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Enabling Up / Back navigation
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.liscagrrementtitle));
        actionBar.setDisplayUseLogoEnabled(false);

        setContentView(R.layout.activity_license_agreement);

        mSharedPreferences = getApplicationContext().getSharedPreferences("HyperNote", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        mAgreementCheckbox = (CheckBox) findViewById(R.id.la_agreement_checkbox);
        mAgreementButton = (Button) findViewById(R.id.la_agree_button);

        mAgreementCheckbox.setOnClickListener(this);
        mAgreementButton.setOnClickListener(this);
        // Starts disabled; only ticking the checkbox turns the button on.
        mAgreementButton.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.la_agreement_checkbox:
                // Mirrors the checkbox state on the button each time it is clicked, so unticking
                // disables agreement again.
                if(mAgreementCheckbox.isChecked()) {
                    mAgreementButton.setEnabled(true);
                }
                else {
                    mAgreementButton.setEnabled(false);
                }
                break;
            case R.id.la_agree_button:
                // Saved with commit so the flag is written to disk before the next screen opens.
                mEditor.putInt("license_agreement", 1);
                mEditor.commit();
                Intent intentOfCallRecordingTestActivity = new Intent(getApplicationContext(), CallRecordingTestActivity.class);
                // The new activity is started from the application context, outside any activity
                // task, which requires FLAG_ACTIVITY_NEW_TASK.
                intentOfCallRecordingTestActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intentOfCallRecordingTestActivity);
                // Removes this screen so back navigation from the test screen does not return to
                // the agreement.
                finish();
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        InMobiAnalytics.endSection(this.getClass().getSimpleName());
        super.onDestroy();
    }
}
