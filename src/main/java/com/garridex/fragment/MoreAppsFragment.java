/*
 * Shows a RecyclerView of other apps. onCreateView starts MoreAppsTask, which reports back through
 * onMoreAppsLoaded, where the list is bound to a MoreAppsAdapter; a tapped item opens its store
 * page.
 */
package com.garridex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garridex.adapters.MoreAppsAdapter;
import com.garridex.utils.MoreAppsTask;
import com.herumb.shakytorch.R;

import java.util.List;

public class MoreAppsFragment extends Fragment implements MoreAppsTask.MoreAppsListener, MoreAppsAdapter.OnMoreAppClickListener {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_more_apps, container, false);
        new MoreAppsTask(getActivity(), this).execute();
        return recyclerView;
    }

    @Override
    public void onMoreAppsLoaded(List<Object> moreApps) {
        // A null list is ignored, and so is a result that arrives after the fragment has left its
        // activity, when getActivity gives null.
        if (moreApps == null || getActivity() == null) {
            return;
        }
        // The fragment must be created with an arguments bundle, since getArguments is
        // dereferenced; a missing premium key counts as false.
        boolean premium = getArguments().getBoolean("premium", false);
        MoreAppsAdapter adapter = new MoreAppsAdapter(getActivity(), moreApps, !premium);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
