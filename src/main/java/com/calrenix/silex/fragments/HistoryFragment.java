/*
 * Shows the message history as a ListView that MessageAdapter fills from MessageManager's stored
 * messages. The list is rebuilt with a new adapter each time the fragment resumes. loadIncidents
 * is public, so code holding the fragment from getInstance can refresh the list while it is shown.
 */
package com.calrenix.silex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrenix.silex.R;
import com.calrenix.silex.managers.MessageManager;
import com.calrenix.silex.views.adapters.MessageAdapter;

/**
 * Lists every stored message, newest first.
 */
public class HistoryFragment extends Fragment {

    /**
     * Set in both the constructor and onCreate, so getInstance returns the most recently created
     * fragment. It is null until one exists.
     */
    private static HistoryFragment historyFragment = null;

    public static HistoryFragment getInstance() {
        return historyFragment;
    }

    public HistoryFragment() {
        HistoryFragment.historyFragment = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HistoryFragment.historyFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages stored while the page was hidden.
        loadIncidents();
    }

    /**
     * Requires a created view, as ArmFragment's setters do.
     */
    public void loadIncidents() {
        ListView lvMessages = getView().findViewById(R.id.lvMessages);
        // A new adapter over the whole current array replaces the old one rather than updating it,
        // so each call reads every message from MessageManager again.
        lvMessages.setAdapter(new MessageAdapter(getActivity(),
                MessageManager.getInstance(getActivity()).getMessages()));
    }
}
