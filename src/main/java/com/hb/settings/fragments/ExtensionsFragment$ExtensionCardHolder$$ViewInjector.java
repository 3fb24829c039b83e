/*
 * Fills an ExtensionCardHolder's ten view fields from one inflated card and nulls them in reset.
 * ExtensionsFragment.updateInventory calls ButterKnife.inject(holder, card) once per holder, right
 * after that card's ViewStub is inflated. The Object overloads cast to the holder type and
 * delegate to the typed methods.
 */
package com.hb.settings.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.settings.R;

import butterknife.ButterKnife;

public class ExtensionsFragment$ExtensionCardHolder$$ViewInjector implements ButterKnife.Injector {

    /**
     * Lookups are scoped to the single card passed as source, so the three cards, which share
     * these ids, each get their own child views.
     */
    public void inject(ButterKnife.Finder finder, final ExtensionsFragment.ExtensionCardHolder target, Object source) {
        View view;
        // Each typed field calls findRequiredView and castView with the same id. A view of another
        // type in the card layout fails with ClassCastException.
        view = (View) finder.findRequiredView(source, R.id.icon1, "field 'togglesIcon'");
        view = (View) finder.castView(view, R.id.icon1, "field 'togglesIcon'");
        // updateInventory sets these three icons per card: togglesIcon and weatherIcon show what
        // the product covers, while boughtIcon is shown only on bought cards by bind.
        target.togglesIcon = (ImageView) view;
        view = (View) finder.findRequiredView(source, R.id.icon2, "field 'weatherIcon'");
        view = (View) finder.castView(view, R.id.icon2, "field 'weatherIcon'");
        target.weatherIcon = (ImageView) view;
        view = (View) finder.findRequiredView(source, R.id.icon3, "field 'boughtIcon'");
        view = (View) finder.castView(view, R.id.icon3, "field 'boughtIcon'");
        target.boughtIcon = (ImageView) view;
        // plusCharView and priceView are plain View fields, so they take the first result with no
        // castView call and no cast.
        view = (View) finder.findRequiredView(source, R.id.view1, "field 'plusCharView'");
        // With no cast, any view type under view1 is accepted; ExtensionsFragment only changes its
        // visibility.
        target.plusCharView = view;
        view = (View) finder.findRequiredView(source, R.id.view2, "field 'priceView'");
        // priceView is likewise only shown or hidden by bind, so it needs no narrower type.
        target.priceView = view;
        view = (View) finder.findRequiredView(source, R.id.text1, "field 'price'");
        view = (View) finder.castView(view, R.id.text1, "field 'price'");
        target.price = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.text2, "field 'productType'");
        view = (View) finder.castView(view, R.id.text2, "field 'productType'");
        target.productType = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.text3, "field 'title'");
        view = (View) finder.castView(view, R.id.text3, "field 'title'");
        target.title = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.text4, "field 'description'");
        view = (View) finder.castView(view, R.id.text4, "field 'description'");
        target.description = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.text5, "field 'info'");
        view = (View) finder.castView(view, R.id.text5, "field 'info'");
        target.info = (TextView) view;
    }

    @Override
    public void inject(ButterKnife.Finder finder, Object target, Object source) {
        inject(finder, (ExtensionsFragment.ExtensionCardHolder) target, source);
    }

    /**
     * Nulls all ten fields; bind and the visibility calls in updateInventory need inject to have
     * run again before they touch this holder.
     */
    public void reset(final ExtensionsFragment.ExtensionCardHolder target) {
        target.togglesIcon = null;
        target.weatherIcon = null;
        target.boughtIcon = null;
        target.plusCharView = null;
        target.priceView = null;
        target.price = null;
        target.productType = null;
        target.title = null;
        target.description = null;
        target.info = null;
    }

    @Override
    public void reset(Object target) {
        reset((ExtensionsFragment.ExtensionCardHolder) target);
    }
}
