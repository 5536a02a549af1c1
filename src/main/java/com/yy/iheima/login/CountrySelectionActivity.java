/*
 * Lets the user pick a country from a list that can be searched and jumped through by initial
 * letter, with the country passed in the intent marked as selected. onCreate wires the list,
 * search box and side bar, then starts LoadCountryTask, which fills allCountries. Search input
 * reaches filterCountries or showAllCountries through the text watcher. Both methods rebuild
 * displayedCountries, the list the adapter was built on, and then notify the adapter.
 */
package com.yy.iheima.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.Country;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import java.util.ArrayList;

import sg.bigo.R;

public class CountrySelectionActivity extends BaseActivity {

    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_COUNTRY_ISO = "extra_country_iso";
    public static final int FROM_LOGIN = 1;
    public static final int FROM_SETTINGS = 2;
    public static final int DEFAULT_FROM = FROM_LOGIN;

    /**
     * Looked up from EXTRA_COUNTRY_ISO and stays null when the extra is empty or no country
     * matches.
     */
    Country selectedCountry;
    int fromSource;
    TextView floatingLetterView;
    ImageView clearSearchButton;
    EditText searchEditText;
    private InputMethodManager inputMethodManager;
    /**
     * Stays 0 until onCreate reads the selected language index; the filter uses it to build items
     * and section initials.
     */
    int languageIndex = 0;

    private DefaultRightTopBar topBar;
    private YYCountryListView countryListView;

    CountryListAdapter adapter;
    /**
     * Handed to the adapter's constructor, so its contents are replaced in place rather than the
     * field being reassigned.
     */
    private ArrayList<CountryItem> displayedCountries = new ArrayList<>();
    ArrayList<CountryItem> allCountries = new ArrayList<>();

    // Listener to handle changes in the search text
    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_country_selection);

        // A missing or zero source finishes the activity, but finish() does not return early, so
        // the rest of this setup still runs in this call.
        fromSource = getIntent().getIntExtra(EXTRA_FROM, 0);
        if (fromSource == 0) {
            finish();
        }

        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(getString(R.string.choose_country));
        initViews();

        countryListView = (YYCountryListView) findViewById(R.id.lv_yy_country);
        //event deal
        countryListView.setOnTouchListener(new HideKeyboardTouchListener(this));
        adapter = new CountryListAdapter(this, 0, displayedCountries);
        adapter.setItemLayout(R.layout.item_country);
        String iso = getIntent().getStringExtra(EXTRA_COUNTRY_ISO);
        if (!TextUtils.isEmpty(iso)) {
            selectedCountry = CountryManager.findCountryByCode(this, iso);
        }
        if (selectedCountry != null) {
            adapter.setSelectedCountry(selectedCountry);
        }

        countryListView.setAdapter(adapter);
        countryListView.getListView().setOnItemClickListener(new CountryItemClickListener(this));

        countryListView.setDisplayMode(0);
        adapter.attachListView(countryListView);
        floatingLetterView = (TextView) findViewById(R.id.tv_float);
        countryListView.getSideBar().setOnLetterSelectedListener(new CountrySelectionLetterListener(this));
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        languageIndex = com.yy.iheima.settings.LanguageUtils.getSelectedIndex(this);
        // The task gets the adapter and allCountries, so the full list exists only once it has
        // loaded; a search made before that finds nothing.
        LoadCountryTask task = new LoadCountryTask(this, adapter, allCountries);
        task.execute(new Boolean[]{false});
    }

    /**
     * Hides the soft keyboard using the search field's window token.
     */
    public void onInviteRejected() {
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    private void initViews() {
        // Search
        searchEditText = (EditText) findViewById(R.id.contact_search_et);
        searchEditText.addTextChangedListener(searchWatcher);
        clearSearchButton = (ImageView) findViewById(R.id.clear_search_iv);
        clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        topBar.refreshStatus();
    }

    /** Shows the whole loaded list again after a search. */
    final void showAllCountries() {
        displayedCountries.clear();
        displayedCountries.addAll(allCountries);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("DefaultLocale")
    final void filterCountries(String newText) {
        if (newText == null || newText.length() <= 0) {
            return;
        }
        // Names are upper-cased before comparing, so matching ignores case; dial codes are
        // compared as they are.
        newText = newText.toUpperCase();
        ArrayList<Country> foundChoices = new ArrayList<>();
        ArrayList<Country> finalChoices = new ArrayList<>();
        for (CountryItem item : allCountries) {
            if (item.isSection) {
                continue;
            }
            Country c = (Country) item.data;
            // Entries with no name are always skipped. Others are kept when the query is part of
            // the name or of the dial code.
            if (c.name == null
                    || (!c.name.toUpperCase().contains(newText)
                    && !c.dialCode.contains(newText))) {
                continue;
            }
            // A query equal to a whole name or dial code is an exact match. If any exact match
            // exists, only exact matches are shown; otherwise every partial match is shown.
            if (TextUtils.equals(c.name.toUpperCase(), newText)
                    || TextUtils.equals(c.dialCode, newText)) {
                finalChoices.add(c);
            }
            foundChoices.add(c);
        }
        ArrayList<CountryItem> result = new ArrayList<>();
        LoadCountryTask.addSectionHeaders(finalChoices.size() > 0 ?
                LoadCountryTask.buildCountryItems(this, finalChoices, languageIndex) :
                LoadCountryTask.buildCountryItems(this, foundChoices, languageIndex), result,
                languageIndex);

        // Zeroes the adapter's section counts and recounts them from the filtered result. Headers
        // and entries both add one to the section of their initial, and initials with no section
        // index (-1) are ignored.
        int[] counts = adapter.getSectionCounts();
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 0;
        }
        for (CountryItem countryItem : result) {
            if (countryItem.isSection) {
                int idx = adapter.getSectionIndex(LanguageUtils.getInitial(countryItem.title, languageIndex));
                if (idx != -1) {
                    counts[idx] += 1;
                }
            } else {
                int idx = adapter.getSectionIndex(LanguageUtils.getInitial(countryItem.name, languageIndex));
                if (idx != -1) {
                    counts[idx] += 1;
                }
            }
        }

        displayedCountries.clear();
        displayedCountries.addAll(result);
        adapter.notifyDataSetChanged();
    }
}
