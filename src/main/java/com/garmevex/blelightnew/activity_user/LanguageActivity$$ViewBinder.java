/*
 * Connects LanguageActivity's annotated fields to views in its inflated layout and sends taps on
 * chosen rows and checkboxes to the activity's onClick. bind looks up each id in the given source,
 * casts the view to the field's declared type and stores it on the target, adding a click listener
 * for the ids that feed the click handler. unbind later clears the same eighteen fields. bind must
 * run after the layout is set, because every lookup is required and stops binding with an error
 * when the id is absent.
 */
package com.garmevex.blelightnew.activity_user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garmevex.blelightnew.R;

/**
 * T is bounded by LanguageActivity so the binder can write that class's package-private fields
 * directly, with no reflection.
 */
public class LanguageActivity$$ViewBinder<T extends com.garmevex.blelightnew.activity_user.LanguageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerView is declared as a plain View, so it is stored without a castView check.
    view = finder.findRequiredView(source, R.id.language_header, "field 'headerView'");
    target.headerView = view;
    // The checkbox ids bound here get no listener, so taps on these five boxes never reach
    // onClick. Only their rows, wired further down, run the language change.
    view = finder.findRequiredView(source, R.id.language_english_check, "field 'language_english_check'");
    // castView checks the found view against the field's type (CheckBox here) and throws with the
    // description if it does not fit, which catches a layout whose id points at another widget
    // type.
    target.language_english_check = finder.castView(view, R.id.language_english_check, "field 'language_english_check'");
    view = finder.findRequiredView(source, R.id.language_simplified_check, "field 'language_simplified_check'");
    target.language_simplified_check = finder.castView(view, R.id.language_simplified_check, "field 'language_simplified_check'");
    view = finder.findRequiredView(source, R.id.language_traditional_check, "field 'language_traditional_check'");
    target.language_traditional_check = finder.castView(view, R.id.language_traditional_check, "field 'language_traditional_check'");
    view = finder.findRequiredView(source, R.id.language_englishUK_check, "field 'language_englishUK_check'");
    target.language_englishUK_check = finder.castView(view, R.id.language_englishUK_check, "field 'language_englishUK_check'");
    view = finder.findRequiredView(source, R.id.language_svensks_check, "field 'language_svensks_check'");
    target.language_svensks_check = finder.castView(view, R.id.language_svensks_check, "field 'language_svensks_check'");
    // The description names both the field and the method so that a missing id's error shows both
    // uses of it.
    view = finder.findRequiredView(source, R.id.language_simplified, "field 'languageSimplified' and method 'onClick'");
    target.languageSimplified = finder.castView(view, R.id.language_simplified, "field 'languageSimplified'");
    // Each listener only forwards the tapped view to target.onClick, which chooses the action by
    // view id. DebouncingOnClickListener holds one enabled flag shared by every instance, so a
    // second tap on any of these views is dropped until the re-enable it posts to the main thread
    // has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_traditional, "field 'languageTraditional' and method 'onClick'");
    target.languageTraditional = finder.castView(view, R.id.language_traditional, "field 'languageTraditional'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The Norwegian checkbox id language_oreg_check and the row language_noreg both get listeners,
    // and onClick sends both to the same case.
    view = finder.findRequiredView(source, R.id.language_oreg_check, "field 'languageOregCheck' and method 'onClick'");
    target.languageOregCheck = finder.castView(view, R.id.language_oreg_check, "field 'languageOregCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_noreg, "field 'languageNoreg' and method 'onClick'");
    target.languageNoreg = finder.castView(view, R.id.language_noreg, "field 'languageNoreg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // For Danish only the checkbox gets a listener. The row language_danishs below is stored as a
    // field without one.
    view = finder.findRequiredView(source, R.id.language_danishs_check, "field 'languageDanishsCheck' and method 'onClick'");
    target.languageDanishsCheck = finder.castView(view, R.id.language_danishs_check, "field 'languageDanishsCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_danishs, "field 'languageDanishs'");
    target.languageDanishs = finder.castView(view, R.id.language_danishs, "field 'languageDanishs'");
    view = finder.findRequiredView(source, R.id.language_french_check, "field 'languageFrenchCheck' and method 'onClick'");
    target.languageFrenchCheck = finder.castView(view, R.id.language_french_check, "field 'languageFrenchCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_french, "field 'languageFrench' and method 'onClick'");
    target.languageFrench = finder.castView(view, R.id.language_french, "field 'languageFrench'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_dutch_check, "field 'languageDutchCheck' and method 'onClick'");
    target.languageDutchCheck = finder.castView(view, R.id.language_dutch_check, "field 'languageDutchCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_dutch, "field 'languageDutch' and method 'onClick'");
    target.languageDutch = finder.castView(view, R.id.language_dutch, "field 'languageDutch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_german_check, "field 'languageGermanCheck' and method 'onClick'");
    target.languageGermanCheck = finder.castView(view, R.id.language_german_check, "field 'languageGermanCheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_german, "field 'languageGerman' and method 'onClick'");
    target.languageGerman = finder.castView(view, R.id.language_german, "field 'languageGerman'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These three rows have no field on the target, only a listener, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.language_english, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_englishUK, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.language_svensks, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears only the eighteen field references, in declaration order. The listeners set in bind
    // stay attached to the views, and target code that reads these fields after unbind sees null.
    target.headerView = null;
    target.language_english_check = null;
    target.language_simplified_check = null;
    target.language_traditional_check = null;
    target.language_englishUK_check = null;
    target.language_svensks_check = null;
    target.languageSimplified = null;
    target.languageTraditional = null;
    target.languageOregCheck = null;
    target.languageNoreg = null;
    target.languageDanishsCheck = null;
    target.languageDanishs = null;
    target.languageFrenchCheck = null;
    target.languageFrench = null;
    target.languageDutchCheck = null;
    target.languageDutch = null;
    target.languageGermanCheck = null;
    target.languageGerman = null;
  }
}
