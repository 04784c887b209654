/*
 * Holds typed references to the views of the activity_purchase layout, so callers can reach them
 * without repeated id lookups. An instance is created only by bind, either directly or through
 * inflate after it inflates the layout. bind resolves every required id under the root in a fixed
 * order, then either builds the object or throws naming the first id it could not find. Seven of
 * the entries are bindings of included layouts, each made by passing the found container view to
 * that binding type's own bind. After construction every field is final and points into the tree
 * returned by getRoot.
 */
package com.valneZa.h24.epaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valneZa.h24.epaper.R;

public final class ActivityPurchaseBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts the view it receives to FrameLayout only in its final
   * return, so a layout with another root type fails with ClassCastException after all child
   * lookups have passed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView apAboDescriptionShadowLayout;

  @NonNull
  public final TextView apAboTitleTextView;

  @NonNull
  public final TextView apAboValueTextView;

  /**
   * Binding of an included layout rather than a plain view; its child fields come from
   * BigButtonStrokeRedBinding.bind applied to the container found under this id.
   * apFAQButtonContainer is built the same way.
   */
  @NonNull
  public final BigButtonStrokeRedBinding apContactsScreenButtonContainer;

  @NonNull
  public final TextView apDoYouSubscriberTextView;

  @NonNull
  public final ImageView apEditionImageView;

  /**
   * Built by ItemMenuExternalLinkBinding.bind, the same type used for apPrivacyLinkContainer, so
   * both expose the same set of child fields and can be filled by shared code.
   */
  @NonNull
  public final ItemMenuExternalLinkBinding apExternalLinkContainer;

  @NonNull
  public final BigButtonStrokeRedBinding apFAQButtonContainer;

  @NonNull
  public final TextView apFromDateTextView;

  @NonNull
  public final View apGradientOverlayView;

  @NonNull
  public final CardView apImageShadowLayout;

  /**
   * Binding made by RedButtonBinding.bind from the container found under apLoginButton, not the
   * container view itself.
   */
  @NonNull
  public final RedButtonBinding apLoginButton;

  @NonNull
  public final View apPosterBottomAnchor;

  @NonNull
  public final ItemMenuExternalLinkBinding apPrivacyLinkContainer;

  @NonNull
  public final ProgressBar apProgressBar;

  @NonNull
  public final TextView apQuestiTextView;

  /**
   * Shares ButtonPurchaseBinding with apSingleSubscriptionButton, so both purchase entries have
   * identical child fields.
   */
  @NonNull
  public final ButtonPurchaseBinding apSMonthSubscriptionButton;

  @NonNull
  public final ScrollView apScrollView;

  @NonNull
  public final View apSeparatorView;

  @NonNull
  public final ButtonPurchaseBinding apSingleSubscriptionButton;

  @NonNull
  public final LinearLayout apSubscriptionInfoContainer;

  @NonNull
  public final TextView apSubscriptionNotesTextView;

  @NonNull
  public final TextView apSubscriptionNotesTitleTextView;

  @NonNull
  public final LinearLayout apSubscriptionsContainer;

  @NonNull
  public final View apWhiteOverlayView;

  /**
   * Private so that bind is the only way to create an instance. bind passes only lookups that
   * returned non-null, which is what the NonNull annotation on every parameter relies on.
   */
  private ActivityPurchaseBinding(@NonNull FrameLayout rootView,
      @NonNull CardView apAboDescriptionShadowLayout, @NonNull TextView apAboTitleTextView,
      @NonNull TextView apAboValueTextView,
      @NonNull BigButtonStrokeRedBinding apContactsScreenButtonContainer,
      @NonNull TextView apDoYouSubscriberTextView, @NonNull ImageView apEditionImageView,
      @NonNull ItemMenuExternalLinkBinding apExternalLinkContainer,
      @NonNull BigButtonStrokeRedBinding apFAQButtonContainer, @NonNull TextView apFromDateTextView,
      @NonNull View apGradientOverlayView, @NonNull CardView apImageShadowLayout,
      @NonNull RedButtonBinding apLoginButton, @NonNull View apPosterBottomAnchor,
      @NonNull ItemMenuExternalLinkBinding apPrivacyLinkContainer, @NonNull ProgressBar apProgressBar,
      @NonNull TextView apQuestiTextView, @NonNull ButtonPurchaseBinding apSMonthSubscriptionButton,
      @NonNull ScrollView apScrollView, @NonNull View apSeparatorView,
      @NonNull ButtonPurchaseBinding apSingleSubscriptionButton,
      @NonNull LinearLayout apSubscriptionInfoContainer,
      @NonNull TextView apSubscriptionNotesTextView,
      @NonNull TextView apSubscriptionNotesTitleTextView,
      @NonNull LinearLayout apSubscriptionsContainer, @NonNull View apWhiteOverlayView) {
    this.rootView = rootView;
    this.apAboDescriptionShadowLayout = apAboDescriptionShadowLayout;
    this.apAboTitleTextView = apAboTitleTextView;
    this.apAboValueTextView = apAboValueTextView;
    this.apContactsScreenButtonContainer = apContactsScreenButtonContainer;
    this.apDoYouSubscriberTextView = apDoYouSubscriberTextView;
    this.apEditionImageView = apEditionImageView;
    this.apExternalLinkContainer = apExternalLinkContainer;
    this.apFAQButtonContainer = apFAQButtonContainer;
    this.apFromDateTextView = apFromDateTextView;
    this.apGradientOverlayView = apGradientOverlayView;
    this.apImageShadowLayout = apImageShadowLayout;
    this.apLoginButton = apLoginButton;
    this.apPosterBottomAnchor = apPosterBottomAnchor;
    this.apPrivacyLinkContainer = apPrivacyLinkContainer;
    this.apProgressBar = apProgressBar;
    this.apQuestiTextView = apQuestiTextView;
    this.apSMonthSubscriptionButton = apSMonthSubscriptionButton;
    this.apScrollView = apScrollView;
    this.apSeparatorView = apSeparatorView;
    this.apSingleSubscriptionButton = apSingleSubscriptionButton;
    this.apSubscriptionInfoContainer = apSubscriptionInfoContainer;
    this.apSubscriptionNotesTextView = apSubscriptionNotesTextView;
    this.apSubscriptionNotesTitleTextView = apSubscriptionNotesTitleTextView;
    this.apSubscriptionsContainer = apSubscriptionsContainer;
    this.apWhiteOverlayView = apWhiteOverlayView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true. The parent still
    // supplies LayoutParams, and root stays the layout's own top view. Attaching through inflate
    // would return the parent instead of root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    // Asking for attachment with a null parent throws NullPointerException here, so a parent is
    // required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.apAboDescriptionShadowLayout;
      // The generic result is cast to the local's type (CardView here), so a view of an unrelated
      // class under this id raises ClassCastException rather than taking the missing-view path.
      CardView apAboDescriptionShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (apAboDescriptionShadowLayout == null) {
        break missingId;
      }

      id = R.id.apAboTitleTextView;
      TextView apAboTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (apAboTitleTextView == null) {
        break missingId;
      }

      id = R.id.apAboValueTextView;
      TextView apAboValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (apAboValueTextView == null) {
        break missingId;
      }

      id = R.id.apContactsScreenButtonContainer;
      View apContactsScreenButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (apContactsScreenButtonContainer == null) {
        break missingId;
      }
      // The nested binding is built as soon as its container is found, before later ids are
      // checked, so any failure inside BigButtonStrokeRedBinding.bind stops this method at this
      // point.
      BigButtonStrokeRedBinding binding_apContactsScreenButtonContainer = BigButtonStrokeRedBinding.bind(apContactsScreenButtonContainer);

      id = R.id.apDoYouSubscriberTextView;
      TextView apDoYouSubscriberTextView = ViewBindings.findChildViewById(rootView, id);
      if (apDoYouSubscriberTextView == null) {
        break missingId;
      }

      id = R.id.apEditionImageView;
      ImageView apEditionImageView = ViewBindings.findChildViewById(rootView, id);
      if (apEditionImageView == null) {
        break missingId;
      }

      id = R.id.apExternalLinkContainer;
      View apExternalLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (apExternalLinkContainer == null) {
        break missingId;
      }
      ItemMenuExternalLinkBinding binding_apExternalLinkContainer = ItemMenuExternalLinkBinding.bind(apExternalLinkContainer);

      id = R.id.apFAQButtonContainer;
      View apFAQButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (apFAQButtonContainer == null) {
        break missingId;
      }
      BigButtonStrokeRedBinding binding_apFAQButtonContainer = BigButtonStrokeRedBinding.bind(apFAQButtonContainer);

      id = R.id.apFromDateTextView;
      TextView apFromDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (apFromDateTextView == null) {
        break missingId;
      }

      id = R.id.apGradientOverlayView;
      View apGradientOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (apGradientOverlayView == null) {
        break missingId;
      }

      id = R.id.apImageShadowLayout;
      CardView apImageShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (apImageShadowLayout == null) {
        break missingId;
      }

      id = R.id.apLoginButton;
      View apLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (apLoginButton == null) {
        break missingId;
      }
      // Same pattern as the other included layouts: the raw container is looked up under this id
      // and only its RedButtonBinding is kept for the constructor.
      RedButtonBinding binding_apLoginButton = RedButtonBinding.bind(apLoginButton);

      id = R.id.apPosterBottomAnchor;
      View apPosterBottomAnchor = ViewBindings.findChildViewById(rootView, id);
      if (apPosterBottomAnchor == null) {
        break missingId;
      }

      id = R.id.apPrivacyLinkContainer;
      View apPrivacyLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (apPrivacyLinkContainer == null) {
        break missingId;
      }
      ItemMenuExternalLinkBinding binding_apPrivacyLinkContainer = ItemMenuExternalLinkBinding.bind(apPrivacyLinkContainer);

      id = R.id.apProgressBar;
      ProgressBar apProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (apProgressBar == null) {
        break missingId;
      }

      id = R.id.apQuestiTextView;
      TextView apQuestiTextView = ViewBindings.findChildViewById(rootView, id);
      if (apQuestiTextView == null) {
        break missingId;
      }

      id = R.id.apSMonthSubscriptionButton;
      View apSMonthSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (apSMonthSubscriptionButton == null) {
        break missingId;
      }
      ButtonPurchaseBinding binding_apSMonthSubscriptionButton = ButtonPurchaseBinding.bind(apSMonthSubscriptionButton);

      id = R.id.apScrollView;
      ScrollView apScrollView = ViewBindings.findChildViewById(rootView, id);
      if (apScrollView == null) {
        break missingId;
      }

      id = R.id.apSeparatorView;
      View apSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (apSeparatorView == null) {
        break missingId;
      }

      id = R.id.apSingleSubscriptionButton;
      View apSingleSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (apSingleSubscriptionButton == null) {
        break missingId;
      }
      ButtonPurchaseBinding binding_apSingleSubscriptionButton = ButtonPurchaseBinding.bind(apSingleSubscriptionButton);

      id = R.id.apSubscriptionInfoContainer;
      LinearLayout apSubscriptionInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (apSubscriptionInfoContainer == null) {
        break missingId;
      }

      id = R.id.apSubscriptionNotesTextView;
      TextView apSubscriptionNotesTextView = ViewBindings.findChildViewById(rootView, id);
      if (apSubscriptionNotesTextView == null) {
        break missingId;
      }

      id = R.id.apSubscriptionNotesTitleTextView;
      TextView apSubscriptionNotesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (apSubscriptionNotesTitleTextView == null) {
        break missingId;
      }

      id = R.id.apSubscriptionsContainer;
      LinearLayout apSubscriptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (apSubscriptionsContainer == null) {
        break missingId;
      }

      id = R.id.apWhiteOverlayView;
      View apWhiteOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (apWhiteOverlayView == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter order. Many neighbours share a
      // type, such as apSubscriptionNotesTextView and apSubscriptionNotesTitleTextView, so a swap
      // would still compile but wire the wrong views.
      return new ActivityPurchaseBinding((FrameLayout) rootView, apAboDescriptionShadowLayout,
          apAboTitleTextView, apAboValueTextView, binding_apContactsScreenButtonContainer,
          apDoYouSubscriberTextView, apEditionImageView, binding_apExternalLinkContainer,
          binding_apFAQButtonContainer, apFromDateTextView, apGradientOverlayView,
          apImageShadowLayout, binding_apLoginButton, apPosterBottomAnchor,
          binding_apPrivacyLinkContainer, apProgressBar, apQuestiTextView,
          binding_apSMonthSubscriptionButton, apScrollView, apSeparatorView,
          binding_apSingleSubscriptionButton, apSubscriptionInfoContainer,
          apSubscriptionNotesTextView, apSubscriptionNotesTitleTextView, apSubscriptionsContainer,
          apWhiteOverlayView);
    }
    // Example: if apAboTitleTextView is absent, id still holds R.id.apAboTitleTextView, and
    // getResourceName turns it into a name of the form package:id/apAboTitleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind or inflate never get a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
