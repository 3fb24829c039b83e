/*
 * Shows a list of apps and hands the tapped one back to the host activity as its result.
 * onCreateView inflates the layout, onActivityCreated wires the click listener and starts an
 * AppsLoadTask bound to this fragment, and onItemClick reads the tapped AppInfo from the list's
 * AppsListAdapter and finishes the activity with RESULT_OK.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.hb.settings.R;

public class AppsListFragment extends Fragment
        implements OnItemClickListener {

    /**
     * Package-private, so other classes in this package can read it. It is false from onActivityCreated() until
     * onDestroyView() runs.
     */
    boolean paused;

    private AppsLoadTask loadTask;


    public AppsListFragment() { }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container,
                                   final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apps_list, container, false);
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ListView list = (ListView) getView().findViewById(R.id.list);
        list.setOnItemClickListener(this);

        // Cleared before the task starts, since onDestroyView leaves it true from any earlier
        // view.
        paused = false;

        // Each onActivityCreated() call creates and runs a new task and replaces the previous reference.
        loadTask = new AppsLoadTask(this);
        loadTask.execute();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        paused = true;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
                            final View view,
                            final int position,
                            final long id) {
        // Looks the list up again instead of using parent; the adapter on R.id.list must be an
        // AppsListAdapter, or the cast throws ClassCastException.
        final ListView list = (ListView) getView().findViewById(R.id.list);
        final AppsListAdapter adapter = (AppsListAdapter) list.getAdapter();
        final AppInfo ai = (AppInfo) adapter.getItem(position);
        // The result carries the app under the keys label, package and activity, so a caller must
        // read those same keys.
        final Intent data = new Intent();
        data.putExtra("label", ai.label);
        data.putExtra("package" , ai.packageName);
        data.putExtra("activity" , ai.className);
        // The result is set before finish(), so one tap both picks the app and closes the host
        // activity.
        final Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
