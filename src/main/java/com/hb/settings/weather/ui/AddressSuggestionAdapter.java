/*
 * Works as a Filterable adapter: the Filter looks up the typed text with the Geocoder on the
 * filter's worker thread, publishResults swaps in the new list on the UI thread and notifies
 * observers, and both getView and convertResultToString show an Address through
 * WeatherToggleOptionsFragment.formatAddress. The addresses list is the state shared by these
 * steps; the code shown only replaces it, never edits it.
 */
package com.hb.settings.weather.ui;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Suggestions for the custom location: the Geocoder's first five matches for the typed text.
 */
final class AddressSuggestionAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 before the first lookup.
     */
    private List<Address> addresses = Collections.emptyList();

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            if (constraint != null) {
                try {
                    // The Geocoder call blocks, which performFiltering allows because it runs off
                    // the UI thread; at most five matches come back.
                    final List<Address> found = new Geocoder(context).getFromLocationName(constraint.toString(), 5);
                    // A null result leaves values null, which publishResults turns into the empty
                    // list.
                    if (found != null) {
                        results.values = found;
                        results.count = found.size();
                    }
                } catch (IOException e) {
                    // no suggestions while the geocoder cannot be reached
                }
            }
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Null values, from a null constraint, no answer or an IOException, become the empty
            // list so getCount and getView keep working.
            addresses = results.values == null ? Collections.<Address>emptyList() : (List<Address>) results.values;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text that replaces the typed text when a suggestion is chosen, the same that
            // getView shows.
            return WeatherToggleOptionsFragment.formatAddress((Address) resultValue);
        }
    };

    AddressSuggestionAdapter(WeatherToggleOptionsFragment fragment) {
        // The fragment must be attached here: its activity is read once and kept for the Geocoder
        // and the inflater.
        context = fragment.getActivity();
    }

    Address getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different address after each lookup.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast to TextView, so it must come from this same one-line layout.
        final TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(WeatherToggleOptionsFragment.formatAddress(getAddress(position)));
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
