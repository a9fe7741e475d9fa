/*
 * Language picker screen: it shows one checkbox per supported locale, ticks the box that matches
 * the saved language and country, and changes the app locale when a row or checkbox is tapped.
 * onCreate inflates the layout, binds the views, fills the header and the first tick in init, then
 * hides the two Chinese rows. Taps arrive in onClick, which maps the view id to one setX method.
 * Each setX unchecks all ten boxes, checks its own and passes its Locale to
 * MyApp.changeAppLanguage.
 */
package com.garmevex.blelightnew.activity_user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    /**
     * The fields are package-private because the binder in the same package assigns them directly.
     * A rename or type change must match the binder's field names and casts.
     */
    @Bind(R.id.language_header)
    View headerView;
    @Bind(R.id.language_english_check)
    CheckBox language_english_check;
    @Bind(R.id.language_simplified_check)
    CheckBox language_simplified_check;
    @Bind(R.id.language_traditional_check)
    CheckBox language_traditional_check;
    @Bind(R.id.language_englishUK_check)
    CheckBox language_englishUK_check;
    @Bind(R.id.language_svensks_check)
    CheckBox language_svensks_check;
    @Bind(R.id.language_simplified)
    LinearLayout languageSimplified;
    @Bind(R.id.language_traditional)
    LinearLayout languageTraditional;
    @Bind(R.id.language_oreg_check)
    CheckBox languageOregCheck;
    @Bind(R.id.language_noreg)
    LinearLayout languageNoreg;
    @Bind(R.id.language_danishs_check)
    CheckBox languageDanishsCheck;
    @Bind(R.id.language_danishs)
    LinearLayout languageDanishs;
    @Bind(R.id.language_french_check)
    CheckBox languageFrenchCheck;
    @Bind(R.id.language_french)
    LinearLayout languageFrench;
    @Bind(R.id.language_dutch_check)
    CheckBox languageDutchCheck;
    @Bind(R.id.language_dutch)
    LinearLayout languageDutch;
    @Bind(R.id.language_german_check)
    CheckBox languageGermanCheck;
    @Bind(R.id.language_german)
    LinearLayout languageGerman;
    /**
     * Locale parts read once in init. They only decide the first tick, and later taps do not
     * update them.
     */
    String language, country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because every bound id is required and
        // is looked up in the inflated layout. init must follow bind because it reads the bound
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);
        init();
        // Hides the Simplified and Traditional Chinese rows on every start. Passing true would
        // show them again.
        isDisplaySimplified(false);
    }

    private void init() {
        // The header's back action closes this screen with finish.
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_Language);
        // The header's right side gets false and no listener.
        setHeaderViewRight(headerView, false, null);
        // When nothing is stored under these keys, the defaults en and US apply, so a first launch
        // ticks the US English box.
        language = MyApp.sp.sp.getString("language", "en");
        country = MyApp.sp.sp.getString("country", "US");

        // Each language and country pair below is different from the others, so at most one box is
        // checked. For example, zh with TW ticks only language_traditional_check. A stored pair
        // outside this list, such as en with CA, leaves every box unchecked.
        if (language.equals("en") && country.equals("US"))
            language_english_check.setChecked(true);
        if (language.equals("en") && country.equals("GB"))
            language_englishUK_check.setChecked(true);
        if (language.equals("zh") && country.equals("CN"))
            language_simplified_check.setChecked(true);
        if (language.equals("zh") && country.equals("TW"))
            language_traditional_check.setChecked(true);
        if (language.equals("sv") && country.equals("SE"))
            language_svensks_check.setChecked(true);
        // Norwegian is matched as nb, the same code setNorwegian puts in its Locale.
        if (language.equals("nb") && country.equals("NO"))
            languageOregCheck.setChecked(true);
        if (language.equals("da") && country.equals("DK"))
            languageDanishsCheck.setChecked(true);
        if (language.equals("fr") && country.equals("FR"))
            languageFrenchCheck.setChecked(true);
        if (language.equals("nl") && country.equals("NL"))
            languageDutchCheck.setChecked(true);
        if (language.equals("de") && country.equals("DE"))
            languageGermanCheck.setChecked(true);
    }

    /**
     * This id list matches the listeners the binder attaches. language_danishs appears in neither,
     * so only the Danish checkbox reaches setDanish. Every listed id has a case below.
     */
    @OnClick({R.id.language_simplified, R.id.language_traditional, R.id.language_oreg_check, R.id.language_noreg,
            R.id.language_danishs_check, R.id.language_french_check, R.id.language_french, R.id.language_dutch_check,
            R.id.language_dutch, R.id.language_german_check, R.id.language_german, R.id.language_english,
            R.id.language_englishUK, R.id.language_svensks})
    public void onClick(View view) {
        // The switch works because R.id values are compile-time constants here. A case label that
        // falls through shares the handler of the case that follows it.
        switch (view.getId()) {
            // English, UK English, Swedish and both Chinese entries are handled only through their
            // row ids. Their checkboxes have no listener.
            case R.id.language_english:
                setEnglish();
                break;
            case R.id.language_englishUK:
                setEnglishUK();
                break;
            case R.id.language_svensks:
                setSvensks();
                break;
            case R.id.language_simplified:
                setSimplified();
                break;
            case R.id.language_traditional:
                setTraditional();
                break;

            // From this case on, the handler uses the checkbox ids and, where listed, the row ids.
            case R.id.language_oreg_check:
            case R.id.language_noreg:
                setNorwegian();
                break;

            case R.id.language_danishs_check:
                setDanish();
                break;

            case R.id.language_french_check:
            case R.id.language_french:
                setFrench();
                break;

            case R.id.language_dutch_check:
            case R.id.language_dutch:
                setDutch();
                break;

            case R.id.language_german_check:
            case R.id.language_german:
                setGerman();
                break;
        }
    }


    /**
     * Unchecks all ten boxes. The local argument is never read, and the app language is not
     * changed here.
     */
    public void setCurrentLanguage(Locale local) {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
    }


    /**
     * Every setX does the same two steps: it writes all ten boxes so that only its own stays
     * checked, then passes its Locale to MyApp.changeAppLanguage. Adding a language means adding
     * its box to each of these methods and to setCurrentLanguage.
     */
    private void setEnglish() {
        language_english_check.setChecked(true);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
        // Locale.US has language en and country US, the pair init maps back to
        // language_english_check.
        MyApp.changeAppLanguage(this, Locale.US);
    }

    private void setSimplified() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(true);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
        // Locale.SIMPLIFIED_CHINESE has zh and CN, which matches init's check for
        // language_simplified_check.
        MyApp.changeAppLanguage(this, Locale.SIMPLIFIED_CHINESE);
    }

    private void setTraditional() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(true);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
        // Locale.TAIWAN has zh and TW, the pair init maps to language_traditional_check.
        MyApp.changeAppLanguage(this, Locale.TAIWAN);
    }

    private void setEnglishUK() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(true);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
        // Locale.UK has en and GB, which matches init's check for language_englishUK_check.
        MyApp.changeAppLanguage(this, Locale.UK);
    }

    private void setSvensks() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(true);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
        // Locale has no constant for Swedish, so the locale is built from the codes sv and SE, the
        // same strings init compares.
        MyApp.changeAppLanguage(this, new Locale("sv", "SE"));
    }

    private void setNorwegian() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(true);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
        // Built with nb rather than no, matching the code init checks for languageOregCheck.
        MyApp.changeAppLanguage(this, new Locale("nb", "NO"));
    }

    private void setDanish() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(true);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
        // da and DK, which match init's check for languageDanishsCheck.
        MyApp.changeAppLanguage(this, new Locale("da", "DK"));
    }

    private void setFrench() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(true);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(false);
        // fr and FR, which match init's check for languageFrenchCheck.
        MyApp.changeAppLanguage(this, new Locale("fr", "FR"));
    }

    private void setDutch() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(true);
        languageGermanCheck.setChecked(false);
        // nl and NL, which match init's check for languageDutchCheck.
        MyApp.changeAppLanguage(this, new Locale("nl", "NL"));
    }

    private void setGerman() {
        language_english_check.setChecked(false);
        language_simplified_check.setChecked(false);
        language_traditional_check.setChecked(false);
        language_svensks_check.setChecked(false);
        language_englishUK_check.setChecked(false);
        languageOregCheck.setChecked(false);
        languageDanishsCheck.setChecked(false);
        languageFrenchCheck.setChecked(false);
        languageDutchCheck.setChecked(false);
        languageGermanCheck.setChecked(true);
        // de and DE, which match init's check for languageGermanCheck.
        MyApp.changeAppLanguage(this, new Locale("de", "DE"));
    }

    /**
     * GONE removes the rows from the layout, so they take up no space, while VISIBLE restores
     * them. Only these two rows change, and the checkboxes themselves are not touched.
     */
    public void isDisplaySimplified(boolean isDisplay) {
        if (!isDisplay) {
            languageSimplified.setVisibility(View.GONE);
            languageTraditional.setVisibility(View.GONE);
        } else {
            languageSimplified.setVisibility(View.VISIBLE);
            languageTraditional.setVisibility(View.VISIBLE);
        }
    }
}
