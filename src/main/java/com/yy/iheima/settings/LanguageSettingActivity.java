/*
 * Offers five language rows and marks the chosen one with a right-hand checkbox drawable. At start
 * the row matching the current configuration locale, as given by LanguageUtils.indexForLocale, is
 * marked. Tapping a row only moves the mark. The confirm button calls openRadar, which maps the
 * marked row to an index: English 0, simplified Chinese 1, Indonesian 2, Russian 3, Portuguese 4.
 * The same index just closes the screen, while a new one applies the language, returns to the main
 * tabs and broadcasts "language_setting_change".
 */
package com.yy.iheima.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.ToneFileManager;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import java.util.ArrayList;

import sg.bigo.R;

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener {

    private MutilWidgetRightTopbar topbar;
    RelativeLayout rightLayout;
    private TextView englishText, simplifiedChineseText, indonesianText, russianText, portugueseText;
    private TextView selectedText;
    /**
     * Insertion order must match LanguageUtils indices, because onInviteRejected marks
     * languageTexts.get(currentIndex). An index outside 0 to 4 would throw.
     */
    private ArrayList<TextView> languageTexts = new ArrayList<TextView>();
    private Drawable selectedIcon, unselectedIcon;
    /**
     * Stays -1 until onInviteRejected stores the locale's index during onCreate.
     */
    private int currentIndex = -1;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language_setting);

        Resources resources = getResources();
        selectedIcon = resources.getDrawable(R.drawable.checkbox_picture_selected);
        // setCompoundDrawables draws with the drawable's existing bounds, so each icon gets its
        // minimum size here; without this the checkboxes would have no size.
        selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
        unselectedIcon = resources.getDrawable(R.drawable.checkbox_picture_unselected);
        unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());

        View rightView = LayoutInflater.from(this).inflate(R.layout.topbar_right_textview, null);
        rightLayout = (RelativeLayout) rightView.findViewById(R.id.right_single_layout);
        rightLayout.setOnClickListener(this);
        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.language);
        topbar.addRightView(rightView, true);
        englishText = (TextView) findViewById(R.id.tv_language_english);
        englishText.setOnClickListener(this);
        languageTexts.add(englishText);
        simplifiedChineseText = (TextView) findViewById(R.id.tv_language_simplfied_chinese);
        simplifiedChineseText.setOnClickListener(this);
        languageTexts.add(simplifiedChineseText);
        indonesianText = (TextView) findViewById(R.id.tv_language_Indonesian);
        indonesianText.setOnClickListener(this);
        languageTexts.add(indonesianText);
        russianText = (TextView) findViewById(R.id.tv_language_Russian);
        russianText.setOnClickListener(this);
        languageTexts.add(russianText);
        portugueseText = (TextView) findViewById(R.id.tv_language_Portuguese);
        portugueseText.setOnClickListener(this);
        languageTexts.add(portugueseText);
        // This must run after all five rows are in languageTexts.
        onInviteRejected();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_language_english:
            highlightText(englishText);
            break;
        case R.id.tv_language_simplfied_chinese:
            highlightText(simplifiedChineseText);
            break;
        case R.id.tv_language_Indonesian:
            highlightText(indonesianText);
            break;
        case R.id.tv_language_Russian:
            highlightText(russianText);
            break;
        case R.id.tv_language_Portuguese:
            highlightText(portugueseText);
            break;
        case R.id.right_single_layout:
            // openRadar does the work before the report; the int is turned into text, and -1
            // records an unchanged or missing choice.
            StatReporter.reportEvent("LangSet_Confirm", openRadar()+"");
            break;
        }
    }

    private void onInviteRejected() {
        currentIndex = LanguageUtils.indexForLocale(getResources().getConfiguration().locale);
        highlightText(languageTexts.get(currentIndex));
    }

    private void highlightText(TextView t) {
        // Every row is cleared first, so exactly one row carries the selected icon afterwards.
        for (TextView textView : languageTexts) {
            textView.setCompoundDrawables(null, null, unselectedIcon, null);
        }
        t.setCompoundDrawables(null, null, selectedIcon, null);
        selectedText = t;
    }

    // applies the selected language; returns its index, or -1 when nothing changed
    private int openRadar() {
        // The null check is a guard for when no row was ever highlighted.
        if (null == selectedText) {
            return -1;
        }
        // The default 0 covers the English row, since it has no case of its own.
        int index = 0;
        switch (selectedText.getId()) {
        case R.id.tv_language_simplfied_chinese:
            index = 1;
            break;
        case R.id.tv_language_Indonesian:
            index = 2;
            break;
        case R.id.tv_language_Russian:
            index = 3;
            break;
        case R.id.tv_language_Portuguese:
            index = 4;
            break;

        }
        // If the locale started as Indonesian (2) and the user confirms Indonesian, index equals
        // currentIndex: the screen just closes and -1 is returned.
        if(currentIndex == index){
            finish();
            index = -1;
        } else{
            // Steps run in this order: apply the language, start the tone conversion, close this
            // screen, reopen the main tabs on "setting", then broadcast the change.
            LanguageUtils.applyLanguage(this, index);
            ToneFileManager.startSilkConversion();
            finish();
            FragmentTabs.backToMain(this, "setting");
            sendBroadcast(new Intent("language_setting_change"));
        }
        return index;
    }
}
