/*
 * Shows the in-app purchase screen: three product cards, a trial notice, a message line and a
 * spinner, all driven by InventoryManager events from the app's bus. onViewCreated injects the
 * fragment's views and wraps the three card ViewStubs in ExtensionCardHolder objects.
 * updateInventory is marked @Subscribe, and the fragment is registered on the bus only between
 * onResume and onPause. Each updateInventory call inflates a card's stub the first time its
 * product is found, binds it, then hides cards that overlap a purchase already owned; tapping an
 * unbought card posts a LabelPair for that product on the same bus when a network is available.
 */
package com.hb.settings.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.billing.BillingClient;
import com.hb.settings.billing.InventoryManager;
import com.hb.settings.billing.ProductDetails;
import com.hb.settings.billing.ProductIds;
import com.hb.settings.billing.ProductQueryTask;
import com.hb.settings.events.LabelPair;
import com.hb.settings.ui.DialogButtonFragment;
import com.hb.settings.weather.log.WeatherLog;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.halfbit.a.Bus;
import de.halfbit.a.Subscribe;

public class ExtensionsFragment extends Fragment implements OnClickListener, DialogButtonFragment {

    /**
     * Set in onViewCreated and used both to receive InventoryManager updates and to post purchase
     * requests.
     */
    private Bus billing;
    /**
     * Latest inventory received; null until the first updateInventory call, and the holders read
     * it through fragment.inventory while binding.
     */
    private InventoryManager inventory;
    private ExtensionCardHolder oneTimeCard;
    private ExtensionCardHolder yearlyCard;
    private ExtensionCardHolder lifetimeCard;

    @InjectView(R.id.text1) TextView mTrialText;
    @InjectView(R.id.view2) TextView mMessage;
    @InjectView(R.id.view3) ProgressBar mWaitingIndicator;

    public ExtensionsFragment() { }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_extensions,
                container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        billing = SettingsApp.from(this).bus;
        ButterKnife.inject(this, view);
        // view1, view4 and view5 are the stubs for the one-time, yearly and lifetime cards;
        // nothing is inflated yet.
        oneTimeCard = new ExtensionCardHolder(this, view, R.id.view1);
        yearlyCard = new ExtensionCardHolder(this, view, R.id.view4);
        lifetimeCard = new ExtensionCardHolder(this, view, R.id.view5);
    }

    @Subscribe
    public void updateInventory(InventoryManager inventory) {
        this.inventory = inventory;

        // Only the message is shown. A never-inflated card is still a ViewStub, and setting it
        // GONE does not inflate it.
        if (!this.inventory.isSupported()) {
            oneTimeCard.card.setVisibility(View.GONE);
            yearlyCard.card.setVisibility(View.GONE);
            mTrialText.setVisibility(View.GONE);
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(R.string.inapp_not_supported);
            mWaitingIndicator.setVisibility(View.GONE);
            return;
        }

        // Same screen as the unsupported case, with a retry message instead.
        if (this.inventory.failed) {
            oneTimeCard.card.setVisibility(View.GONE);
            yearlyCard.card.setVisibility(View.GONE);
            mTrialText.setVisibility(View.GONE);
            mMessage.setVisibility(View.VISIBLE);
            mMessage.setText(R.string.inapp_try_again);
            mWaitingIndicator.setVisibility(View.GONE);
            return;
        }

        // true once any product card is shown
        boolean b = false;

        // Each product block follows one pattern: a missing product hides an already inflated
        // card, while a found one inflates the stub on first use, injects the holder's views, sets
        // the icon mix and binds.
        final ProductDetails togglesProduct = this.inventory.findProduct(ProductIds.TOGGLES);
        if (togglesProduct == null) {
            if (oneTimeCard.inflated) {
                oneTimeCard.card.setVisibility(View.GONE);
            }
        } else {
            if (!oneTimeCard.inflated) {
                // inflate() puts the card view in the stub's place and returns it, and that view
                // replaces the stub reference; the inflated flag keeps a later call from casting
                // the card to ViewStub again.
                oneTimeCard.card = ((ViewStub) oneTimeCard.card).inflate();
                ButterKnife.inject(oneTimeCard, oneTimeCard.card);
                oneTimeCard.inflated = true;
            }
            oneTimeCard.card.setVisibility(View.VISIBLE);
            oneTimeCard.togglesIcon.setVisibility(View.VISIBLE);
            oneTimeCard.plusCharView.setVisibility(View.GONE);
            oneTimeCard.weatherIcon.setVisibility(View.GONE);
            // oneTimeCard.fragment is this fragment, so this reads the inventory just stored; with
            // null as the bought listener, its bought icon has no click listener.
            oneTimeCard.bind(togglesProduct, this, R.string.one_time_purchase,
                    oneTimeCard.fragment.inventory.hasRemoveAds(), null);
            b = true;
        }

        final ProductDetails weatherProduct = this.inventory.findProduct(ProductIds.WEATHER);
        if (weatherProduct == null) {
            if (yearlyCard.inflated) {
                yearlyCard.card.setVisibility(View.GONE);
            }
        } else {
            if (!yearlyCard.inflated) {
                yearlyCard.card = ((ViewStub) yearlyCard.card).inflate();
                ButterKnife.inject(yearlyCard, yearlyCard.card);
                yearlyCard.inflated = true;
            }
            yearlyCard.card.setVisibility(View.VISIBLE);
            yearlyCard.togglesIcon.setVisibility(View.GONE);
            yearlyCard.plusCharView.setVisibility(View.GONE);
            yearlyCard.weatherIcon.setVisibility(View.VISIBLE);
            // Passing the holder itself as the bought listener sends taps on the bought icon to
            // ExtensionCardHolder.onClick.
            yearlyCard.bind(weatherProduct, this, R.string.yearly_subscription,
                    yearlyCard.fragment.inventory.hasSubscription(), yearlyCard);
            b = true;
        }

        final ProductDetails bundleProduct = this.inventory.findProduct(ProductIds.BUNDLE);
        if (bundleProduct == null) {
            if (lifetimeCard.inflated) {
                lifetimeCard.card.setVisibility(View.GONE);
            }
        } else {
            if (!lifetimeCard.inflated) {
                lifetimeCard.card = ((ViewStub) lifetimeCard.card).inflate();
                ButterKnife.inject(lifetimeCard, lifetimeCard.card);
                lifetimeCard.inflated = true;
            }
            lifetimeCard.card.setVisibility(View.VISIBLE);
            lifetimeCard.togglesIcon.setVisibility(View.VISIBLE);
            lifetimeCard.plusCharView.setVisibility(View.VISIBLE);
            lifetimeCard.weatherIcon.setVisibility(View.VISIBLE);
            lifetimeCard.bind(bundleProduct, this, R.string.yearly_subscription,
                    lifetimeCard.fragment.inventory.hasPremium(), lifetimeCard);
            b = true;
        }

        // Example: with premium and a subscription owned but no remove-ads, the one-time card is
        // hidden and the yearly and lifetime cards stay, both shown as bought. With only
        // remove-ads owned, the lifetime card is hidden instead. hide() skips cards never
        // inflated.
        if (this.inventory.hasPremium()) {
            if (!this.inventory.hasRemoveAds()) {
                oneTimeCard.hide();
            }
            if (!this.inventory.hasSubscription()) {
                yearlyCard.hide();
            }
        } else if (this.inventory.hasRemoveAds() || this.inventory.hasSubscription()) {
            lifetimeCard.hide();
        }

        // The trial text depends only on remove-ads and premium; owning just a subscription still
        // shows it.
        if (!this.inventory.hasRemoveAds() && !this.inventory.hasPremium()) {
            mTrialText.setVisibility(View.VISIBLE);
            // trialDays is a byte, and zero or a negative count both show trial_ended; for example
            // 5 formats the trial string with the value 5.
            final byte trialDays = this.inventory.trialDays;
            if (trialDays > 0) {
                mTrialText.setText(getString(R.string.trial, Integer.valueOf(trialDays)));
            } else {
                mTrialText.setText(R.string.trial_ended);
            }
        } else {
            mTrialText.setVisibility(View.GONE);
        }

        // The spinner stays visible while no card has been shown, for example when every
        // findProduct call returns null.
        mWaitingIndicator.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        billing.register(this);
    }

    @Override
    public final void onPause() {
        billing.unregister(this);
        super.onPause();
    }

    @Override
    public void onButtonAdded(Button button) {
    }

    /**
     * ClosableActivity's first button asks the store for the products again, as opening the
     * extensions panel does (WidgetSetupActivity.showExtensions).
     */
    @Override
    public void onButtonClicked(String tag) {
        // The tag is not checked, so any dialog button starts the same product query.
        final BillingClient cache = SettingsApp.from(this).getCache();
        cache.worker.execute(new ProductQueryTask(cache));
    }

    @Override
    public void onClick(View view) {

        final ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, or one neither connected nor connecting, a dialog is shown
        // instead of posting the purchase request.
        if (info != null && info.isConnectedOrConnecting()) {

            // Only bind sets this tag, on cards not yet bought. Bought cards are made
            // non-clickable, so the tag here is a ProductDetails.
            ProductDetails p = (ProductDetails) view.getTag();
            // The pair carries the product id and type over the bus; no method of this fragment
            // subscribes to LabelPair.
            LabelPair pair = new LabelPair(p.productId, p.type);
            billing.post(pair);
        } else {
            final ResetDialogFragment dialog = ResetDialogFragment.newInstance();
            dialog.show(getActivity().getSupportFragmentManager(), "message");
        }
    }

    /**
     * Wraps one product card. card holds the ViewStub until the first inflate and the inflated
     * view after it, and the injected fields stay null until then, so callers check inflated
     * before touching them.
     */
    static class ExtensionCardHolder implements OnClickListener {

        public View card;
        boolean inflated;
        /**
         * Counts taps on the bought icon; it is kept per holder across binds and reset only on the
         * third tap.
         */
        private int tapCount;

        final ExtensionsFragment fragment;

        @InjectView(R.id.icon1) ImageView togglesIcon;
        @InjectView(R.id.icon2) ImageView weatherIcon;
        @InjectView(R.id.icon3) ImageView boughtIcon;
        @InjectView(R.id.view1) View plusCharView;
        @InjectView(R.id.view2) View priceView;
        @InjectView(R.id.text1) TextView price;
        @InjectView(R.id.text2) TextView productType;
        @InjectView(R.id.text3) TextView title;
        @InjectView(R.id.text4) TextView description;
        @InjectView(R.id.text5) TextView info;

        /**
         * Finds the stub by id in the fragment's root view; nothing is inflated here.
         */
        public ExtensionCardHolder(ExtensionsFragment f, View view, int resId) {
            this.fragment = f;
            card = ButterKnife.findById(view, resId);
        }

        /**
         * Does nothing before inflation, so updateInventory may call it for cards whose product
         * never arrived.
         */
        public final void hide() {
            if (inflated) {
                card.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the card's texts and switches it between bought and buyable. Bought cards lose
         * clickability and show boughtIcon with boughtListener, while buyable ones get buyListener
         * and the product as tag, which ExtensionsFragment.onClick reads back.
         */
        final void bind(final ProductDetails product,
                            final OnClickListener buyListener,
                            final int productTypeRes,
                            boolean bought,
                            final OnClickListener boughtListener) {
            price.setText(product.price);
            productType.setText(productTypeRes);
            String title;
            // A null title is passed through unchanged.
            if (product.title == null) {
                title = product.title;
            } else {
                // The title is cut before TITLE_SEPARATOR and one more character is dropped: with
                // the separator at index 8, substring(0, 7) keeps the first 7 characters. At index
                // 0, or when it is absent (-1), the whole title is kept.
                int i = product.title.indexOf(ProductIds.TITLE_SEPARATOR);
                if (i > 0) {
                    title = product.title.substring(0, i - 1);
                } else {
                    title = product.title;
                }
            }
            this.title.setText(title);
            description.setText(product.description);
            if (bought) {
                // Only clickability is turned off; a buyListener and product tag set by an earlier
                // unbought bind stay on the card.
                card.setClickable(false);
                card.setBackgroundResource(R.drawable.bg_extension_card_selected);
                boughtIcon.setVisibility(View.VISIBLE);
                boughtIcon.setOnClickListener(boughtListener);
                priceView.setVisibility(View.GONE);
                info.setText(R.string.thanks_for_purchasing);

            } else {
                card.setOnClickListener(buyListener);
                card.setClickable(true);
                card.setBackgroundResource(R.drawable.bg_extension_card_selectable);
                card.setTag(product);
                boughtIcon.setVisibility(View.GONE);
                priceView.setVisibility(View.VISIBLE);
                info.setText(R.string.inapp_tap_to_buy);
            }
        }

        @Override
        public void onClick(View v) {
            // three taps on the bought icon send the weather log
            if (tapCount == 0) {
                Toast.makeText(v.getContext(), R.string.tap_to_send_log, Toast.LENGTH_SHORT).show();
            }
            // The toast shows only on the first tap of each round of three, since the count starts
            // at 0 and goes back to 0 on the third.
            tapCount++;
            if (tapCount == 3) {
                tapCount = 0;
                WeatherLog.setEnabled(true, fragment.getActivity());
                String log = WeatherLog.getLog();

                // A send intent typed message/rfc822 carries the log as body text. createChooser
                // lets the user pick an app; when no app can handle it, startActivity throws
                // ActivityNotFoundException, which is caught to show a toast.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@developer.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Weather data log");
                intent.putExtra(Intent.EXTRA_TEXT, log);
                try {
                    fragment.startActivity(Intent.createChooser(intent, "Send weather log"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(v.getContext(), "Make sure you have any email client installed and try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
