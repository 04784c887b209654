/*
 * Gives typed access to the views of the activity_settings_contacts layout. inflate inflates the
 * layout and attaches it only on request, then bind looks up each required id in order and builds
 * the object or throws with the first missing id. The fbsBottomSheet entry is not looked up: it is
 * the root view itself, so it and getRoot return the same FrameLayout. fscBackNavigation is kept
 * as a nested binding built from its found container.
 */
package com.valneZa.h24.epaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valneZa.h24.epaper.R;

public final class ActivitySettingsContactsBinding implements ViewBinding {
  /**
   * Top of the inflated tree; the same object is also stored in fbsBottomSheet.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not found by id: bind assigns it from the cast root, so it is the same view that getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout fbsBottomSheet;

  @NonNull
  public final Button fscAdsEmailButton;

  @NonNull
  public final TextView fscAdsEmailTitleTextView;

  @NonNull
  public final TextView fscAdsSupportEmailTextView;

  /**
   * Binding of an included layout, produced by BackNavigationBinding.bind from the container found
   * under fscBackNavigation.
   */
  @NonNull
  public final BackNavigationBinding fscBackNavigation;

  @NonNull
  public final TextView fscContactAndHelpHeaderTextView;

  @NonNull
  public final TextView fscContactAndHelpSubHeaderTextView;

  @NonNull
  public final View fscDividerThreeView;

  @NonNull
  public final View fscDividerTwoView;

  @NonNull
  public final View fscDividerZeroView;

  /**
   * Resolved from R.id.fsc_email_button, an id spelled differently from the field, so renaming
   * that id in the layout means changing this lookup too.
   */
  @NonNull
  public final Button fscEmailButton;

  @NonNull
  public final TextView fscEmailTitleTextView;

  @NonNull
  public final Button fscFrequentQuestionButton;

  @NonNull
  public final TextView fscFrequentQuestionTextView;

  @NonNull
  public final TextView fscSupportEmailTextView;

  @NonNull
  public final TextView fsccFrequentQuestionSubHeaderTextView;

  /**
   * Private; bind is the only caller and passes only non-null views, with the root given twice,
   * once as rootView and once as fbsBottomSheet.
   */
  private ActivitySettingsContactsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fbsBottomSheet, @NonNull Button fscAdsEmailButton,
      @NonNull TextView fscAdsEmailTitleTextView, @NonNull TextView fscAdsSupportEmailTextView,
      @NonNull BackNavigationBinding fscBackNavigation,
      @NonNull TextView fscContactAndHelpHeaderTextView,
      @NonNull TextView fscContactAndHelpSubHeaderTextView, @NonNull View fscDividerThreeView,
      @NonNull View fscDividerTwoView, @NonNull View fscDividerZeroView,
      @NonNull Button fscEmailButton, @NonNull TextView fscEmailTitleTextView,
      @NonNull Button fscFrequentQuestionButton, @NonNull TextView fscFrequentQuestionTextView,
      @NonNull TextView fscSupportEmailTextView,
      @NonNull TextView fsccFrequentQuestionSubHeaderTextView) {
    this.rootView = rootView;
    this.fbsBottomSheet = fbsBottomSheet;
    this.fscAdsEmailButton = fscAdsEmailButton;
    this.fscAdsEmailTitleTextView = fscAdsEmailTitleTextView;
    this.fscAdsSupportEmailTextView = fscAdsSupportEmailTextView;
    this.fscBackNavigation = fscBackNavigation;
    this.fscContactAndHelpHeaderTextView = fscContactAndHelpHeaderTextView;
    this.fscContactAndHelpSubHeaderTextView = fscContactAndHelpSubHeaderTextView;
    this.fscDividerThreeView = fscDividerThreeView;
    this.fscDividerTwoView = fscDividerTwoView;
    this.fscDividerZeroView = fscDividerZeroView;
    this.fscEmailButton = fscEmailButton;
    this.fscEmailTitleTextView = fscEmailTitleTextView;
    this.fscFrequentQuestionButton = fscFrequentQuestionButton;
    this.fscFrequentQuestionTextView = fscFrequentQuestionTextView;
    this.fscSupportEmailTextView = fscSupportEmailTextView;
    this.fsccFrequentQuestionSubHeaderTextView = fsccFrequentQuestionSubHeaderTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no LayoutParams come from a parent and the result is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so root is the layout's own top view and not parent; bind
    // depends on receiving that view.
    View root = inflater.inflate(R.layout.activity_settings_contacts, parent, false);
    // With attachToParent true, a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsContactsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast happens before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException at once, before any id is checked.
      FrameLayout fbsBottomSheet = (FrameLayout) rootView;

      id = R.id.fscAdsEmailButton;
      Button fscAdsEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (fscAdsEmailButton == null) {
        break missingId;
      }

      id = R.id.fscAdsEmailTitleTextView;
      TextView fscAdsEmailTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (fscAdsEmailTitleTextView == null) {
        break missingId;
      }

      id = R.id.fscAdsSupportEmailTextView;
      TextView fscAdsSupportEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (fscAdsSupportEmailTextView == null) {
        break missingId;
      }

      id = R.id.fscBackNavigation;
      View fscBackNavigation = ViewBindings.findChildViewById(rootView, id);
      if (fscBackNavigation == null) {
        break missingId;
      }
      // The nested binding is built immediately, before the remaining ids are checked, so a
      // failure in BackNavigationBinding.bind ends this method here.
      BackNavigationBinding binding_fscBackNavigation = BackNavigationBinding.bind(fscBackNavigation);

      id = R.id.fscContactAndHelpHeaderTextView;
      TextView fscContactAndHelpHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (fscContactAndHelpHeaderTextView == null) {
        break missingId;
      }

      id = R.id.fscContactAndHelpSubHeaderTextView;
      TextView fscContactAndHelpSubHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (fscContactAndHelpSubHeaderTextView == null) {
        break missingId;
      }

      id = R.id.fscDividerThreeView;
      View fscDividerThreeView = ViewBindings.findChildViewById(rootView, id);
      if (fscDividerThreeView == null) {
        break missingId;
      }

      id = R.id.fscDividerTwoView;
      View fscDividerTwoView = ViewBindings.findChildViewById(rootView, id);
      if (fscDividerTwoView == null) {
        break missingId;
      }

      id = R.id.fscDividerZeroView;
      View fscDividerZeroView = ViewBindings.findChildViewById(rootView, id);
      if (fscDividerZeroView == null) {
        break missingId;
      }

      // Uses the fsc_email_button id while the field is named fscEmailButton.
      id = R.id.fsc_email_button;
      Button fscEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (fscEmailButton == null) {
        break missingId;
      }

      id = R.id.fscEmailTitleTextView;
      TextView fscEmailTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (fscEmailTitleTextView == null) {
        break missingId;
      }

      id = R.id.fscFrequentQuestionButton;
      Button fscFrequentQuestionButton = ViewBindings.findChildViewById(rootView, id);
      if (fscFrequentQuestionButton == null) {
        break missingId;
      }

      id = R.id.fscFrequentQuestionTextView;
      TextView fscFrequentQuestionTextView = ViewBindings.findChildViewById(rootView, id);
      if (fscFrequentQuestionTextView == null) {
        break missingId;
      }

      id = R.id.fscSupportEmailTextView;
      TextView fscSupportEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (fscSupportEmailTextView == null) {
        break missingId;
      }

      id = R.id.fsccFrequentQuestionSubHeaderTextView;
      TextView fsccFrequentQuestionSubHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (fsccFrequentQuestionSubHeaderTextView == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument and also passed as fbsBottomSheet, so
      // both constructor arguments refer to one object.
      return new ActivitySettingsContactsBinding((FrameLayout) rootView, fbsBottomSheet,
          fscAdsEmailButton, fscAdsEmailTitleTextView, fscAdsSupportEmailTextView,
          binding_fscBackNavigation, fscContactAndHelpHeaderTextView,
          fscContactAndHelpSubHeaderTextView, fscDividerThreeView, fscDividerTwoView,
          fscDividerZeroView, fscEmailButton, fscEmailTitleTextView, fscFrequentQuestionButton,
          fscFrequentQuestionTextView, fscSupportEmailTextView, fsccFrequentQuestionSubHeaderTextView);
    }
    // Example: if fscDividerTwoView is absent, id holds R.id.fscDividerTwoView, and the name of
    // the form package:id/fscDividerTwoView is appended to the message. fscDividerZeroView and
    // later ids are never checked, so only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
