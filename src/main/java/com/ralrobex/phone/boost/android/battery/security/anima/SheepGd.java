/*
 * Shows the first-run guide: the user must have the terms box checked before a tap on the start
 * area opens the main screen. A boolean in the "CleanMyPhone" preferences records that the guide
 * was passed; when it is set, onCreate goes straight to Lion without building any guide views. On
 * acceptance the first launch time and that flag are stored, then launchMain starts Lion and
 * finishes this activity. The launched field links launchMain to onDestroy, which flushes the
 * behavior sequence only when the guide is closed without opening the main screen.
 */
package com.ralrobex.phone.boost.android.battery.security.anima;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.phone.boost.android.battery.security.R;
import com.ralrobex.phone.boost.android.battery.security.util.BehaviorTracker;

public class SheepGd extends BaseActivity {

    View bottomLayout;

    /**
     * Set to true in onCreate, so the start area works without any tap; the terms checkbox flips
     * it.
     */
    boolean termsAccepted;
    /**
     * Flipped by the lock checkbox, which also starts out checked.
     */
    boolean lockChecked;
    int translationDistance;
    SharedPreferences prefs;
    /**
     * Set by launchMain so that onDestroy can tell a hand-off to the main screen apart from
     * leaving the guide.
     */
    private boolean launched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_infos);
        launched = false;

        prefs = getSharedPreferences("CleanMyPhone", Activity.MODE_PRIVATE);
        // Once the guide has been accepted, later launches skip it entirely.
        if (prefs.getBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", false)) {
            launchMain();
        } else {
            bottomLayout = findViewById(R.id.bottom_layout);
            final View guideStatLayout  =   findViewById(R.id.guide_start_btn_layout);
            Resources res = getResources();
            translationDistance = res.getDimensionPixelSize(R.dimen.guide_file_translation_distance);
            findViewById(R.id.id_terms_privacy_layout);
            final ImageView checkBox = (ImageView) findViewById(R.id.checkbox);
            final ImageView lockCheckBox = (ImageView) findViewById(R.id.lock_checkbox);

            bottomLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While the box is unchecked, a tap only logs a refusal and shows a toast.
                    if (!termsAccepted) {
                        BehaviorTracker.recordBehavior(SheepGd.this, "startpage", "start_no");
                        Toast.makeText(SheepGd.this, getString(R.string.guide_btn_disable_toast), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        //记录同意EULA行为
                        BehaviorTracker.recordBehavior(SheepGd.this, "startpage", "start_yes");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong("SP_FIRST_LAUNCHER_TIME", System.currentTimeMillis());
                        editor.putBoolean("SP_FIRST_TIME_INSTALL_LAUNCHER", true);
                        // commit writes synchronously, so the flag is saved before the main screen
                        // opens and this activity finishes.
                        editor.commit();
                        launchMain();
                    }
                }
            });
            termsAccepted = true;
            // Makes the checkbox image match the initial state; the start area's background is
            // changed only when the box is toggled.
            int imgId = termsAccepted ? R.drawable.ic_guide_checkbox_selected : R.drawable.ic_guide_checkbox_normal;
            checkBox.setImageResource(imgId);
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    termsAccepted = !termsAccepted;
                    int imgId = termsAccepted ? R.drawable.ic_guide_checkbox_selected : R.drawable.ic_guide_checkbox_normal;
                    checkBox.setImageResource(imgId);
                    // The start area's background follows the checkbox: the enabled look when
                    // checked, the disabled look otherwise.
                    if(termsAccepted){
                        guideStatLayout.setBackgroundResource(R.drawable.charge_reminder_start_btn_bg);
                    }else{
                        guideStatLayout.setBackgroundResource(R.drawable.charge_reminder_start_btn_diable);
                    }
                }
            });

            lockChecked = true;
            imgId = lockChecked ? R.drawable.ic_guide_checkbox_selected : R.drawable.ic_guide_checkbox_normal;
            lockCheckBox.setImageResource(imgId);
            lockCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lockChecked = !lockChecked;
                    int imgId = lockChecked ? R.drawable.ic_guide_checkbox_selected : R.drawable.ic_guide_checkbox_normal;
                    lockCheckBox.setImageResource(imgId);
                }
            });

            final TextView termsPrivacyView = (TextView) findViewById(R.id.id_terms_privacy);
            try {
                String strTerms = getString(R.string.terms);
                String strPrivacy = getString(R.string.privacy);
                String text = getString(R.string.guide_terms_privacy, strTerms, strPrivacy);
                // indexOf finds the first place each word appears in the formatted sentence. If a
                // word is not found the start is -1, setSpan throws, and the catch below leaves
                // the view showing its laid-out text.
                int termsStart = text.indexOf(strTerms);
                int termsEnd = strTerms.length() + termsStart;

                int privacyStart = text.indexOf(strPrivacy);
                int privacyEnd = strPrivacy.length() + privacyStart;

                SpannableString spannableString = new SpannableString(text);

                ClickableSpan termsClickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            // If no app can handle ACTION_VIEW, startActivity throws and the
                            // exception is swallowed, so the tap does nothing.
                            Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-publisher.example/app/privacy.html"));
                            startActivity(intent);


                        } catch (Exception e) {
                        }

                    }
                    @Override
                    public void updateDrawState(TextPaint ds) { // 改变颜色
                        ds.setUnderlineText(true); //设置下划线
                        // Draws the link in a grey color from resources instead of the default
                        // link color.
                        ds.setColor(getResources().getColor(R.color.black_999999));
                    }
                };

                ClickableSpan privaceyClickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-publisher.example/app/privacy.html"));
                            startActivity(intent);
                        } catch (Exception e) {
                        }

                    }
                    @Override
                    public void updateDrawState(TextPaint ds) { // 改变颜色
                        ds.setUnderlineText(true); //设置下划线
                        ds.setColor(getResources().getColor(R.color.black_999999));
                    }
                };

                // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at
                // either edge.
                spannableString.setSpan(termsClickSpan, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(privaceyClickSpan, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                termsPrivacyView.setText(spannableString);
                //深坑，必须设置这个，用于响应ClickableSpan的点击
                termsPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
                termsPrivacyView.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
            } catch(Exception e) {
            }

            // Logged only when the guide is actually shown, not when onCreate skips straight to
            // the main screen.
            BehaviorTracker.recordBehavior(this, "startpage", "null");
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped after launchMain, because that method sets launched before it calls finish.
        if(!launched){
            BehaviorTracker.flushBehaviorSequence(this);
        }
        super.onDestroy();
    }

    final void launchMain() {
        Intent intent = new Intent();
        // Marks the hand-off before finish, so the onDestroy that follows does not call
        // flushBehaviorSequence.
        intent.setClass(this, Lion.class);
        startActivity(intent);
        launched = true;
        finish();
    }
}
